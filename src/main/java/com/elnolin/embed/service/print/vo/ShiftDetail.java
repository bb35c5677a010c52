package com.elnolin.embed.service.print.vo;

import com.elnolin.bo.InterfaceObject;
import com.elnolin.eatery.pay.bo.KindPay;
import com.elnolin.embed.util.NumberUtils;
import com.elnolin.embed.vo.KindPayUserStat;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 打印交班卡VO
 * 
 */
public class ShiftDetail implements Serializable, InterfaceObject {

    private static final long serialVersionUID = 1L;

    /**
     * 操作的用户ID
     */
    private String userId;
    
    /**
     * 操作者名字
     */
    private String operator;
    
    /**
     * 支付明细
     */
    private List<PayVO> pays = new ArrayList<PayVO>();
    
    /**
     * 合计
     */
    private double total;

    /**
     * @return the userId
     */
    public String getUserId() {
        return userId;
    }

    /**
     * @param userId the userId to set
     */
    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * @return the operator
     */
    public String getOperator() {
        return operator;
    }

    /**
     * @param operator the operator to set
     */
    public void setOperator(String operator) {
        this.operator = operator;
    }

    /**
     * @return the pays
     */
    public List<PayVO> getPays() {
        return pays;
    }

    /**
     * @param pays the pays to set
     */
    public void setPays(List<PayVO> pays) {
        this.pays = pays;
    }

    /**
     * @return the total
     */
    public double getTotal() {
        // Stays 0 until addKindPayUserStat receives a non-zero row whose kind pay ID is "-1".
        return total;
    }

    /**
     * @param total the total to set
     */
    public void setTotal(double total) {
        this.total = total;
    }

    /**
     * 非零金额加入明细；ID为"-1"的支付类型作为合计
     */
    public void addKindPayUserStat(KindPay kindPay, KindPayUserStat kindPayUserStat) {
	// Null and zero sums are skipped, so they change neither the detail list nor the total.
	if (kindPayUserStat.getFeeSum() != null && !NumberUtils.isZero(kindPayUserStat.getFeeSum()) ) {
		// The "-1" row replaces total rather than adding to it; a later "-1" row overwrites an
		// earlier one, and it never appears in pays.
		if("-1".equals(kindPay.getId())) {
		total = kindPayUserStat.getFeeSum();
	    } else {
	    PayVO p = new PayVO();
	    p.setName(kindPay.getName());
	    p.setFee(kindPayUserStat.getFeeSum());
	    pays.add(p);
	   }
	}
    }

    
    
}
