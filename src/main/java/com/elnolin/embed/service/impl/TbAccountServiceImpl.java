/*
 * Builds the online-payment bill for a total-pay record and records online payments against it.
 * getServiceBill loads the record's orders and their instances and resets every instance to a
 * ratio of 100. It then reprices each order's instances under the configured discount mode and
 * adds fee-plan charges and minimum consumption. The per-order bills are merged into one, which
 * the account service then processes. getServiceBillAll wraps that bill with a payment URL and tip
 * text filled in from configured templates. pay reads the settings through getNetPayConfig, has
 * the account service recalculate the bill, and saves a Pay with its PayDetail.
 */
package com.elnolin.embed.service.impl;

import com.elnolin.bo.Base;
import com.elnolin.docking.bo.WaitingPay;
import com.elnolin.eatery.Platform;
import com.elnolin.eatery.menu.bo.KindMenu;
import com.elnolin.eatery.pay.bo.Pay;
import com.elnolin.eatery.pay.bo.PayDetail;
import com.elnolin.eatery.system.bo.DicSysItem;
import com.elnolin.eatery.system.bo.DiscountDetail;
import com.elnolin.eatery.system.bo.DiscountPlan;
import com.elnolin.eatery.system.bo.NetPayConfig;
import com.elnolin.eatery.vo.TbttServiceBill;
import com.elnolin.eatery.work.bo.FeeDetail;
import com.elnolin.eatery.work.bo.FeePlan;
import com.elnolin.eatery.work.bo.Instance;
import com.elnolin.eatery.work.bo.Order;
import com.elnolin.eatery.work.bo.TotalPay;
import com.elnolin.embed.QueryBuilder;
import com.elnolin.embed.internal.vo.ServiceBill;
import com.elnolin.embed.service.IAccountService;
import com.elnolin.embed.service.IBaseService;
import com.elnolin.embed.service.ITbAccountService;
import com.elnolin.embed.service.internal.IConfigService;
import com.elnolin.embed.util.Assert;
import com.elnolin.embed.util.NumberUtils;
import com.elnolin.embed.util.StringUtility;
import com.elnolin.embed.vo.OrderFee;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.MultiHashMap;
import org.apache.commons.collections.MultiMap;
import org.apache.commons.lang3.StringUtils;

/**
 * 淘宝在线支付账单实现
 */
public class TbAccountServiceImpl implements ITbAccountService {

    /**
     * Status a WaitingPay must have for pay to do anything; it is compared with equals, so the
     * status must also be a Short.
     */
    private Short WAITINGPAY_STATUS_INIT = 1;

    private Platform platform;

    private IBaseService baseService;

    private IConfigService configService;
    
    /**
     * Supplies the instances of a total pay, processes the merged bill and runs the recalculations
     * used by pay.
     */
    private IAccountService accountService;

    public TbAccountServiceImpl(Platform platform, IBaseService baseService,
                                IConfigService configService, IAccountService accountService) {
        this.platform = platform;
        this.baseService = baseService;
        this.configService = configService;
        this.accountService = accountService;
    }

