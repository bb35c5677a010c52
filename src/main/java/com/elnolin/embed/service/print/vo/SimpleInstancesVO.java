package com.elnolin.embed.service.print.vo;

import com.elnolin.bo.InterfaceObject;
import com.elnolin.eatery.security.bo.User;
import com.elnolin.eatery.work.bo.Area;
import com.elnolin.eatery.work.bo.Order;
import com.elnolin.eatery.work.bo.Seat;
import com.elnolin.embed.service.ICacheService;
import com.elnolin.kitchen.bo.MsgBill;
import com.elnolin.kitchen.bo.Pantry;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * 
 * 精简版的打印出品明细VO
 * 
 */
public class SimpleInstancesVO implements Serializable, InterfaceObject {

	private static final long serialVersionUID = 1L;

	/**
	 * 菜品信息
	 */
	private List<SimpleInstanceVO> simpleInstanceVOs = new ArrayList<SimpleInstanceVO>();

	/**
	 * 信息消息列表
	 */
	private List<MsgBill> msgBills = new ArrayList<MsgBill>();
	/**
	 * 订单信息
	 */
	private Order order;

	/**
	 * 档口ID
	 */
	private String pantryId;
	/**
	 * 类型 0,正常方案 1,增加 2,赠送 3,退菜
	 */
	private Short type;

	/**
	 * 座位
	 */
	private String seatName = null;

	/**
	 * 备注
	 */
	private String memo = null;

	/**
	 * 就餐人数
	 */
	private int peopleCount = 0;

	/**
	 * 营业日流水号
	 */
	private int code = 0;

	/**
	 * 档口
	 */
	private String pantryPoint = null;

	/**
	 * 开始时间
	 */
	private Date startTime = null;

	/**
	 * 服务员
	 */
	private String waiter = null;

	/**
	 * 区域
	 */
	private String areaName = null;

	/**
	 * Leaves both lists empty and type null; peopleCount and code are 0.
	 */
	public SimpleInstancesVO() {
	}

	/**
	 * 
	 * 根据Order与simpleInstanceVO构造
	 * 
	 * @Description:根据Order与simpleInstanceVO构造
	 * @param cacheService
	 * @param order
	 * @param pantry
	 * @param simpleInstanceVO
	 * @param type
	 */
	public SimpleInstancesVO(ICacheService cacheService, Order order,
			Pantry pantry, SimpleInstanceVO simpleInstanceVO, Short type) {
		// order and the item's createTime must be non-null; both are dereferenced unconditionally.
		this.type = type;
		this.order = order;
		// Area, waiter and seat names are looked up by ID through the cache; a blank ID or a cache
		// miss leaves the name null.
		if (StringUtils.isNotBlank(order.getAreaId())) {
			Area area = cacheService.getAreaById(order.getAreaId());
			if (area != null) {
				areaName = area.getName();
			}
		}

		if (StringUtils.isNotBlank(order.getWorkerId())) {
			User user = cacheService.getUserById(order.getWorkerId());
			if (user != null) {
				waiter = user.getName();
			}
		}

		// The start time is the item's creation time, not the order's open time.
		startTime = new Date(simpleInstanceVO.getCreateTime());

		if (order != null) {
			peopleCount = order.getPeopleCount();
			code = order.getCode();
			memo = order.getMemo();
		}

		// Without a pantry, pantryPoint and pantryId stay null.
		if (pantry != null) {
			pantryPoint = pantry.getName();
			pantryId = pantry.getId();
		}

		if (StringUtils.isNotBlank(order.getSeatId())) {
			Seat seat = cacheService.getSeatById(order.getSeatId());
			if (seat != null) {
				seatName = seat.getName();
			}
		}
		// The instance list starts with this one item; later items are added with
		// addSimpleInstanceVO.
		this.simpleInstanceVOs.add(simpleInstanceVO);
	}
	/**
	 * @return the order
	 */
	public Order getOrder() {
		return order;
	}

	/**
	 * @param order the order to set
	 */
	public void setOrder(Order order) {
		this.order = order;
	}
	/**
	 * @return the pantryId
	 */
	public String getPantryId() {
		return pantryId;
	}

	/**
	 * @param pantryId
	 *            the pantryId to set
	 */
	public void setPantryId(String pantryId) {
		this.pantryId = pantryId;
	}

