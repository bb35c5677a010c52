/*
 * Collects conditions, string parameters and sort columns for a query on one table. It renders
 * them as a where clause, an order by clause and a parameter array. Parameters are appended in the
 * same order as their ? placeholders, so the array binds in place.
 */
package com.elnolin.embed;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 单表查询条件, 各条件以and相连, 值作为参数绑定.
 * 没有对ISVALID加条件时只查有效记录(ISVALID=1).
 * 可重复使用: 同一个构造器可先count再分页查询.
 */
public class QueryBuilder {

    private static final String ISVALID = "ISVALID";

    private List<String> conditions = new ArrayList<String>();

    /**
     * Parameter values are kept as text, in the same order as the ? placeholders they fill.
     */
    private List<String> params = new ArrayList<String>();

    private List<String> orders = new ArrayList<String>();

    /**
     * Set when a column-based condition names ISVALID in any letter case. addSql never sets it,
     * because it bypasses addColumnSql.
     */
    private boolean isValidSet = false;

    public static QueryBuilder newInstance() {
        return new QueryBuilder();
    }

    public void eq(String column, Object value) {
        add(column, "=", value);
    }

    public void ne(String column, Object value) {
        add(column, "<>", value);
    }

    public void gt(String column, Object value) {
        add(column, ">", value);
    }

    public void ge(String column, Object value) {
        add(column, ">=", value);
    }

    public void lt(String column, Object value) {
        add(column, "<", value);
    }

    public void le(String column, Object value) {
        add(column, "<=", value);
    }

    public void in(String column, List<?> values) {
        StringBuilder sb = new StringBuilder(column).append(" in (");
        for (int i = 0; i < values.size(); i++) {
            sb.append(i == 0 ? "?" : ",?");
            // Unlike add, a Date here is not turned into milliseconds: each value goes through
            // String.valueOf as it is.
            params.add(String.valueOf(values.get(i)));
        }
        addColumnSql(column, sb.append(')').toString());
    }

    public void isNull(String column) {
        addColumnSql(column, column + " is null");
    }

    public void isNotNull(String column) {
        addColumnSql(column, column + " is not null");
    }

    /**
     * 直接加入的条件片段, 可用表名限定列名(查询不使用别名)
     */
    public void addSql(String sql) {
        // No parameter is added, so any value in the fragment must be written inline rather than
        // as ?.
        conditions.add(sql);
    }

    public void orderByAsc(String column) {
        orders.add(column + " asc");
    }

    public void orderByDesc(String column) {
        orders.add(column + " desc");
    }

    private void add(String column, String op, Object value) {
        // a Date is stored as its milliseconds (Base.put)
        params.add(String.valueOf(value instanceof Date ? ((Date) value).getTime() : value));
        addColumnSql(column, column + op + "?");
    }

    private void addColumnSql(String column, String sql) {
        if (ISVALID.equalsIgnoreCase(column)) {
            isValidSet = true;
        }
        conditions.add(sql);
    }

    /**
     * where子句, 以空格开头
     */
    public String getWhereSql() {
        // With no conditions this gives " where ISVALID=1". After eq("NAME", x) it gives " where
        // ISVALID=1 and (NAME=?)". After eq("isvalid", 0) the default is left out: " where
        // (isvalid=?)".
        StringBuilder sb = new StringBuilder(" where ");
        if (!isValidSet) {
            sb.append(ISVALID).append("=1");
        }
        for (int i = 0; i < conditions.size(); i++) {
            // A leading and is skipped only for the first condition, and only when the default
            // ISVALID=1 was not written in front of it.
            if (i > 0 || !isValidSet) {
                sb.append(" and ");
            }
            sb.append('(').append(conditions.get(i)).append(')');
        }
        return sb.toString();
    }

    /**
     * order by子句, 以空格开头; 没有排序时为空串
     */
    public String getOrderSql() {
        StringBuilder sb = new StringBuilder();
        for (String order : orders) {
            // orderByAsc("A") then orderByDesc("B") gives " order by A asc,B desc".
            sb.append(sb.length() == 0 ? " order by " : ",").append(order);
        }
        return sb.toString();
    }

    public String[] getParams() {
        // Each call returns a new array, so conditions added later do not change an array already
        // taken.
        return params.toArray(new String[params.size()]);
    }
}