    /**
     * Starts from defaults (online pay off, no ratio mode, not forced, ratio 100) and overwrites
     * them only where the configuration supplies well-formed values.
     */
    @Override
    public NetPayConfig getNetPayConfig() {
        NetPayConfig netPayConfig = new NetPayConfig();
        netPayConfig.setOnlinePayEnable(false);
        netPayConfig.setRatioMode(NetPayConfig.RATIO_MODE_NO);
        netPayConfig.setIsforce(Base.FALSE);
        netPayConfig.setRatio(100D);
        netPayConfig.setIsforce(Base.FALSE);
        
        String taobaoAccount = configService.getConfigByCode("TAOBAO_ACCOUNT",null);//淘宝账户
        String onlinePayEnableStr = configService.getConfigByCode("ONLINEPAY_ENABLE","0");					//开启在线支付
        Short ratioMode = 0;
        
        //折扣模式：模式|折扣率|是否强制打折，或 模式|打折方案ID
        String onlinePayRatioMode = configService.getConfigByCode("ONLINEPAY_RATIOMODE",null);  
        String[] modes = null;
        
        // The split with limit -1 keeps trailing empty fields, so "mode|90|" still yields three
        // parts. A blank setting leaves mode 0 and modes null.
        if(StringUtils.isNotBlank(onlinePayRatioMode)) {
        	modes = onlinePayRatioMode.split("\\|", -1);
        	ratioMode = Short.parseShort(modes[0]);
        }
        
        netPayConfig.setAccount(taobaoAccount);
        netPayConfig.setRatioMode(ratioMode);

        // Only the exact string "1" enables online pay; any other value, including null, leaves it
        // off.
        if (onlinePayEnableStr != null && onlinePayEnableStr.equals("1")) {
            netPayConfig.setOnlinePayEnable(true);
        }

        // The whole-bill ratio and force flag are read only when the string has exactly three
        // parts. For example "mode|85|1" gives ratio 85.0 and force TRUE.
        if(NetPayConfig.RATIO_MODE_ALL.equals(ratioMode)) {//全单折扣
            if(modes.length==3) {
                netPayConfig.setRatio(new Double(modes[1]));
                netPayConfig.setIsforce(modes[2].equals("1")?Base.TRUE:Base.FALSE);
            }
        } else if(NetPayConfig.RATIO_MODE_DISCOUNTPLAN.equals(ratioMode)) {//固定方案折扣
            // The plan form needs exactly mode and plan id. Otherwise the plan id stays unset,
            // which pay rejects through its assertion.
            if(modes.length==2) {
                netPayConfig.setDiscountPlanId(modes[1]);
            }
        }
        
        return netPayConfig;
    }
    
    /* (non-Javadoc)
     * @see com.elnolin.embed.service.ITbAccountService#getServiceBill(java.lang.String)
     */
    @Override
    public ServiceBill getServiceBill(String totalPayId) {
    	TotalPay totalPay = baseService.get(TotalPay.class, totalPayId);
        String taobaoAccount = configService.getConfigByCode("TAOBAO_ACCOUNT",null);
        String onlinePayEnableStr = configService.getConfigByCode("ONLINEPAY_ENABLE","0");					//开启在线支付
        // parseInt throws NumberFormatException when the setting is not numeric.
        Integer onlinePayEnable = Integer.parseInt(onlinePayEnableStr);													//是否使用在线支付，1为开启
  
        Integer ratioMode = 0;
        
        //折扣模式：模式|折扣率|是否强制打折，或 模式|打折方案ID
        String onlinePayRatioMode =  configService.getConfigByCode("ONLINEPAY_RATIOMODE",null);
        String[] modes = null;
        
        if(StringUtils.isNotBlank(onlinePayRatioMode)) {
        	modes = onlinePayRatioMode.split("\\|", -1);
        	ratioMode = Integer.parseInt(modes[0]);
        } 

        List<Order> orders = listOrders(totalPayId);
        if(orders==null || orders.size()==0) {
        	return null;
        }
        
        // Groups instances by order id; get returns all instances stored under an id, or null when
        // the order has none.
        MultiMap orderInstanceMap = new MultiHashMap();
        Map<String,ServiceBill> orderServiceBillMap = new HashMap<String,ServiceBill>();
        ServiceBill totalServiceBill = null;

        // 1.查询Instance
        List<Instance> instances = accountService.getAccountInstances(totalPayId);
        if (instances == null || instances.size() == 0) {
            return null;
        }
        
        // 2.还原
        restoreInstanceRatio(instances);
        
        for(Instance instance : instances) {
        	orderInstanceMap.put(instance.getOrderId(), instance);
        }
        
        ServiceBill serviceBill = new ServiceBill();
        //3.根据折扣方式，进行折扣处理
        Double ratio = totalPay.getRatio();
        
        // Each order gets a fresh bill with zero amounts. Orders without instances still get fee
        // and minimum-consumption charges from calculateFee.
        for(Order order : orders) {
        	serviceBill = new ServiceBill();
	        serviceBill.setOriginAmount(0D);
	        serviceBill.setAgioAmount(0D);
	        
	        List<Instance> orderInstanceList = (List<Instance>)orderInstanceMap.get(order.getId());
	        if(orderInstanceList!=null && orderInstanceList.size()>0) {
		 		// If online pay is off or the mode is 0, amounts are summed as they stand. The
		 		// other branches are modes 1 to 3 as marked. Any other mode value leaves both
		 		// amounts at zero.
		 		if(onlinePayEnable==0 || ratioMode==0) {
		 			processNoMode(orderInstanceList, serviceBill);
		 		} else if(onlinePayEnable==1 && ratioMode==1) {//会员理价
		 			processMemberMode(orderInstanceList, serviceBill);
		 		} else if(onlinePayEnable==1 && ratioMode==2) {//全单折扣
		 			// The whole-bill ratio is written into totalPay so that calculateFee discounts
		 			// fees with the same ratio. Without a mode string the record keeps its own
		 			// ratio.
		 			Double tempRatio = (modes==null?totalPay.getRatio():new Double(modes[1]));
		 			totalPay.setRatio(tempRatio);
		 			processRatioAllMode(orderInstanceList, serviceBill, modes);
		 		} else if(onlinePayEnable==1 && ratioMode==3) {//按菜折扣
		 			processDiscountPlanMode(orderInstanceList, serviceBill, modes, totalPay);
		 		}
	 		}
	        //4.计算附加费
	 		calculateFee(order.getId(), serviceBill,orderInstanceList,totalPay);
	 		orderServiceBillMap.put(order.getId(), serviceBill);
	 		// The first order's bill becomes the running total and later bills are added into it.
	 		// The map entry for the first order is therefore the same object that accumulates all
	 		// orders.
	 		if(totalServiceBill==null) {
	 			totalServiceBill = serviceBill;
	 		} else {
	 			totalServiceBill.addBill(serviceBill);
	 		}
        }
        // Processing runs once, on the merged bill only.
        if(totalServiceBill!=null) {
        	accountService.processServiceBill(totalServiceBill);
        }
        return totalServiceBill;
    } 
    
