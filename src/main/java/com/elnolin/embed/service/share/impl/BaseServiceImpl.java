/*
 * Reads entities from the SQLite database. Each entity class is mapped to a table name through
 * TableClassRegist, select statements are built from a QueryBuilder's where text, order text and
 * parameters, and each cursor row becomes an object through a callback. Entity rows go through
 * initCallback, which creates an object and lets it read the row, while counts use an int
 * callback. Reading by id checks the cache helper first and stores what it loads. Paging combines
 * a count query with a limit/offset query, and every cursor is closed in a finally block.
 */
package com.elnolin.embed.service.share.impl;

import android.database.Cursor;

import com.elnolin.bo.DataInit;
import com.elnolin.eatery.Platform;
import com.elnolin.eatery.helper.DBHelper;
import com.elnolin.embed.Page;
import com.elnolin.embed.QueryBuilder;
import com.elnolin.embed.regist.TableClassRegist;
import com.elnolin.embed.service.IBaseService;
import com.elnolin.embed.support.IExecuteCallback;
import com.elnolin.embed.support.OneCallback;
import com.elnolin.embed.support.SqlQueryBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * 基础功能 Service 实现: 按 TableClassRegist 的表名查询实体, 执行原生SQL.
 * 写操作由实体自身的 save/delete 完成.
 */
public class BaseServiceImpl implements IBaseService {
    private Platform platform;
    private DBHelper dbHelper;
    private TableClassRegist tableClassRegist;

    public BaseServiceImpl(Platform platform, DBHelper dbHelper, TableClassRegist tableClassRegist) {
        this.platform = platform;
        this.dbHelper = dbHelper;
        this.tableClassRegist = tableClassRegist;
    }

    /**
     * 全部记录, 不论是否有效
     */
    @Override
    public <T> List<T> getAll(Class<T> entityClass) {
        // With no where clause, the whole table is read into memory.
        return selectList(entityClass, "select * from " + tableClassRegist.getTableName(entityClass), null, initCallback(entityClass));
    }

    @Override
    public <T> T get(Class<T> entityClass, String entityId) {
        // Uses the cache by default.
        return get(entityClass, entityId, true);
    }

    /**
     * 按ID取记录, 不论是否有效; 不存在时返回null
     */
    @Override
    public <T> T get(Class<T> entityClass, String entityId, boolean isCached) {
        // A null id returns null without touching the cache or the database.
        if (entityId == null) {
            return null;
        }
        // With isCached false, the cache is neither read nor written, so the row always comes from
        // the database.
        T entity = isCached ? platform.getCacheHelper().get(entityClass, entityId) : null;
        if (entity == null) {
            entity = selectOne(entityClass, "select * from " + tableClassRegist.getTableName(entityClass) + " where ID=?",
                    new String[]{entityId}, initCallback(entityClass));
            // Only rows that were found are cached, so a missing id is queried again on every
            // call.
            if (entity != null && isCached) {
                platform.getCacheHelper().put(entityId, entity);
            }
        }
        return entity;
    }

    @Override
    public <T> int count(Class<T> entityClass, QueryBuilder queryBuilder) {
        // count(*) always returns one row, so selectOne yields a value here; the where text and
        // params come from the same builder, which keeps the placeholders and values matched.
        Integer count = selectOne(Integer.class, "select count(*) from " + tableClassRegist.getTableName(entityClass)
                + queryBuilder.getWhereSql(), queryBuilder.getParams(), OneCallback.INT_EXECUTE_CALLBACK);
        return count.intValue();
    }

    @Override
    public <T> List<T> query(Class<T> entityClass, QueryBuilder queryBuilder) {
        return selectList(entityClass, selectSql(entityClass, queryBuilder), queryBuilder.getParams(), initCallback(entityClass));
    }

