/*
 * Gathers one order and its items into a bundle ready for printing: header fields copied from
 * Order, seat, area and waiter names looked up through ICacheService, an optional bill, and the
 * items sorted and split into ordered, given and cancelled lists. Both building constructors copy
 * the header the same way and then call fillInstances. The first takes the items directly and sums
 * their fees into a new bill. The second queries the normal-status items itself and can load the
 * stored bill. fillInstances also fills the per-category totals, the discount flag and the typed
 * groups.
 */
package com.elnolin.embed.service.share.print.vo;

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
import com.elnolin.embed.service.print.vo.InstanceVO;
import com.elnolin.embed.service.print.vo.KindMenuTotalVO;
import com.elnolin.embed.service.print.vo.TypeInstances;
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

/**
 * 订单业务载体对象
 *
 * 本业务载体对象将一笔订单获得的所有明细全部囊括在一起.
 */
public class OrderVO implements Serializable, InterfaceObject {
    private static final long serialVersionUID = 1L;
    private String code;// 订单号
    private String innerCode;// 内部订单号
    private int peopleCount;// 用餐人数
    private String waiter;// 服务员
    private Date openTime;// 开台时间
    private Date endTime;// 结台时间
    private boolean isWait;// 是否等叫翻台
    private String memo;// 备注
    private List<InstanceVO> instances;// 点菜明细
    private List<InstanceVO> giveInstances;// 赠菜明细
    private List<InstanceVO> cancelInstances;// 退菜明细
    private List<TypeInstances> typeInstances;// 类型菜品
    /**
     * Stays null when built by the no-argument constructor, or by the second constructor with
     * isLoadServiceBill false.
     */
    private ServiceBillVO serviceBill;// 账单
    private Short orderKind;// 订单类型
    private String name;// 预定人姓名
    private String address;
    private String mobile;
    private String globalCode;// 全局订单号
    private String areaName;// 区域名
    private String seatName;// 座位名

    public OrderVO() {
        super();
    }

    /**
     * Builds from a given item list and creates a fresh bill whose final amount is the sum of
     * every item's fee, given and cancelled items included; fillInstances sorts the caller's list
     * in place before that sum runs.
     */
    public OrderVO(Platform platform, Order order, List<Instance> ins) {
        super();
        // A null code becomes an empty string.
        this.code = (order.getCode() == null ? "" : String.valueOf(order.getCode()));
        // A null inner code becomes empty here, while the second constructor keeps it as null.
        this.innerCode = (order.getInnerCode() == null ? "" : order.getInnerCode());
        this.peopleCount = order.getPeopleCount();
        // True only when the order's flag equals Base.TRUE; null or any other value gives false.
        this.isWait = Base.TRUE.equals(order.getIsWait());
        this.memo = order.getMemo();
        this.orderKind = order.getOrderKind();
        this.name = order.getName();
        this.address = order.getAddress();
        this.mobile = order.getMobile();
        this.globalCode = order.getGlobalCode();
        // Times are wrapped in a new Date only when present and stay null otherwise.
        if (order.getOpenTime() != null) {
            this.openTime = new Date(order.getOpenTime());
        }
        if (order.getEndTime() != null) {
            this.endTime = new Date(order.getEndTime());
        }
        ICacheService cacheService = platform.getBeanFactory().getBean(ICacheService.class);
        // The area is looked up only when the seat resolves, so an unknown seat leaves both names
        // null.
        if (StringUtils.isNotBlank(order.getSeatId())) {
            Seat seat = cacheService.getSeatById(order.getSeatId());
            if (seat != null) {
                this.seatName = seat.getName();
                Area area = cacheService.getAreaById(seat.getAreaId());
                if (area != null) {
                    this.areaName = area.getName();
                }
            }
        }
        // The waiter name stays null when there is no worker id or the user is not in the cache.
        if (StringUtils.isNotBlank(order.getWorkerId())) {
            User user = cacheService.getUserById(order.getWorkerId());
            if (user != null) {
                this.waiter = user.getName();
            }
        }
        // Given and cancelled items are listed, but only ordinary suits get their children
        // attached here.
        this.fillInstances(ins, true, true, false, false, platform);
        serviceBill = new ServiceBillVO();
        double amount = 0d;
        for (Instance o : ins) {
            amount += o.getFee();
        }
        this.serviceBill.setFinalAmount(amount);
    }