    /**
     * Only orders under this total pay whose status is common or end take part in the bill.
     */
    private List<Order> listOrders(String totalPayId) {
    	QueryBuilder qb = QueryBuilder.newInstance();
   		qb.eq("TOTALPAYID", totalPayId);
   		List<Short> statusList = new ArrayList<Short>();
   		statusList.add(Order.STATUS_COMMON);
   		statusList.add(Order.STATUS_END);
   		qb.in("STATUS", statusList);
   		return baseService.query(Order.class, qb);
    }
    
    /**
     * Must run after the instance processing, because percentage fees read the bill's accumulated
     * origin and agio amounts. Without a fee plan it returns once null amounts are zeroed, leaving
     * service charge and least amounts unset.
     */
    private void calculateFee(String orderId, ServiceBill serviceBill,List<Instance> instanceList,TotalPay totalPayInfo) {
		boolean isFeeAgio = false;
		boolean isMinConsumeAgio = false;
		Order order = baseService.get(Order.class, orderId);
		if(serviceBill.getOriginAmount()==null) {
    		serviceBill.setOriginAmount(0D);
		}
		if(serviceBill.getAgioAmount()==null) {
			serviceBill.setAgioAmount(0D);
		}
        String feePlanId = order.getFeePlanId();

        if(StringUtils.isBlank(feePlanId)) {
        	return;
        }
        
        // The fee and minimum-consumption discount flags are read from totalPay only when the
        // order is linked to a total pay.
        if(StringUtils.isNotBlank(order.getTotalpayId())) {            
        		isFeeAgio = Base.TRUE.equals(totalPayInfo.getIsServiceFeeRatio());
        		isMinConsumeAgio = Base.TRUE.equals(totalPayInfo.getIsMinConsumeRatio());
        }
        
        //附加费与最低消费的打折率
        double feeAgioRate = 1D;
        double minConsumeAgioRate = 1D;
        
        // The rates apply only when totalPay is marked full-ratio; a ratio of 80 gives 0.8.
        // Otherwise they stay 1, and fixed, per-person, time and per-menu fees are charged
        // undiscounted.
        if(totalPayInfo != null && Base.TRUE.equals(totalPayInfo.getIsFullRatio())) {//全单折扣
        	if(isFeeAgio) {
        		feeAgioRate = totalPayInfo.getRatio() / 100D;
        	}
        	if(isMinConsumeAgio) {
        		minConsumeAgioRate = totalPayInfo.getRatio() / 100D;
        	}
        } 
        
        QueryBuilder queryBuilder = QueryBuilder.newInstance();
		queryBuilder.eq("FEEPLANID", feePlanId);
		List<FeeDetail> feeDetailList = baseService.query(FeeDetail.class, queryBuilder); 
		
		double feeTotal = 0D;//附加费原始费用
		double agioFeeTotal = 0D;//打折之后附加费费用
		
		double feeDetailAmount;//附加费用原始费用
		double feeDetailAgioAmount;//打折之后附加费费用
		for(FeeDetail feeDetail : feeDetailList) {
			Short feeType = feeDetail.getCalBase();
			// Details with a null calculation base are skipped and produce no OrderFee.
			if(FeeDetail.CAL_BASE_NULL.equals(feeType)) {
                continue;
            }
			feeDetailAmount = 0D;
			feeDetailAgioAmount = 0D;
			if (FeeDetail.CAL_BASE_FIXED.equals(feeType)) {//定值
				feeDetailAmount = feeDetail.getFee();
				feeDetailAgioAmount = feeDetailAmount * feeAgioRate;
			} else if (FeeDetail.CAL_BASE_AMOUNT.equals(feeType)) {//比例
				// Origin 200 with fee 10 gives 20. When fee discounting is on, the agio amount is
				// used instead, e.g. agio 160 gives 16; otherwise the discounted fee is also 20.
				// This case ignores feeAgioRate, so it does not need full-ratio mode.
				feeDetailAmount = serviceBill.getOriginAmount() * feeDetail.getFee() / 100;
				if(isFeeAgio) {
					feeDetailAgioAmount = serviceBill.getAgioAmount() * feeDetail.getFee() / 100;
				}  else {
					feeDetailAgioAmount = feeDetailAmount;
				}
			} else if (FeeDetail.CAL_BASE_PEOPLE.equals(feeType)) {//人数
				feeDetailAmount = feeDetail.getFee() * NumberUtils.nullToZero(order.getPeopleCount());
				feeDetailAgioAmount = feeDetailAmount * feeAgioRate;
			} else if (FeeDetail.CAL_BASE_TIME.equals(feeType)) {//时长
				// Length of one billing unit in minutes when the detail has no standard.
				int standard = 60;//默认为60分钟
				if (feeDetail.getStandard() != null) {
					standard = feeDetail.getStandard();
				}
				Calendar c = Calendar.getInstance();
				Long timeBegin = order.getOpenTime();
				// Time from order opening to now is charged per started unit. At standard 60, 61
				// minutes is one full unit plus a remainder, so two units are charged.
				Long duration = c.getTimeInMillis() - timeBegin;
				Long num = duration / (standard * 60 * 1000);
				if (Long.valueOf(duration % (standard * 60 * 1000)) > 0) {
					num = num + 1;
				}
				feeDetailAmount = feeDetail.getFee() * num;
				feeDetailAgioAmount = feeDetailAmount * feeAgioRate;
			} else if (FeeDetail.CAL_BASE_PER_MENU.equals(feeType)) {//每份菜品
				
				feeDetailAmount = 0D;
				feeDetailAgioAmount = 0D;
				
				// The charge comes from each instance's own service fee. Fixed mode adds the
				// service fee as is. Ratio mode adds fee × service fee / 100, e.g. fee 50 with 10
				// adds 5. Instances in no-fee mode are skipped.
				if(instanceList != null && !instanceList.isEmpty()) {
					for(Instance instance : instanceList) {
                        if (instance.getServiceFeeMode().equals(Instance.SERVICEFEEMODE_NO)) {
                            continue;
                        }
                        if (instance.getServiceFeeMode().equals(Instance.SERVICEFEEMODE_FIX)) {
                            feeDetailAmount = NumberUtils.add(feeDetailAmount, instance.getServiceFee());
                        } else if (instance.getServiceFeeMode().equals(Instance.SERVICEFEEMODE_RATIO)) {
                            feeDetailAmount = NumberUtils.add(feeDetailAmount, instance.getFee() * instance.getServiceFee() / 100);
                        }
                    }
					feeDetailAgioAmount = feeDetailAmount * feeAgioRate;
				}
			} 
			
			feeTotal += feeDetailAmount;
			agioFeeTotal += feeDetailAgioAmount;
			// Each detail is recorded on the bill with its discounted amount.
			serviceBill.addOrderFee(new OrderFee(orderId, feeDetail.getId(), feeDetailAgioAmount));
		}
		// Only the totals are rounded; each per-detail OrderFee keeps its unrounded value.
		serviceBill.setOriginServiceCharge(NumberUtils.round(feeTotal));
		serviceBill.setAgioServiceCharge(NumberUtils.round(agioFeeTotal));
		
		FeePlan feePlan = baseService.get(FeePlan.class, feePlanId);
		if(feePlan != null) {
			// The "none" kind zeroes both least amounts. The fixed kind uses minConsume, and the
			// per-person kind multiplies it by the people count. Any other kind gives 0. A missing
			// fee plan leaves the least amounts untouched.
			if(FeePlan.MIN_CONSUME_KIND_NULL.equals(feePlan.getMinConsumeKind())) {
				serviceBill.setAgioLeastAmount(0D);
				serviceBill.setOriginLeastAmount(0D);
			} else {
				double nativeLeastAmount = 0D;
				if(FeePlan.MIN_CONSUME_KIND_FIX.equals(feePlan.getMinConsumeKind())) {
					nativeLeastAmount = feePlan.getMinConsume();
				} else if(FeePlan.MIN_CONSUME_KIND_PEOPLE.equals(feePlan.getMinConsumeKind())) {
					nativeLeastAmount = feePlan.getMinConsume() * NumberUtils.nullToZero(order.getPeopleCount());
				}
				serviceBill.setAgioLeastAmount(NumberUtils.round(minConsumeAgioRate * nativeLeastAmount));
				serviceBill.setOriginLeastAmount(NumberUtils.round(nativeLeastAmount));
			}			
		}
	}
    
