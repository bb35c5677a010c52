/*
 * Enforces state rules on orders and dish lines and keeps the records derived from them in step.
 * The validation methods throw BizException or BizValidateException with user-facing messages. The
 * merge methods fold a newly added line, or reserve line, into an identical existing line of the
 * same order. The seat status methods add people, order and print count deltas to a per-seat row,
 * creating the row if it is missing. All reads go through the base service, and every write is an
 * entity save with the shared platform, whose auto-clear flag also steers the seat status.
 */
package com.elnolin.embed.service.internal.impl;

import android.util.Log;

import com.elnolin.bo.Base;
import com.elnolin.eatery.Platform;
import com.elnolin.eatery.menu.bo.MenuProducePlan;
import com.elnolin.eatery.pay.bo.Pay;
import com.elnolin.eatery.reserve.bo.ReserveInstance;
import com.elnolin.eatery.work.bo.Instance;
import com.elnolin.eatery.work.bo.Order;
import com.elnolin.eatery.work.bo.SeatStatus;
import com.elnolin.eatery.work.bo.TotalPay;
import com.elnolin.embed.QueryBuilder;
import com.elnolin.embed.constants.SystemConstants;
import com.elnolin.embed.exception.BizException;
import com.elnolin.embed.exception.BizValidateException;
import com.elnolin.embed.internal.vo.MergeResult;
import com.elnolin.embed.service.IBaseService;
import com.elnolin.embed.service.internal.IConfigService;
import com.elnolin.embed.service.internal.IOrderInternalService;
import com.elnolin.embed.util.NumberUtils;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class OrderInternalServiceImpl implements IOrderInternalService{
	private Platform platform;
	private IBaseService baseService;
	private IConfigService configService;
	public OrderInternalServiceImpl(Platform platform, IBaseService baseService, IConfigService configService) {
		this.platform = platform;
		this.baseService = baseService;
		this.configService = configService;
	}

	@Override
	public void assertInstanceCanEdit(Instance instanceInfo) {
		if(!Instance.STATUS_WAIT_SEND.equals(instanceInfo.getStatus())){
			throw new BizException("您要修改的菜目不是待确认状态,不能修改!");
		}
		if(Instance.STATUS_CANCEL.equals(instanceInfo.getStatus())){
			throw new BizException("您要修改的菜目已经作退菜处理,不能修改!");
		}
		if(Base.FALSE.equals(instanceInfo.getIsValid())){
			throw new BizException("您要修改的菜目已经删除,不能修改!");
		}
	}

	@Override
	public void assertServiceActive(Order order) {
		if(order==null){
			throw new BizException("订单不存在!");
		}
		if(Base.FALSE.equals(order.getIsValid()) || Order.STATUS_CANCEL.equals(order.getStatus())){
			throw new BizException("当前订单已经被撤消,不能执行相关操作!");
		}else if(Order.STATUS_MERGE.equals(order.getStatus())){
			throw new BizException("当前订单已经合并至其它订单,不能执行相关操作!" + order.getMemo());
		}else if(Order.STATUS_END.equals(order.getStatus())){
			throw new BizException("当前订单已经结账,不能执行相关操作!");
		}
	}

	@Override
	public Order assertOrderActiveById(String orderId) {
		Order order = baseService.get(Order.class,orderId);
		assertServiceActive(order);
		return order;
	}

	@Override
	public void agioInstanceInfo(Instance instance, Order order) {
		if(Base.TRUE.equals(instance.getIsRatio()) && StringUtils.isNotBlank(order.getTotalpayId())){
			TotalPay totalPayInfo = baseService.get(TotalPay.class,order.getTotalpayId());
			if(Base.TRUE.equals(totalPayInfo.getIsFullRatio()) && totalPayInfo.getRatio()!=null){
				instance.setRatio(totalPayInfo.getRatio());
			}else{
				instance.setRatio(SystemConstants.DEFAULT_AGIO_RATE);
			}
		}else{
			instance.setRatio(SystemConstants.DEFAULT_AGIO_RATE);
		}
	}

	@Override
	public void processMenuProductPoint(String menuId, Instance instance) {
		QueryBuilder queryBuilder = QueryBuilder.newInstance();
		queryBuilder.eq("ISVALID", Base.TRUE);
		queryBuilder.eq("MENUORKINDID", menuId);
		List<MenuProducePlan> menuProdPlans = baseService.query(MenuProducePlan.class,queryBuilder);
		if(menuProdPlans==null || menuProdPlans.isEmpty()){
			instance.setProdPlanId(null);
			return;
		}
		if(menuProdPlans.size()>1){
			Log.e("CashDesk", "发现菜肴关联出品点出现多于1条的情况,表MenuProdPlan,菜肴id为:"+menuId);
		}
		MenuProducePlan menuProdPlan = menuProdPlans.iterator().next();
		instance.setProdPlanId(menuProdPlan.getProdPlanId());
	}

	@Override
	public MergeResult mergeInstance(Instance instance,Double num,Double accountNum,Short status) {
		if(Instance.STATUS_WAIT_SEND.equals(status)){
			boolean isMergeInstance = configService.getConfigBoolean("MERGE_INSTANCE", true);
			if(!isMergeInstance){
				return new MergeResult(false, null);
			}
		}else{
			boolean isMergeInstance = configService.getConfigBoolean("MERGE_INSTANCE", true);
			if(!isMergeInstance){
				return new MergeResult(false, null);
			}
		}
		QueryBuilder queryBuilder = QueryBuilder.newInstance();
		queryBuilder.eq("ORDERID", instance.getOrderId());
		queryBuilder.eq("MENUID", instance.getMenuId());
		queryBuilder.eq("PARENTID", instance.getParentId());
		queryBuilder.eq("BOOKMENUID", instance.getBookMenuId());
		if(instance.getMakeId()==null){
			queryBuilder.isNull("MAKEID");
		}else{
			queryBuilder.eq("MAKEID", instance.getMakeId());
		}
		if(instance.getMakeName()==null){
			queryBuilder.isNull("MAKENAME");
		}else{
			queryBuilder.eq("MAKENAME", instance.getMakeName());
		}
		if(instance.getTaste()==null){
			queryBuilder.isNull("TASTE");
		}else{
			queryBuilder.eq("TASTE", instance.getTaste());
		}
		queryBuilder.eq("SPECDETAILID", instance.getSpecDetailId());
		queryBuilder.eq("KIND", Instance.KIND_NORMAL);
		queryBuilder.eq("PRICE", instance.getPrice());
		queryBuilder.eq("STATUS", status);
		queryBuilder.eq("ISWAIT", instance.getIsWait());
		// Excludes the incoming line itself in case it is already stored.
		queryBuilder.ne("ID", instance.getId());
		if(instance.getParentId()==null){
			queryBuilder.isNull("PARENTID");
		}else{
			queryBuilder.eq("PARENTID", instance.getParentId());
		}
		
		List<Instance> instanceInfoList = baseService.query(Instance.class, queryBuilder);
		String memo = instance.getMemo();
		if(instanceInfoList!=null && !instanceInfoList.isEmpty()){
			for(Instance instanceInfo : instanceInfoList){
				// Each examined candidate gets accountNum added, with a null on either side
				// counting as zero, so 2.0 plus a stored null gives 2.0.
				instanceInfo.setAccountNum(NumberUtils.nullToZero(accountNum)+NumberUtils.nullToZero(instanceInfo.getAccountNum()));
				if(num==null){
					// With no num given, the ordered quantity follows the account quantity.
					num = accountNum;
				}
				// A candidate with a non-blank memo is taken only when that memo equals the
				// incoming one; a candidate with a blank memo is always taken.
				if(StringUtils.isBlank(instanceInfo.getMemo())){
					if(StringUtils.isNotBlank(instanceInfo.getMemo())){
						continue;
					}
				}else{
					if(!instanceInfo.getMemo().equals(memo)){
						continue;
					}
				}
				instanceInfo.setNum(NumberUtils.nullToZero(num)+NumberUtils.nullToZero(instanceInfo.getNum()));
				// The fee is recomputed from the new quantity, so this call must come after
				// setNum.
				instanceInfo.updateFee();
				if(StringUtils.isNotBlank(instanceInfo.getMemo())){
					if(StringUtils.isBlank(memo)){
						instanceInfo.setMemo(instanceInfo.getMemo()+";"+memo);
					}
				}else{
					if(StringUtils.isNotBlank(memo)){
						instanceInfo.setMemo(memo);
					}
				}
				// The incoming line's memo changes only in memory: a blank memo becomes empty,
				// otherwise it records the id of the line it was merged into. This method does not
				// save that line.
				instance.setMemo(StringUtils.isBlank(memo)?"":(memo+";已合并至:"+instanceInfo.getId()));
				// Only the first taken candidate is saved and returned, and later candidates are
				// not examined.
				instanceInfo.save(this.platform);
				return new MergeResult(true, instanceInfo.getId());
			}
		}
		return new MergeResult(false, null);
	}
	
	@Override
	public void assertOrderNotPay(String orderId) {
		Order order = baseService.get(Order.class, orderId);
		QueryBuilder qb = QueryBuilder.newInstance();
		qb.eq("TOTALPAYID", order.getTotalpayId());
		qb.ne("KINDPAYID", "1");
		int count = baseService.count(Pay.class, qb);
		if(count>0){
			throw new BizValidateException("订单["+order.getCode() + "]有付款信息，不能进行该操作！");
		}
	}
	
	@Override
	public void seatStatusChange(String seatId, Integer peopleCount,
			Integer orderNum, boolean isChangeSeat) {
		if(peopleCount==0 && orderNum==0){
			return;
		}
		if(!StringUtils.isNotBlank(seatId)){
			return;
		}
		SeatStatus seatStatus = baseService.get(SeatStatus.class, seatId);
		
		int peopleTotal;
		int num;
		if(seatStatus!=null){
			// Deltas may be negative: 4 people plus -6 gives -2, which resetSeatStatus clamps to
			// 0.
			peopleTotal = seatStatus.getPeopleCount()+peopleCount;
			num = seatStatus.getOrderNum()+orderNum;
			
			resetSeatStatus(seatStatus,peopleTotal,num,isChangeSeat);
			seatStatus.save(this.platform);
		}else{
			peopleTotal = peopleCount;
			// A new row starts with order count 1 whatever orderNum is passed, and with version 1,
			// valid flag 1 and both timestamps set to now.
			num = 1;
			
			SeatStatus newSeatStatus = new SeatStatus();
			newSeatStatus.setId(seatId);
			resetSeatStatus(newSeatStatus,peopleTotal,num,isChangeSeat);
			newSeatStatus.setCreateTime(System.currentTimeMillis());
			newSeatStatus.setOpTime(System.currentTimeMillis());
			newSeatStatus.setLastVer(1);
			newSeatStatus.setIsValid((short) 1);
			newSeatStatus.save(this.platform);
		}
	}

	/**
	 * Clamps both counts at zero, then sets status 2 while any order remains. With no orders, it
	 * sets 1 when the seat is being changed or the platform auto-clears, and 3 otherwise.
	 */
	private void resetSeatStatus(SeatStatus seatStatus, int peopleTotal, int orderNum, boolean isChangeSeat) {
		if(peopleTotal<0){
			peopleTotal = 0;
		}
		if(orderNum<0){
			orderNum = 0;
		}
		seatStatus.setPeopleCount(peopleTotal);
		seatStatus.setOrderNum(orderNum);
		
		if(orderNum>0){
			seatStatus.setStatus((short) 2);
		}else if(isChangeSeat){
			seatStatus.setStatus((short) 1);
		}else if(this.platform.getIsAutoClear()){
			seatStatus.setStatus((short) 1);
		}else{
			seatStatus.setStatus((short) 3);
		}
	}
	
	@Override
	public MergeResult mergeReserveInstance(ReserveInstance reserveInstance,Double num,Double accountNum,Short status) {
		if(ReserveInstance.STATUS_WAIT_SEND.equals(status)){
			boolean isMergeInstance = configService.getConfigBoolean("MERGE_INSTANCE", true);
			if(!isMergeInstance){
				return new MergeResult(false, null);
			}
		}else{
			boolean isMergeInstance = configService.getConfigBoolean("MERGE_INSTANCE", true);
			if(!isMergeInstance){
				return new MergeResult(false, null);
			}
		}
		QueryBuilder queryBuilder = QueryBuilder.newInstance();
		queryBuilder.eq("ORDERID", reserveInstance.getOrderId());
		queryBuilder.eq("MENUID", reserveInstance.getMenuId());
		queryBuilder.eq("PARENTID", reserveInstance.getParentId());
		queryBuilder.eq("BOOKMENUID", reserveInstance.getBookMenuId());
		if(reserveInstance.getMakeId()==null){
			queryBuilder.isNull("MAKEID");
		}else{
			queryBuilder.eq("MAKEID", reserveInstance.getMakeId());
		}
		if(reserveInstance.getMakeName()==null){
			queryBuilder.isNull("MAKENAME");
		}else{
			queryBuilder.eq("MAKENAME", reserveInstance.getMakeName());
		}
		if(reserveInstance.getTaste()==null){
			queryBuilder.isNull("TASTE");
		}else{
			queryBuilder.eq("TASTE", reserveInstance.getTaste());
		}
		queryBuilder.eq("SPECDETAILID", reserveInstance.getSpecDetailId());
		queryBuilder.eq("KIND", ReserveInstance.KIND_NORMAL);
		queryBuilder.eq("PRICE", reserveInstance.getPrice());
		queryBuilder.eq("STATUS", status);
		queryBuilder.eq("ISWAIT", reserveInstance.getIsWait());
		queryBuilder.ne("ID", reserveInstance.getId());
		if(reserveInstance.getParentId()==null){
			queryBuilder.isNull("PARENTID");
		}else{
			queryBuilder.eq("PARENTID", reserveInstance.getParentId());
		}
		
		List<ReserveInstance> instanceInfoList = baseService.query(ReserveInstance.class, queryBuilder);
		String memo = reserveInstance.getMemo();
		if(instanceInfoList!=null && !instanceInfoList.isEmpty()){
			for(ReserveInstance instanceInfo : instanceInfoList){
				instanceInfo.setAccountNum(NumberUtils.nullToZero(accountNum)+NumberUtils.nullToZero(instanceInfo.getAccountNum()));
				if(num==null){
					num = accountNum;
				}
				if(StringUtils.isBlank(instanceInfo.getMemo())){
					if(StringUtils.isNotBlank(instanceInfo.getMemo())){
						continue;
					}
				}else{
					if(!instanceInfo.getMemo().equals(memo)){
						continue;
					}
				}
				instanceInfo.setNum(NumberUtils.nullToZero(num)+NumberUtils.nullToZero(instanceInfo.getNum()));
				instanceInfo.updateFee();
				if(StringUtils.isNotBlank(instanceInfo.getMemo())){
					if(StringUtils.isBlank(memo)){
						instanceInfo.setMemo(instanceInfo.getMemo()+";"+memo);
					}
				}else{
					if(StringUtils.isNotBlank(memo)){
						instanceInfo.setMemo(memo);
					}
				}
				reserveInstance.setMemo(StringUtils.isBlank(memo)?"":(memo+";已合并至:"+instanceInfo.getId()));
				instanceInfo.save(this.platform);
				return new MergeResult(true, instanceInfo.getId());
			}
		}
		return new MergeResult(false, null);
	}
	
	@Override
	public void seatStatusChange(String seatId, Integer peopleCount,
			Integer orderNum, boolean isChangeSeat, Integer printCount) {
		// Public overload that also applies a print count delta and always updates the status
		// code.
		this.seatStatusChange(seatId, peopleCount, orderNum, printCount, isChangeSeat,true);
	}
	
	@Override
	public void seatStatusPrint(String seatId, Integer printCount) {
		this.seatStatusChange(seatId, 0, 0, printCount, false,false);
	}
	
	/**
	 * Same flow as the four-argument version, with the print count summed and clamped too. The
	 * early return now needs all three deltas to be zero, so a print-only change still writes the
	 * row.
	 */
	private void seatStatusChange(String seatId, Integer peopleCount,
			Integer orderNum, Integer printCount, boolean isChangeSeat,boolean isChangeSeatStatus) {
		if(peopleCount==0 && orderNum==0 && printCount==0){
			return;
		}
		if(!StringUtils.isNotBlank(seatId)){
			return;
		}
		SeatStatus seatStatus = baseService.get(SeatStatus.class, seatId);
		
		int peopleTotal;
		int num;
		int printTotal;
		if(seatStatus!=null){
			peopleTotal = seatStatus.getPeopleCount()+peopleCount;
			num = seatStatus.getOrderNum()+orderNum;
			printTotal = seatStatus.getPrintCount() + printCount;
			
			resetSeatStatus(seatStatus,peopleTotal,num,printTotal,isChangeSeat,isChangeSeatStatus);
			seatStatus.save(this.platform);
		}else{
			peopleTotal = peopleCount;
			num = 1;
			printTotal = printCount;
			
			SeatStatus newSeatStatus = new SeatStatus();
			newSeatStatus.setId(seatId);
			resetSeatStatus(newSeatStatus,peopleTotal,num,printTotal,isChangeSeat,isChangeSeatStatus);
			newSeatStatus.setCreateTime(System.currentTimeMillis());
			newSeatStatus.setOpTime(System.currentTimeMillis());
			newSeatStatus.setLastVer(1);
			newSeatStatus.setIsValid((short) 1);
			newSeatStatus.save(this.platform);

		}
	}
	
	/**
	 * Like the other resetSeatStatus, but it also stores the print total, and it changes the
	 * status, with the same precedence, only when isChangeSeatStatus is set.
	 */
	private void resetSeatStatus(SeatStatus seatStatus, int peopleTotal, int orderNum, int printTotal, boolean isChangeSeat,boolean isChangeSeatStatus) {
		if(peopleTotal<0){
			peopleTotal = 0;
		}
		if(orderNum<0){
			orderNum = 0;
		}
		if(printTotal<0){
			printTotal = 0;
		}
		seatStatus.setPeopleCount(peopleTotal);
		seatStatus.setOrderNum(orderNum);
		seatStatus.setPrintCount(printTotal);
		
		if(isChangeSeatStatus){
			if(orderNum>0){
				seatStatus.setStatus((short) 2);
			}else if(isChangeSeat){
				seatStatus.setStatus((short) 1);
			}else if(this.platform.getIsAutoClear()){
				seatStatus.setStatus((short) 1);
			}else{
				seatStatus.setStatus((short) 3);
			}
		}
	}

}
