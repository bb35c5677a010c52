/*
 * Builds a native SQL string piece by piece, together with its positional bind values. Each addSql
 * call appends a space and then the fragment. The conditional variants append only when the value
 * is, or is not, null, and they add their params in call order. getSql turns each #name:TYPE#
 * marker into ?, so the markers in the text must appear in the same order as the params.
 */
package com.elnolin.embed.support;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 原生SQL构造器: 片段以空格相连, 参数按加入顺序绑定
 */
public class SqlQueryBuilder {

    /**
     * 命名参数 #name:TYPE# 按位置取值, 转为 ?
     */
    private static final Pattern NAMED_PARAM = Pattern.compile("#\\w+:\\w+#");

    private StringBuilder sql;

    private List<String> params = new ArrayList<String>();

    public SqlQueryBuilder(String sql) {
        this.sql = new StringBuilder(sql);
    }

    public void addSql(String sql) {
        this.sql.append(' ').append(sql);
    }

    public void addSql(String sql, String[] params) {
        addSql(sql);
        // A null params array throws NullPointerException here, after the fragment has already
        // been appended.
        Collections.addAll(this.params, params);
    }

    /**
     * Adds no param, so the fragment must hold no marker that expects a bound value.
     */
    public void addIfNotNull(Object value, String sql) {
        if (value != null) {
            addSql(sql);
        }
    }

    public void addIfNotNull(Object value, String sql, String[] params) {
        if (value != null) {
            addSql(sql, params);
        }
    }

    public void addIfNull(Object value, String sql, String[] params) {
        if (value == null) {
            addSql(sql, params);
        }
    }

    public String getSql() {
        // For example, "a = #id:INT#" becomes "a = ?". The builder itself is left unchanged, so
        // getSql can be called more than once.
        return NAMED_PARAM.matcher(sql).replaceAll("?");
    }

    public String[] getParams() {
        return params.toArray(new String[params.size()]);
    }
}