    /**
     * Sums each instance's current ratio fee and fee without repricing.
     */
    private void processNoMode(List<Instance> instances, ServiceBill serviceBill) {
    	for(Instance instance : instances) {
			serviceBill.setAgioAmount(NumberUtils.add(serviceBill.getAgioAmount(), instance.getRatioFee()));
			serviceBill.setOriginAmount(NumberUtils.add(serviceBill.getOriginAmount(), instance.getFee()));
    	}
    }

    /**
     * Computes each instance's member fee and applies it as the ratio fee before adding it to the
     * bill.
     */
    private void processMemberMode(List<Instance> instances, ServiceBill serviceBill) {
    	for(Instance instance : instances) {
    		Double memeberFee = instance.updateMemberFee();
    		instance.updateRatioFee(memeberFee);
			serviceBill.setAgioAmount(NumberUtils.add(serviceBill.getAgioAmount(), instance.getRatioFee()));
			serviceBill.setOriginAmount(NumberUtils.add(serviceBill.getOriginAmount(), instance.getFee()));
    	}
    }
    
    /**
     * Forcing needs at least three parts with "1" as the third. The rate is the second part, or
     * 100 when there is no mode string.
     */
    private void processRatioAllMode(List<Instance> instances, ServiceBill serviceBill, String[] modes) {
    	boolean isForceAgio = false;
    	if(modes!=null && modes.length>2 && modes[2].equals("1")) {
    		isForceAgio = true;
    	}
    	Double agioRate = (modes==null?100D:new Double(modes[1]));
    	
    	for(Instance instance : instances) {
    		Short status = instance.getStatus();
        	//子菜及待发送的点菜不参与处理
			if (StringUtils.isNotBlank(instance.getParentId()) || Instance.STATUS_WAIT_SEND.equals(status)) {
				continue;
			}
			
			// The discount applies when forced, or when the instance is not explicitly marked
			// FALSE; a null flag counts as discountable. Other instances are priced at 100.
			if(isForceAgio || !Base.FALSE.equals(instance.getIsRatio())) {
    			instance.setRatio(agioRate);
    			instance.updateFee();
    		} else {
    			instance.setRatio(100D);
    			instance.updateFee();
    		}
			serviceBill.setAgioAmount(NumberUtils.add(serviceBill.getAgioAmount(), instance.getRatioFee()));
			serviceBill.setOriginAmount(NumberUtils.add(serviceBill.getOriginAmount(), instance.getFee()));
    	}
    }
    
