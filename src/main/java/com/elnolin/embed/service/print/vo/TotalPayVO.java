/*
 * Builds a printable view of a settlement from a TotalPay: its amounts, its service bill, the
 * orders tied to it and, on request, its payments with their details. The full constructor gets
 * its services from the platform's bean factory. It queries orders, pays and pay details by id,
 * each sorted by time ascending. Card holder fields come from the first payment that carries a
 * card id, else from the settlement itself, through updateCardInfo. The payment total, hasPay and
 * the balance against the bill's final amount are computed last. The no-arg constructor leaves
 * every field for the setters to fill.
 */
package com.elnolin.embed.service.print.vo;

import com.elnolin.bo.InterfaceObject;
import com.elnolin.eatery.Platform;
import com.elnolin.eatery.pay.bo.Pay;
import com.elnolin.eatery.pay.bo.PayDetail;
import com.elnolin.eatery.vo.CardDetail;
import com.elnolin.eatery.work.bo.Order;
import com.elnolin.eatery.work.bo.TotalPay;
import com.elnolin.embed.QueryBuilder;
import com.elnolin.embed.service.IAccountService;
import com.elnolin.embed.service.IBaseService;
import com.elnolin.embed.service.ICardService;
import com.elnolin.embed.util.MD5;
import com.elnolin.embed.util.NumberUtils;
import com.elnolin.embed.vo.ServiceBillVO;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * 
 * 流水帐信息
 * 
 */
public class TotalPayVO implements Serializable, InterfaceObject {

    private static final long serialVersionUID = 1L;

    public TotalPayVO() {
	//do nothing
    }
    
    /**
     * isLoadPay chooses whether payments are queried at all. When it is false, pays stays null,
     * payTotalAmount ends at 0, hasPay stays false and balanceAmount stays null.
     */
    public TotalPayVO(Platform platform, TotalPay totalPay, boolean isLoadPay ) {
	this.sourceAmount = totalPay.getSourceAmount();
	this.discountAmount = totalPay.getDiscountAmount();
	this.invoice = totalPay.getInvoice();
	this.isRatio = totalPay.getIsFullRatio();
	// The settlement's operate date is read as epoch milliseconds by Date(long).
	this.operateDate = new Date(totalPay.getOperateDate());
	this.ratio = totalPay.getRatio();
	this.recieveAmount = totalPay.getRecieveAmount();
	this.resultAmount = totalPay.getResultAmount();
	IAccountService accountService = platform.getBeanFactory().getBean(IAccountService.class);
	ICardService cardService = platform.getBeanFactory().getBean(ICardService.class);
	// The service bill is looked up by the settlement id. Its final amount is needed later to
	// compute balanceAmount.
	this.serviceBill = accountService.getServiceBillVO(totalPay.getId());
	
	IBaseService baseService = platform.getBeanFactory().getBean(IBaseService.class);
	QueryBuilder qb = QueryBuilder.newInstance();
	qb.eq("TOTALPAYID", totalPay.getId());
	qb.orderByAsc("OPENTIME");
	// Orders whose TOTALPAYID matches this settlement, oldest OPENTIME first. Each one is wrapped
	// as an OrderVO in that order.
	List<Order> orderList = baseService.query(Order.class, qb);
	orders = new ArrayList<com.elnolin.embed.service.share.print.vo.OrderVO>();
	for (Order order : orderList) {
	    
	    orders.add(new com.elnolin.embed.service.share.print.vo.OrderVO(platform, order, false));
	}
	// Starts the running sum at zero, so the total is 0 when no payment is loaded.
	payTotalAmount = 0D;
	if(isLoadPay) {
	  qb = QueryBuilder.newInstance();
	  qb.eq("TOTALPAYID", totalPay.getId());
	  qb.orderByAsc("OPTIME");
	  List<Pay> payList = baseService.query(Pay.class, qb);
	  // A null or empty result leaves pays null rather than an empty list.
	  if(payList!=null && !payList.isEmpty()) {
	      pays = new ArrayList<PayVO>();
	      for (Pay pay : payList) {
		  qb = QueryBuilder.newInstance();
		  qb.eq("PAYID", pay.getId());
		  qb.orderByAsc("CREATETIME");
		  // Each pay's details are fetched by its own id, sorted by CREATETIME, and passed into
		  // its PayVO.
		  List<PayDetail> payDetailList = baseService.query(PayDetail.class, qb);
		  pays.add(new PayVO(platform, pay, payDetailList));
		  payTotalAmount += pay.getFee();
		  // Only the first pay with a card id fills the card fields, because card is non-empty
		  // after that. If the lookup yields nothing, card stays empty and the next pay with a
		  // card id is tried.
		  if(StringUtils.isEmpty(this.card) && StringUtils.isNotEmpty(pay.getCardId())) {
		      String cardEntityId = pay.getCardEntityId();
		      String cardId = pay.getCardId();
		      updateCardInfo(cardService, cardEntityId,cardId);
		  }
	      }
	  }
	} 
	 // Falls back to the settlement's own card when no pay supplied one. This also covers the case
	 // where payments were not loaded.
	 if(StringUtils.isEmpty(this.card) && StringUtils.isNotEmpty(totalPay.getCardId()))  {
		 updateCardInfo(cardService, totalPay.getCardEntityId(),totalPay.getCardId());
	  }
	 // Rounded through NumberUtils.round before the non-zero test, so the sign and the balance are
	 // taken from the rounded sum.
	 payTotalAmount = NumberUtils.round(payTotalAmount);
	 // Any non-zero total counts, negative ones included. For example, a final amount of 100.0
	 // with pays of 30.5 and 50.0 gives a total of 80.5 and a balance of 19.5.
	 if(Math.abs(payTotalAmount)>0) {
	     hasPay = true;
	     balanceAmount =NumberUtils.round(serviceBill.getFinalAmount() - payTotalAmount);
	 }
    }

