/*
 * Keeps the table names that subclasses add through regist, and isSync answers by exact,
 * case-sensitive membership in that set, ignoring insertion order.
 */
package com.elnolin.embed.regist;

import java.util.HashSet;
import java.util.Set;

public class AbstractSyncRegist implements ISyncRegist {
    private Set<String> tableNameSet = new HashSet<String>();

    protected void regist(String tableName) {
        tableNameSet.add(tableName);
    }

    @Override
    public boolean isSync(String tableName) {
        return tableNameSet.contains(tableName);
    }

}
