/*
 * Stores incoming Base records on the device and builds zip packages for upload and update.
 * saveDatas and saveData persist each record through saveProtocol; for a valid attachment with a
 * path, they also queue a WaitFileList entry for download. packUploadData first merges
 * WAITSENDRECORD2 into WAITSENDRECORD under cashLock inside a transaction. It then pages through
 * WAITSENDRECORD, writes one JSON line per found record into upload/source, zips that folder to
 * upload/data.zip and empties the queue. getUpdateData copies the data file into a fresh
 * zip_source folder and zips it. The idx counter is shared by every file and folder name picker.
 */
package com.elnolin.embed.remote.impl;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.elnolin.bo.Base;
import com.elnolin.eatery.Platform;
import com.elnolin.eatery.helper.DBHelper;
import com.elnolin.eatery.helper.IDatabaseProvider;
import com.elnolin.eatery.system.bo.Attachment;
import com.elnolin.embed.QueryBuilder;
import com.elnolin.embed.cash.lock.CashLock;
import com.elnolin.embed.exception.BizException;
import com.elnolin.embed.regist.TableClassRegist;
import com.elnolin.embed.remote.IMobileOfflineClientService;
import com.elnolin.embed.remote.bo.ResultItem;
import com.elnolin.embed.service.IBaseService;
import com.elnolin.embed.service.dao.IClearDAO;
import com.elnolin.embed.service.dao.impl.ClearDAOImpl;
import com.elnolin.embed.util.FileUtils;
import com.elnolin.embed.util.ZipUtils;
import com.elnolin.protocol.bo.WaitFileList;
import com.elnolin.protocol.bo.WaitSendRecord;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

public class MobileOfflineClientServiceImpl implements IMobileOfflineClientService {
	
	private Platform platform;

	private IDatabaseProvider databaseProvider;

	private IBaseService baseService;
	
	private TableClassRegist tableClassRegist;

	private CashLock cashLock;

	private ObjectMapper objectMapper;
	
	private IClearDAO clearDAO;

	/**
	 * Records read per page. For example, 120 queued rows give 120/50 = 2 pages plus 1 for the
	 * remainder of 20, so 3 pages.
	 */
	private static final int PAGE_SIZE = 50;

	/**
	 * Formats one output line: the table name as a JSON string, with the record's JSON inserted
	 * raw as the data value.
	 */
	private static final String DATA_FMT = "{\"name\":\"%s\",\"data\":%s}";

	public MobileOfflineClientServiceImpl(Platform platform,
			IDatabaseProvider databaseProvider, IBaseService baseService,
			TableClassRegist tableClassRegist, CashLock cashLock,
			ObjectMapper objectMapper) {
		this.platform = platform;
		this.databaseProvider = databaseProvider;
		this.baseService = baseService;
		this.tableClassRegist = tableClassRegist;
		this.cashLock = cashLock;
		this.objectMapper = objectMapper;
		// Built here from platform rather than passed in; clearUploadFiles uses it to clear
		// history.
		clearDAO = new ClearDAOImpl(platform);
	}

	/**
	 * 批量保存数据
	 *
	 * @param datas 传入的数据
	 * @return 结果集
	 */
	@Override
	public List<ResultItem> saveDatas(List<Base> datas) {
		// Null or non-Base entries are skipped and add no ResultItem, so the returned list can be
		// shorter than datas. Each saved record adds its table name, id and last version.
		List<ResultItem> syncConfirms = new ArrayList<ResultItem>();
        for (Object o : datas) {
            if (o instanceof Base) {
                Base data = (Base) o;
                if (data != null) {
                    if (data instanceof Attachment) {
                        Attachment attachment = (Attachment) data;
                        String path = attachment.getPath();
                        // Only an attachment with a path and IsValid equal to Base.TRUE is queued,
                        // with its file name lowercased.
                        if (path != null && Base.TRUE.equals(attachment.getIsValid())) {
                            WaitFileList wfl = new WaitFileList();
                            wfl.setFileName(attachment.getPath().toLowerCase());
                            wfl.setServer(attachment.getServer());
                            wfl.setFromTime(System.currentTimeMillis());
                            wfl.save(platform); //保存待下载文件
                        }
                    }
                    // Runs for every non-null record, attachment or not, after any file queue
                    // entry has been saved.
                    data.saveProtocol(platform);
                    syncConfirms.add(new ResultItem(tableClassRegist.getTableName(data.getClass()), data.getId(), data.getLastVer()));
                }
            }
        }
		return syncConfirms;
	}
	
	
	/**
	 * 保存单条数据
	 * @param o 传入的数据
	 */
	@Override
	public void saveData(Object o){
		// Does the same steps as one pass of the saveDatas loop, but builds no ResultItem.
		if(o instanceof Base){
			Base data = (Base) o;
			if (data!= null) {	
				if(data instanceof Attachment){
					Attachment attachment = (Attachment) data;
					
					String path = attachment.getPath();
					if (path != null 
							&& Base.TRUE.equals(attachment.getIsValid())) {
						WaitFileList wfl = new WaitFileList();
						wfl.setFileName(attachment.getPath().toLowerCase());
						wfl.setFromTime(System.currentTimeMillis());
						wfl.setServer(attachment.getServer());
						wfl.save(platform); //保存待下载文件
					}
				}
				data.saveProtocol(platform);
			}
		}
	}

