/*
 * Implements the generic data access interface IBaseService by forwarding every call, with its
 * type argument and parameters unchanged, to the wrapped baseService and returning its result. It
 * keeps no state beyond that reference and adds no caching, paging or error handling; flags such
 * as isCached and the paging numbers take effect only inside the delegate.
 */
package com.elnolin.embed.service.proxy;

import com.elnolin.bo.DataInit;
import com.elnolin.embed.Page;
import com.elnolin.embed.QueryBuilder;
import com.elnolin.embed.service.IBaseService;
import com.elnolin.embed.support.IExecuteCallback;
import com.elnolin.embed.support.SqlQueryBuilder;

import java.util.List;

/**
 * 基本服务代理
 */
@SuppressWarnings("deprecation")
public class BaseServiceProxy implements IBaseService {


    /**
     * Sole target of every call; set once in the constructor and never replaced.
     */
    private IBaseService baseService;

    public BaseServiceProxy(IBaseService baseService) {
        this.baseService = baseService;
    }

    @Override
    public <T> T get(Class<T> clazz, String id) {
        return baseService.get(clazz, id);
    }

    /**
     * isCached is handed on untouched, so the choice between a cached and a fresh read is made
     * entirely by the delegate.
     */
    @Override
    public <T> T get(Class<T> clazz, String id, boolean isCached) {
        return baseService.get(clazz, id, isCached);
    }

    @Override
    public <T> List<T> query(Class<T> clazz, QueryBuilder queryBuilder) {
        return baseService.query(clazz, queryBuilder);
    }

    @Override
    public <T> List<T> getAll(Class<T> clazz) {
        return baseService.getAll(clazz);
    }

    @Override
    public <T> int count(Class<T> clazz, QueryBuilder queryBuilder) {
        return baseService.count(clazz, queryBuilder);
    }

    @Override
    public <T> T selectOne(Class<T> clazz, SqlQueryBuilder sqb, IExecuteCallback callback) {
        return baseService.selectOne(clazz, sqb, callback);
    }

    @Override
    public <T> T selectOne(Class<T> clazz, String sql, String[] params, IExecuteCallback callback) {
        return baseService.selectOne(clazz, sql, params, callback);
    }

    @Override
    public <T> List<T> selectList(Class<T> clazz, String sql, String[] params, IExecuteCallback callback) {
        return baseService.selectList(clazz, sql, params, callback);
    }

    /**
     * Raw-typed overload limited to DataInit subclasses and taking no callback; the returned
     * list's element type is whatever the delegate fills in.
     */
    @Override
    public List selectList(Class<? extends DataInit> clazz, String sql, String[] params) {
        return baseService.selectList(clazz, sql, params);
    }

    @Override
    public <T> List<T> selectList(Class<T> clazz, SqlQueryBuilder sqlQueryBuilder, IExecuteCallback callback) {
        return baseService.selectList(clazz, sqlQueryBuilder, callback);
    }

    @Override
    public List selectList(Class<? extends DataInit> clazz, SqlQueryBuilder sqlQueryBuilder) {
        return baseService.selectList(clazz, sqlQueryBuilder);
    }

    /**
     * pageNum and pageSize are not checked here; zero or negative values reach the delegate
     * unchanged.
     */
    @Override
    public <T> Page<T> query(Class<T> clazz, QueryBuilder queryBuilder, int pageNum, int pageSize) {
        return baseService.query(clazz,queryBuilder,pageNum,pageSize);
    }

	/**
	 * first and maxCount pass through unchanged; the window of results is computed by the
	 * delegate.
	 */
	@Override
	public <T> List<T> queryForList(Class<T> clazz, QueryBuilder qb,
			int first, int maxCount) {
		return baseService.queryForList(clazz, qb, first, maxCount);
	}

}
