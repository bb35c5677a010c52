/*
 * Member-card business object that extends BaseCard with fields for display and querying: the
 * member's mobile and name, card kind name, pledge amount, a search keyword, issuing operator ID
 * and a coded sex. It also defines Short codes for card status and receive status. Every member is
 * a plain field or accessor with no logic.
 */
package com.elnolin.card.bo;

import com.elnolin.card.bo.base.BaseCard;

/**
 * <p>
 * 会员卡
 * </p>
 *
 */
public class Card extends BaseCard {
    private static final long serialVersionUID = 1L;

    /**
     * Card status codes run from 0 to 4. They are boxed Short objects, so compare them with
     * equals.
     */
    public static final Short STATUS_UNUSE = Short.valueOf((short)0);

    public static final Short STATUS_NORMAL = Short.valueOf((short)1);

    public static final Short STATUS_LOST = Short.valueOf((short)2);

    public static final Short STATUS_DESTORY = Short.valueOf((short)3);

    public static final Short STATUS_CHANGE = Short.valueOf((short)4);

    /** 会员的手机号码 */
    private String mobile;
    
    
    
    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
    
    
    
    /** 会员卡种的名称 */
    private String kindCardName;

    public String getKindCardName() {
        return this.kindCardName;
    }

    public void setKindCardName(String kindCardName) {
        this.kindCardName = kindCardName;
    }

    // 会员卡的充值抵押金额
    /** 充值抵押金额 */
    private Double kindCardPledge;

    public Double getKindCardPledge() {
        return kindCardPledge;
    }

    public void setKindCardPledge(Double kindCardPledge) {
        this.kindCardPledge = kindCardPledge;
    }

    /**
     * 重负查询条件
     */
     private String keyword;
     
     
    /**
     * 会员卡会员的姓名
     */
     private String customerName;
     
     /**
     * 发卡人ID
     */
     private String operatorId;
     
     public String getKeyword() {
         return this.keyword;
     }
   
     public void setKeyword(String keyword) {
         this.keyword = keyword;
     }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    /**
     * Receive-status codes, 0 and 1, kept separate from the card status codes above.
     */
    public static final Short GETSTATUS_UNRECEIVE = Short.valueOf((short)0);
    
    public static final Short GETSTATUS_RECEIVE = Short.valueOf((short)1);

    /**
     * 码值类型的性别
     **/
    private Short sex;

	public String getOperatorId() {
		return operatorId;
	}

	public void setOperatorId(String operatorId) {
		this.operatorId = operatorId;
	}

	/**
	 * Sex is held as a coded Short, and this class defines no constants for its values.
	 */
	public Short getSex() {
		return sex;
	}

	public void setSex(Short sex) {
		this.sex = sex;
	}

}