	/**
	 * 将WAITSENDRECORD2中数据迁移到WAITSENDRECORD
	 */
	private void refreshWaitSendRecord2ToWaitSendRecord() {
		// The lock is taken before the transaction begins. The finally block passes isSuccess to
		// DBHelper.endTransaction and then releases the lock.
		SQLiteDatabase database = databaseProvider.getDatabase();
		boolean isSuccess = true;
		StringBuilder sql;
		try {
			cashLock.lock();
			database.beginTransaction();
			sql = new StringBuilder();
			// Drops WAITSENDRECORD rows whose NAME and SOURCEID also appear in WAITSENDRECORD2, so
			// the insert below writes fresh rows for those pairs.
			sql.append("delete from WAITSENDRECORD where id in ");
			sql.append("(select w.id from WAITSENDRECORD2 w2, WAITSENDRECORD w where w2.NAME=w.NAME and w2.SOURCEID=w.SOURCEID)");
			database.execSQL(sql.toString());
			sql = new StringBuilder();
			sql.append("insert into WAITSENDRECORD ( NAME, SOURCEID, LASTVER, UPDATETIME,ISVALID ) ");
			// Inserts one row per NAME and SOURCEID pair with its highest LASTVER, the current
			// millis as UPDATETIME and ISVALID 1. For example, rows (T,a,3) and (T,a,5) in
			// WAITSENDRECORD2 give one row (T,a,5).
			sql.append("select NAME, SOURCEID, LASTVER, %d, 1 from ( ")
					.append("select NAME, SOURCEID, max(LASTVER) as LASTVER from WAITSENDRECORD2 w2 ")
					.append("where not exists ( ")
					.append("select 1 from WAITSENDRECORD w1 where w1.NAME=w2.NAME and w1.SOURCEID=w2.SOURCEID ) ")
					.append("group by NAME,SOURCEID ) a");
			database.execSQL(String.format(sql.toString(), System.currentTimeMillis())); 	// 判断WAITSENDRECORD不存在对应NAME、SOURCEID值，结果集的LASTVER插入

			sql = new StringBuilder();
			sql.append("delete from WAITSENDRECORD2 where id in ");
			// Removes WAITSENDRECORD2 rows whose version is not above the row now in
			// WAITSENDRECORD. In the example above, both 3 and 5 are <= 5, so both rows go.
			sql.append("(select w2.id from WAITSENDRECORD2 w2, WAITSENDRECORD w where w2.NAME=w.NAME and w2.SOURCEID=w.SOURCEID and w2.LASTVER<=w.LASTVER )");
			database.execSQL(sql.toString());
		} catch (Throwable t) {
			// Marks the transaction as failed for endTransaction and rethrows the error wrapped in
			// a BizException.
			isSuccess = false;
			throw new BizException("转移待发送数据出错", t);
		} finally {
			DBHelper.endTransaction(isSuccess, database, platform.getCacheHelper());
			cashLock.unlock();
		}
	}

	/**
	 * 清空WAITSENDRECORD数据
	 */
	private void clearWaitsendRecord() {
		SQLiteDatabase database = databaseProvider.getDatabase();
		boolean isSuccess = true;
		StringBuilder sql;
		try {
			cashLock.lock();
			database.beginTransaction();
			sql = new StringBuilder();
			// Deletes every queued row. packUploadData calls this only after the zip step.
			sql.append("delete from WAITSENDRECORD");
			database.execSQL(sql.toString());
		} catch (Throwable t) {
			isSuccess = false;
			throw new BizException("清空待同步数据出错", t);
		} finally {
			DBHelper.endTransaction(isSuccess, database, platform.getCacheHelper());
			cashLock.unlock();
		}
	}

