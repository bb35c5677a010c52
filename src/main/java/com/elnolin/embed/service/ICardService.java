/*
 * Declares member-card operations: finding a card by check code with a password, mobile or
 * version; changing its password; charging and refunding a card against an order; applying and
 * cancelling a ratio; and reading customer records, photos and cash-desk verification state. The
 * charge, refund and ratio calls share one parameter order: card check code, orderId, userId,
 * operatorId, and then shop and operateKey last.
 */
package com.elnolin.embed.service;

import android.graphics.Bitmap;

import com.elnolin.card.bo.Customer;
import com.elnolin.card.vo.CustomerRegisterVo;
import com.elnolin.eatery.vo.CardDetail;

import java.util.List;

/**
 * 会员卡
 */
public interface ICardService  {

    CardDetail getCard(String entity, String checkCode, String password);

    CardDetail findCard(String entity, String shopEntityId, String mobile, String checkCode);

    CardDetail findCardByCheckCode(String entity, int version, String checkCode);

    void updateCardPassword(String entity, String checkCode, String userId, String oldPassord, String newPassword);

    List<Customer> getCustomer(String shopEntityId, String kindCardId);

	List<Customer> getCustomers();

    /**
     * fee is a String here and in pay and cancelPay, whereas IAccountService passes amounts as
     * doubles.
     */
    boolean cardPayWithoutPwd(String cardCheckCode , String orderId, String userId, String  fee, String operatorId,
  		  String password, String shop, String operateKey);
    
    boolean pay(String cardCheckCode , String orderId, String userId, String  fee, String operatorId,
    		  String payKindId, String password, String shop, String operateKey);

    void cancelPay(String cardCheckCode , String orderId, String userId, String  fee, String operatorId,
    		  String shop, String operateKey);
    
    void ratioDegree(String cardCheckCode , String orderId, String userId, String operatorId,
    		  Double ratio, String password, String shop, String operateKey);
    
    void cancelRatioDegree(String cardCheckCode , String orderId, String userId, String operatorId,
    		  String password, String shop, String operateKey);

    CustomerRegisterVo getCardCustomer(String entity);
	/**
	 * 获取顾客照片
	 */
	String getHeadShotURL(String userId);

	/**
	 * Returns an Android Bitmap, so callers depend on the Android graphics classes.
	 */
	Bitmap getCheckCodedByCashDesk();

	int getErrorTimesByCashDesk();

}
