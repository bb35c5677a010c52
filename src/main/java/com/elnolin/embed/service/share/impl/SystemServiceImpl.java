/*
 * Logs users in by name and password or by card number, finds the merchant's display name, and
 * runs a bundled SQL upgrade script. All queries go through the injected IBaseService, while the
 * upgrade runs statements directly on the SQLite database from Platform, one transaction per
 * statement. Both login methods return a LoginResult that starts as failed and becomes a success
 * only when a valid matching User row is found; otherwise its message gives the reason.
 */
package com.elnolin.embed.service.share.impl;

import android.database.sqlite.SQLiteDatabase;

import com.elnolin.bo.Base;
import com.elnolin.eatery.Platform;
import com.elnolin.eatery.helper.DBHelper;
import com.elnolin.eatery.security.bo.Shop;
import com.elnolin.eatery.security.bo.User;
import com.elnolin.eatery.system.bo.ShopDetail;
import com.elnolin.embed.QueryBuilder;
import com.elnolin.embed.service.IBaseService;
import com.elnolin.embed.service.ISystemService;
import com.elnolin.embed.util.MD5;
import com.elnolin.embed.vo.LoginResult;

import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * 系统服务实现(登录、商户名称、数据库升级)
 */
public class SystemServiceImpl implements ISystemService {
    private IBaseService baseService = null;
    /**
     * Supplies the database helper and cache helper that executeSql needs.
     */
    private Platform platform;

    public SystemServiceImpl(Platform platform, IBaseService baseService) {
        this.platform = platform;
        this.baseService = baseService;
    }

    /**
     * 用户登录（用户名密码登录）
     */
    @Override
    public LoginResult login(String username, String password) {
        LoginResult result = new LoginResult();
        // Starting as failed lets every early branch return a failure with only a message set.
        result.setSussess(false);
        if (StringUtils.isBlank(username)) {
            result.setMessage("用户名不能为空!");
        } else if (StringUtils.isBlank(password)) {
            result.setMessage("密码不能为空!");
        } else {
            QueryBuilder queryBuilder = QueryBuilder.newInstance();
            // The name is uppercased before matching, so stored USERNAME values must be uppercase
            // to match.
            queryBuilder.eq("USERNAME", username.toUpperCase());
            // Uppercasing before hashing makes "abc" and "ABC" give the same hash, so the stored
            // PWD must be the MD5 of the uppercased password.
            password = password.toUpperCase();
            password = MD5.encode(password);
            queryBuilder.eq("PWD", password);
            // Only users flagged valid can log in.
            queryBuilder.eq("ISVALID", Base.TRUE);
            List<User> list = baseService.query(User.class, queryBuilder);
            if (list == null || list.isEmpty()) {
                result.setMessage("登录失败,用户不存在或密码错误!");
            } else {
                // If several rows match, the first one returned is used.
                result.setUser(list.iterator().next());
                result.setSussess(true);
            }
        }
        return result;
    }

    /**
     * 按卡号登录
     */
    @Override
    public LoginResult loginByCard(final String cardId) {
        LoginResult result = new LoginResult();
        result.setSussess(false);
        if (StringUtils.isBlank(cardId)) {
            result.setMessage("卡号不能为空!");
        } else {
            // 查询用户
            QueryBuilder queryBuilder = QueryBuilder.newInstance();
            // The card number is matched exactly, with no uppercasing.
            queryBuilder.eq("CARDNO", cardId);
            queryBuilder.eq("ISVALID", Base.TRUE);
            List<User> list = baseService.query(User.class, queryBuilder);
            if (list == null || list.isEmpty()) {
                result.setMessage("无效卡!");
            } else {
                User user = list.iterator().next();
                result.setUser(user);
                result.setSussess(true);
            }
        }
        return result;
    }

    /**
     * 获取商户名称
     */
    @Override
    public String getMechantName() {
        // Uses the first ShopDetail's name; falls back to the first Shop's name when there is no
        // ShopDetail or its name is blank; returns null when neither gives a name.
        String shopName = null;
        List<ShopDetail> shopDetails = baseService.getAll(ShopDetail.class);
        if (shopDetails != null && !shopDetails.isEmpty()) {
            shopName = shopDetails.get(0).getName();
            // A blank detail name is kept as the result when no Shop row exists.
            if (StringUtils.isBlank(shopName)) {
                List<Shop> shops = baseService.getAll(Shop.class);
                if (shops != null && !shops.isEmpty()) {
                    shopName = shops.get(0).getName();
                }
            }
        } else {
            List<Shop> shops = baseService.getAll(Shop.class);
            if (shops != null && !shops.isEmpty()) {
                shopName = shops.get(0).getName();
            }
        }
        return shopName;
    }

    /**
     * 升级,执行change.sql
     */
    @Override
    public void updateDatabase() {
        LineNumberReader reader;
        try {
            // If the resource is missing, getResourceAsStream returns null and building the reader
            // throws, so the method returns without upgrading.
            reader = new LineNumberReader(new InputStreamReader(SystemServiceImpl.class.getResourceAsStream("/data/change.sql"), "UTF-8"));
        } catch (Throwable e) {
            return;
        }
        try {
            String line;
            StringBuilder sb = new StringBuilder();
            while ((line = reader.readLine()) != null) {
                // Newlines are added back so that joined lines stay separated within a statement.
                sb.append(line).append('\n');
            }
            if (sb.length() > 0) {
                // For example "A;\nB;\n" splits into "A", "\nB" and "\n"; the trim check skips the
                // whitespace-only piece.
                String[] sqls = sb.toString().split(";");
                if (sqls.length > 0) {
                    for (String sql : sqls) {
                        if (sql.trim().length() > 0) {
                            // Each statement gets its own transaction and failures are swallowed,
                            // so one bad statement does not stop the later ones.
                            executeSql(sql);
                        }
                    }
                }
            }
        } catch (Throwable e) {
        } finally {
            // Runs even after a read error; errors from closing are ignored.
            try {
                reader.close();
            } catch (Throwable e) {
            }
        }
    }

    /**
     * Runs one statement inside a transaction and passes the outcome, with the cache helper, to
     * DBHelper.endTransaction; any exception only turns the outcome to failure.
     */
    private void executeSql(String line) {
        if (StringUtils.isBlank(line)) {
            return;
        }

        SQLiteDatabase db = platform.getDbHelper().getDatabase();
        boolean isSuccess = true;
        try {
            // beginTransaction is inside the try, so if it throws, endTransaction is still called
            // with isSuccess false.
            db.beginTransaction();
            db.execSQL(line);
        } catch (Throwable e) {
            isSuccess = false;
        } finally {
            DBHelper.endTransaction(isSuccess, db, platform.getCacheHelper());
        }
    }
}