	/**
	 * 打包生成上传使用文件
	 */
	@Override
	public synchronized File packUploadData() {
        // Merging first puts records queued in WAITSENDRECORD2 into this package. The method is
        // synchronized, so two packs cannot interleave.
        refreshWaitSendRecord2ToWaitSendRecord(); // 转移原来WAITSENDRECORD2中数据到WAITSENDRECORD
        QueryBuilder qb = QueryBuilder.newInstance();
        qb.orderByAsc("ID");
        String tablename = null;
        String sourceId = null;
        // The count is used only to work out the number of pages.
        int count = baseService.count(WaitSendRecord.class, qb);
        // Returned even when nothing is packed, in which case it may not exist or may still be an
        // earlier zip.
        File outputFile = getUploadFile();
        if (count != 0) {
            int totalpage = count / PAGE_SIZE + (count % PAGE_SIZE > 0 ? 1 : 0);
            // Gets an unused n.txt name in the source folder; the file is opened in append mode.
            File file = getOutputFile();
            Base base;
            Writer bw = null;
            boolean isNeedProcess = false;
            try {
                bw = new OutputStreamWriter(new FileOutputStream(file, true), "UTF-8");
                List<WaitSendRecord> list = null;
                String data;
                for (int i = 0; i < totalpage; ++i) {
                    // Reads rows from offset i*PAGE_SIZE in ID order. No rows are deleted during
                    // the loop, so the pages do not shift.
                    list = baseService.queryForList(WaitSendRecord.class, qb, i * PAGE_SIZE, PAGE_SIZE);
                    if (list != null && !list.isEmpty()) {
                        for (WaitSendRecord entity : list) {
                            sourceId = entity.getSourceId();
                            tablename = entity.getName();
                            Class<? extends Base> clz = tableClassRegist.getClass(tablename);
                            // A name with no registered class, or an id with no stored record, is
                            // skipped without output. isNeedProcess becomes true only once a line
                            // has been written.
                            if (clz == null) {
                                continue;
                            }
                            base = baseService.get(clz, sourceId);
                            if (base == null) {
                                Log.w("CashDesk", String.format("serializeToFile() null data - tablename = %s, id = %s ", tablename, sourceId));
                                continue;
                            }
                            // Produces a line such as {"name":"T","data":{...}}, followed by CR
                            // LF.
                            data = String.format(DATA_FMT, tableClassRegist.getTableName(clz), objectMapper.writeValueAsString(base));
                            bw.write(data);
                            bw.write('\r');
                            bw.write('\n');
                            isNeedProcess = true;
                        }
                    }
                }
            } catch (UnsupportedEncodingException e) {
                Log.e("CashDesk", "packUploadData(),生成上传文件出错", e);
                throw new BizException("生成上传文件出错", e);
            } catch (FileNotFoundException e) {
                Log.e("CashDesk", "packUploadData(),文件找不到错误", e);
                throw new BizException("生成上传文件出错", e);
            } catch (IOException e) {
                Log.e("CashDesk", "packUploadData(),读写文件出错", e);
                throw new BizException("生成上传文件出错", e);
            } finally {
                // Flush and close failures do not throw, so they cannot replace an exception thrown
                // from the loop. They stop the zip so the queue is kept, and the file is deleted.
                if (bw != null) {
                    try {
                        bw.flush();
                    } catch (Exception e) {
                        isNeedProcess = false;
                    }
                    try {
                        bw.close();
                    } catch (IOException e) {
                        isNeedProcess = false;
                    }
                    // Removes the text file when no line was written or when flush or close
                    // failed.
                    if (!isNeedProcess) {
                        file.delete();
                    }
                }
            }
            if (isNeedProcess) {
                // Zips the whole source folder, including any text files left there, into
                // data.zip. The queue is cleared only after zip returns.
                ZipUtils.zip(getZipFolder(), outputFile);
                clearWaitsendRecord();
            }
        }
		return outputFile;
	}

