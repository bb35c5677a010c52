/*
 * Wraps one InstanceGetBill for printing and adds display data not stored on it. Area, waiter and
 * pantry point names come from ICacheService. People count, bill code and memo come from the Order
 * loaded through IBaseService. The Platform constructor does those lookups, while the
 * eight-argument constructor takes the values ready-made. Most accessors read or write straight
 * through to the wrapped InstanceGetBill, so setters change the caller's object; getAreaSeat,
 * getNumAndUnit and getWname build print strings from it.
 */
package com.elnolin.embed.service.print.vo;

import com.elnolin.bo.Base;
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
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Date;

import org.apache.commons.lang3.StringUtils;

/**
 * @name InstanceGetBillVO
 * @description 厨显等待列表打印时使用的VO
 * 
 */
public class InstanceGetBillVO implements Serializable, InterfaceObject {
	private static final long serialVersionUID = 1L;
	
	/**
	 * DecimalFormat is not thread-safe, and this single static instance is shared by every VO, so
	 * getNumAndUnit formats inside synchronized(nf). The pattern prints at most two decimals and
	 * drops trailing zeros, e.g. 2.0 as "2" and 1.5 as "1.5".
	 */
	private static final NumberFormat nf = new DecimalFormat("##.##");
	
	/**
	 * Looked-up fields stay null when the matching id is blank, the cache has no entry, or the
	 * order is not found. In that last case code and peopleCount stay 0.
	 */
	private String areaName = null;//区域名称
	private String waiter = null;//点菜人（服务员）
	private Date startTime = null;//点菜时间
	private String pantryPoint = null;//出品点名称
	private int code = 0;//账单号
	private int peopleCount = 0;//用餐人数
	private String memo = null;//订单备注
	/**
	 * The wrapped record; every delegating accessor dereferences it, so it must not be null.
	 */
	private InstanceGetBill instanceGetBill;
	
	/**
	 * Creates an empty InstanceGetBill so the delegating setters can fill it field by field.
	 */
	public InstanceGetBillVO() {
		instanceGetBill = new InstanceGetBill();
	}
	
	public InstanceGetBillVO(Platform platform, InstanceGetBill instanceGetBill) {
	    this.instanceGetBill = instanceGetBill;
	    
        ICacheService cacheService = platform.getBeanFactory().getBean(ICacheService.class);
        IBaseService baseService = platform.getBeanFactory().getBean(IBaseService.class);
        
        if(StringUtils.isNotBlank(instanceGetBill.getAreaId())) {
            Area area = cacheService.getAreaById(instanceGetBill.getAreaId());
            if(area != null) {
                areaName = area.getName();
            }
        }
        
        if(StringUtils.isNotBlank(instanceGetBill.getWorkerId())) {
            User user = cacheService.getUserById(instanceGetBill.getWorkerId());
            if(user != null) {
                waiter = user.getName();
            }
        }
        
        // startTime is taken from createTime only here; setCreateTime later changes the wrapped
        // record but not startTime.
        startTime = new Date(instanceGetBill.getCreateTime());
        
        // Order fields are copied only when the order exists.
        Order order = baseService.get(Order.class, instanceGetBill.getOrderId());
        if(order != null) {
            peopleCount = order.getPeopleCount();
            code = order.getCode();
            memo = order.getMemo();
        
            // The pantry point name is resolved only inside the order check, so with no order
            // pantryPoint stays null even when a pantry point id is set.
            if(StringUtils.isNotBlank(instanceGetBill.getPantryPointId())) {
                Pantry pantry = cacheService.getPantryById(instanceGetBill.getPantryPointId());
                if(pantry != null) {
                    pantryPoint = pantry.getName();
                }
            }
        }
	}
	
	/**
	 * Builds the VO from values the caller has already resolved; no cache or service lookup
	 * happens.
	 */
	public InstanceGetBillVO(InstanceGetBill instanceGetBill, String areaName, String waiter, Date startTime, String pantryPoint, int code, int peopleCount, String memo) {
		this.instanceGetBill = instanceGetBill;
		this.areaName = areaName;
		this.waiter = waiter;
		this.startTime = startTime;
		this.pantryPoint = pantryPoint;
		this.code = code;
		this.peopleCount = peopleCount;
		this.memo = memo;
	}
	