    /**
     * Builds from the order alone: it loads the stored bill when asked, then queries the order's
     * normal-status items.
     */
    public OrderVO(Platform platform, Order order, boolean isLoadServiceBill) {
        super();
        this.code = (order.getCode() == null ? "" : String.valueOf(order.getCode()));
        this.innerCode = order.getInnerCode();
        this.peopleCount = order.getPeopleCount();
        this.isWait = Base.TRUE.equals(order.getIsWait());
        this.memo = order.getMemo();
        this.orderKind = order.getOrderKind();
        this.name = order.getName();
        this.address = order.getAddress();
        this.mobile = order.getMobile();
        this.globalCode = order.getGlobalCode();
        if (order.getOpenTime() != null) {
            this.openTime = new Date(order.getOpenTime());
        }
        if (order.getEndTime() != null) {
            this.endTime = new Date(order.getEndTime());
        }
        ICacheService cacheService = platform.getBeanFactory().getBean(ICacheService.class);
        if (StringUtils.isNotBlank(order.getSeatId())) {
            Seat seat = cacheService.getSeatById(order.getSeatId());
            if (seat != null) {
                this.seatName = seat.getName();
                Area area = cacheService.getAreaById(seat.getAreaId());
                if (area != null) {
                    this.areaName = area.getName();
                }
            }
        }
        if (StringUtils.isNotBlank(order.getWorkerId())) {
            User user = cacheService.getUserById(order.getWorkerId());
            if (user != null) {
                this.waiter = user.getName();
            }
        }
        if (isLoadServiceBill) {
            IAccountService accountService = platform.getBeanFactory().getBean(IAccountService.class);
            this.serviceBill = accountService.getOrderBillByOrderId(order.getId());
        }
        // 点菜明细
        QueryBuilder qb = QueryBuilder.newInstance();
        qb.eq("ORDERID", order.getId());
        qb.eq("STATUS", Instance.STATUS_NORMAL);
        // Items arrive oldest first, but fillInstances sorts them again by menu.
        qb.orderByAsc("CREATETIME");
        IBaseService baseService = platform.getBeanFactory().getBean(IBaseService.class);
        List<Instance> ins = baseService.query(Instance.class, qb);
        // All four flags are on, so given and cancelled suits also receive their children.
        this.fillInstances(ins, true, true, true, true, platform);
    }