	/**
	 * @return the msgBills
	 */
	public List<MsgBill> getMsgBills() {
		return msgBills;
	}

	/**
	 * @param msgBills
	 *            the msgBills to set
	 */
	public void setMsgBills(List<MsgBill> msgBills) {
		this.msgBills = msgBills;
	}

	/**
	 * 
	 * 增加一条出品信息
	 * 
	 * @Description:增加一条出品信息
	 * @param msgBill
	 */
	public void addMsgBill(MsgBill msgBill) {
		// Bills are kept apart from the instance list; adding a bill adds no instance.
		this.msgBills.add(msgBill);
	}

	/**
	 * @return the type
	 */
	public Short getType() {
		// Values follow the field comment: 0 normal, 1 added, 2 given, 3 returned; null after the
		// no-argument constructor.
		return type;
	}

	/**
	 * @param type
	 *            the type to set
	 */
	public void setType(Short type) {
		this.type = type;
	}

	/**
	 * @return the areaName
	 */
	public String getAreaName() {
		return areaName;
	}

	/**
	 * @param areaName
	 *            the areaName to set
	 */
	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}

	/**
	 * @return the waiter
	 */
	public String getWaiter() {
		return waiter;
	}

	/**
	 * @param waiter
	 *            the waiter to set
	 */
	public void setWaiter(String waiter) {
		this.waiter = waiter;
	}

	/**
	 * @return the startTime
	 */
	public Date getStartTime() {
		return startTime;
	}

	/**
	 * @param startTime
	 *            the startTime to set
	 */
	public void setStartTime(Date startTime) {
		this.startTime = startTime;
	}

	/**
	 * @return the pantryPoint
	 */
	public String getPantryPoint() {
		return pantryPoint;
	}

	/**
	 * @param pantryPoint
	 *            the pantryPoint to set
	 */
	public void setPantryPoint(String pantryPoint) {
		this.pantryPoint = pantryPoint;
	}

	/**
	 * @return the code
	 */
	public int getCode() {
		return code;
	}

	/**
	 * @param code
	 *            the code to set
	 */
	public void setCode(int code) {
		this.code = code;
	}

	/**
	 * @return the peopleCount
	 */
	public int getPeopleCount() {
		return peopleCount;
	}

	/**
	 * @param peopleCount
	 *            the peopleCount to set
	 */
	public void setPeopleCount(int peopleCount) {
		this.peopleCount = peopleCount;
	}

	/**
	 * @return the memo
	 */
	public String getMemo() {
		return memo;
	}

	/**
	 * @param memo
	 *            the memo to set
	 */
	public void setMemo(String memo) {
		this.memo = memo;
	}

	/**
	 * @return the seatName
	 */
	public String getSeatName() {
		return seatName;
	}

	/**
	 * @param seatName
	 *            the seatName to set
	 */
	public void setSeatName(String seatName) {
		this.seatName = seatName;
	}

	/**
	 * @return the instanceVOs
	 */
	public List<SimpleInstanceVO> getInstanceVOs() {
		return simpleInstanceVOs;
	}

	/**
	 * @param simpleInstanceVOs
	 *            the instanceVOs to set
	 */
	public void setInstanceVOs(List<SimpleInstanceVO> simpleInstanceVOs) {
		this.simpleInstanceVOs = simpleInstanceVOs;
	}

	/**
	 * 
	 * 增加菜品
	 * 
	 * @Description:增加菜品
	 * @param simpleInstanceVO
	 */
	public void addSimpleInstanceVO(SimpleInstanceVO simpleInstanceVO) {
		this.simpleInstanceVOs.add(simpleInstanceVO);
	}

	/**
	 * 
	 * 获取区域座位
	 * 
	 * @Description:获取区域座位
	 * @return
	 */
	public String getAreaSeat() {
		// Returns "(无)" when area and seat names are both blank, the seat alone when only the area
		// is blank, the area alone when only the seat is blank, and "area-seat" otherwise, e.g. "大厅-A1".
		String s = "(无)";
		StringBuilder sb = new StringBuilder();
		if (StringUtils.isBlank(areaName)) {
			if (!StringUtils.isBlank(seatName)) {
				s = seatName;
			}
		} else if (StringUtils.isBlank(seatName)) {
			s = areaName;
		} else {
			sb.append(areaName).append("-").append(seatName);
			s = sb.toString();
		}
		return s;
	}

}
