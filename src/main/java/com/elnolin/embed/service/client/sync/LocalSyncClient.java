/*
 * Downloads a sync package named by a SyncResult, unpacks it into a "tmp" folder beside it and
 * imports every line of each extracted .txt file into the local database, reporting progress
 * through an ISyncCallback. syncOnce runs the steps in order: check the file name, download,
 * unzip, total the record counts, then import. Each .txt file is imported in its own transaction
 * and is deleted only after that import finishes. Once all files are done, the updated data count,
 * system data version and last update time are written to SharedPreferences and endSync is called;
 * any failure goes to onError and returns early.
 */
package com.elnolin.embed.service.client.sync;

import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.elnolin.bo.Base;
import com.elnolin.eatery.Platform;
import com.elnolin.eatery.helper.DBHelper;
import com.elnolin.eatery.system.bo.Attachment;
import com.elnolin.embed.exception.BizException;
import com.elnolin.embed.regist.ISyncRegist;
import com.elnolin.embed.regist.TableClassRegist;
import com.elnolin.embed.sync.ISyncCallback;
import com.elnolin.embed.sync.SyncResult;
import com.elnolin.embed.util.DateUtils;
import com.elnolin.embed.util.FileUtils;
import com.elnolin.embed.util.MobileUtils;
import com.elnolin.embed.util.ShareUtils;
import com.elnolin.embed.util.ZipUtils;
import com.elnolin.protocol.bo.WaitFileList;

import java.io.File;
import java.io.FileInputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.client.ClientProtocolException;

public class LocalSyncClient {

	private static final String downloadDataUrl = "%s/.download?filename=%s";

	private Platform platform;

	/**
	 * Matches one import line of the form {"name":"X","data":{...}}, where group 1 is the
	 * registered table name and group 2 is a flat JSON object that cannot itself contain a '}'.
	 */
	private static final Pattern PATTERN = Pattern.compile("[{]\"name\":\"([^\"]+)\",\"data\":([{][^}]+[}])[}]");
	/**
	 * File names such as "12_340.txt" match, and group 1 ("340") is taken as that file's record
	 * count.
	 */
	private static final Pattern FILE_PATTERN = Pattern.compile("\\d+_(\\d+)[.]txt");

	private TableClassRegist tableClassRegist = null;

	private ISyncRegist syncRegist = null;

	private SharedPreferences sp;

	private ObjectMapper objectMapper;

	public LocalSyncClient(Platform platform, SharedPreferences sp, ObjectMapper objectMapper) {

		this.platform = platform;
		tableClassRegist = platform.getBeanFactory().getTableClassRegist();
		syncRegist = platform.getBeanFactory().getSyncRegist();

		this.sp = sp;
		this.objectMapper = objectMapper;

	}

	/**
	 * Both paths are made canonical, so "..", "." and symlinks are resolved before the prefix
	 * test. The separator is appended so that a base of /files accepts /files/a.zip but rejects
	 * /files2/a.zip. Any IOException counts as outside.
	 */
	private static boolean isInsideFolder(File base, File file) {
		try {
			String basePath = base.getCanonicalPath();
			String filePath = file.getCanonicalPath();
			if (!basePath.endsWith(File.separator)) {
				basePath = basePath + File.separator;
			}
			return filePath.startsWith(basePath);
		} catch (IOException e) {
			return false;
		}
	}

	private String exceptionToMsg(Throwable e, String errorMsg) {
		if ((e instanceof ConnectException))
			errorMsg = "当前网络不通，可能的原因是：未连通网络或服务器工作不正常！\n服务器IP地址为:" + this.platform.getServerIp();
		else if ((e instanceof SocketTimeoutException))
			errorMsg = "当前服务器连接超时，可能的原因是：您的系统不允许使用网络！\n服务器IP地址为:" + this.platform.getServerIp();
		return errorMsg;
	}

