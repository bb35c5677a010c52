/*
 * Declares generic data access driven by an entity class: each method takes the Class of the rows
 * to return, plus an entity id, a QueryBuilder, a raw SQL string with String arguments, or a
 * SqlQueryBuilder. Paging comes in two forms: a plain List from queryForList and a Page from the
 * four-argument query.
 */
package com.elnolin.embed.service;

import com.elnolin.bo.DataInit;
import com.elnolin.embed.Page;
import com.elnolin.embed.QueryBuilder;
import com.elnolin.embed.support.IExecuteCallback;
import com.elnolin.embed.support.SqlQueryBuilder;

import java.util.List;

/**
 * 基础功能 Service, 与业务无关
 */
public interface IBaseService {

    <T> List<T> getAll(Class<T> entityClass);

    <T> T get(Class<T> entityClass, String entityId);

    <T> T get(Class<T> entityClass, String entityId, boolean lock);

    <T> int count(Class<T> entityClass, QueryBuilder queryBuilder);

    <T> List<T> query(Class<T> entityClass, QueryBuilder queryBuilder);

    <T> List<T> queryForList(Class<T> entityClass, QueryBuilder queryBuilder, int first, int max);

    <T> Page<T> query(Class<T> entityClass, QueryBuilder queryBuilder, int firstPos, int maxResult);

    /**
     * Returns a raw List, and the class is bounded to DataInit subtypes, unlike the generic
     * overloads that take an IExecuteCallback.
     */
    List selectList(Class<? extends DataInit> entityClass, String sql, String[] args);

    <T> List<T> selectList(Class<T> entityClass, String sql, String[] args, IExecuteCallback callback);

    <T> List<T> selectList(Class<T> entityClass, SqlQueryBuilder queryBuilder, IExecuteCallback callback);

    List selectList(Class<? extends DataInit> entityClass, SqlQueryBuilder queryBuilder);

    <T> T selectOne(Class<T> entityClass, String sql, String[] args, IExecuteCallback callback);

    <T> T selectOne(Class<T> entityClass, SqlQueryBuilder queryBuilder, IExecuteCallback callback);
}
