/*
 * Pulls a shop's sync package from its assigned server, imports the records into local storage and
 * merges them into the cash data file. initLogin and startSync first choose the server root and
 * store it in the shared preferences, then run syncOnce. syncOnce downloads and unzips the
 * package, saves each registered record, and confirms applied Base records to the server after
 * each file. It then swaps a rebuilt copy of the cash data file in under the cash lock. Progress,
 * completion and handled failures reach the caller through the ISyncCallback.
 */
package com.elnolin.embed.remote;

import android.content.SharedPreferences;
import android.util.Log;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.elnolin.bo.Base;
import com.elnolin.eatery.Platform;
import com.elnolin.embed.cash.CashPlatform;
import com.elnolin.embed.cash.lock.CashLock;
import com.elnolin.embed.exception.BizException;
import com.elnolin.embed.regist.ISyncRegist;
import com.elnolin.embed.regist.TableClassRegist;
import com.elnolin.embed.remote.bo.LoginShop;
import com.elnolin.embed.remote.bo.ResultItem;
import com.elnolin.embed.sync.ISyncCallback;
import com.elnolin.embed.util.FileUtils;
import com.elnolin.embed.util.MobileUtils;
import com.elnolin.embed.util.ShareUtils;
import com.elnolin.embed.util.SleepUtils;
import com.elnolin.embed.util.ZipUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.client.ClientProtocolException;

public class SyncClient {
	private Platform platform;
	private CashPlatform cashPlatform;
	private IRemoteService remoteService;
	private IMobileOfflineClientService mobileOfflineClientService;
	private ObjectMapper objectMapper;
	private SharedPreferences sp;
	private TableClassRegist tableClassRegist = null;
	private ISyncRegist syncRegist = null;
	/**
	 * Matches a whole line shaped like {"name":"X","data":{"id":"7"}}: group 1 is the record name
	 * and group 2 its JSON object. That object may not itself contain '}', so such a line is only
	 * copied.
	 */
	private static final Pattern PATTERN = Pattern.compile("[{]\"name\":\"([^\"]+)\",\"data\":([{][^}]+[}])[}]");  
	private static final String downloadDataUrl = "%s/.download?filename=%s";
	private CashLock cashLock;
	/**
	 * For a name like 3_120.txt, group 1 (120) is the record count that file adds to the progress
	 * total.
	 */
	private static final Pattern FILE_PATTERN = Pattern.compile("\\d+_(\\d+)[.]txt");
	 
	
	public SyncClient(Platform platform,CashPlatform cashPlatform,IRemoteService remoteService,IMobileOfflineClientService mobileOfflineClientService,SharedPreferences sp,CashLock cashLock,ObjectMapper objectMapper){
		this.platform = platform;
		this.cashPlatform = cashPlatform;
		this.syncRegist = platform.getBeanFactory().getSyncRegist();
		this.remoteService = remoteService;
		this.mobileOfflineClientService = mobileOfflineClientService;
		this.tableClassRegist = platform.getBeanFactory().getTableClassRegist();
		this.sp = sp;
		this.objectMapper = objectMapper;
		this.cashLock = cashLock;
		
	}
	
	/**
	 * Resolves the account's server, resets the local database, and initialises the shop with the
	 * platform key. It stores the entity and shop ids, then syncs once. Exceptions not handled
	 * inside syncOnce reach the caller.
	 */
	public synchronized void initLogin(String account,String password,ISyncCallback syncCallback){
		String key = platform.getKey();
		//初始化mobile-cloud-server
		String serverRoot = remoteService.assignService(account);
		ShareUtils.updateValue(sp, "serverRoot", serverRoot);
		platform.setServerRoot(serverRoot);
		platform.getDbHelper().resetDB(sp);
		LoginShop loginShop = remoteService.initShop(account,password,key);
		String eId = loginShop.getId();
		ShareUtils.updateValue(sp, "eId", eId);
		ShareUtils.updateValue(sp, "sId", loginShop.getShopId());
		cashPlatform.setShopId(loginShop.getShopId());
		this.syncOnce(eId, syncCallback);
		
	}
	
