/*
 * Installs and opens the app's SQLite database file. If the file is missing at construction,
 * resetDB copies a packaged copy from the resource provider into the database root. It also resets
 * the version and count values in preferences and on the platform, clears the file root except its
 * logs folder, and flags that a restart is needed. getDatabase opens the file once and hands the
 * same connection to every caller. resetDB closes and drops that connection before replacing the
 * file, and both methods take the same lock. endTransaction finishes a transaction on a given
 * connection together with an optional cache helper.
 */
package com.elnolin.eatery.helper;

import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.elnolin.eatery.Platform;
import com.elnolin.embed.cache.CacheHelper;
import com.elnolin.embed.util.ShareUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 数据库管理助手
 *
 */
public class DBHelper implements IDatabaseProvider{

	private Platform _platform;
	private String databaseFilename = null;
	//数据库对象
	private SQLiteDatabase database;
	private IResourceProvider resourceProvider;
	/**
	 * Shared by resetDB and getDatabase so that a reset and a first open do not interleave on the
	 * file or the database field.
	 */
	private Lock lock = new ReentrantLock();
	/**
	 * Set only after a completed copy; callers read it through getIsNeedRestart.
	 */
	private Boolean isNeedRestart = false;
	/**
	 * Suffix for the version string, so two resets within the same millisecond still give distinct
	 * versions.
	 */
	private int index = 1;

	/**
	 * 构造函数
	 * @param platform
	 * @param dbName 数据库文件名
	 * @param resourceProvider 文件来源提供者
	 * @param sp
	 */
	public DBHelper(Platform platform, String dbName,IResourceProvider resourceProvider, SharedPreferences sp)  {
		
		this._platform = platform;
		
		//设置数据库名称
		databaseFilename = new StringBuilder(_platform.getDatabaseRoot().getAbsolutePath()).append("/").append(dbName).toString();
		Log.i("CashDesk", "db path = " + databaseFilename);
		
		this.resourceProvider = resourceProvider;
		
		//如果不存在，就执行复制操作
		if(!isDBExist()) {
			resetDB(sp);
		}
	}
	
	/**
	 * 判断数据库文件是否存在
	 * @return
	 */
	private boolean isDBExist() {
		return new File(databaseFilename).exists();
	}

	/**
	 * 初始化 数据库
	 * @param sp
	 */
	public synchronized void resetDB(SharedPreferences sp) {

		try{
			lock.lock();
			
			// The stream is closed in the inner finally whether the copy succeeds or fails.
			InputStream source = resourceProvider.getResource();
			
			try {
				//1 存储版本号
				if(_platform.isServer()) {
					
					
					long millis =  System.currentTimeMillis(); 
					
					String systemDataVersion = String.format("%d_%d", millis, index++);
					ShareUtils.updateValue(sp, "systemDataVersion", systemDataVersion);
					_platform.setSystemDataVersion(systemDataVersion);
					
				} else {
					ShareUtils.clearValue(sp, "systemDataVersion");
					_platform.setSystemDataVersion(null);
				}
				
				// Reset to zero both in preferences and on the platform so the two agree after a
				// reset.
				ShareUtils.updateValue(sp, "dataCount", "0");
				_platform.setDataCount(0);
				
				
				//3 存储文件
				//创建目录
				File dir = _platform.getDatabaseRoot();
				if(!dir.exists()) {
					dir.mkdirs();
				}
				
				//删除旧数据库文件
				File dbFile = new File(databaseFilename);
				Log.i("CashDesk", "install db path = " + databaseFilename);
				if(dbFile.exists()) {
					
					//如果有打开的数据库连接，先关闭
					if(database != null && database.isOpen()) {
						database.close();
					}
					database = null;
					dbFile.delete();
				}
				
				//复制文件到该目录下
				FileOutputStream fos = null;
				try {
					fos = new FileOutputStream(databaseFilename);
					byte uBuf[]=new byte[8192];
					
					
					int c=0;
					
					// Copies in 8 KB chunks until read returns -1 at end of stream.
					// A copy that fails midway deletes the partial file, so the next start installs it again.
					try {
						while(( c=source.read(uBuf) ) > 0){
							fos.write(uBuf,0,c);
						}
					} catch (IOException e) {
						new File(databaseFilename).delete();
						throw e;
					}
					
					//删除File Root
					File file = _platform.getFileRoot();	
					// Clears everything under the file root except the top-level logs entry, then
					// recreates the root if it is missing.
					deleteFileRoot(file);
					
					if(!file.exists()) {
						file.mkdirs();
					}
					
				} finally {
					try {
						fos.close();
					}catch(Exception e){}
					try {
						source.close();
					}catch(Exception e){}
				}
				// Reached only when the copy and cleanup finished without an exception. Any
				// failure is logged in the catch below and leaves the flag unchanged.
				isNeedRestart = true;
			} catch (Exception e) {
				Log.e("CashDesk", e.getMessage());
			} 
		} finally {
			lock.unlock();
		}
	}
	
	/**
	 * Only direct children named logs are spared; logs folders deeper down are deleted along with
	 * their parents.
	 */
	private void deleteFileRoot(File file) {
		if(file.exists()) {
			if(file.isDirectory()) {
				File[] childs = file.listFiles();
				if(childs != null && childs.length > 0) {
					for(File child : childs) {
						if (!"logs".equals(child.getName())) {
						    deleteFile(child);
						}
					}
				}
			}
		}
	}
	
	/**
	 * Deletes children first, because a directory must be empty before File.delete can remove it.
	 */
	private void deleteFile(File file) {
		if(file.exists()) {
			if(file.isDirectory()) {
				File[] childs = file.listFiles();
				if(childs != null && childs.length > 0) {
					for(File child : childs) {
					  deleteFile(child);
					}
				}
				file.delete();
			} else {
				file.delete();
			}
		}
	}

	public Boolean getIsNeedRestart() {
		return isNeedRestart;
	}

	public synchronized SQLiteDatabase getDatabase() {
		// Returns the cached connection at once. Otherwise it opens the file, creating it if
		// absent, and runs VACUUM once before caching the connection.
		if(this.database != null) {	
			
			return this.database;
		}
		try
		{
			lock.lock();
			if(this.database == null) {
				this.database = SQLiteDatabase.openOrCreateDatabase(databaseFilename,null);
				Log.i("CashDesk", "start open or create database!");
				this.database.execSQL("VACUUM");
			}

			return this.database;
		}
		finally
		{
			lock.unlock();
		}
	}
	
	/**
	 * On success, marks the transaction successful and commits the cache; on failure, rolls the
	 * cache back. In both cases db.endTransaction runs in a finally. Nothing happens if db is null
	 * or not in a transaction.
	 */
	public static void endTransaction(boolean isSuccess, SQLiteDatabase db,CacheHelper cacheHelper) {
		if(db != null && db.inTransaction()) {
			   if(isSuccess) {
				   try {
				       db.setTransactionSuccessful();
				   
					   if(cacheHelper != null){
						   cacheHelper.commit();
					   }
				   } finally {
					   db.endTransaction();
				   }
			   } else {
				   if(cacheHelper != null) {
					   try {
						   cacheHelper.rollback();
					   } finally {
						   db.endTransaction();
					   }
				   } else {
					   db.endTransaction();
				   }
			   }
		   }
	}

}