    /**
     * Reads the plan id from the second mode part. Member-price plans go through
     * processMemberMode; other plans set the totalPay ratio to the plan ratio so that calculateFee
     * uses it.
     */
    private void processDiscountPlanMode(List<Instance> instances, ServiceBill serviceBill, String[] modes, TotalPay totalPay) {
    	String discountPlanId = modes[1];
    	DiscountPlan discountPlan = baseService.get(DiscountPlan.class, discountPlanId);
    	if(Base.TRUE.equals(discountPlan.getIsMemberPrice())) {//会员理价
    		processMemberMode(instances, serviceBill);
    	} else {//非会员理价
    		totalPay.setRatio(discountPlan.getRatio());
    		//获取折扣方案.并处理
			QueryBuilder queryBuilder = QueryBuilder.newInstance();
			queryBuilder.eq("DISCOUNTPLANID", discountPlanId);
			
    		List<DiscountDetail> discountDetails = baseService.query(DiscountDetail.class, queryBuilder);
    		// Built from the plan's details; a later detail for the same kind overwrites an
    		// earlier one.
    		Map<String,Double> kindRatioMap = new HashMap<String,Double>();
    		if(discountDetails != null && !discountDetails.isEmpty()) {
    			for(DiscountDetail discountDetail : discountDetails) {
    				kindRatioMap.put(discountDetail.getKindMenuId(), discountDetail.getRatio());
    			}
    		}
    		
    		Double defaultRatio = discountPlan.getRatio();
    		//查询所有菜类
            QueryBuilder qb = QueryBuilder.newInstance();
    		List<KindMenu> kindMenus  = baseService.query(KindMenu.class, qb);
    		Map<String, KindMenu> kindMenuMap = new HashMap<String, KindMenu>();
    		for(KindMenu kindMenu : kindMenus){
    			kindMenuMap.put(kindMenu.getId(), kindMenu);
    		}
    		
    		//未配置折扣的菜类沿用上级菜类的折扣
    		for(KindMenu kindMenu : kindMenus) {
    			if(!kindRatioMap.containsKey(kindMenu.getId())) {
    				kindRatioMap.put(kindMenu.getId(), getParentKindRatio(kindMenu, kindRatioMap, kindMenuMap, defaultRatio));
					}
				}

			for (Instance instance : instances) {
				// When the plan does not discount by ratio and the instance is not explicitly
				// marked TRUE, it is priced at 100. Otherwise it gets its kind's ratio, or the
				// plan default when the kind is unknown.
				if(Base.FALSE.equals(discountPlan.getIsRatioDiscount()) && !Base.TRUE.equals(instance.getIsRatio())) {
					instance.updatePrice();
	    			instance.setRatio(100D);
	    			instance.updateFee();
	    		} else {
	    			Double ratio = defaultRatio;
	    			if(kindRatioMap.containsKey(instance.getKindMenuId())) {
	    				ratio = kindRatioMap.get(instance.getKindMenuId());
					}
	    			instance.updatePrice();
	    			instance.setRatio(ratio);
	    			instance.updateFee();
	    		}
				serviceBill.setAgioAmount(NumberUtils.add(serviceBill.getAgioAmount(), instance.getRatioFee()));
				serviceBill.setOriginAmount(NumberUtils.add(serviceBill.getOriginAmount(), instance.getFee()));
			}
    	}
    }
	