    @Override
    public <T> List<T> queryForList(Class<T> entityClass, QueryBuilder queryBuilder, int first, int max) {
        String[] params = queryBuilder.getParams();
        // The two extra args fill limit ? and offset ? in that order; e.g. params [a], first 20
        // and max 10 give [a, 10, 20].
        String[] args = new String[params.length + 2];
        System.arraycopy(params, 0, args, 0, params.length);
        args[params.length] = String.valueOf(max);
        args[params.length + 1] = String.valueOf(first);
        return selectList(entityClass, selectSql(entityClass, queryBuilder) + " limit ? offset ?", args, initCallback(entityClass));
    }

    /**
     * pageNum从1开始
     */
    @Override
    public <T> Page<T> query(Class<T> entityClass, QueryBuilder queryBuilder, int pageNum, int pageSize) {
        Page<T> page = new Page<T>();
        // The count and the rows come from two separate queries, so a row written between them can
        // make the record count and the returned rows disagree.
        page.setRecordCount(count(entityClass, queryBuilder));
        page.setPageSize(pageSize);
        page.page();
        page.setShowPage(pageNum);
        page.setRecords(queryForList(entityClass, queryBuilder, page.getFirstResult(), pageSize));
        return page;
    }

    @Override
    public List selectList(Class<? extends DataInit> entityClass, String sql, String[] args) {
        return selectList(entityClass, sql, args, initCallback(entityClass));
    }

    @Override
    public <T> List<T> selectList(Class<T> entityClass, String sql, String[] args, IExecuteCallback callback) {
        // rawQuery binds args to the ? placeholders in order.
        Cursor cursor = dbHelper.getDatabase().rawQuery(sql, args);
        try {
            List<T> list = new ArrayList<T>();
            // The cursor starts before the first row, so the loop visits each row once, and an
            // empty result gives an empty list.
            while (cursor.moveToNext()) {
                list.add((T) callback.execute(cursor));
            }
            return list;
        } finally {
            // Closed even when the callback throws.
            cursor.close();
        }
    }

    @Override
    public <T> List<T> selectList(Class<T> entityClass, SqlQueryBuilder queryBuilder, IExecuteCallback callback) {
        return selectList(entityClass, queryBuilder.getSql(), queryBuilder.getParams(), callback);
    }

    @Override
    public List selectList(Class<? extends DataInit> entityClass, SqlQueryBuilder queryBuilder) {
        return selectList(entityClass, queryBuilder.getSql(), queryBuilder.getParams());
    }

    /**
     * 第一行, 没有记录时返回null
     */
    @Override
    public <T> T selectOne(Class<T> entityClass, String sql, String[] args, IExecuteCallback callback) {
        Cursor cursor = dbHelper.getDatabase().rawQuery(sql, args);
        try {
            // Only the first row is converted, and any further rows are ignored.
            return cursor.moveToFirst() ? (T) callback.execute(cursor) : null;
        } finally {
            cursor.close();
        }
    }

    @Override
    public <T> T selectOne(Class<T> entityClass, SqlQueryBuilder queryBuilder, IExecuteCallback callback) {
        return selectOne(entityClass, queryBuilder.getSql(), queryBuilder.getParams(), callback);
    }

    /**
     * 表不使用别名, 条件片段可以用表名限定列名
     */
    private String selectSql(Class<?> entityClass, QueryBuilder queryBuilder) {
        // The builder's where and order text is appended directly after the table name, so it must
        // bring its own leading spacing and keywords.
        return "select * from " + tableClassRegist.getTableName(entityClass) + queryBuilder.getWhereSql() + queryBuilder.getOrderSql();
    }

    /**
     * 以无参构造创建对象, 再由 DataInit.init 读取当前行
     */
    private static IExecuteCallback initCallback(final Class<?> entityClass) {
        return new IExecuteCallback() {
            @Override
            public Object execute(Cursor cursor) {
                try {
                    // The class needs a no-argument constructor and must implement DataInit, or
                    // the call or the cast fails.
                    DataInit entity = (DataInit) entityClass.getDeclaredConstructor().newInstance();
                    entity.init(cursor);
                    return entity;
                } catch (ReflectiveOperationException e) {
                    // Reflection failures are rethrown as an unchecked exception carrying the
                    // class name.
                    throw new IllegalStateException(entityClass.getName(), e);
                }
            }
        };
    }
}