    /**
     * Fills card, cardType and customerName from the card service. The second argument to getCard
     * is MD5.encode of the card entity id followed by a fixed suffix.
     */
    private void updateCardInfo(ICardService cardService, String cardEntityId, String cardId) {
	// With no card service this does nothing, and the card fields keep their current values.
	if(cardService != null) {
	    try {
		CardDetail cardDetail = cardService.getCard(cardEntityId, MD5
			.encode(new StringBuilder(String.valueOf(cardEntityId)).append("CARD_SALT_PLACEHOLDER").toString()), cardId);
		// A null result, or any Throwable raised during the lookup, leaves all three fields
		// unchanged. When a detail is found, a missing kind card or customer yields "" instead of
		// null.
		if(cardDetail!=null) {
		    this.card = cardDetail.getCard().getCode();
		    if(cardDetail.getKindCard()!=null) {
			this.cardType = cardDetail.getKindCard().getName();
		    }else {
			this.cardType = "";
		    }
		    if(cardDetail.getCustomer()!=null) {
			this.customerName = cardDetail.getCustomer().getName();
		    }else {
			this.customerName = "";
		    }
		} 
	    }catch (Throwable e) {
		//ignore
	    }
	    
	}
    }

    /**
     * 客户卡信息
     */
    private String card;
    
    /**
     * 卡类型
     */
    private String cardType;
    
    /**
     * 客户姓名
     */
    private String customerName;
    
    /**
     * 支付合计
     */
    private Double payTotalAmount; 
    
    /**
     * 余额
     */
    private Double balanceAmount;
    
    /**
     * 是否有支付
     */
    private boolean hasPay;
     
    /**
     * 打印次数
     */
    private int printTimes;
    
    /**
     * 包含的订单信息
     */
    private List<com.elnolin.embed.service.share.print.vo.OrderVO> orders;

    /**
     * @return the card
     */
    public String getCard() {
        return card;
    }

    /**
     * @param card the card to set
     */
    public void setCard(String card) {
        this.card = card;
    }

    /**
     * @return the cardType
     */
    public String getCardType() {
        return cardType;
    }

    /**
     * @param cardType the cardType to set
     */
    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    /**
     * @return the customerName
     */
    public String getCustomerName() {
        return customerName;
    }

    /**
     * @param customerName the customerName to set
     */
    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    /**
     * @return the payTotalAmount
     */
    public Double getPayTotalAmount() {
        return payTotalAmount;
    }

    /**
     * @param payTotalAmount the payTotalAmount to set
     */
    public void setPayTotalAmount(Double payTotalAmount) {
        this.payTotalAmount = payTotalAmount;
    }

    /**
     * @return the balanceAmount
     */
    public Double getBalanceAmount() {
        return balanceAmount;
    }

    /**
     * @param balanceAmount the balanceAmount to set
     */
    public void setBalanceAmount(Double balanceAmount) {
        this.balanceAmount = balanceAmount;
    }

    /**
     * @return the hasPay
     */
    public boolean isHasPay() {
        return hasPay;
    }

    /**
     * @param hasPay the hasPay to set
     */
    public void setHasPay(boolean hasPay) {
        this.hasPay = hasPay;
    }

    /**
     * @return the printTimes
     */
    public int getPrintTimes() {
        return printTimes;
    }

    /**
     * @param printTimes the printTimes to set
     */
    public void setPrintTimes(int printTimes) {
        this.printTimes = printTimes;
    }