    /**
     * Gives "area-seat" when an area name exists, the seat name alone when only that exists, and
     * "" otherwise; for example "Hall" and "A3" give "Hall-A3".
     */
    public String getAreaSeat() {
        StringBuilder sb = new StringBuilder();
        String s = "";
        if (StringUtils.isBlank(areaName)) {
            if (StringUtils.isBlank(seatName)) {
                s = "";
            } else {
                s = seatName;
            }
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

    public void setInstances(List<InstanceVO> instances) {
        this.instances = instances;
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
     * Rebuilds the item lists from orderInstances. It sorts the items, groups suit children by
     * parent id, sends cancelled items to cancelInstances, adds every non-child, non-cancelled
     * item to its category total, then sends given items to giveInstances and the rest to
     * instances. At the end it attaches children to registered suit parents and builds
     * typeInstances. isPrintGiveChild and isPrintCancelChild only take effect when the matching
     * list flag is also on.
     */
    public void fillInstances(List<Instance> orderInstances, boolean isPrintGive, boolean isPrintCancel, boolean isPrintGiveChild, boolean isPrintCancelChild, Platform platform) {
        instances = new ArrayList<InstanceVO>();
        giveInstances = new ArrayList<InstanceVO>();
        cancelInstances = new ArrayList<InstanceVO>();
        // On null or empty input only the three item lists are reset; kindMenuTotalVOs,
        // typeInstances and isRatio keep their earlier values.
        if (orderInstances == null || orderInstances.isEmpty()) {
            return;
        }
        kindMenuTotalVOs = new ArrayList<KindMenuTotalVO>();
        Map<String, KindMenuTotalVO> kindMenuMap = new HashMap<String, KindMenuTotalVO>();
        ICacheService cacheService = platform.getBeanFactory().getBean(ICacheService.class);
        // 排序:菜品ID为空或为"0"的在前,同一菜品按名称,其余按菜品排序码及菜品名称
        Collections.sort(orderInstances, new Comparator<Instance>() {
            @Override
            public int compare(Instance lhs, Instance rhs) {
                int s = 0;
                String menuId = lhs.getMenuId();
                String menuId2 = rhs.getMenuId();
                // Null ids come before all others; when ids are equal, the item name decides, so
                // two items of one menu named "B" and "A" come out as "A", "B".
                if (menuId == null) {
                    s = (menuId2 == null) ? 0 : -1;
                } else if (menuId2 == null) {
                    s = 1;
                } else if (menuId.equals(menuId2)) {
                    if (lhs.getName() == null) {
                        s = (rhs.getName() == null) ? 0 : -1;
                    } else if (rhs.getName() == null) {
                        s = 1;
                    } else {
                        s = lhs.getName().compareTo(rhs.getName());
                    }
                } else {
                    // "0" is tested only when the ids differ, so two "0" items are ordered by the
                    // name comparison above.
                    if ("0".equals(menuId)) {
                        s = -1;
                    } else if ("0".equals(menuId2)) {
                        s = 1;
                    } else {
                        // Menus are fetched from the cache on every comparison; ids missing from
                        // the cache sort before cached ones.
                        Menu menu = cacheService.getMenuById(menuId);
                        Menu menu2 = cacheService.getMenuById(menuId2);
                        if (menu == null) {
                            s = (menu2 == null) ? 0 : -1;
                        } else if (menu2 == null) {
                            s = 1;
                        } else {
                            if (menu.getSortCode() == null) {
                                s = (menu2.getSortCode() == null) ? 0 : -1;
                            } else if (menu2.getSortCode() == null) {
                                s = 1;
                            } else {
                                // The difference gives the sign of the order; for example sort
                                // codes 3 and 10 give -7, so the first item comes first.
                                s = menu.getSortCode().intValue() - menu2.getSortCode().intValue();
                                if (s == 0) {
                                    if (menu.getName() == null) {
                                        s = (menu2.getName() == null) ? 0 : -1;
                                    } else if (menu2.getName() == null) {
                                        s = 1;
                                    } else {
                                        s = menu.getName().compareTo(menu2.getName());
                                    }
                                }
                            }
                        }
                    }
                }
                return s;
            }
        });
        Map<String, List<InstanceVO>> childGroup = new HashMap<String, List<InstanceVO>>();// 父id与子菜品之间的关系
        Map<String, InstanceVO> parentMap = new HashMap<String, InstanceVO>();
        // Reset here so the flag reflects only this call's items.
        this.isRatio = false;
        for (Instance instance : orderInstances) {
            InstanceVO ins = new InstanceVO(instance);
            // Any item whose ratio minus 100 is not zero by NumberUtils.isZero, for example a
            // ratio of 90, sets the flag, and it stays set for the rest of the loop.
            isRatio = isRatio || !NumberUtils.isZero(instance.getRatio() - 100d);
            // Children are only collected here: they are neither totalled nor listed on their own,
            // and appear only through a parent registered in parentMap.
            if (instance.isChild()) {// 套餐内的明细
                String parentId = instance.getParentId();
                if (!childGroup.containsKey(parentId)) {
                    List<InstanceVO> childs = new ArrayList<InstanceVO>();
                    childGroup.put(parentId, childs);
                }
                List<InstanceVO> childs = childGroup.get(parentId);
                childs.add(ins);
                continue;
            }
            // Cancelled items skip the category totals, and when isPrintCancel is false they are
            // dropped altogether.
            if (instance.isBack()) {// 退菜明细
                if (isPrintCancel) {
                    cancelInstances.add(ins);
                    if (instance.isSuit()) {
                        if (isPrintCancelChild) {// 退菜打印明细
                            parentMap.put(instance.getId(), ins);
                        }
                    }
                }
                continue;
            }
            String kindMenuId = instance.getKindMenuId();
            // Each category is looked up once per call. An unknown id gets a placeholder with sort
            // code 9999, and categories are listed in the order they first appear among the sorted
            // items.
            if (!kindMenuMap.containsKey(kindMenuId)) {// 找不到菜品分类时,name为"未知"
                KindMenu kindMenu = cacheService.getKindMenuById(kindMenuId);
                if (kindMenu == null) {
                    KindMenuTotalVO kindMenuTotalVO = new KindMenuTotalVO();
                    kindMenuTotalVO.setName("未知");
                    kindMenuTotalVO.setSortCode("9999");
                    kindMenuMap.put(kindMenuId, kindMenuTotalVO);
                    kindMenuTotalVOs.add(kindMenuTotalVO);
                } else {
                    KindMenuTotalVO kindMenuTotalVO = new KindMenuTotalVO(kindMenu);
                    kindMenuMap.put(kindMenuId, kindMenuTotalVO);
                    kindMenuTotalVOs.add(kindMenuTotalVO);
                }

            }
            KindMenuTotalVO kindMenuTotalVO = kindMenuMap.get(kindMenuId);
            // Given items are totalled before the gift check, so they count here even when
            // isPrintGive is false.
            kindMenuTotalVO.addInstance(instance);
            if (instance.isGive()) {
                if (isPrintGive) {
                    giveInstances.add(ins);
                    if (instance.isSuit()) {
                        if (isPrintGiveChild) {// 赠菜打印明细
                            parentMap.put(instance.getId(), ins);
                        }
                    }
                }
                continue;
            }
            // Ordinary suits are always registered as parents, whatever the flags say.
            instances.add(ins);
            if (instance.isSuit()) {
                parentMap.put(instance.getId(), ins);
            }
        }
        // Children whose parent was not registered are discarded, for example those of a cancelled
        // suit when isPrintCancelChild is false, or those whose parent is not in the input.
        for (Map.Entry<String, List<InstanceVO>> instanceEntry : childGroup.entrySet()) {
            if (parentMap.containsKey(instanceEntry.getKey())) {
                InstanceVO instanceVO = parentMap.get(instanceEntry.getKey());
                instanceVO.setChilds(instanceEntry.getValue());
            }
        }

        // 按类型处理
        typeInstances = new ArrayList<TypeInstances>();
        // The ordered group, type 1, is always added even when empty; the gift group (2) and
        // cancel group (3) are added only when they have items, and each group shares the list
        // object held in its field.
        TypeInstances as = new TypeInstances(1, "点菜明细");
        as.setInstances(instances);
        typeInstances.add(as);
        if (!giveInstances.isEmpty()) {
            TypeInstances gs = new TypeInstances(2, "赠菜明细");
            gs.setInstances(giveInstances);
            typeInstances.add(gs);
        }
        if (!cancelInstances.isEmpty()) {
            TypeInstances cs = new TypeInstances(3, "退菜明细");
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
     * Per-category totals from the latest fillInstances call with a non-empty item list; null
     * until such a call.
     */
    private List<KindMenuTotalVO> kindMenuTotalVOs;

    public void setRatio(boolean isRatio) {
        this.isRatio = isRatio;
    }

    public boolean isRatio() {
        return isRatio;
    }

    private boolean isRatio;// 是否有折扣率不为100的明细

    public Short getOrderKind() {
        return orderKind;
    }

    public void setOrderKind(Short orderKind) {
        this.orderKind = orderKind;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getGlobalCode() {
        return globalCode;
    }

    public void setGlobalCode(String globalCode) {
        this.globalCode = globalCode;
    }
}