	/**
	 * 清除压缩文件
	 */
	@Override
	public void clearUploadFiles() {

		// Removes the last upload zip before pruning the source folder.
		File outputFile = getUploadFile();
		if(outputFile.exists()) {
			outputFile.delete();
		}

		File zipFolder = getZipFolder();
		if(zipFolder.exists()) {

			File[] files = zipFolder.listFiles();
			if (files == null)	{
				return;
			}
			long now = System.currentTimeMillis();

			for(File file:files) {
				// Deletes only files last modified more than 30000 ms ago. A file written 10
				// seconds earlier is kept.
				if((now - file.lastModified()) > 30000) {
					file.delete();
				}
			}
		}

		SQLiteDatabase db = databaseProvider.getDatabase();
		boolean isSuccess = true;
		try {
			cashLock.lock();
			db.beginTransaction();

			clearDAO.clearHistory();

		} catch (Throwable t) {
			isSuccess = false;
			t.printStackTrace();
			throw new BizException("清空数据出错", t);

		} finally {
			try {
				DBHelper.endTransaction(isSuccess, db, platform.getCacheHelper());
				// Runs VACUUM only after a successful transaction. The outer finally releases the
				// lock even if endTransaction or VACUUM throws.
				if(isSuccess) {
					db.execSQL("VACUUM"); // 压缩数据库
				}
			} finally {
				cashLock.unlock();
			}
		}
	}
	
	/**
	 * A counter shared by getOutputFile, getZipFile and getZipSourceFolder. It starts at 1 and is
	 * never reset.
	 */
	private int idx = 1;
	private File getOutputFile() {
		File zipFolder = getZipFolder();
		// Tries idx first. The post-increment then retries the same name once. For example, with
		// idx 1 and 1.txt present, the method returns 2.txt and leaves idx at 3.
		File file = new File(zipFolder, String.format("%d.txt", idx));
		while(file.exists()) {
			file = new File(zipFolder, String.format("%d.txt", idx++));
		}
		
		return file;
	}
	
	private File getZipFolder() {
		
		File uploadDir = getUploadDir();
		
		File zipFolder = new File(uploadDir, "source");
		if(!zipFolder.exists()) {
			zipFolder.mkdirs();
		}
		
		return zipFolder;
	}
	
	private File getUploadFile() {
		File uploadDir = getUploadDir();
		return new File(uploadDir, "data.zip");
	}

	private File getUploadDir() {
		
		File root = platform.getFileRoot();
		File upload = new File(root, "upload");
		if(!upload.exists()) {
			upload.mkdirs();
		}
		return upload;
	}

	/**
	 *
	 * 获取数据文件
	 * @return
	 */
	@Override
	public File getCashDataFile() {
		// A fixed d.txt under the platform file root, which getUpdateData copies from.
		return new File(platform.getFileRoot(), "d.txt");
	}

	/**
	 * 获取更新后的数据
	 *
	 * @param end
	 * @return
	 */
	@Override
	public File getUpdateData(int end) {
		File dataFile;
		int n = 0;
		// Returns null when end is not below platform.getDataCount(). For example, end 100 with a
		// count of 100 gives null.
		if(end < platform.getDataCount()) {// 数据有未更新的内容
			File packFile, sourceFolder;
			// Only the name picking, which reads and advances idx and checks existence, runs under
			// this lock. The copy and zip run outside it.
			synchronized (this) {
				packFile = getZipFile();
				sourceFolder = getZipSourceFolder();
			}
			File newFile = new File(sourceFolder, "1.txt");
			// The value n returned by FileUtils.copyFileFromLine is put into the final name
			// 1_n.txt.
			n = FileUtils.copyFileFromLine(getCashDataFile(), newFile, end);
			File file = new File(sourceFolder, String.format("1_%d.txt", n));
			newFile.renameTo(file);
			ZipUtils.zip(sourceFolder, packFile);
			dataFile = packFile;
		} else {
			dataFile = null;
		}
		return dataFile;
	}

	private File getZipFile() {
		File root = platform.getFileRoot();
		File zipFolder = new File(root, "zip");
		if(!zipFolder.exists()) {
			zipFolder.mkdirs();
		}

		// Tries 0.zip first, then values of idx. For example, if 0.zip exists and idx is 3, it
		// returns 3.zip and leaves idx at 4.
		File file = new File(zipFolder, String.format("%d.zip", 0));
		while(file.exists()) {
			file = new File(zipFolder, String.format("%d.zip", idx++));
		}
		return file;
	}

	private File getZipSourceFolder() {
		File root = platform.getFileRoot();
		File zipFolder = new File(root, "zip_source");
		if(!zipFolder.exists()) {
			zipFolder.mkdirs();
		}

		// Picks folder 0 first, then values of idx. The folder is created before it is returned,
		// so a later call sees it as taken.
		File folder = new File(zipFolder, String.format("%d", 0));
		while(folder.exists()) {
			folder = new File(zipFolder, String.format("%d", idx++));
		}
		folder.mkdirs();
		return folder;
	}
}
