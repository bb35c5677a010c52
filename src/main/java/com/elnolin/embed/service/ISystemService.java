package com.elnolin.embed.service;

import com.elnolin.embed.vo.LoginResult;

/**
 * Login by user name and password, or by card number. Both return a LoginResult.
 */
public interface ISystemService {

    /**
     * 登录验证
     *
     * @param userName
     * @param pwd
     * @return
     */
    LoginResult login(String userName, String pwd);

    /**
     * 刷卡登录
     *
     * @param cardNo 卡号
     * @return
     */
    LoginResult loginByCard(String cardNo);
    /**
     * 升级数据库
     */
    void updateDatabase();

    /**
     * 获取商户名
     *
     * @return
     */
    String getMechantName();

}
