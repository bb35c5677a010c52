/*
 * Builds one print-ready group from a list of InstanceGetBill records. The header (area name,
 * waiter name, start time, pantry point name, table code, people count, memo and seat name) is
 * taken from the first record and from that record's order and pantry. Each record then becomes an
 * InstanceGetBillVO that carries its own copy of those header values. Both loading constructors
 * follow the same path: one resolves the cache and base services from the platform and loads the
 * order and pantry itself, and the other receives them already loaded. A null or empty input
 * leaves every field at its default and the list empty.
 */
package com.elnolin.embed.service.print.vo;

import com.elnolin.bo.InterfaceObject;
import com.elnolin.eatery.Platform;
import com.elnolin.eatery.security.bo.User;
import com.elnolin.eatery.work.bo.Area;
import com.elnolin.eatery.work.bo.Order;
import com.elnolin.embed.service.IBaseService;
import com.elnolin.embed.service.ICacheService;
import com.elnolin.kitchen.bo.InstanceGetBill;
import com.elnolin.kitchen.bo.Pantry;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class InstanceGetBillsVO implements Serializable, InterfaceObject {

	private static final long serialVersionUID = 1L;

	//区域名
	private String areaName = null;

	//服务员
	private String waiter =null;

	//开始时间
	private Date startTime = null;

	//取货点
	private String pantryPoint = null;

	//台号
	private int code = 0;

	//人数
	private int peopleCount = 0;
	//备注
	private String memo = null;

	private String seatName = null;

	/**
	 * Starts empty so the getter returns a list even when no records were loaded;
	 * setInstanceGetBills replaces it with whatever is passed, including null.
	 */
	private List<InstanceGetBillVO> instanceGetBills = new ArrayList<InstanceGetBillVO>();

	public InstanceGetBillsVO(){

	}

	public String getSeatName() {
		return seatName;
	}

	public void setSeatName(String seatName) {
		this.seatName = seatName;
	}

	/**
	 * 返回 "区域名-桌位名"；桌位名为空白时返回区域名；区域名为空白时返回桌位名，桌位名也为空白时返回"(无)"
	 */
	public String getAreaSeat() {
		// Blank follows StringUtils.isBlank, so null, "" and whitespace-only names all count as
		// missing; for example area "Hall" with seat "  " gives just "Hall".
		StringBuilder sb = new StringBuilder();
		String s = null;
		if (StringUtils.isBlank(areaName)) {
			s = StringUtils.isBlank(seatName) ? "(无)" : seatName;
		} else {
			sb.append(areaName);
			if (!StringUtils.isBlank(seatName)) {
				sb.append("-").append(seatName);
			}
			s = sb.toString();
		}
		return s;
	}


	public List<InstanceGetBillVO> getInstanceGetBills() {
		return instanceGetBills;
	}

	public void setInstanceGetBills(List<InstanceGetBillVO> instanceGetBillVOs) {
		this.instanceGetBills = instanceGetBillVOs;
	}

	public String getAreaName() {
		return areaName;
	}

	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}

	public String getWaiter() {
		return waiter;
	}

	public void setWaiter(String waiter) {
		this.waiter = waiter;
	}

	public Date getStartTime() {
		return startTime;
	}

	public void setStartTime(Date startTime) {
		this.startTime = startTime;
	}

	public String getPantryPoint() {
		return pantryPoint;
	}

	public void setPantryPoint(String pantryPoint) {
		this.pantryPoint = pantryPoint;
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public int getPeopleCount() {
		return peopleCount;
	}

	public void setPeopleCount(int peopleCount) {
		this.peopleCount = peopleCount;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}


	/**
	 * Looks up ICacheService and IBaseService from the platform's bean factory for every call,
	 * then fetches the order by id through IBaseService.
	 */
	public InstanceGetBillsVO(Platform platform, List<InstanceGetBill> inInstanceGetBills){

		ICacheService cacheService = platform.getBeanFactory().getBean(ICacheService.class);

		IBaseService baseService = platform.getBeanFactory().getBean(IBaseService.class);

		if(inInstanceGetBills!=null&&!inInstanceGetBills.isEmpty()){

			// Only the first record supplies the header; area, worker, order and pantry ids on
			// later records are ignored.
			InstanceGetBill instanceGetBill = inInstanceGetBills.iterator().next();

			if(!StringUtils.isBlank(instanceGetBill.getAreaId())){
				Area area = cacheService.getAreaById(instanceGetBill.getAreaId());
				if(area!=null)
				this.areaName = area.getName();
			}
			if(!StringUtils.isBlank(instanceGetBill.getWorkerId())){
				User user = cacheService.getUserById(instanceGetBill.getWorkerId());
				if(user!=null)
				this.waiter = user.getName();
			}
			// The create time is passed to Date(long), so it is read as epoch milliseconds.
			this.startTime=new Date(instanceGetBill.getCreateTime());

			Order order = baseService.get(Order.class, instanceGetBill.getOrderId());

			// When no order is found, code and peopleCount stay 0 and memo stays null. The pantry
			// lookup is nested here, so pantryPoint also stays null without an order.
			if(order!=null){
				this.peopleCount=order.getPeopleCount();
				this.code = order.getCode();
				this.memo = order.getMemo();
				if(!StringUtils.isBlank(instanceGetBill.getPantryPointId())){
					Pantry pantry = cacheService.getPantryById(instanceGetBill.getPantryPointId());
					if(pantry!=null)
					this.pantryPoint = pantry.getName();
				}
			}

			// seatName is set on the group only; it is not among the values handed to each line
			// below.
			this.seatName=instanceGetBill.getSeatName();


			// Lines keep the input list's order, and each receives the same header values that
			// were computed once above.
			for(InstanceGetBill igb:inInstanceGetBills){

				InstanceGetBillVO instanceGetBillVO = new InstanceGetBillVO(igb,areaName,waiter
						              ,startTime,pantryPoint,code,peopleCount,memo);

				instanceGetBills.add(instanceGetBillVO);

			}

		}

	}

	/**
	 * Same assembly as the platform constructor, but the caller supplies the cache service, order
	 * and pantry. As there, the pantry name is used only when the order is non-null.
	 */
	public InstanceGetBillsVO(ICacheService cacheService,Order order,Pantry pantry,List<InstanceGetBill> inInstanceGetBills){


		if(inInstanceGetBills!=null&&!inInstanceGetBills.isEmpty()){

			InstanceGetBill instanceGetBill = inInstanceGetBills.iterator().next();

			if(!StringUtils.isBlank(instanceGetBill.getAreaId())){
				Area area = cacheService.getAreaById(instanceGetBill.getAreaId());
				if(area!=null){this.areaName = area.getName();}
			}
			if(!StringUtils.isBlank(instanceGetBill.getWorkerId())){
				User user = cacheService.getUserById(instanceGetBill.getWorkerId());
				if(user!=null)
				this.waiter = user.getName();
			}
			this.startTime=new Date(instanceGetBill.getCreateTime());


			if(order!=null){
				this.peopleCount=order.getPeopleCount();
				this.code = order.getCode();
				this.memo = order.getMemo();
				if(pantry!=null){
					this.pantryPoint = pantry.getName();
				}
			}

			this.seatName=instanceGetBill.getSeatName();


			for(InstanceGetBill igb:inInstanceGetBills){

				InstanceGetBillVO instanceGetBillVO = new InstanceGetBillVO(igb,areaName,waiter
						,startTime,pantryPoint,code,peopleCount,memo);

				instanceGetBills.add(instanceGetBillVO);

			}

		}

	}



}
