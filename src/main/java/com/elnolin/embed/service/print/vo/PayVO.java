/*
 * Turns a Pay and its PayDetail rows into one printable payment line. It resolves the payment kind
 * through the cache to get the display name and whether it is charged. It copies the paid,
 * extra-charge and fee amounts, then joins the non-blank detail memos with "/". getKindPay falls
 * back to shared static KindPay placeholders when the id is blank or not found in the cache.
 */
package com.elnolin.embed.service.print.vo;

import com.elnolin.bo.Base;
import com.elnolin.bo.InterfaceObject;
import com.elnolin.eatery.Platform;
import com.elnolin.eatery.pay.bo.KindPay;
import com.elnolin.eatery.pay.bo.Pay;
import com.elnolin.eatery.pay.bo.PayDetail;
import com.elnolin.embed.service.ICacheService;
import com.elnolin.embed.util.NumberUtils;

import java.io.Serializable;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class PayVO implements Serializable,InterfaceObject{

	private static final long serialVersionUID = 1L;
	
	/**
	 * Shared placeholder instances returned by getKindPay without copying, so every PayVO that
	 * uses a fallback points at the same object.
	 */
	private static final KindPay RESERVE_KINDPAY = new KindPay("定金", KindPay.FALSE);
	
	private static final KindPay UNKNOW_KINDPAY = new KindPay("未知", KindPay.FALSE);
	
	
	private static final KindPay INTERNET_KINDPAY = new KindPay("网络支付", KindPay.FALSE);
	
	public PayVO(){
		super();
	}
	
	public PayVO(Platform platform, Pay pay,List<PayDetail> payDetails){
		
		ICacheService cacheService = platform
				.getBeanFactory().getBean(ICacheService.class);
		
		KindPay kindPay = this.getKindPay(cacheService, pay.getKindPayId());
		
		// True only when the kind's isCharge equals Base.TRUE; any other value, including null,
		// gives false.
		this.hasCharge = Base.TRUE.equals(kindPay.getIsCharge());
		
		this.name = kindPay.getName();
		
		// realPay takes pay.getFee() directly, while fee below is filled from pay.getPay().
		this.realPay = pay.getFee();
		
		// A null amount from the Pay becomes 0 here, so charge and fee are never left unset.
		this.charge = NumberUtils.nullToZero(pay.getCharge()) ;
		
		this.fee = NumberUtils.nullToZero(pay.getPay());
		
		// memo stays null when there are no details. It becomes "" when details exist but every
		// memo is blank. For example, memos "A ", "" and "B" give "A/B".
		if(payDetails!=null&&!payDetails.isEmpty()){
			
			StringBuilder memos = new StringBuilder();
			
			for(PayDetail payDetail:payDetails){
				
				if(payDetail.getMemo()!=null&&payDetail.getMemo().trim().length()>0){
					
					// Adds the separator only before the second and later entries, so the result
					// never starts or ends with "/".
					if(memos.length()>0) memos.append("/");
					
					memos.append(payDetail.getMemo().trim());
				}
			}
			
			this.memo = memos.toString();
		}
		
		
		
		
	}
	
	
	
	/**
	 * A cached kind always wins. Only when the cache has none does the id choose a fallback: "1"
	 * gives RESERVE_KINDPAY, "2" gives INTERNET_KINDPAY, and any other id or a blank id gives
	 * UNKNOW_KINDPAY, so the result is never null.
	 */
	private KindPay getKindPay(ICacheService casheService,String kindPayId){
		
		KindPay kindPay;
		
		if(StringUtils.isBlank(kindPayId)){
			
			kindPay = UNKNOW_KINDPAY;
			
		}else{
			
			kindPay = casheService.getKindPayById(kindPayId);
			
			if(kindPay==null){
				
				if("1".equals(kindPayId)){
					
					kindPay=RESERVE_KINDPAY;
					
				}else if("2".equals(kindPayId)){
					
					kindPay=INTERNET_KINDPAY;
					
				}else{
					
					kindPay=UNKNOW_KINDPAY;
				}
			}
			
		}
		
		return kindPay;
	}



	//付款方式
	private String name;
	
	//单据
	private String memo;
	
	//是否计费
	private boolean hasCharge;
	
	//收费
	private double fee;
	
	//额外收费
	private double charge;
		
	public double getRealPay() {
		return realPay;
	}

	public void setRealPay(double realPay) {
		this.realPay = realPay;
	}

	private double realPay;
	
	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public boolean isHasCharge() {
		return hasCharge;
	}

	public void setHasCharge(boolean hasCharge) {
		this.hasCharge = hasCharge;
	}

	public double getFee() {
		return fee;
	}

	public void setFee(double fee) {
		this.fee = fee;
	}

	public double getCharge() {
		return charge;
	}

	public void setCharge(double charge) {
		this.charge = charge;
	}

}
