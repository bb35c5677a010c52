/*
 * Callback invoked once a login account has been validated, receiving the account and its code.
 */
package com.elnolin.eatery.deskbook;

/**
 * 登陆用户验证完毕
 *
 */
public interface IAccountValidate {

    void accountValidated(String account, String account_code);

}