	/**
	 * Without an area name, the result is the seat name, or "(无)" when that is blank too. With an
	 * area name, it is the area and the seat joined by "-", e.g. "Hall-8".
	 */
	public String getAreaSeat(){
		StringBuilder sb = new StringBuilder();
		String s;
		if(StringUtils.isBlank(areaName)){
			s = StringUtils.isBlank(this.getSeatName()) ? "(无)" : this.getSeatName();
		}
		else{
			sb.append(areaName).append("-").append(this.getSeatName());
			s = sb.toString();
		}
		return s;
	}
	
	/**
	 * True when an accounting unit is set and differs from the sale unit, which makes
	 * getNumAndUnit print the quantity in both units; a null sale unit with a set accounting unit
	 * also counts as different.
	 */
	public boolean isTwoAccount(){
		return !StringUtils.isBlank(instanceGetBill.getAccountUnit()) 
							&& !instanceGetBill.getAccountUnit().equals(instanceGetBill.getUnit());
	}
	
	/**
	 * For a two-unit line with realAccountNum 1.5 in "kg" and realNum 3 in "portion", this gives
	 * "1.5kg/3portion". Otherwise it prints only realNum and unit, e.g. "3portion".
	 */
	public String getNumAndUnit(){
		StringBuilder sb = new StringBuilder();
		synchronized (nf) {
			if(this.isTwoAccount()){
				sb.append(nf.format(instanceGetBill.getRealAccountNum())).append(instanceGetBill.getAccountUnit())
				.append("/")
				.append(nf.format(instanceGetBill.getRealNum())).append(instanceGetBill.getUnit());
			}
			else{
				sb.append(nf.format(instanceGetBill.getRealNum())).append(instanceGetBill.getUnit());
			}
		}
		return sb.toString();
	}
	
	/**
	 * Prefixes "(待)" when isWait equals Base.TRUE, then appends the menu name; a null isWait
	 * counts as not waiting.
	 */
	public String getWname(){
		StringBuilder sb = new StringBuilder();
		if(Base.TRUE.equals(instanceGetBill.getIsWait())) {
			sb.append("(待)");
		}
		else {
			sb.append("");
		}
		sb.append(instanceGetBill.getMenuName());
		return sb.toString();
	}

	/**
	 * Returns the wrapped object itself, so changes made through it show in every delegating
	 * getter.
	 */
	public InstanceGetBill getInstanceGetBill() {
		return instanceGetBill;
	}

