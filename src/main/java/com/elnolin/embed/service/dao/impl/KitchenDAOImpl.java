/*
 * Builds an update that clears the PANTRYCARD column on instancegetbill rows holding the given
 * card number.
 */
package com.elnolin.embed.service.dao.impl;

import com.elnolin.embed.service.IBaseService;
import com.elnolin.embed.service.dao.IKitchenDAO;
import com.elnolin.embed.support.SqlQueryBuilder;

public class KitchenDAOImpl implements IKitchenDAO {

    @Override
    public void clearCardRelation(String cardNo) {
        // The text ends in "where", so the condition added by addSql completes the statement.
        SqlQueryBuilder sqlQueryBuilder = new SqlQueryBuilder("update instancegetbill set PANTRYCARD=null where");
        sqlQueryBuilder.addSql("PANTRYCARD=?", new String[]{cardNo});
    }

    private IBaseService baseService;
}