	/**
	 * Walks up the parent chain until it reaches a kind that has a ratio. A parent of "0", a blank
	 * parent, or one missing from the kind map ends the walk, and the default is returned.
	 */
	private Double getParentKindRatio(KindMenu kindMenu, Map<String, Double> kindRatioMap,
			Map<String, KindMenu> kindMenuMap, Double defaultRatio) {
		String parentId = kindMenu.getParentId();
		if (!"0".equals(parentId) && !StringUtils.isBlank(parentId) && kindMenuMap.containsKey(parentId)) {
			KindMenu kindMenu2 = kindMenuMap.get(parentId);
			if (kindMenu2 != null) {
				if (kindRatioMap.containsKey(parentId)) {
					defaultRatio = kindRatioMap.get(parentId);
				} else {
					defaultRatio = getParentKindRatio(kindMenu2, kindRatioMap, kindMenuMap, defaultRatio);
				}
			}
		}
		return defaultRatio;
	}
	
    /**
     * An empty or null list is ignored.
     */
    private void restoreInstanceRatio(List<Instance> instances) {
    	if(instances!=null&&!instances.isEmpty()) {
    		for(Instance instance : instances) {
    			instance.setRatio(100D);
    			instance.updateFee();
    		}
    	}
    }
    
    /**
     * Only a waiting pay in the init status is processed; any other status returns without effect
     * after the assertions.
     */
    @Override
    public void pay(WaitingPay waitingPay) {

        // 检测参数,添加支付记录

        // 计算账单
    	NetPayConfig netPayConfig = getNetPayConfig();

        Assert.notNull(waitingPay,"待支付纪录不能为空!");
        Assert.notNull(waitingPay.getInnerCode(),"待支付纪录的账单号不能为空!");
     
        if (waitingPay.getStatus().equals(WAITINGPAY_STATUS_INIT)) {
        	Assert.notNull(netPayConfig,"在线支付配置异常!");
            Assert.notNull(netPayConfig.getAccount(),"帐户信息不能为空!");
            if(netPayConfig.getRatioMode().equals(NetPayConfig.RATIO_MODE_DISCOUNTPLAN)) {
            	Assert.notNull(netPayConfig.getDiscountPlanId(), "方案打折：没有配置打折方案!");
            }

        	// First recalculates the whole bill at ratio 100, which clears earlier discounts. The
        	// configured mode is then applied on top only when online pay is enabled.
        	accountService.calculateAll(waitingPay.getInnerCode(), 100D, true, "在线支付单据处理", "1");
        	if(netPayConfig.getOnlinePayEnable()) {//折扣支付才走这套
        		boolean isforce = netPayConfig.getIsforce().equals(Base.TRUE);
        		if(netPayConfig.getRatioMode().equals(NetPayConfig.RATIO_MODE_ALL)) {
        			accountService.calculateAll(waitingPay.getInnerCode(), netPayConfig.getRatio(), isforce, "在线支付单据处理", "1");

        		} else if(netPayConfig.getRatioMode().equals(NetPayConfig.RATIO_MODE_MEMBER)) {
        			accountService.calculateByMemberPrice(waitingPay.getInnerCode(), "1", "在线支付单据处理");
        			
        		} else if(netPayConfig.getRatioMode().equals(NetPayConfig.RATIO_MODE_DISCOUNTPLAN)) { 
        			accountService.calculateByDiscountPlan(waitingPay.getInnerCode(), netPayConfig.getDiscountPlanId(), false, "在线支付单据处理", "1");
        		}
        	}


        	// Records the full waiting-pay fee as both the fee and the paid amount, with zero
        	// change, linked to the total pay through the inner code.
        	Pay pay = new Pay();
            pay.setKindPayId("2");									//在线支付
    		pay.setFee(waitingPay.getFee());
            pay.setOperator("1");
            pay.setPayTime(System.currentTimeMillis());

            pay.setPay(waitingPay.getFee());
            pay.setCharge(0D);
            pay.setTotalPayId(waitingPay.getInnerCode());
            pay.setCardId(null);
            pay.setCardEntityId(null);

            // 生成支付纪录
            pay.save(platform);

            PayDetail pd = this.saveOrUpdatePayDetail(pay.getId());
            pd.setMemo("");

        }
    }