	public void syncOnce(SyncResult sr, ISyncCallback callback) {

		callback.showMsg("正在获取更新数据...");

		String filename = sr.getFile();

		// A blank name, or the literal text "null", means there is no package to fetch, so the
		// sync ends without touching the stored version or count.
		if ((StringUtils.isBlank(filename)) || ("null".equals(filename)))
			callback.endSync();
		else {

			callback.showMsg("正在下载更新数据包...");

			String downloadUrl = String.format("%s/.download?filename=%s", new Object[] { platform.getServerRoot(), filename });

			Log.i("CashDesk", " downloadUrl = " + downloadUrl);

			try {
				File localFile = new File(platform.getFileRoot(), filename);
				// The download name comes from the server, so a name that resolves outside the
				// file root is rejected before anything is created or deleted.
				if (!isInsideFolder(new File(platform.getFileRoot(), "."), localFile)) {
					Log.e("CashDesk", "invalid filename = " + filename);
					callback.onError("更新数据失败，客户端处理出错!");
					return;
				}
				File parent = localFile.getParentFile();
				if (!(parent.exists())) {
					parent.mkdirs();
				}
				// An old copy is removed first so the download writes into a fresh file.
				if (localFile.exists()) {
					localFile.delete();
				}
				MobileUtils.getToFile(downloadUrl, null, localFile);

				callback.showMsg("下载更新数据包完成，进行数据导入...");
				Log.i("CashDesk", "download success");

				// The archive is extracted into "tmp" beside it, and only the .txt entries are
				// imported. Leftover .txt files from an earlier run are removed first.
				FileUtils.deleteFiles(new File(parent, "tmp"), ".txt");
				ZipUtils.unZip(localFile, new File(parent, "tmp"));
				Log.i("CashDesk", "unZip success");

				// listFiles returns null if "tmp" is missing or not a directory, and that case
				// ends the sync without updating any stored values.
				File[] files = new File(parent, "tmp").listFiles(new FilenameFilter() {

					@Override
					public boolean accept(File dir, String filename) {
						if (filename.endsWith(".txt")) {
							return true;
						}
						return false;
					}
				});
				if (files != null) {
					// The count is only added to a local copy here, so the platform and the
					// preferences change only after every file has imported.
					int dataCount = this.platform.getDataCount();

					int allCount = 0;
					// the record count of each file is encoded in its name
					for (File file : files) {
						String fileName = file.getName();
						Matcher m = FILE_PATTERN.matcher(fileName);
						if (m.matches()) {
							allCount += Integer.parseInt(m.group(1));
						}
					}
					dataCount += allCount;
					callback.setTotalRecord(allCount);

					for (File file : files) {
						String line;
						SQLiteDatabase database = this.platform.getDbHelper().getDatabase();
						boolean isSucceeded = true;
						LineNumberReader in = null;
						try {
							 in = new LineNumberReader(new InputStreamReader(new FileInputStream(
									file), "UTF-8"));

							database.beginTransaction();
							// Each line read, matched or not, adds one to the progress count,
							// except lines whose class lookup fails, because the continue skips
							// the addRecievedSize call.
							while ((line = in.readLine()) != null) {
								Matcher lineMatch = PATTERN.matcher(line);
								Log.i("Eatery", line);
								if (lineMatch.matches()) {
									String name = lineMatch.group(1);
									// Only names that syncRegist accepts are imported; other lines
									// are read and counted but not saved.
									if (this.syncRegist.isSync(name)) {
										String dataJson = lineMatch.group(2);
										Class<?> clazz = this.tableClassRegist.getClass(name);
										if (clazz == null)
											continue;

										Object obj = objectMapper.readValue(dataJson, clazz);
										if ((obj instanceof Base)) {
											 Base bo = (Base)obj;
											
											// A valid attachment with a path also queues a
											// WaitFileList entry holding the lowercased path, the
											// current time and its server, and this is saved
											// before the attachment itself.
											if ((bo instanceof Attachment)) {
											 Attachment attachment =
											  (Attachment)bo;
											  if (attachment.getPath() != null && Base.TRUE.equals(attachment.getIsValid())) {
											  WaitFileList webFile = new WaitFileList();
											  webFile.setFileName(attachment
											  .getPath().toLowerCase());
											  webFile.setFromTime(System.currentTimeMillis());
											  webFile.setServer(attachment
											  .getServer());
											  webFile.save(this.platform); } }
											
											bo.saveProtocol(this.platform);
										}
									}
								}
								callback.addRecievedSize(1);
							}
						} catch (ClientProtocolException e) {
							String errorMsg = "更新数据失败，客户端协议错误!";
							Log.e("CashDesk", e.getMessage());
							callback.onError(errorMsg);
							return;
						} catch (IOException e) {
							isSucceeded = false;
							String errorMsg = "更新数据失败，可能是服务器停止服务了,或者是网络不通!";
							Log.e("CashDesk", e.getMessage());
							callback.onError(errorMsg);
							return;
						} catch (Throwable e) {
							// This branch also marks the transaction as failed.
							isSucceeded = false;
							String errorMsg = "更新数据失败，客户端处理出错!";
							Log.e("CashDesk", e.getMessage(), e);
							callback.onError(errorMsg);
							return;
						} finally {
							// The transaction is ended on every path out of the try, including the
							// early returns, with isSucceeded deciding how it ends.
							DBHelper.endTransaction(isSucceeded, database, platform.getCacheHelper());
							try {
								in.close();
							} catch (Exception ex) {
							}
						}
						// Reached only when the import did not return early, so a failed file is
						// left in "tmp" until the next run clears it.
						file.delete();

					}
					platform.setDataCount(dataCount);
					ShareUtils.updateValue(sp, "dataCount", String.valueOf(dataCount));
					ShareUtils.updateValue(sp, "systemDataVersion", sr.getSystemDataVersion());
					ShareUtils.updateValue(sp, "LAST_UPDATE_TIME", "上次更新时间：" + DateUtils.format(new Date(), "yyyy-MM-dd HH:mm:ss"));
					callback.endSync();
				} else {
					callback.endSync();
				}
			} catch (BizException e) {

				// The BizException message is passed to the user unchanged.
				String errorMsg = e.getMessage();
				Log.e("CashDesk", e.getMessage());
				callback.onError(errorMsg);
			}

		}
	}
}