    /**
     * @return the orders
     */
    public List<com.elnolin.embed.service.share.print.vo.OrderVO> getOrders() {
        return orders;
    }

    /**
     * @param orders the orders to set
     */
    public void setOrders(List<com.elnolin.embed.service.share.print.vo.OrderVO> orders) {
        this.orders = orders;
    }

    /**
     * 发票
     */
    private Double invoice;
    
    /**
     * 流水帐对应的账单
     */
    private ServiceBillVO serviceBill;
    
    /**
     * 原始金额
     */
    private Double sourceAmount; 
    
    /**
     * 折扣金额
     */
    private Double discountAmount;
    
    /**
     * 应收金额
     */
    private Double resultAmount;
    
    /**
     * 实收金额
     */
    private Double recieveAmount;
    
    /**
     * 收银员
     */
    private String casher;
    
    /**
     * 操作时间
     */
    private Date operateDate = null;
    
    /**
     * 支付列表
     */
    private List<PayVO> pays;
    
    /**
     * Null when payments were not loaded or none were found, so callers must check before
     * iterating.
     */
    public List<PayVO> getPays() {
        return pays;
    }

    public void setPays(List<PayVO> pays) {
        this.pays = pays;
    }

    /**
     * @return the serviceBill
     */
    public ServiceBillVO getServiceBill() {
        return serviceBill;
    }

    /**
     * @param serviceBill the serviceBill to set
     */
    public void setServiceBill(ServiceBillVO serviceBill) {
        this.serviceBill = serviceBill;
    }

    /**
     * @return the sourceAmount
     */
    public Double getSourceAmount() {
        return sourceAmount;
    }

    /**
     * @param sourceAmount the sourceAmount to set
     */
    public void setSourceAmount(Double sourceAmount) {
        this.sourceAmount = sourceAmount;
    }

    /**
     * @return the discountAmount
     */
    public Double getDiscountAmount() {
        return discountAmount;
    }

    /**
     * @param discountAmount the discountAmount to set
     */
    public void setDiscountAmount(Double discountAmount) {
        this.discountAmount = discountAmount;
    }

    /**
     * @return the resultAmount
     */
    public Double getResultAmount() {
        return resultAmount;
    }

    /**
     * @param resultAmount the resultAmount to set
     */
    public void setResultAmount(Double resultAmount) {
        this.resultAmount = resultAmount;
    }

    /**
     * @return the recieveAmount
     */
    public Double getRecieveAmount() {
        return recieveAmount;
    }

    /**
     * @param recieveAmount the recieveAmount to set
     */
    public void setRecieveAmount(Double recieveAmount) {
        this.recieveAmount = recieveAmount;
    }

    /**
     * @return the casher
     */
    public String getCasher() {
        return casher;
    }

    /**
     * @param casher the casher to set
     */
    public void setCasher(String casher) {
        this.casher = casher;
    }

    /**
     * @return the operateDate
     */
    public Date getOperateDate() {
        return operateDate;
    }

    /**
     * @param operateDate the operateDate to set
     */
    public void setOperateDate(Date operateDate) {
        this.operateDate = operateDate;
    }

    /**
     * @return 账单有折扣金额时为1，否则为0
     */
    public Short getIsRatio() {
        // Derived from the service bill rather than the stored field. It returns 1 when the
        // absolute discount amount is above zero (for example -5.0 gives 1 and 0.0 gives 0), and 0
        // when there is no bill.
        return (serviceBill==null? 0: Short.valueOf((short)(Math.abs(serviceBill.getDiscountAmount())>0? 1:0)));
    }

    /**
     * @param isRatio the isRatio to set
     */
    public void setIsRatio(Short isRatio) {
        this.isRatio = isRatio;
    }

    /**
     * @return the ratio
     */
    public Double getRatio() {
        return ratio;
    }

    /**
     * @param ratio the ratio to set
     */
    public void setRatio(Double ratio) {
        this.ratio = ratio;
    }

    /**
     * @return the invoice
     */
    public Double getInvoice() {
        return invoice;
    }

    /**
     * @param invoice the invoice to set
     */
    public void setInvoice(Double invoice) {
        this.invoice = invoice;
    }

    /**
     * 是否整单打折
     */
    private Short isRatio;

    /**
     * 折扣
     */
    private java.lang.Double ratio;

    /**
     * @return 账单是否有折扣金额
     */
    public boolean isRatio() {
	// Applies the same test as getIsRatio, as a boolean. It is false when serviceBill is null.
	return (serviceBill == null? false:(Math.abs(serviceBill.getDiscountAmount())>0? true:false));
    }

}
