/*
 * Converts an Order and its Instance rows into a printable order. It resolves the table code,
 * seat, area and waiter names through the cache. It then calls fillInstances, which sorts the
 * rows, splits them into ordered, given and returned lists, attaches child rows to their suit
 * parents, totals the rows per menu kind and wraps the lists in numbered sections. One constructor
 * takes the rows directly and builds a ServiceBillVO whose final amount is the sum of their fees.
 * The other queries the order's normal-status rows itself and can load the bill from
 * IAccountService. isRatio records whether any row has a ratio other than 100.
 */
package com.elnolin.embed.service.print.vo;

import com.elnolin.bo.Base;
import com.elnolin.bo.InterfaceObject;
import com.elnolin.eatery.Platform;
import com.elnolin.eatery.menu.bo.KindMenu;
import com.elnolin.eatery.menu.bo.Menu;
import com.elnolin.eatery.security.bo.User;
import com.elnolin.eatery.work.bo.Area;
import com.elnolin.eatery.work.bo.Instance;
import com.elnolin.eatery.work.bo.Order;
import com.elnolin.eatery.work.bo.Seat;
import com.elnolin.embed.QueryBuilder;
import com.elnolin.embed.service.IAccountService;
import com.elnolin.embed.service.IBaseService;
import com.elnolin.embed.service.ICacheService;
import com.elnolin.embed.util.NumberUtils;
import com.elnolin.embed.vo.ServiceBillVO;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class OrderVO implements Serializable,InterfaceObject {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Held as text; it is "" when the order's code is null, otherwise its decimal form, for
	 * example 12 becomes "12".
	 */
	private String code;
	
	private String innerCode;
	
	private int peopleCount;
	
	private String areaName;
	
	private String seatName;
	
	private String waiter;
	
	private Date openTime;
	
	private Date endTime;
	
	private List<InstanceVO> instances;
	
	private List<InstanceVO> giveInstances;
	
	private List<InstanceVO> cancelInstances;
	
	private boolean isWait;
	
	private String memo;
	
	private ServiceBillVO serviceBill;
	
	/**
	 * Built by fillInstances: section 1 always, sections 2 and 3 only when their lists are
	 * non-empty.
	 */
	private List<TypeInstances> typeInstances;
	
	/**
	 * Stays null on a fresh object until fillInstances runs with at least one row.
	 */
	private List<KindMenuTotalVO> kindMenuTotalVOs;

	public OrderVO() {
		super();
	}

	/**
	 * Passes true, true, false, false, so given and returned rows are listed but only ordinary
	 * suit rows receive their children. ins must not be null because the fee loop below iterates
	 * it directly, and fillInstances sorts it in place, which reorders the caller's list.
	 */
	public OrderVO(Platform platform,Order order,List<Instance> ins) {
		super();
		this.code = order.getCode()==null?"":String.valueOf(order.getCode());
		this.innerCode=order.getInnerCode();
		this.peopleCount=order.getPeopleCount();
		this.isWait=Base.TRUE.equals(order.getIsWait());
		this.memo=order.getMemo();
		if(order.getOpenTime()!=null)
			this.openTime = new Date(order.getOpenTime());
		if(order.getEndTime()!=null)
			this.endTime = new Date(order.getEndTime());
		
		ICacheService cacheService = platform.getBeanFactory().getBean(ICacheService.class);
		if(StringUtils.isNotBlank(order.getSeatId())){
			Seat seat=cacheService.getSeatById(order.getSeatId());
			if(seat!=null){
				this.seatName=seat.getName();
				Area area=cacheService.getAreaById(seat.getAreaId());
				if(area!=null){
					this.areaName=area.getName();
				}
			}
		}
		
		if(StringUtils.isNotBlank(order.getWorkerId())){
			User user=cacheService.getUserById(order.getWorkerId());
			if(user!=null){
				this.waiter=user.getName();
			}
		}
		
		this.fillInstances(ins, true, true, false, false,platform);
		
		this.serviceBill=new ServiceBillVO();
		// Sums getFee over every row passed in, whatever its kind; for example fees 30 and 12.5
		// give a final amount of 42.5.
		double amount=0;
		for(Instance ins2:ins){
			amount+=ins2.getFee();
		}
		this.serviceBill.setFinalAmount(amount);
		
	}
	/**
	 * Loads the rows itself instead of taking them from the caller. With isLoadServiceBill false,
	 * serviceBill stays null.
	 */
	public OrderVO(Platform platform,Order order,boolean isLoadServiceBill) {
		super();
		this.code = order.getCode()==null?"":String.valueOf(order.getCode());
		this.innerCode=order.getInnerCode();
		this.peopleCount=order.getPeopleCount();
		this.isWait=Base.TRUE.equals(order.getIsWait());
		this.memo=order.getMemo();
		if(order.getOpenTime()!=null)
			this.openTime = new Date(order.getOpenTime());
		if(order.getEndTime()!=null)
			this.endTime = new Date(order.getEndTime());
		
		ICacheService cacheService = platform.getBeanFactory().getBean(ICacheService.class);
		if(StringUtils.isNotBlank(order.getSeatId())){
			Seat seat=cacheService.getSeatById(order.getSeatId());
			if(seat!=null){
				this.seatName=seat.getName();
				Area area=cacheService.getAreaById(seat.getAreaId());
				if(area!=null){
					this.areaName=area.getName();
				}
			}
		}
		
		if(StringUtils.isNotBlank(order.getWorkerId())){
			User user=cacheService.getUserById(order.getWorkerId());
			if(user!=null){
				this.waiter=user.getName();
			}
		}
		
		if(isLoadServiceBill){
			IAccountService accountService = platform
					.getBeanFactory().getBean(IAccountService.class);
			this.serviceBill = accountService.getOrderBillByOrderId(order.getId());
		}
		
		QueryBuilder qb = QueryBuilder.newInstance();

		
		// Only rows of this order with STATUS_NORMAL, oldest first. Collections.sort is stable, so
		// rows that the menu comparator ties, such as the same menu and name, keep this creation
		// order.
		qb.eq("ORDERID", order.getId());
		
		qb.eq("STATUS", Instance.STATUS_NORMAL);

		qb.orderByAsc("CREATETIME");
		
		IBaseService baseService = platform
				.getBeanFactory().getBean(IBaseService.class);
		
		List<Instance> ins = baseService.query(Instance.class, qb);
		
		// All four flags are true, so given and returned suit rows also get their children
		// attached.
		this.fillInstances(ins, true, true, true, true,platform);
		
	}
	/**
	 * A blank area falls back to the seat name or "(无)". With a non-blank area the seat name is
	 * appended after a dash without a blank check, so area "Hall" with seat "A3" gives "Hall-A3".
	 */
	public String getAreaSeat() {
		StringBuilder sb = new StringBuilder();
		String s = null;
		if (StringUtils.isBlank(areaName)) {
			s = StringUtils.isBlank(seatName) ? "(无)" : seatName;
		} else {
			sb.append(areaName).append("-").append(seatName);
			s = sb.toString();
		}
		return s;
	}

	public String getAreaName() {
		return areaName;
	}

	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}

	public String getSeatName() {
		return seatName;
	}

	public void setSeatName(String seatName) {
		this.seatName = seatName;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getInnerCode() {
		return innerCode;
	}

	public void setInnerCode(String innerCode) {
		this.innerCode = innerCode;
	}

	public int getPeopleCount() {
		return peopleCount;
	}

	public void setPeopleCount(int peopleCount) {
		this.peopleCount = peopleCount;
	}

	public String getWaiter() {
		return waiter;
	}

	public void setWaiter(String waiter) {
		this.waiter = waiter;
	}

	public Date getOpenTime() {
		return openTime;
	}

	public void setOpenTime(Date openTime) {
		this.openTime = openTime;
	}

	public Date getEndTime() {
		return endTime;
	}

	public void setEndTime(Date endTime) {
		this.endTime = endTime;
	}

	public boolean isWait() {
		return isWait;
	}

	public void setWait(boolean isWait) {
		this.isWait = isWait;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public ServiceBillVO getServiceBill() {
		return serviceBill;
	}

	public void setServiceBill(ServiceBillVO serviceBill) {
		this.serviceBill = serviceBill;
	}

	public List<InstanceVO> getInstances() {
		return instances;
	}

	public void setInstances(List<InstanceVO> instanceVOs) {
		this.instances = instanceVOs;
	}

	public List<InstanceVO> getGiveInstances() {
		return giveInstances;
	}

	public void setGiveInstances(List<InstanceVO> giveInstances) {
		this.giveInstances = giveInstances;
	}

	public List<InstanceVO> getCancelInstances() {
		return cancelInstances;
	}

	public void setCancelInstances(List<InstanceVO> cancelInstances) {
		this.cancelInstances = cancelInstances;
	}

	public List<TypeInstances> getTypeInstances() {
		return typeInstances;
	}

	public void setTypeInstances(List<TypeInstances> typeInstances) {
		this.typeInstances = typeInstances;
	}

	/**
	 * Rebuilds the three row lists on each call. isPrintGive and isPrintCancel decide whether
	 * given and returned rows are listed, and the two Child flags decide whether those rows can
	 * receive child rows.
	 */
	public void fillInstances(List<Instance> orderInstances,boolean isPrintGive,boolean isPrintCancel,boolean isPrintGiveChild,
			boolean isPrintCancelChild,final Platform platform){
		instances = new ArrayList<InstanceVO>();
		giveInstances = new ArrayList<InstanceVO>();
		cancelInstances = new ArrayList<InstanceVO>();
		// On null or empty input, only the three lists are reset; typeInstances, kindMenuTotalVOs
		// and isRatio keep their previous values.
		if(orderInstances==null||orderInstances.isEmpty()) return ;
		
		kindMenuTotalVOs = new ArrayList<KindMenuTotalVO>();
		Map<String,KindMenuTotalVO> kindMenuMap = new HashMap<String, KindMenuTotalVO>() ;
		
		final ICacheService cacheService = platform
				.getBeanFactory().getBean(ICacheService.class);
		
		// Sorts in place in this order: a null menu id first; then, for the same menu id, by
		// instance name; menu id "0" before other ids; otherwise by the cached menu's sortCode
		// ascending and then the menu name. A missing menu or sortCode sorts before a present one.
		// Each comparison of two different ids can trigger two cache lookups.
		Collections.sort(orderInstances, new Comparator<Instance>() {
			
			@Override
			public int compare(Instance lhs, Instance rhs) {
				// Defaults to 1, so each empty branch (right side null or "0") places lhs after
				// rhs.
				int s = 1;
				String menuId=lhs.getMenuId();
				String menuId2=rhs.getMenuId();
				if(menuId==null){
					s=menuId2==null?0:-1;
				}else if(menuId2==null){
					
				}else if(menuId.equals(menuId2)){
					if(lhs.getName()==null){
						s=rhs.getName()==null?0:-1;
					}else if(rhs.getName()==null){
						
					}else{
						s=lhs.getName().compareTo(rhs.getName());
					}
					
				}else if("0".equals(menuId)){
					s=-1;
				}else if("0".equals(menuId2)){
					
				}else{
					Menu menu=cacheService.getMenuById(menuId);
					Menu menu2=cacheService.getMenuById(menuId2);
					if(menu==null){
						s=menu2==null?0:-1;
					}else if(menu2==null){
						
					}else if(menu.getSortCode()==null){
						s=menu2.getSortCode()==null?0:-1;
					}else if(menu2.getSortCode()==null){
						
					}else{
						// Subtraction gives the sign; for example sort codes 3 and 7 yield -4, so
						// lhs comes first. Equal codes fall through to the name comparison.
						s=menu.getSortCode()-menu2.getSortCode();
						if(s==0){
							if(menu.getName()==null){
								s=menu2.getName()==null?0:-1;
							}else if(menu2.getName()==null){
								s=1;
							}else{
								s=menu.getName().compareTo(menu2.getName());
							}
						}
					}
				}
				return s;
			}
		});
		
		// childGroup collects child rows by parent id, and parentMap holds the suit rows allowed
		// to receive them; they are joined only after every row has been classified.
		Map<String,List<InstanceVO>> childGroup = new HashMap<String,List<InstanceVO>>();
		Map<String,InstanceVO> parentMap =new HashMap<String,InstanceVO>();
		// Reset on each non-empty call. It becomes true once any row's ratio minus 100 is non-zero
		// by NumberUtils.isZero; for example a ratio of 90 gives -10 and sets it. Child and
		// returned rows count as well.
		isRatio = false;
		for(Instance instance:orderInstances){
			
			InstanceVO instaneVo = new InstanceVO(instance);
			isRatio = isRatio||!NumberUtils.isZero(instance.getRatio()-100);
			// The checks run child first, then back, then the rest. A child row is therefore never
			// listed at top level or counted in kind totals, and returned rows are never counted
			// in kind totals either.
			if(instance.isChild()){
				String parentId = instance.getParentId();
				
				if(!childGroup.containsKey(parentId)){
					List<InstanceVO> childs = new ArrayList<InstanceVO>();
					
					childGroup.put(parentId, childs);
					
				}
				
				List<InstanceVO> childs=childGroup.get(parentId);
				
				childs.add(instaneVo);
				
			}else if(instance.isBack()){
				// With isPrintCancel false, returned rows are left out entirely, including as
				// parents for their children.
				if(isPrintCancel){
					cancelInstances.add(instaneVo);
					if(instance.isSuit()&&isPrintCancelChild){
						parentMap.put(instance.getId(), instaneVo);
					}
				}
			}else{
				
				String kindMenuId = instance.getKindMenuId();
				
				// One KindMenuTotalVO per kind id, created in the order kinds first appear after
				// sorting. A kind missing from the cache gets the name "未知" and sort code "9999",
				// and a null kind id is a valid HashMap key.
				if(!kindMenuMap.containsKey(kindMenuId)){
					KindMenu kindMenu = cacheService.getKindMenuById(kindMenuId);
					KindMenuTotalVO kindMenuTotalVO;
					if(kindMenu == null){
						kindMenuTotalVO  = new KindMenuTotalVO();
						kindMenuTotalVO.setName("未知");
						kindMenuTotalVO.setSortCode("9999");
						kindMenuMap.put(kindMenuId, kindMenuTotalVO);
						kindMenuTotalVOs.add(kindMenuTotalVO);
					}else{
						kindMenuTotalVO  = new KindMenuTotalVO(kindMenu);
						kindMenuMap.put(kindMenuId, kindMenuTotalVO);
						kindMenuTotalVOs.add(kindMenuTotalVO);
					}
					
					
				}
				KindMenuTotalVO kindMenuTotalVO = kindMenuMap.get(kindMenuId);
				// Given rows are added to the kind totals before the isPrintGive check, so they
				// are counted even when they are not listed.
				kindMenuTotalVO.addInstance(instance);
				
				if(instance.isGive()){
					if(isPrintGive){
						giveInstances.add(instaneVo);
						if(instance.isSuit()&&isPrintGiveChild){
							parentMap.put(instance.getId(), instaneVo);
						}
					}
				}else{
					instances.add(instaneVo);
					// Ordinary suit rows always become parents, whatever the flags.
					if(instance.isSuit()){
						parentMap.put(instance.getId(), instaneVo);
					}
				}
			}
			
			
		}
		
		// Child lists whose parent id is not in parentMap are attached nowhere, so they do not
		// appear in any section.
		for(Map.Entry<String,List<InstanceVO>> instanceEntry:childGroup.entrySet()){
			
			
			if(parentMap.containsKey(instanceEntry.getKey())){
				
				InstanceVO instanceVO = parentMap.get(instanceEntry.getKey());
				instanceVO.setChilds(instanceEntry.getValue());
			}
			
		}
		
		// Section numbers and titles are fixed: 1 for ordered rows, which is present even when
		// empty, 2 for given rows and 3 for returned rows.
		typeInstances = new ArrayList<TypeInstances>();
		TypeInstances as=new TypeInstances(1,"点菜明细");
		as.setInstances(instances);
		typeInstances.add(as);
		
		
		if(!giveInstances.isEmpty()){
			TypeInstances gs=new TypeInstances(2,"赠菜明细");
			gs.setInstances(giveInstances);
			typeInstances.add(gs);
		}
		if(!cancelInstances.isEmpty()){
			TypeInstances cs=new TypeInstances(3,"退菜明细");
			cs.setInstances(cancelInstances);
			typeInstances.add(cs);
		}
		
	}

	public List<KindMenuTotalVO> getKindMenuTotalVOs() {
		return kindMenuTotalVOs;
	}

	public void setKindMenuTotalVOs(List<KindMenuTotalVO> kindMenuTotalVOs) {
		this.kindMenuTotalVOs = kindMenuTotalVOs;
	}

	/**
	 * Set only by fillInstances or setRatio; it stays false on a new object.
	 */
	private boolean isRatio;
	
	public void setRatio(boolean isRatio){this.isRatio=isRatio;}
	
	public boolean isRatio(){return isRatio;}
	
	
}