    /**
     * Reuses the first detail found for the pay id, or creates one; it is saved in both cases.
     */
    private PayDetail saveOrUpdatePayDetail(String payId) {
        PayDetail payDetail = null;
        
        QueryBuilder qb = QueryBuilder.newInstance();
		qb.eq("PAYID", payId);
		List<PayDetail> payDetails = baseService.query(PayDetail.class, qb);
        if(payDetails != null && !payDetails.isEmpty()) {
        	payDetail = payDetails.iterator().next();
        } else {
        	payDetail = new PayDetail();
        	payDetail.setPayId(payId);
        }
        
        payDetail.save(platform);
        
        return payDetail;
		
    }

    /**
     * Returns null when the account, enable flag or account type is blank, when the flag is "0",
     * or when the ACCOUNT_URL dictionary has no template for the account type.
     */
    @Override
    public TbttServiceBill getServiceBillAll(String totalPayId) {
        String taobaoAccount = configService.getConfigByCode("TAOBAO_ACCOUNT",null);//淘宝账户
        String onlinePayEnable = configService.getConfigByCode("ONLINEPAY_ENABLE",null);					//开启在线支付
        String accountType = configService.getConfigByCode("ACCOUNT_TYPE",null);//淘宝账户类型
        
        if (StringUtils.isBlank(taobaoAccount)
            || StringUtils.isBlank(onlinePayEnable)
                || StringUtils.isBlank(accountType) || onlinePayEnable.equals("0")) {
            return null;
        }

        String onlinePayRatio = configService.getConfigByCode("ONLINEPAY_RATIO","");	//打折额度
        Assert.notNull(onlinePayRatio, "打折额度不能为空!");
        String onlinePayMsg = configService.getConfigByCode("ONLINEPAY_MSG","");  //二维码提示语
        
        String urlPath = null;
      	List<DicSysItem> dicSysItems = configService.getDicSysItemsByDicCode("ACCOUNT_URL");
      	if(dicSysItems != null && dicSysItems.size()>0) {
      		// If several items match the account type, the last one wins.
      		for(DicSysItem dicSysItem : dicSysItems) {
      			if(dicSysItem.getName().equals(accountType)) {
      				urlPath = dicSysItem.getVal();
      			}
      		}
      	}       
      	
      	if(StringUtils.isBlank(urlPath)) {
      		return null;
      	}

        // When no bill can be computed, an initialized empty bill is used so the URL and tip still
        // receive an amount.
        ServiceBill serviceBill = this.getServiceBill(totalPayId);
        if (serviceBill == null) {
        	serviceBill = new ServiceBill();
        	serviceBill.init();
        }

        String finalAmount = serviceBill.getFinalAmount() + "";
        if(StringUtils.isNotBlank(onlinePayMsg)) {
        	// In the tip, %1 becomes the configured ratio and %2 the final amount.
        	onlinePayMsg = onlinePayMsg.replaceAll("%1", onlinePayRatio).replaceAll("%2", finalAmount);
        }
        

        // A blank entity id becomes an empty string for %4.
        String s = StringUtils.isBlank(platform.getEntityId())?"":platform.getEntityId();

        // %1 becomes the account, %2 the final amount, %3 the total-pay id and %4 the entity id.
        urlPath = urlPath.replaceAll("%1", taobaoAccount).replaceAll("%2", finalAmount)
        .replaceAll("%3", totalPayId).replaceAll("%4", s);
        
        // For account type "1", everything from the first "u" onward is Base64-encoded and
        // appended to the unencoded prefix before it.
        if(accountType.equals("1")) {
        	int pos = urlPath.indexOf("u");
        	String first = urlPath.substring(0, pos);
        	String end = urlPath.substring(pos);
        	end = StringUtility.encodeBase64(end);
        	if(StringUtils.isBlank(end)) {
        		end = "";
        	}
        	urlPath = new StringBuffer(first).append(end).toString();
        	System.out.println(urlPath);
        }
        
        TbttServiceBill tbttServiceBill = new TbttServiceBill();
        tbttServiceBill.setServiceBill(serviceBill);
        if(StringUtils.isBlank(onlinePayMsg)) {
        	onlinePayMsg="";
        }
        tbttServiceBill.setTip(onlinePayMsg);
        tbttServiceBill.setUrlPath(urlPath);

        return tbttServiceBill;
    }
}
