/*
 * Maps a persistent entity to and from an SQLite row through Android's Cursor and ContentValues,
 * holding the five columns every table shares. Subclasses name their table and add their own
 * columns by overriding doInit for reading and processContentValues for writing; the shared
 * columns are handled first in both directions. The three save variants all end in store, which
 * fills missing defaults, writes the row by update-then-insert, may queue an upload record, and
 * then refreshes the platform cache and notifies change listeners. delete removes the row and the
 * cache entry and notifies the same listeners.
 */
package com.elnolin.bo;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elnolin.eatery.Platform;

import java.io.Serializable;
import java.util.Date;

/**
 * 
 * <p>
 * 所有持久化实体的基类<br>
 * ID, ISVALID, CREATETIME, OPTIME, LASTVER 五个公共字段
 * 
 */
public abstract class Base implements DataInit, Serializable, Cloneable {

	private static final long serialVersionUID = 1L;

	/**
	 * Values stored in ISVALID; store sets TRUE when the flag is still null.
	 */
	public static final Short TRUE = Short.valueOf((short) 1);

	public static final Short FALSE = Short.valueOf((short) 0);

	public static final String ID = "ID";
	public static final String ISVALID = "ISVALID";
	public static final String CREATETIME = "CREATETIME";
	public static final String OPTIME = "OPTIME";
	public static final String LASTVER = "LASTVER";

	private String id;

	private Short isValid;

	private Long createTime;

	private Long opTime;

	private Integer lastVer;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public Short getIsValid() {
		return isValid;
	}

	public void setIsValid(Short isValid) {
		this.isValid = isValid;
	}

	public Long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Long createTime) {
		this.createTime = createTime;
	}

	public Long getOpTime() {
		return opTime;
	}

	public void setOpTime(Long opTime) {
		this.opTime = opTime;
	}

	public Integer getLastVer() {
		return lastVer;
	}

	public void setLastVer(Integer lastVer) {
		this.lastVer = lastVer;
	}

	/**
	 * 表名
	 */
	public abstract String getTableName();

	public void init(Cursor cursor) {
		doInit(cursor);
	}

	protected void doInit(Cursor cursor) {
		// The cursor must sit on a row that has all five columns, since getColumnIndex gives -1
		// for a missing one.
		id = cursor.getString(cursor.getColumnIndex(ID));
		// ISVALID and LASTVER are read with getShort and getInt, so a NULL there becomes 0,
		// whereas the two time columns keep null through getLong below.
		isValid = cursor.getShort(cursor.getColumnIndex(ISVALID));
		createTime = getLong(cursor, CREATETIME);
		opTime = getLong(cursor, OPTIME);
		lastVer = cursor.getInt(cursor.getColumnIndex(LASTVER));
	}

	private static Long getLong(Cursor cursor, String column) {
		int index = cursor.getColumnIndex(column);
		return cursor.isNull(index) ? null : cursor.getLong(index);
	}

	/**
	 * 五个公共字段, 再由子类的processContentValues加入自己的字段
	 */
	protected ContentValues getContentValues() {
		// The shared columns go in first, then the subclass hook adds its own into the same map.
		ContentValues values = new ContentValues();
		put(values, ID, id);
		put(values, ISVALID, isValid);
		put(values, CREATETIME, createTime);
		put(values, OPTIME, opTime);
		put(values, LASTVER, lastVer);
		processContentValues(values);
		return values;
	}

	/**
	 * Empty by default; a subclass overrides it to add its own columns.
	 */
	protected void processContentValues(ContentValues values) {
	}

	protected void put(ContentValues values, String key, String value) {
		values.put(key, value);
	}

	protected void put(ContentValues values, String key, Integer value) {
		values.put(key, value);
	}

	protected void put(ContentValues values, String key, Short value) {
		values.put(key, value);
	}

	protected void put(ContentValues values, String key, Double value) {
		values.put(key, value);
	}

	protected void put(ContentValues values, String key, Long value) {
		values.put(key, value);
	}

	protected void put(ContentValues values, String key, Date value) {
		// Dates are stored as epoch milliseconds; a null Date writes SQL NULL.
		values.put(key, value == null ? null : Long.valueOf(value.getTime()));
	}

	/**
	 * 本地保存: id为空时新增(生成新id), 否则按id写入; 版本加1, 刷新操作时间, 并排入上传队列
	 */
	public void save(Platform platform) {
		// Only save stamps the operation time; saveSimple and saveProtocol keep whatever is set,
		// and store fills it only when null.
		opTime = System.currentTimeMillis();
		store(platform, true);
	}

	/**
	 * 与save相同, 但保留已有的创建时间和操作时间
	 */
	public void saveSimple(Platform platform) {
		store(platform, true);
	}

	/**
	 * 保存从服务器或其他设备收到的数据: 保留id和版本, 不排入上传队列
	 */
	public void saveProtocol(Platform platform) {
		// Passing false skips the version bump and the upload record; a null id still gets a newly
		// generated one.
		store(platform, false);
	}

	public void delete(Platform platform) {
		// A hard delete by id; unlike store, it writes nothing to WAITSENDRECORD2.
		platform.getDbHelper().getDatabase().delete(getTableName(), ID + "=?", new String[] { id });
		platform.getCacheHelper().remove(getClass(), id);
		platform.getSimpleObjectChangedRegist().doChange(this);
	}

	private void store(Platform platform, boolean isLocal) {
		long now = System.currentTimeMillis();
		if (createTime == null) {
			createTime = now;
		}
		if (opTime == null) {
			opTime = now;
		}
		if (isValid == null) {
			isValid = TRUE;
		}
		if (isLocal) {
			// Local writes bump the version: null becomes 1, 4 becomes 5.
			lastVer = lastVer == null ? 1 : lastVer + 1;
		}
		boolean isNew = id == null;
		if (isNew) {
			// The id is assigned before the values are built, so the inserted row carries it.
			id = (String) Platform.getIdGenerator().generate();
		}
		SQLiteDatabase db = platform.getDbHelper().getDatabase();
		ContentValues values = getContentValues();
		// 有id但表中没有该行时(如收到的数据或指定id的新记录)也新增
		if (isNew || db.update(getTableName(), values, ID + "=?", new String[] { id }) == 0) {
			// insertOrThrow raises SQLException on failure, so the cache and listeners below are
			// then left untouched.
			db.insertOrThrow(getTableName(), null, values);
		}
		String uploadName = platform.getUploadTableClassRegist().getTableName(getClass());
		// An upload record is written only for a local save of a class registered for upload, and
		// only when the platform reports isServer.
		if (isLocal && uploadName != null && platform.isServer()) {
			// 待上传记录, 由收银端MobileOfflineClientServiceImpl.packUploadData转移并打包
			values = new ContentValues();
			values.put("NAME", uploadName);
			values.put("SOURCEID", id);
			values.put(LASTVER, lastVer);
			values.put(ISVALID, TRUE);
			// Both times come from the single now captured at the start, not from the entity's own
			// times.
			values.put(CREATETIME, now);
			values.put(OPTIME, now);
			db.insertOrThrow("WAITSENDRECORD2", null, values);
		}
		platform.getCacheHelper().put(id, this);
		platform.getSimpleObjectChangedRegist().doChange(this);
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		// Shallow copy; every field is a String or boxed number, so a setter called on the copy
		// leaves the original unchanged.
		return super.clone();
	}
}