	/**
	 * Re-resolves the server for an already registered entity, then syncs once. Any exception
	 * thrown out of the sync is caught, shown through the callback and followed by endSync.
	 */
	public synchronized void startSync(String eId,ISyncCallback syncCallback){
		//初始化mobile-cloud-server
		String old_serverRoot = ShareUtils.getValue(sp, "serverRoot");
		try{
			String serverRoot = remoteService.assignServiceByEntityId(eId);
			platform.setServerRoot(serverRoot);
			ShareUtils.updateValue(sp, "serverRoot", serverRoot);
		}
		catch(Throwable t){
			Log.e("CashDesk", "分配服务器出错,",t);
			// If assignment fails, the last stored root is kept so the sync can still run. If none
			// was stored, the blank check below stops the sync.
			platform.setServerRoot(old_serverRoot);
			ShareUtils.updateValue(sp, "serverRoot",old_serverRoot);
		}
		
		try{
			if(StringUtils.isBlank(platform.getServerRoot())){
				syncCallback.showMsg("云端服务器未分配！");
				SleepUtils.sleep(1000);
				syncCallback.endSync();
			}
			else{
				this.syncOnce(eId, syncCallback);
			}
		}
		catch(BizException bizException){
			syncCallback.showMsg(bizException.getMessage());
			SleepUtils.sleep(1000);
			syncCallback.endSync();
			
		}
		catch(Throwable t){
			String msg = t.getMessage();
			Log.e("CashDesk", "同步数据出错,",t);
			syncCallback.showMsg("同步数据出错:"+msg);
			syncCallback.endSync();
		}
	}
	
	private String exceptionToMsg(Throwable t,String msg){
		if(t instanceof ConnectException){
			msg = "当前网络不通，可能的原因是：电子菜谱未连通网络或服务器工作不正常！\n服务器IP地址为:"+platform.getServerIp();
		}
		else if(t instanceof SocketTimeoutException){
			msg = "当前服务器连接超时，可能的原因是：电子菜谱不允许使用网络！\n服务器IP地址为:"+platform.getServerIp();
		}
		return msg;
	}
	
	/**
	 * Canonical paths resolve '..' segments before the comparison. The trailing separator keeps a
	 * folder /a/files from accepting /a/files2/x.
	 */
	private static boolean isInsideFolder(File folder, File file) throws IOException {
		String folderPath = folder.getCanonicalPath();
		String filePath = file.getCanonicalPath();
		String prefix = folderPath.endsWith(File.separator) ? folderPath : folderPath + File.separator;
		return filePath.startsWith(prefix);
	}
	
