/*
 * Applies quantity changes to ordered dish instances (add, remove, move to another order) and
 * keeps four kinds of record in step: menu stock balances, instance bills, print bills with their
 * kitchen messages, and kitchen pick-up bills (InstanceGetBill). Each public change method loads
 * the Instance, writes an InstanceBill, optionally a PrintBill plus MsgBill, then creates, trims
 * or re-points pick-up bills. Open pick-up bills are always walked in the same order: real number
 * above zero, status below STATUS_END, lowest status first and newest first within a status.
 * Kitchen point lookups read producePlanMap, which only reload fills; until then every lookup
 * yields null.
 */
package com.elnolin.embed.service.internal.impl;

import com.elnolin.bo.Base;
import com.elnolin.eatery.Platform;
import com.elnolin.eatery.menu.bo.Menu;
import com.elnolin.eatery.menu.bo.MenuBalance;
import com.elnolin.eatery.work.bo.Area;
import com.elnolin.eatery.work.bo.Instance;
import com.elnolin.eatery.work.bo.InstanceBill;
import com.elnolin.eatery.work.bo.Order;
import com.elnolin.eatery.work.bo.PrintBill;
import com.elnolin.eatery.work.bo.Seat;
import com.elnolin.embed.QueryBuilder;
import com.elnolin.embed.exception.BizException;
import com.elnolin.embed.service.IBaseService;
import com.elnolin.embed.service.ICacheService;
import com.elnolin.embed.service.IReloadable;
import com.elnolin.embed.service.internal.IInstanceChangeService;
import com.elnolin.embed.service.internal.InstanceCallback;
import com.elnolin.embed.util.NumberUtils;
import com.elnolin.kitchen.bo.InstanceGetBill;
import com.elnolin.kitchen.bo.InstanceGetOp;
import com.elnolin.kitchen.bo.MsgBill;
import com.elnolin.kitchen.bo.PantryPlan;
import com.elnolin.kitchen.bo.PantryPlanArea;
import com.elnolin.raw.bo.MenuRaw;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class InstanceChangeServiceImpl implements IInstanceChangeService, IReloadable {

    /**
     * Menu id that processMenuBalance treats like a null id: it returns at once, so no stock check
     * or deduction happens for it.
     */
    private static final String SELF_MENU_ID = "0";

    private static final String ERROR_MENUBALANCE_ERROR = "菜品剩余数量不够，操作失败！";

    private Platform platform;

    private IBaseService baseService;

    private ICacheService cacheService;

    /**
     * Produce plan id to (area id to PantryPlan); rebuilt from scratch by reload and read by
     * queryPantryIdByAreaIdAndProducePlanId.
     */
    private Map<String, Map<String, PantryPlan>> producePlanMap = null;

    public InstanceChangeServiceImpl(Platform platform, IBaseService baseService, ICacheService cacheService) {
        this.platform = platform;
        this.baseService = baseService;
        this.cacheService = cacheService;
    }

    @Override
    public void processSuitMenuBalance(String suitInstanceId, Short instanceStatus, Double number, Double oldNumber, String menuId, boolean isLimit) {
        // 套餐本身
        Double changeNumber = NumberUtils.round(number - oldNumber);
        // The suit row itself uses the same delta for both bought and account quantity, under the
        // caller's status.
        processMenuBalance(menuId, instanceStatus, changeNumber, changeNumber, isLimit);

        QueryBuilder queryBuilder = QueryBuilder.newInstance();
        queryBuilder.ne("STATUS", Instance.STATUS_CANCEL);
        queryBuilder.eq("PARENTID", suitInstanceId);
        // Each child's per-suit num and accountNum are multiplied by the delta, e.g. a child with
        // num 2 and a delta of 2 moves 4 units of its own menu.
        List<Instance> resultList = baseService.query(Instance.class, queryBuilder);
        for (Instance childInstance : resultList) {
            // Cancelled children are skipped, as in processSuitChildInstance; each
            // child's own status goes on to the balance rules.
            processMenuBalance(childInstance.getMenuId(), childInstance.getStatus(), NumberUtils.round(childInstance.getNum() * changeNumber),
                NumberUtils.round(childInstance.getAccountNum() * changeNumber), isLimit);
        }
    }

    @Override
    public void processSuitChildInstance(String instanceInfoId, String areaId, InstanceCallback callback) {
        QueryBuilder queryBuilder = QueryBuilder.newInstance();
        queryBuilder.ne("STATUS", Instance.STATUS_CANCEL);
        queryBuilder.eq("PARENTID", instanceInfoId);
        List<Instance> instanceList = baseService.query(Instance.class, queryBuilder);
        for (Instance instanceInfo : instanceList) {
            // The callback gets every non-cancelled child in query order, always with the area
            // passed in rather than the child's own.
            callback.execute(instanceInfo, areaId);
        }
    }

    @Override
    public void processMenuBalance(String menuId, Short instanceStatus, Double buyNumber, Double number, boolean isLimit) {
        // Null and self menu ids carry no stock record, so nothing is checked.
        if (menuId == null || SELF_MENU_ID.equals(menuId)) {
            return;
        }
        // Null quantities count as zero; with both zero there is nothing to apply.
        buyNumber = buyNumber == null ? 0 : buyNumber;
        number = number == null ? 0 : number;
        if (buyNumber == 0 && number == 0) {
            return;
        }

        QueryBuilder queryBuilder = QueryBuilder.newInstance();
        queryBuilder.eq("MENUID", menuId);
        List<MenuBalance> list = baseService.query(MenuBalance.class, queryBuilder);
        // A menu without a MenuBalance row is not stock-limited; only the first row found is used.
        if (list == null || list.isEmpty()) {
            return;
        }
        MenuBalance menuBalance = list.iterator().next();
        Menu menu = cacheService.getMenuById(menuId);

        // 非等叫的退菜，菜品关闭负菜开关时不处理余量
        if (!Instance.STATUS_WAIT_SEND.equals(instanceStatus)
            && (MenuBalance.MODE_BY_BUY.equals(menuBalance.getCalMode())
                ? buyNumber < 0 && Base.FALSE.equals(menu.getBalanceMode())
                : number < 0 && Base.FALSE.equals(menu.getBalanceMode()))) {
            // Skips negative changes (returns to stock) when the menu's balance mode is FALSE,
            // unless the instance is waiting to be sent; which quantity is tested depends on
            // calMode: buyNumber for MODE_BY_BUY, else number.
            return;
        }

        // A negative quantity only gives stock back, so the limit checks below are switched off
        // for it.
        if (isLimit) {
            // 已点（含等待叫起)菜品数量
            if (MenuBalance.MODE_BY_BUY.equals(menuBalance.getCalMode())) {
                if (buyNumber < 0) {
                    isLimit = false;
                }
            } else {
                if (number < 0) {
                    isLimit = false;
                }
            }
        }
        // 手动模式
        if (MenuBalance.BALANCE_MODE_BY_HANDLER.equals(menuBalance.getBalanceMode())) {
            // Manual mode never changes or saves the balance here; it can only reject the change.
            if (!(menuBalance.getBalanceNum() < 0) && isLimit) {
                throw new BizException(menu.getName() + ERROR_MENUBALANCE_ERROR);
            }
        }
        // 自动检查
        else if (MenuBalance.BALANCE_MODE_BY_AUTO.equals(menuBalance.getBalanceMode())) {

            // An exhausted balance (below 0.00001, i.e. zero within rounding) rejects any limited
            // change before subtracting.
            if (menuBalance.getBalanceNum() < 0.00001 && isLimit) {
                throw new BizException(menu.getName() + ERROR_MENUBALANCE_ERROR);
            }

            // 已点（含等待叫起)菜品数量
            if (MenuBalance.MODE_BY_BUY.equals(menuBalance.getCalMode())) {
                if (buyNumber == 0) {
                    return;
                }
                // Subtracting a negative quantity adds it back, e.g. balance 0 and a return of -1
                // gives 1.
                menuBalance.setBalanceNum(menuBalance.getBalanceNum() - buyNumber);
            } else {
                if (number == 0) {
                    return;
                }
                menuBalance.setBalanceNum(menuBalance.getBalanceNum() - number);
            }
            // 限制时数量不能为负
            if (menuBalance.getBalanceNum() < 0 && isLimit) {
                // Checked after subtracting so an order larger than the stock fails, e.g. balance
                // 2 minus 3 gives -1 and throws; the changed balance is then not saved.
                throw new BizException(menu.getName() + ERROR_MENUBALANCE_ERROR);
            }

            // Only the automatic mode persists the new balance.
            menuBalance.save(platform);

        }
    }

    @Override
    public void removeInstanceChange(String instanceId, String areaId, Integer opNum, Double buyNumber, Double number, boolean isPrint,
        String operatorId, String memo) {
        // Order matters: the delete bill and print bill are written before the open pick-up bills
        // are trimmed by the removed quantities.
        Instance instance = baseService.get(Instance.class, instanceId);
        addInstanceBill(instance, areaId, opNum, buyNumber, number, InstanceBill.OPTYPE_DELETE, operatorId, memo);

        // INSTANCE_MINUS is not INSTANCE_ADD, so addPrintBill also sends a kitchen message for the
        // removal.
        addPrintBill(instance, buyNumber, number, isPrint, operatorId, PrintBill.INSTANCE_MINUS);
        deleteInstanceGetBill(instance, buyNumber, number);

    }


    private void addPrintBill(Instance instance, Double buyNumber, Double number, boolean isPrint, String operatorId, Short action) {
        // Nothing is printed when the caller says so, the order's print flag is FALSE, the
        // instance is a suit, or a normal or suit dish's menu has printing turned off.
        if (isPrint) {
            Order order = baseService.get(Order.class, instance.getOrderId());
            if (Base.FALSE.equals(order.getIsPrint()) || instance.isSuit()) {
                return;
            }
            if (Instance.KIND_NORMAL.equals(instance.getKind()) || Instance.KIND_SUIT.equals(instance.getKind())) {
                Menu menu = cacheService.getMenuById(instance.getMenuId());
                if (menu != null && Base.FALSE.equals(menu.getIsPrint())) {
                    return;
                }
            }

            PrintBill info = new PrintBill();
            info.setAction(action);
            info.setInstanceId(instance.getId());
            // Quantities are stored as absolute values; the action says whether they were added or
            // removed.
            info.setBuyNumber(Math.abs(buyNumber));
            info.setAccountNumber(Math.abs(number));
            info.setOrderId(instance.getOrderId());
            info.setOldSeatId(order.getSeatId());
            info.setOpUserId(operatorId);
            info.setOpTime(System.currentTimeMillis());
            info.save(platform);

            // Additions only get the print bill; other actions also notify the kitchen point found
            // for the order's area and the instance's produce plan.
            if (!PrintBill.INSTANCE_ADD.equals(action)) {
                addKitchenMessage(info, instance, order.getAreaId());
            }
        }
    }


    // 菜品追加账单
    private void addInstanceBill(Instance instance, String areaId, Integer opNum, Double buyNumber, Double number, Short opType, String operatorId,
        String memo) {

        // A change of zero in both quantities writes no bill.
        if (buyNumber == 0 && number == 0) {
            return;
        }

        InstanceBill instanceBill = new InstanceBill();
        instanceBill.setOpNum(opNum);
        instanceBill.setOpType(opType);
        instanceBill.setInstanceId(instance.getId());
        instanceBill.setAreaId(areaId);
        instanceBill.setMemo(memo);
        // Removals arrive as negative or positive numbers alike; the bill keeps magnitudes and
        // opType carries the direction.
        instanceBill.setNum(Math.abs(buyNumber));
        instanceBill.setAccountNum(Math.abs(number));
        instanceBill.setMenuId(instance.getMenuId());
        instanceBill.setWorkerId(instance.getWorkerId());
        instanceBill.setOpUserId(operatorId);
        instanceBill.setMakeId(instance.getMakeId());
        instanceBill.save(platform);

        if (instanceBill.getAccountNum() > 0 && (InstanceBill.OPTYPE_ADD.equals(opType) || InstanceBill.OPTYPE_DELETE.equals(opType))) {
            QueryBuilder queryBuilder = QueryBuilder.newInstance();
            queryBuilder.eq("MENUID", instance.getMenuId());
            if (StringUtils.isNotBlank(instance.getMakeId())) {
                queryBuilder.addSql("(MAKEID is null or MAKEID = '" + instance.getMakeId().replace("'", "''") + "')");
            } else {
                queryBuilder.isNull("MAKEID");
            }
            List<MenuRaw> menuRaws = baseService.query(MenuRaw.class, queryBuilder);
            if (menuRaws != null && menuRaws.size() > 0) {
                for (MenuRaw raw : menuRaws) {
                }
            }
        }
    }

    @Override
    public void addInstanceChange(String instanceId, String areaId, Integer opType, Double buyNumber, Double number, boolean isPrint,
        String operatorId) {
        Instance instance = baseService.get(Instance.class, instanceId);

        // The Integer parameter named opType is stored as the bill's opNum; the bill's own type is
        // always OPTYPE_ADD here.
        addInstanceBill(instance, areaId, opType, buyNumber, number, InstanceBill.OPTYPE_ADD, operatorId, null);

        addPrintBill(instance, buyNumber, number, isPrint, operatorId, PrintBill.INSTANCE_ADD);

        // Runs after the print bill so the kitchen pick-up record follows the same change.
        addInstanceGetBill(instance, areaId, buyNumber, number, operatorId);
    }


    private void addInstanceGetBill(Instance instance, String areaId, Double buyNumber, Double number, String operatorId) {
        // A bought quantity of zero (within 0.00001) means only the account quantity changed, so
        // no new pick-up bill is made; the first open bill in the usual order absorbs the account
        // change instead.
        if (Math.abs(buyNumber) < 0.00001) {
            // 如果变更加菜数字为0，则更新最后一条加菜账单（按照取菜顺序）
            QueryBuilder qb = QueryBuilder.newInstance();
            qb.gt("REALNUM", 0D);
            qb.lt("STATUS", InstanceGetBill.STATUS_END);
            qb.eq("INSTANCEID", instance.getId());
            qb.orderByAsc("STATUS");
            qb.orderByDesc("CREATETIME");
            List<InstanceGetBill> instanceGetBills = baseService.query(InstanceGetBill.class, qb);
            if (instanceGetBills != null && !instanceGetBills.isEmpty()) {
                InstanceGetBill instanceGetBill = instanceGetBills.iterator().next();
                // The origin account number moves by the signed change, e.g. 1.5 plus 0.3 gives
                // 1.8, and refreshRealAccountNum recomputes the real figure from it.
                instanceGetBill.setOriginAccountNum(NumberUtils.round(instanceGetBill.getOriginAccountNum() + number));
                instanceGetBill.refreshRealAccountNum();
                instanceGetBill.save(platform);
            }
        } else {
            // 生成加菜取菜记录
            InstanceGetBill instanceGetBill = generatorInstanceBill(instance, areaId, buyNumber, number, operatorId);
            // Suit kinds get no pick-up bill of their own, so a null result is simply not saved.
            if (instanceGetBill != null) {
                instanceGetBill.save(platform);
            }
        }
    }


    private InstanceGetBill generatorInstanceBill(Instance instance, String areaId, Double buyNumber, Double number, String operatorId) {
        InstanceGetBill instanceGetBill;
        // Suit and self-suit instances return null; their children are tracked instead.
        if (Instance.KIND_SUIT.equals(instance.getKind()) || Instance.KIND_SELF_SUIT.equals(instance.getKind())) {
            return null;
        }
        instanceGetBill = new InstanceGetBill();
        instanceGetBill.setAreaId(areaId);
        instanceGetBill.setInstanceId(instance.getId());
        instanceGetBill.setBackNum(0D);
        // A fresh bill starts with origin and real equal and nothing returned.
        instanceGetBill.setOriginNum(buyNumber);
        instanceGetBill.setRealNum(buyNumber);
        instanceGetBill.setIsWait(instance.getIsWait());
        instanceGetBill.setKind(instance.getKind());
        instanceGetBill.setMakeName(instance.getMakeName());
        instanceGetBill.setMenuId(instance.getMenuId());
        instanceGetBill.setMenuName(instance.getName());
        instanceGetBill.setSpecName(instance.getSpecDetailName());
        // Child dishes carry the parent's name so the kitchen can show which suit they belong to.
        if (StringUtils.isNotBlank(instance.getParentId())) {
            Instance parentInstance = baseService.get(Instance.class, instance.getParentId());
            instanceGetBill.setParentMenuName(parentInstance.getName());
        }

        // 点菜换桌时需要更新桌号
        updateSeatName(instance, instanceGetBill);

        instanceGetBill.setOrderId(instance.getOrderId());
        instanceGetBill.setProdPlanId(instance.getProdPlanId());
        //根据区域和生产方案，查询厨房点ID
        instanceGetBill.setPantryPointId(queryPantryIdByAreaIdAndProducePlanId(areaId, instance.getProdPlanId()));
        // Added dishes are not held back, so the bill starts confirmed and goes straight to
        // production.
        instanceGetBill.setStatus(InstanceGetBill.STATUS_CONFIRM); // 加菜，不是等起，直接生产
        instanceGetBill.setTaste(instance.getTaste());
        instanceGetBill.setUnit(instance.getUnit());
        instanceGetBill.setAccountUnit(instance.getAccountUnit());
        instanceGetBill.setOriginAccountNum(number);
        instanceGetBill.setBackAccountNum(0D);
        instanceGetBill.setRealAccountNum(number);
        instanceGetBill.setWorkerId(operatorId);
        return instanceGetBill;
    }


    private void deleteInstanceGetBill(Instance instance, Double buyNumber, Double number) {
        // Same open-bill order as the other pick-up queries, so removals eat into the
        // lowest-status, newest bills first.
        QueryBuilder qb = QueryBuilder.newInstance();
        qb.gt("REALNUM", 0D);
        qb.lt("STATUS", InstanceGetBill.STATUS_END);
        qb.eq("INSTANCEID", instance.getId());
        qb.orderByAsc("STATUS");
        qb.orderByDesc("CREATETIME");
        List<InstanceGetBill> instanceGetBills = baseService.query(InstanceGetBill.class, qb);

        if (instanceGetBills != null && !instanceGetBills.isEmpty()) {
            // 还剩下的点菜数量和账面数量
            Double bn = buyNumber, n = number;

            for (InstanceGetBill instanceGetBill : instanceGetBills) {
                // bn and n shrink by whatever each reduce call reports taken from that bill; e.g.
                // removing 3 when the first call returns 2 leaves bn at 1 and the next bill is
                // tried.
                bn = bn - instanceGetBill.reduceBuyNumber(bn);
                n = n - instanceGetBill.reduceNumber(n);
                // Every visited bill is saved, even one whose reduce took nothing.
                instanceGetBill.save(platform);
                // Only the bought remainder ends the walk; a leftover account remainder does not
                // keep it going.
                if (Math.abs(bn) < 1e-7) {
                    return;
                }
            }
        }
    }


    private void updateSeatName(Instance instance, InstanceGetBill instanceGetBill) {
        // When the bill's order differs from the instance's, seat code and area come from the
        // instance order's seat; without a seat the seat name is cleared, and the bill takes the
        // instance's order id.
        if (!instance.getOrderId().equals(instanceGetBill.getOrderId())) {
            Order order = baseService.get(Order.class, instance.getOrderId());
            if (StringUtils.isNotBlank(order.getSeatId())) {
                Seat seat = cacheService.getSeatById(order.getSeatId());
                instanceGetBill.setSeatName(seat.getCode());
                instanceGetBill.setAreaId(seat.getAreaId());
            } else {
                instanceGetBill.setSeatName(null);
            }
            instanceGetBill.setOrderId(instance.getOrderId());
        }
    }


    @Override
    public void transInstanceChange(String instanceId, String targetInstanceId, String fromOrderId, String toOrderId, Double buyNumber, Double number,
        String operatorId) {
        Instance instance = baseService.get(Instance.class, instanceId);
        // Only instances in STATUS_NORMAL are moved; any other status changes nothing here.
        if (Instance.STATUS_NORMAL.equals(instance.getStatus())) {
            Order order = baseService.get(Order.class, instance.getOrderId());
            // Suits return before any print bill or pick-up bill is touched.
            if (instance.isSuit()) {
                return;
            }
            // Printing follows the same order and menu print flags as addPrintBill, without a
            // caller switch.
            boolean print = !Base.FALSE.equals(order.getIsPrint());
            if (print && (Instance.KIND_NORMAL.equals(instance.getKind()) || Instance.KIND_SUIT.equals(instance.getKind()))) {
                Menu menu = cacheService.getMenuById(instance.getMenuId());
                if (menu != null && Base.FALSE.equals(menu.getIsPrint())) {
                    print = false;
                }
            }

            if (print) {
                PrintBill info = new PrintBill();
                info.setAction(PrintBill.INSTANCE_TRANS);
                info.setInstanceId(instanceId);
                info.setBuyNumber(Math.abs(buyNumber));
                info.setAccountNumber(Math.abs(number));
                info.setOldOrderId(fromOrderId);
                info.setOrderId(toOrderId);
                info.save(platform);

                // The kitchen point comes from the source order's area, not the target's.
                addKitchenMessage(info, instance, order.getAreaId());
            }

            // 目标菜品与原菜品相同时，整体转移取菜账单
            if (instanceId.equals(targetInstanceId)) {
                QueryBuilder qb = QueryBuilder.newInstance();
                qb.gt("REALNUM", 0D);
                qb.lt("STATUS", InstanceGetBill.STATUS_END);
                qb.eq("INSTANCEID", instanceId);
                qb.orderByAsc("STATUS");
                qb.orderByDesc("CREATETIME");
                List<InstanceGetBill> instanceGetBills = baseService.query(InstanceGetBill.class, qb);
                if (instanceGetBills == null || instanceGetBills.isEmpty()) {
                    return;
                }

                // 更新菜和加菜账单数据
                Order targetOrder = baseService.get(Order.class, toOrderId);
                String seatName = null;
                if (StringUtils.isNotBlank(targetOrder.getSeatId())) {
                    Seat seat = cacheService.getSeatById(targetOrder.getSeatId());
                    if (seat != null) {
                        seatName = seat.getName();
                    }
                }
                for (InstanceGetBill instanceGetBill : instanceGetBills) {
                    instanceGetBill.setInstanceId(targetInstanceId);// 保证InstanceId对应

                    instanceGetBill.setOrderId(toOrderId);
                    // 账单数据需要更新区域信息
                    instanceGetBill.setAreaId(targetOrder.getAreaId());
                    // 账单数据需要更新桌台信息
                    instanceGetBill.setSeatName(seatName);
                    instanceGetBill.save(platform);
                }
            } else {// 按数量转移到目标菜品

                QueryBuilder qb = QueryBuilder.newInstance();
                qb.gt("REALNUM", 0D);
                qb.lt("STATUS", InstanceGetBill.STATUS_END);
                qb.eq("INSTANCEID", instanceId);
                qb.orderByAsc("STATUS");
                qb.orderByDesc("CREATETIME");
                List<InstanceGetBill> instanceGetBills = baseService.query(InstanceGetBill.class, qb);
                if (instanceGetBills == null || instanceGetBills.isEmpty()) {
                    return;
                }

                // 还剩下的点菜数量和账面数量
                Double bn = buyNumber, n = number;
                // 更新菜和加菜账单数据
                Order targetOrder = baseService.get(Order.class, toOrderId);
                String seatName = null;
                if (StringUtils.isNotBlank(targetOrder.getSeatId())) {
                    Seat seat = cacheService.getSeatById(targetOrder.getSeatId());
                    if (seat != null) {
                        seatName = seat.getName();
                    }
                }
                for (InstanceGetBill instanceGetBill : instanceGetBills) {

                    // A bill whose real number is at most what remains (within 0.00001) moves
                    // whole, e.g. with 3 to move a bill of 2 moves and leaves 1; a later bill of 5
                    // is then split.
                    if (instanceGetBill.getRealNum() - bn < 0.00001) {
                        // 当前记录已经可以取光
                        instanceGetBill.setInstanceId(targetInstanceId);// 保证InstanceId对应
                        instanceGetBill.setOrderId(toOrderId);
                        instanceGetBill.setAreaId(targetOrder.getAreaId());
                        instanceGetBill.setSeatName(seatName);
                        // The whole bill's real bought and account numbers come off the
                        // remainders.
                        bn = bn - instanceGetBill.getRealNum();
                        n = n - instanceGetBill.getRealAccountNum();
                        instanceGetBill.save(platform);
                    } else{
                        // 当前记录部分转移,减数量,更新原单据
                        Double reduceBuyNum = instanceGetBill.reduceBuyNumber(bn);
                        Double reduceNum = instanceGetBill.reduceNumber(n);
                        bn = bn - reduceBuyNum;
                        n = n - reduceNum;
                        instanceGetBill.save(platform);
                        // 生成新的取菜账单
                        Instance targetInstance = baseService.get(Instance.class, targetInstanceId);
                        InstanceGetBill newInstanceGetBill = generatorInstanceBill(targetInstance, targetOrder.getAreaId(), reduceBuyNum, reduceNum,
                            operatorId);

                        // 关联信息由原记录带过来
                        newInstanceGetBill.setWorkerId(instanceGetBill.getWorkerId());
                        newInstanceGetBill.setPantryCard(instanceGetBill.getPantryCard());
                        newInstanceGetBill.setCreateTime(instanceGetBill.getCreateTime());
                        newInstanceGetBill.setOpTime(instanceGetBill.getOpTime());
                        newInstanceGetBill.setPantryPointId(instanceGetBill.getPantryPointId());
                        // Saved before the ops are copied, since they take its id.
                        newInstanceGetBill.saveSimple(platform);


                        // 将取菜帐序转移到自己的取菜账单下
                        QueryBuilder opQb = QueryBuilder.newInstance();
                        opQb.eq("INSTANCEGETBILLID", instanceGetBill.getId());
                        List<InstanceGetOp> instanceGetOps = baseService.query(InstanceGetOp.class, opQb);
                        if (instanceGetOps != null && !instanceGetOps.isEmpty()) {
                            for (InstanceGetOp instanceGetOp : instanceGetOps) {
                                // Each op on the original bill is cut by the moved bought quantity
                                // and saved, then the same object, with its id cleared, is pointed
                                // at the new bill with that quantity and saved again.
                                instanceGetOp.reduceOpNum(reduceBuyNum);
                                instanceGetOp.saveSimple(platform);
                                instanceGetOp.setId(null);
                                instanceGetOp.setOpNum(reduceBuyNum);
                                instanceGetOp.setInstanceGetBillId(newInstanceGetBill.getId());
                                instanceGetOp.saveSimple(platform);
                            }
                        }
                    }
                    // The walk stops once the bought remainder reaches zero within 1e-7.
                    if (Math.abs(bn) < 1e-7) {
                        return;
                    }

                }
            }
        }
    }

    @Override
    public void addKitchenMessageWithoutKitchenPointId(PrintBill printBill) {
        MsgBill msg = new MsgBill();
        // The message carries the print bill's fields but no kitchen point.
        copyProperties(printBill, msg);
        msg.save(platform);
    }

    @Override
    public void addKitchenMessage(PrintBill printBill, Instance instance, String areaId) {
        MsgBill msg = new MsgBill();
        copyProperties(printBill, msg);
        // The kitchen point comes from the given area and the instance's produce plan; it may be
        // null.
        msg.setPantryPointId(queryPantryIdByAreaIdAndProducePlanId(areaId, instance.getProdPlanId()));
        msg.save(platform);
    }

    private void copyProperties(PrintBill printBill, MsgBill msgBill) {
        // Nine fields are copied; the print bill's opTime is not among them.
        msgBill.setAccountNumber(printBill.getAccountNumber());
        msgBill.setAction(printBill.getAction());
        msgBill.setBuyNumber(printBill.getBuyNumber());
        msgBill.setInstanceId(printBill.getInstanceId());
        msgBill.setOldOrderId(printBill.getOldOrderId());
        msgBill.setOldSeatId(printBill.getOldSeatId());
        msgBill.setOpUserId(printBill.getOpUserId());
        msgBill.setOrderId(printBill.getOrderId());
        msgBill.setSeatId(printBill.getSeatId());
    }

    private String queryPantryIdByAreaIdAndProducePlanId(String areaId, String prodPlanId) {
        String pantryId = null;
        // Returns null if reload has not run, the produce plan is unknown, or no plan covers the
        // area.
        if (producePlanMap != null && producePlanMap.containsKey(prodPlanId)) {
            Map<String, PantryPlan> areaPantryMap = producePlanMap.get(prodPlanId);
            if (areaPantryMap.containsKey(areaId)) {
                pantryId = areaPantryMap.get(areaId).getPantryId();
            }
        }
        return pantryId;
    }

    @Override
    public void reload() {
        // The new map is assigned first and filled afterwards.
        producePlanMap = new HashMap<String, Map<String, PantryPlan>>();

        QueryBuilder qb = QueryBuilder.newInstance();
        // Areas are queried with the empty builder before any ordering is added to it.
        List<Area> areas = baseService.query(Area.class, qb);

        // Plans are grouped by produce plan and ordered by ISALLAREA descending; later plans in a
        // group overwrite earlier ones for the same area, so this order decides whether area-wide
        // or listed-area plans win.
        qb.orderByAsc("PRODUCEPLANID");
        qb.orderByDesc("ISALLAREA");
        List<PantryPlan> pantryPlans = baseService.query(PantryPlan.class, qb);

        qb = QueryBuilder.newInstance();
        qb.orderByAsc("PANTRYPLANID");
        List<PantryPlanArea> pantryPlanAreas = baseService.query(PantryPlanArea.class, qb);

        Map<String, List<PantryPlanArea>> pantryAreaMap = new HashMap<String, List<PantryPlanArea>>();
        // PantryPlanArea rows are grouped by plan id so each plan's listed areas can be found in
        // one lookup.
        for (PantryPlanArea pantryPlanArea : pantryPlanAreas) {
            if (!pantryAreaMap.containsKey(pantryPlanArea.getPantryPlanId())) {
                List<PantryPlanArea> ppaAreas = new ArrayList<PantryPlanArea>();
                pantryAreaMap.put(pantryPlanArea.getPantryPlanId(), ppaAreas);
            }
            List<PantryPlanArea> ppaAreas = pantryAreaMap.get(pantryPlanArea.getPantryPlanId());
            ppaAreas.add(pantryPlanArea);
        }

        for (PantryPlan pantryPlan : pantryPlans) {
            if (!producePlanMap.containsKey(pantryPlan.getProducePlanId())) {
                Map<String, PantryPlan> areaPantryMap = new HashMap<String, PantryPlan>();
                producePlanMap.put(pantryPlan.getProducePlanId(), areaPantryMap);
            }
            Map<String, PantryPlan> areaPantryMap = producePlanMap.get(pantryPlan.getProducePlanId());

            // An area-wide plan is mapped to every area; otherwise only its listed areas are
            // mapped, and a plan with none maps nothing.
            if (Base.TRUE.equals(pantryPlan.getIsAllArea())) {
                for (Area area : areas) {
                    areaPantryMap.put(area.getId(), pantryPlan);
                }
            } else {
                if (pantryAreaMap.containsKey(pantryPlan.getId())) {
                    List<PantryPlanArea> ppaAreas = pantryAreaMap.get(pantryPlan.getId());
                    for (PantryPlanArea pantryPlanArea : ppaAreas) {
                        areaPantryMap.put(pantryPlanArea.getAreaId(), pantryPlan);
                    }
                }
            }
        }
    }

}