	public void setInstanceGetBill(InstanceGetBill instanceGetBill) {
		this.instanceGetBill = instanceGetBill;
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

	public void setStartTime(Date startTime) {
		this.startTime = startTime;
	}

	public Date getStartTime() {
		return startTime;
	}


	/**
	 * Accessors from here on delegate to the wrapped record. The display fields above are not
	 * recomputed when these setters change ids or names; for example, setAreaId leaves areaName as
	 * it was.
	 */
	public Long getCreateTime() {
		return instanceGetBill.getCreateTime();
	}

	public void setCreateTime(Long createTime) {
		instanceGetBill.setCreateTime(createTime);
	}

	public Long getOpTime() {
		return instanceGetBill.getOpTime();
	}

	public void setOpTime(Long opTime) {
		instanceGetBill.setOpTime(opTime);
	}

	public String getId() {
		return instanceGetBill.getId();
	}

	public void setId(String id) {
		instanceGetBill.setId(id);
	}

	public String getUsedTime() {
		return instanceGetBill.getUsedTime();
	}

	public Integer getLastVer() {
		return instanceGetBill.getLastVer();
	}

	public void setUsedTime(String usedTime) {
		instanceGetBill.setUsedTime(usedTime);
	}

	public void setLastVer(Integer lastVer) {
		instanceGetBill.setLastVer(lastVer);
	}

	public Short getIsValid() {
		return instanceGetBill.getIsValid();
	}

	public void setIsValid(Short isValid) {
		instanceGetBill.setIsValid(isValid);
	}

	public String getPantryPointId() {
		return instanceGetBill.getPantryPointId();
	}

	public void setPantryPointId(String pantryPointId) {
		instanceGetBill.setPantryPointId(pantryPointId);
	}

	public String getAreaId() {
		return instanceGetBill.getAreaId();
	}

	public void setAreaId(String areaId) {
		instanceGetBill.setAreaId(areaId);
	}

	public String getProdPlanId() {
		return instanceGetBill.getProdPlanId();
	}

	public void setProdPlanId(String prodPlanId) {
		instanceGetBill.setProdPlanId(prodPlanId);
	}

	public String getOrderId() {
		return instanceGetBill.getOrderId();
	}

	public void setOrderId(String orderId) {
		instanceGetBill.setOrderId(orderId);
	}

	public String getInstanceId() {
		return instanceGetBill.getInstanceId();
	}

	public void setInstanceId(String instanceId) {
		instanceGetBill.setInstanceId(instanceId);
	}

	public String getMenuId() {
		return instanceGetBill.getMenuId();
	}

	public void setMenuId(String menuId) {
		instanceGetBill.setMenuId(menuId);
	}

	public Short getKind() {
		return instanceGetBill.getKind();
	}

	public void setKind(Short kind) {
		instanceGetBill.setKind(kind);
	}

	/**
	 * getAreaSeat reads the seat name through this getter, so setSeatName changes its result at
	 * once.
	 */
	public String getSeatName() {
		return instanceGetBill.getSeatName();
	}

	public void setSeatName(String seatName) {
		instanceGetBill.setSeatName(seatName);
	}

	public String getMenuName() {
		return instanceGetBill.getMenuName();
	}

	public void setMenuName(String menuName) {
		instanceGetBill.setMenuName(menuName);
	}

	public String getParentMenuName() {
		return instanceGetBill.getParentMenuName();
	}

	public void setParentMenuName(String parentMenuName) {
		instanceGetBill.setParentMenuName(parentMenuName);
	}

	public String getMakeName() {
		return instanceGetBill.getMakeName();
	}

	public void setMakeName(String makeName) {
		instanceGetBill.setMakeName(makeName);
	}

	public String getSpecName() {
		return instanceGetBill.getSpecName();
	}

	public void setSpecName(String specName) {
		instanceGetBill.setSpecName(specName);
	}

	public String getTaste() {
		return instanceGetBill.getTaste();
	}

	public void setTaste(String taste) {
		instanceGetBill.setTaste(taste);
	}

	public Double getOriginNum() {
		return instanceGetBill.getOriginNum();
	}

	public void setOriginNum(Double originNum) {
		instanceGetBill.setOriginNum(originNum);
	}

	public Double getBackNum() {
		return instanceGetBill.getBackNum();
	}

	public void setBackNum(Double backNum) {
		instanceGetBill.setBackNum(backNum);
	}

	public Double getRealNum() {
		return instanceGetBill.getRealNum();
	}

	public void setRealNum(Double realNum) {
		instanceGetBill.setRealNum(realNum);
	}

	public String getUnit() {
		return instanceGetBill.getUnit();
	}

	public void setUnit(String unit) {
		instanceGetBill.setUnit(unit);
	}

	/**
	 * Read by getWname to decide on the "(待)" prefix.
	 */
	public Short getIsWait() {
		return instanceGetBill.getIsWait();
	}

	public void setIsWait(Short isWait) {
		instanceGetBill.setIsWait(isWait);
	}

	public Short getStatus() {
		return instanceGetBill.getStatus();
	}

	public void setStatus(Short status) {
		instanceGetBill.setStatus(status);
	}

	public String getPantryCard() {
		return instanceGetBill.getPantryCard();
	}

	public void setPantryCard(String pantryCard) {
		instanceGetBill.setPantryCard(pantryCard);
	}

	public Double getOriginAccountNum() {
		return instanceGetBill.getOriginAccountNum();
	}

	public void setOriginAccountNum(Double originAccountNum) {
		instanceGetBill.setOriginAccountNum(originAccountNum);
	}

	public Double getBackAccountNum() {
		return instanceGetBill.getBackAccountNum();
	}

	public void setBackAccountNum(Double backAccountNum) {
		instanceGetBill.setBackAccountNum(backAccountNum);
	}

	/**
	 * realAccountNum and accountUnit are read by isTwoAccount and getNumAndUnit, so setting them
	 * can switch the printed quantity between one and two units.
	 */
	public Double getRealAccountNum() {
		return instanceGetBill.getRealAccountNum();
	}

	public void setRealAccountNum(Double realAccountNum) {
		instanceGetBill.setRealAccountNum(realAccountNum);
	}

	public String getAccountUnit() {
		return instanceGetBill.getAccountUnit();
	}

	public void setAccountUnit(String accountUnit) {
		instanceGetBill.setAccountUnit(accountUnit);
	}

	public String getWorkerId() {
		return instanceGetBill.getWorkerId();
	}

	public void setWorkerId(String workerId) {
		instanceGetBill.setWorkerId(workerId);
	}

	/**
	 * Read-only here; no setter is exposed for the table name.
	 */
	public String getTableName() {
		return instanceGetBill.getTableName();
	}
}