	/**
	 * ClientProtocolException, IOException and BizException end in onError without endSync. Other
	 * exceptions propagate to the caller.
	 */
	private void syncOnce(String eId,ISyncCallback syncCallback){
		syncCallback.showMsg("正在获取更新数据...");
		//调用网路服务，
		String filename = remoteService.getShopSyncFilename(eId, platform.getKey());
		// A blank reply or the literal text "null" means no package is pending.
		if(StringUtils.isBlank(filename) || "null".equals(filename)){
			syncCallback.endSync();
			return;
		}
		syncCallback.showMsg("正在下载更新数据包...");
		String downloadUrl = String.format(downloadDataUrl, platform.getServerRoot(),filename);
		Log.i("CashDesk", " downloadUrl = "+downloadUrl);
		
		Writer bufferedWriter = null;
		//把收银数据先备份到临时文件
		try{
			File targetFile = mobileOfflineClientService.getCashDataFile();
			// The replacement cash data file is built here: a copy of the current contents, then
			// every line read from the package.
			File tmpFile = new File(platform.getFileRoot(),"d.txt.tmp");
			if(tmpFile.exists()){
				tmpFile.delete();
			}
			
			if(targetFile.exists() && targetFile.length() > 0){
	    		InputStream is = null;
	    		OutputStream ops = null;
	    		try{
	    			
		        	is = new BufferedInputStream(new FileInputStream(targetFile),8192);
		        	ops = new BufferedOutputStream(new FileOutputStream(tmpFile),8192);
		        	byte[] b = new byte[8192];
		        	int i = 0;
					while( (i=is.read(b, 0, b.length)) > 0) {
		        		ops.write(b,0,i);
					}
					ops.flush();
	    		}
				finally{
					if(is != null){
						try{
							is.close();
						}
						catch(Exception e){}
					}
		        	if(ops != null){
		        		try{
		        			ops.close();
		        		}
		        		catch(Exception e){}
		        	}
				}
			}
			// Append mode keeps the copied cash data ahead of the new lines.
			bufferedWriter = new OutputStreamWriter(new BufferedOutputStream(new FileOutputStream(tmpFile,true),8192),"UTF-8");
			File dirFile = new File(platform.getFileRoot(),filename);
			// Rejects a server-supplied filename such as ../x.zip that would resolve outside the
			// file root. The finally block closes the writer opened above.
			if(!isInsideFolder(tmpFile.getAbsoluteFile().getParentFile(), dirFile)){
				throw new IOException("invalid sync filename: " + filename);
			}
			File parentFile = dirFile.getParentFile();
			if(!parentFile.exists()){
				parentFile.mkdirs();
			}
			if(dirFile.exists()){
				dirFile.delete();
			}
			
			MobileUtils.getToFile(downloadUrl, null,dirFile);
			
			syncCallback.showMsg("下载更新数据包完成，进行数据导入...");
			Log.i("CashDesk", "download success");
			File unZipFile = new File(parentFile, "tmp");
			// Leftover .txt files from an earlier run are removed first.
			FileUtils.deleteFiles(unZipFile, ".txt");
			ZipUtils.unZip(dirFile, unZipFile);
			Log.i("CashDesk", "unZip success");
			
			File[] toFiles = unZipFile.listFiles(new FilenameFilter() {
				
				@Override
				public boolean accept(File dir, String filename) {
					return filename.endsWith(".txt");
				}
			});
			// listFiles gives null when the unzip folder is missing. The sync then ends without
			// replacing the cash data file or confirming anything.
			if(toFiles == null){
				syncCallback.endSync();
			}
			else{
				// Example: a stored count of 500 with files 1_120.txt and 2_30.txt gives a
				// progress total of 150 and a new stored count of 650. Files with other names add
				// nothing to the count but are still imported.
				int dataCount = platform.getDataCount();
				int wholeCount = 0;
				for(File file:toFiles){
					String fileName = file.getName();
					Matcher m = FILE_PATTERN.matcher(fileName);
					if(m.matches()){
						int c = Integer.parseInt(m.group(1));
						wholeCount += c;
					}
				}
				dataCount += wholeCount;
				syncCallback.setTotalRecord(wholeCount);
				List<ResultItem> syncs = new ArrayList<ResultItem>();
				for(File oneFile:toFiles){
					LineNumberReader br = null;
					try{
						br = new LineNumberReader(new InputStreamReader(new FileInputStream(oneFile),"UTF-8"));
						String line;
						while ((line = br.readLine()) != null) {
							// Every line is copied, whether or not it matches or is registered.
							bufferedWriter.write(line);
							bufferedWriter.write("\r\n");
							Matcher m = PATTERN.matcher(line);
							Log.i("Eatery", line);
							if(m.matches()){
								
								String boName = m.group(1);
								// Unregistered names still count as received. A name with no
								// mapped class hits continue before addRecievedSize and is not
								// counted.
								if(syncRegist.isSync(boName)){
									String json = m.group(2);
									
									Class cl = tableClassRegist.getClass(boName);
									if(cl == null){
										continue;
									}
									Object o = objectMapper.readValue(json,cl);
									mobileOfflineClientService.saveData(o);
									// Only Base records yield a table, id and version to confirm;
									// other objects are saved but not reported.
									if(o instanceof Base){
										Base b = (Base)o;
										ResultItem r = new ResultItem(tableClassRegist.getTableName(cl),b.getId(),b.getLastVer());
										syncs.add(r);
									}
								}
								syncCallback.addRecievedSize(1);
							}
						}
					}
					finally{
						if(br != null){
							try{
								br.close();
							}
							catch(Exception e){}
						}
					}
					// Confirmation happens before the file is deleted, so a failing confirmSync
					// leaves the file and the old cash data file in place.
					if(!syncs.isEmpty()){
						//先确认
						remoteService.confirmSync(eId, platform.getKey(), syncs);
						// Empties the list so the next file confirms only its own records.
						syncs.removeAll(syncs);
					}
					oneFile.delete();
				}
				// The writer is flushed and closed before the rename so the replacement holds
				// every line.
				bufferedWriter.flush();
				bufferedWriter.close();
				// The delete and rename run under the cash lock so they do not interleave with
				// other holders of that lock.
				cashLock.fileLock();
				try{
					//先删除
					targetFile.delete();
					tmpFile.renameTo(targetFile);
				}
				finally{
					cashLock.fileUnLock();
				}
				
				platform.setDataCount(dataCount);
				ShareUtils.updateValue(sp, "dataCount", String.valueOf(dataCount));
				syncCallback.endSync();
			}
			
		}
		catch(ClientProtocolException cpe){
			String msg = "更新数据失败，客户端协议错误!";
			Log.e("CashDesk", cpe.getMessage());
			syncCallback.onError(msg);
		}
		catch (IOException ioe){
			String msg = "更新数据失败，可能是服务器停止服务了,或者是网络不通!";
			Log.e("CashDesk", ioe.getMessage());
			syncCallback.onError(msg);
		}
		//Web 异常
		catch (BizException be){
			String msg = be.getMessage();
			Log.e("CashDesk", be.getMessage());
			syncCallback.onError(msg);
		}
		finally{
			// Closes the writer on every exit path, including failures before the normal close.
			if(bufferedWriter != null){
				try{
					bufferedWriter.close();
				}
				catch(Exception e){}
			}
		}
	}
	
	
}
