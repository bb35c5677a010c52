/*
 * Declares one yes-or-no check keyed by a table name string.
 */
package com.elnolin.embed.regist;

/**
 * 需要同步的表
 */
public interface ISyncRegist {

    boolean isSync(String tableName);
}
