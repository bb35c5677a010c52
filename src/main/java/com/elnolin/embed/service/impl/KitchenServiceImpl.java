/*
 * Serves kitchen screens and kitchen printing from two kinds of stored records: dish dispatch
 * records (InstanceGetBill) and kitchen message bills (MsgBill). Requests for waiting dishes are
 * grouped by order. A dish can be bound to a pantry card or moved forward in status, and each step
 * is logged as an InstanceGetOp. Seat changes, order merges and quantity changes are copied onto
 * the open dishes. After each record is saved, it is also pushed into the shared Kitchens cache.
 * reload seeds that cache, internal messages trigger a merge inside a database transaction, and
 * the increment queries read changes from the cache by version number.
 */
package com.elnolin.embed.service.impl;

import android.database.sqlite.SQLiteDatabase;
import android.os.Message;

import com.elnolin.bo.Base;
import com.elnolin.eatery.Platform;
import com.elnolin.eatery.kitchen.vo.KitchenIncrementWaitOrders;
import com.elnolin.eatery.kitchen.vo.KitchenMessageResult;
import com.elnolin.eatery.produce.bo.ProducePlan;
import com.elnolin.eatery.security.bo.User;
import com.elnolin.eatery.work.bo.Area;
import com.elnolin.eatery.work.bo.Instance;
import com.elnolin.eatery.work.bo.Order;
import com.elnolin.eatery.work.bo.PrintBill;
import com.elnolin.eatery.work.bo.Seat;
import com.elnolin.embed.Page;
import com.elnolin.embed.QueryBuilder;
import com.elnolin.embed.exception.BizException;
import com.elnolin.embed.listener.IInternalMessageListener;
import com.elnolin.embed.message.IMessageKey;
import com.elnolin.embed.service.IBaseService;
import com.elnolin.embed.service.ICacheService;
import com.elnolin.embed.service.IKitchenService;
import com.elnolin.embed.service.IReloadable;
import com.elnolin.embed.service.dao.IKitchenDAO;
import com.elnolin.embed.service.internal.Kitchens;
import com.elnolin.embed.service.internal.MsgBillResult;
import com.elnolin.embed.service.internal.impl.InstanceGetBillIncrementList;
import com.elnolin.embed.util.NumberUtils;
import com.elnolin.embed.vo.InstanceGetBillVO;
import com.elnolin.embed.vo.KitchenMessage;
import com.elnolin.embed.vo.KitchenResult;
import com.elnolin.embed.vo.KitchenWaitOrders;
import com.elnolin.embed.vo.OrderKitchen;
import com.elnolin.kitchen.bo.InstanceGetBill;
import com.elnolin.kitchen.bo.InstanceGetOp;
import com.elnolin.kitchen.bo.MsgBill;
import com.elnolin.kitchen.bo.Pantry;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

public class KitchenServiceImpl implements IKitchenService, IReloadable, IInternalMessageListener {
    
    /**
     * Month-day and 24-hour time, used for the print time field. SimpleDateFormat keeps state
     * while formatting and this instance is shared, so getPrintMessage formats inside
     * synchronized(DF).
     */
    private static final DateFormat DF = new SimpleDateFormat("MM-dd HH:mm");
    
    /**
     * Prints at most two fraction digits and drops trailing zeros: 12.5 gives "12.5", 3.0 gives
     * "3", 2.456 gives "2.46". The instance is shared, so callers lock on NF while formatting.
     */
    private static final NumberFormat NF = new DecimalFormat("#.##");
    
    /**
     * Supplies the operator ids stamped on records, the target that save() writes through, and the
     * database helper that merge() uses.
     */
    private Platform platform;
    
    /**
     * Generic persistence access. Every count, get, query and paged query in this class goes
     * through it.
     */
    private IBaseService baseService;
    
    /**
     * Looks up seats, areas, pantries, produce plans and users by id. It is used only to turn ids
     * into display names.
     */
    private ICacheService cacheService;
    
    /**
     * Shared in-memory kitchen state. Each method that saves an InstanceGetBill also hands the
     * record to kitchens.updateInstanceGetBill, so the cache follows the database. The increment
     * queries read from it, and reload fills it.
     */
    private Kitchens kitchens;
    
    /**
     * Only stores its collaborators. Nothing is loaded here; the kitchen cache is filled by
     * reload.
     */
    public KitchenServiceImpl(Platform platform, IBaseService baseService, IKitchenDAO kitchenDAO, ICacheService cacheService, Kitchens kitchens){
        this.platform = platform;
        this.baseService = baseService;
        this.cacheService = cacheService;
        this.kitchens=kitchens;
    }
    
    @Override
    @Deprecated
    public KitchenWaitOrders queryKitchOrders(String pantryPointId){
        // Criteria: dishes in confirm status, with no pantry card bound, and a positive real
        // quantity. Dishes from every pantry point are included when pantryPointId is blank.
        QueryBuilder qb = QueryBuilder.newInstance();
        if(StringUtils.isNotBlank(pantryPointId)){
            qb.eq("PANTRYPOINTID", pantryPointId);
        }
        qb.eq("STATUS", InstanceGetBill.STATUS_CONFIRM);
        qb.isNull("PANTRYCARD");
        qb.gt("REALNUM", 0D);
        // 总数
        int count = baseService.count(InstanceGetBill.class, qb);
        // 加载对象
        qb.orderByAsc("CREATETIME");
        // Fetches at most 40 rows, oldest first. The count taken just before this covers every
        // matching row, so it can be larger than the number of dishes returned.
        List<InstanceGetBill> instanceGetBils = baseService.queryForList(InstanceGetBill.class, qb, 0, 40);
        if(instanceGetBils == null || instanceGetBils.isEmpty()){
            return new KitchenWaitOrders(0, new ArrayList<OrderKitchen>());
        }
        // 填充单据与菜信息
        List<OrderKitchen> orderKitchens = new ArrayList<OrderKitchen>();
        // Groups dishes by order id. The map finds an order's group, and the list keeps the groups
        // in the order their oldest dish appears. Each distinct order is loaded only once.
        Map<String, OrderKitchen> orderMap = new HashMap<String, OrderKitchen>();
        for(InstanceGetBill instanceGetBill : instanceGetBils){
            if(!orderMap.containsKey(instanceGetBill.getOrderId())){
                // The Order may be null if it was deleted; it is passed to OrderKitchen unchecked.
                Order order = baseService.get(Order.class, instanceGetBill.getOrderId());
                OrderKitchen orderKitchen = new OrderKitchen(order);
                orderKitchens.add(orderKitchen);
                orderMap.put(instanceGetBill.getOrderId(), orderKitchen);
            }
            OrderKitchen orderKitchen = orderMap.get(instanceGetBill.getOrderId());
            orderKitchen.addInstanceGetBill(instanceGetBill);
        }
        // 累计菜数达到20后不再取后面的单
        int dc = 0;
        // Whole orders are kept until the running dish count reaches 20, so an order is never
        // split. With groups of 8, 9, 5 and 4 dishes, the totals are 8, 17 and then 22, so the
        // first three orders are returned and the fourth is dropped.
        List<OrderKitchen> result = new ArrayList<OrderKitchen>();
        for(OrderKitchen orderKitchen : orderKitchens){
            dc += orderKitchen.getInstanceGetBills().size();
            result.add(orderKitchen);
            if(dc >= 20){
                break;
            }
        }
        return new KitchenWaitOrders(count, result);
    }
    
    @Override
    public KitchenResult relateInstanceGetBill(String instanceGetBillId, String cardNo, boolean isForce){
        // Checks are run in sequence and the first one that fails produces the result. A dish must
        // be valid (isValid TRUE) and have a nonzero real quantity; any magnitude below 0.00001
        // counts as zero, that is, a returned dish. It must also be in confirm status.
        KitchenResult result;
        InstanceGetBill instanceGetBill = baseService.get(InstanceGetBill.class, instanceGetBillId);
        if(instanceGetBill == null){
            // 数据已经被清空
            result = new KitchenResult(false, true, false, "数据已经被清空，操作失败！");
        }else if(!Base.TRUE.equals(instanceGetBill.getIsValid())
                || Math.abs(instanceGetBill.getRealNum()) < 0.00001D){
            // 该菜肴已经退菜，无法进行其他操作
            result = new KitchenResult(false, true, false, "该菜肴已经退菜，需要刷新本页面！");
        }else if(!InstanceGetBill.STATUS_CONFIRM.equals(instanceGetBill.getStatus())){
            // 状态已经发生改变
            result = new KitchenResult(false, true, false, "该菜肴非待关联状态，需要刷新本页面！");
        }else{
            // Looks for another open dish (status below END, positive quantity) already holding
            // this card. Its own id is excluded, so binding the same card to the same dish again
            // is not a conflict.
            QueryBuilder qb = QueryBuilder.newInstance();
            qb.eq("PANTRYCARD", cardNo);
            qb.lt("STATUS", InstanceGetBill.STATUS_END);
            qb.gt("REALNUM", 0D);
            qb.ne("ID", instanceGetBillId);
            List<InstanceGetBill> instanceGetBills = baseService.query(InstanceGetBill.class, qb);
            if(instanceGetBills != null && !instanceGetBills.isEmpty()){
                // Only the first conflicting dish's menu name appears in the message. Unlike the
                // stale-data failures, this result leaves the second flag false.
                InstanceGetBill ib = instanceGetBills.iterator().next();
                result = new KitchenResult(false, false, false, "关联失败，本卡已与\"" + ib.getMenuName()
                        + "\"关联，请解除绑定后再刷或换一张空卡！");
            }else{
                String orderId = instanceGetBill.getOrderId();
                Order order = baseService.get(Order.class, orderId);
                // The owning order must still exist and be in common or end status. Any other
                // order status is reported as a change that needs a page refresh.
                if(order == null){
                    // 需要刷新本页面
                    result = new KitchenResult(false, true, false, "订单已经被清空，需要重新刷新本页面！");
                }else if(!Order.STATUS_COMMON.equals(order.getStatus())
                        && !Order.STATUS_END.equals(order.getStatus())){
                    // 状态发生变更
                    result = new KitchenResult(false, true, false, "订单已经发生变更，请重新刷新本页面！");
                }else{
                    // Binding sets the card but leaves the status at confirm. That takes the dish
                    // out of the unbound-dish queries, which filter on a null PANTRYCARD. The
                    // relate op is created, or its quantity refreshed, before the save.
                    instanceGetBill.setPantryCard(cardNo);
                    addInstanceGetOp(instanceGetBill, InstanceGetOp.ACTION_RELATIVE);
                    instanceGetBill.setOpUserId(platform.getRealOpUserId());
                    instanceGetBill.save(platform);
                    // Updating the cache after the save keeps the cached record equal to the
                    // stored row.
                    kitchens.updateInstanceGetBill(instanceGetBill);
                    result = new KitchenResult(true, false, false, null);
                }
            }
        }
        return result;
    }

    @Override
    public InstanceGetBillVO changeInstanceGetBill(String cardNo, Short status){
        // Looks up open dishes (status below END) on this card. Action is taken only when exactly
        // one matches; no match, or more than one, returns null without changing anything.
        QueryBuilder qb = QueryBuilder.newInstance();
        qb.eq("PANTRYCARD", cardNo);
        qb.lt("STATUS", InstanceGetBill.STATUS_END);
        List<InstanceGetBill> instanceGetBills = baseService.query(InstanceGetBill.class, qb);
        InstanceGetBillVO vo;
        // 如果只有一条记录，则修改状态
        if(instanceGetBills != null && instanceGetBills.size() == 1){
            InstanceGetBill instanceGetBill = instanceGetBills.get(0);
            short oldStatus = instanceGetBill.getStatus();
            // Status only ever moves forward. If the dish is already at or past the requested
            // status, the record is not saved, but the op timestamp below is still created or
            // refreshed. status is unboxed here, so it must not be null.
            if(oldStatus < status){
                instanceGetBill.setStatus(status);
                instanceGetBill.setOpUserId(platform.getRealOpUserId());
                instanceGetBill.save(platform);
                kitchens.updateInstanceGetBill(instanceGetBill);
            }
            // 所有状态，都更新时间
            QueryBuilder qb2 = QueryBuilder.newInstance();
            // The op is keyed by the dish id and an action equal to the requested status value, so
            // in this method status codes serve as action codes.
            qb2.eq("INSTANCEGETBILLID", instanceGetBill.getId());
            qb2.eq("ACTION", status);
            List<InstanceGetOp> instanceGetOps = baseService.query(InstanceGetOp.class, qb2);
            if(instanceGetOps == null || instanceGetOps.size() == 0){
                // A new op takes its operator from getOpUserId, while the dish record above uses
                // getRealOpUserId. Its quantity is the dish's current real quantity.
                InstanceGetOp instanceGetOp = new InstanceGetOp();
                instanceGetOp.setInstanceGetBillId(instanceGetBill.getId());
                instanceGetOp.setAction(status);
                instanceGetOp.setOpUserId(platform.getOpUserId());
                instanceGetOp.setOpNum(instanceGetBill.getRealNum());
                instanceGetOp.save(platform);
            }else{
                // When ops already exist, only the first one gets the current time; its quantity
                // is left as it was.
                InstanceGetOp instanceGetOp = instanceGetOps.get(0);
                instanceGetOp.setOpTime(System.currentTimeMillis());
                instanceGetOp.save(platform);
            }
            // The VO wraps the record, which may have been updated, together with the order's
            // memo, code and people count.
            vo = buildInstanceGetBillVO(instanceGetBill);
        }else{
            vo = null;
        }
        return vo;
    }
    
    @Override
    public KitchenResult relateInstanceGetBill(String instanceGetBillId, boolean isForce){
        // Runs the same checks as the card-binding overload but skips the card conflict check. On
        // success it moves the dish straight to END status.
        KitchenResult result;
        InstanceGetBill instanceGetBill = baseService.get(InstanceGetBill.class, instanceGetBillId);
        if(instanceGetBill == null){
            // 数据已经被清空
            result = new KitchenResult(false, true, false, "数据已经被清空，请重新刷新本页面！");
        }else if(!Base.TRUE.equals(instanceGetBill.getIsValid())
                || Math.abs(instanceGetBill.getRealNum()) < 0.00001D){
            result = new KitchenResult(false, true, false, "该菜肴已经退菜，需要刷新本页面！");
        }else if(!InstanceGetBill.STATUS_CONFIRM.equals(instanceGetBill.getStatus())){
            result = new KitchenResult(false, true, false, "该菜肴非待关联状态，需要刷新本页面！");
        }else{
            String orderId = instanceGetBill.getOrderId();
            Order order = baseService.get(Order.class, orderId);
            if(order == null){
                result = new KitchenResult(false, true, false, "订单已经被清空，需要重新刷新本页面！");
            }else if(!Order.STATUS_COMMON.equals(order.getStatus())
                    && !Order.STATUS_END.equals(order.getStatus())){
                result = new KitchenResult(false, true, false, "订单已经发生变更，请重新刷新本页面！");
            }else{
                // The end op is written before the status changes. addInstanceGetOp never rewrites
                // an existing end op, so ending a dish again keeps the first recorded quantity.
                addInstanceGetOp(instanceGetBill, InstanceGetOp.ACTION_END);
                instanceGetBill.setStatus(InstanceGetBill.STATUS_END);
                instanceGetBill.setOpUserId(platform.getRealOpUserId());
                instanceGetBill.save(platform);
                kitchens.updateInstanceGetBill(instanceGetBill);
                result = new KitchenResult(true, false, false, null);
            }
        }
        return result;
    }
    
    @Override
    public KitchenResult relateInstanceGetBills(String[] instanceGetBillIds, boolean isForce){
        // Each id is loaded, checked and ended in turn, and the method returns on the first
        // failure. Ids earlier in the array have already been saved and cached by then, and this
        // method does not undo them. A null or empty array returns success with nothing done.
        if(instanceGetBillIds != null){
            for(String instanceGetBillId : instanceGetBillIds){
                InstanceGetBill instanceGetBill = baseService.get(InstanceGetBill.class, instanceGetBillId);
                // 但凡其中一条不满足，返回需要刷新的界面
                if(instanceGetBill == null){
                    // 数据已经被清空
                    return new KitchenResult(false, true, false, "数据已经被清空，请重新刷新本页面！");
                }else if(!Base.TRUE.equals(instanceGetBill.getIsValid())
                        || Math.abs(instanceGetBill.getRealNum()) < 0.00001D){
                    return new KitchenResult(false, true, false, "该菜肴已经退菜，需要刷新本页面！");
                }else if(!InstanceGetBill.STATUS_CONFIRM.equals(instanceGetBill.getStatus())){
                    return new KitchenResult(false, true, false, "该菜肴非待关联状态，需要刷新本页面！");
                }else{
                    String orderId = instanceGetBill.getOrderId();
                    Order order = baseService.get(Order.class, orderId);
                    if(order == null){
                        return new KitchenResult(false, true, false, "订单已经被清空，需要重新刷新本页面！");
                    }else if(!Order.STATUS_COMMON.equals(order.getStatus())
                            && !Order.STATUS_END.equals(order.getStatus())){
                        return new KitchenResult(false, true, false, "订单已经发生变更，请重新刷新本页面！");
                    }else{
                        addInstanceGetOp(instanceGetBill, InstanceGetOp.ACTION_END);
                        instanceGetBill.setStatus(InstanceGetBill.STATUS_END);
                        instanceGetBill.setOpUserId(platform.getRealOpUserId());
                        instanceGetBill.save(platform);
                        kitchens.updateInstanceGetBill(instanceGetBill);
                    }
                }
            }
        }
        return new KitchenResult(true, false, false, null);
    }
    
    /**
     * Keeps at most one op per dish and action from this path. It creates the op if none exists.
     * If one exists and the action is not END, it refreshes the op's quantity to the dish's
     * current real quantity. An existing END op is left untouched.
     */
    private void addInstanceGetOp(InstanceGetBill instanceGetBill, Short action){
        // 记录处理
        QueryBuilder qb = QueryBuilder.newInstance();
        qb.eq("INSTANCEGETBILLID", instanceGetBill.getId());
        qb.eq("ACTION", action);
        List<InstanceGetOp> instanceGetOps = baseService.query(InstanceGetOp.class, qb);
        if(instanceGetOps == null || instanceGetOps.isEmpty()){
            InstanceGetOp instanceGetOp = new InstanceGetOp();
            instanceGetOp.setAction(action);
            instanceGetOp.setInstanceGetBillId(instanceGetBill.getId());
            instanceGetOp.setOpNum(instanceGetBill.getRealNum());
            instanceGetOp.save(platform);
        }else if(!InstanceGetOp.ACTION_END.equals(action)){
            // 如果不是完结菜，更新处理数量
            InstanceGetOp instanceGetOp = instanceGetOps.iterator().next();
            instanceGetOp.setOpNum(instanceGetBill.getRealNum());
            instanceGetOp.save(platform);
        }
    }
    
    @Override
    public int countInstanceGetBill(String pantryPointId){
        // Uses the same filter as queryKitchOrders, but only counts the rows without loading them.
        QueryBuilder qb = QueryBuilder.newInstance();
        if(StringUtils.isNotBlank(pantryPointId)){
            qb.eq("PANTRYPOINTID", pantryPointId);
        }
        qb.isNull("PANTRYCARD");
        qb.eq("STATUS", InstanceGetBill.STATUS_CONFIRM);
        qb.gt("REALNUM", 0D);
        // 总数
        return baseService.count(InstanceGetBill.class, qb);
    }
    
    @Override
    @Deprecated
    public List<KitchenMessage> queryKitchMessages(String pantryPointId){
        // Message bills whose op time falls within the last 30 minutes, newest first, at most 40.
        // Newest-first order affects which bill wins the per-order de-duplication in
        // transMsgBillToClientMsg.
        QueryBuilder qb = QueryBuilder.newInstance();
        Calendar c = Calendar.getInstance();
        c.add(Calendar.MINUTE, -30);
        qb.gt("OPTIME", c.getTimeInMillis());
        qb.orderByDesc("OPTIME");
        List<MsgBill> printBills = baseService.queryForList(MsgBill.class, qb, 0, 40);
        return transMsgBillToClientMsg(printBills);
    }
    
    @Override
    public List<Pantry> getPantrys(){
        QueryBuilder qb = QueryBuilder.newInstance();
        qb.orderByAsc("NAME");
        // Every pantry, sorted by name.
        return baseService.query(Pantry.class, qb);
    }
    
    @Override
    public void changeInstanceGetBillSeat(String orderId, String targetSeat){
        // Only open dishes with a positive quantity follow the seat change; ended dishes keep
        // their old seat name.
        QueryBuilder qb = QueryBuilder.newInstance();
        qb.lt("STATUS", InstanceGetBill.STATUS_END);
        qb.gt("REALNUM", 0D);
        qb.eq("ORDERID", orderId);
        List<InstanceGetBill> instanceGetBills = baseService.query(InstanceGetBill.class, qb);
        if(instanceGetBills != null && !instanceGetBills.isEmpty()){
            // A blank or unknown target seat leaves seatName null, which clears the seat name on
            // every open dish of the order.
            String seatName = null;
            if(StringUtils.isNotBlank(targetSeat)){
                Seat seat = cacheService.getSeatById(targetSeat);
                if(seat != null){
                    seatName = seat.getName();
                }
            }
            for(InstanceGetBill instanceGetBill : instanceGetBills){
                instanceGetBill.setSeatName(seatName);
                instanceGetBill.save(platform);
                kitchens.updateInstanceGetBill(instanceGetBill);
            }
        }
    }
    
    @Override
    public void mergeOrder(String sourceId, String targetId){
        // Moves the source order's open dishes to the target order and takes the seat name from
        // the target's seat. The missing-target check runs only when the source has open dishes,
        // so with none the call does nothing even if targetId is unknown.
        QueryBuilder qb = QueryBuilder.newInstance();
        qb.lt("STATUS", InstanceGetBill.STATUS_END);
        qb.gt("REALNUM", 0D);
        qb.eq("ORDERID", sourceId);
        List<InstanceGetBill> instanceGetBills = baseService.query(InstanceGetBill.class, qb);
        if(instanceGetBills != null && !instanceGetBills.isEmpty()){
            Order order = baseService.get(Order.class, targetId);
            if(order == null){
                throw new BizException("目的单不存在！");
            }
            String seatName = null;
            if(StringUtils.isNotBlank(order.getSeatId())){
                Seat seat = cacheService.getSeatById(order.getSeatId());
                if(seat != null){
                    seatName = seat.getName();
                }
            }
            // Each dish is saved and cached one at a time. If the target order has no seat, or its
            // seat is not cached, the seat name is cleared.
            for(InstanceGetBill instanceGetBill : instanceGetBills){
                instanceGetBill.setOrderId(targetId);
                instanceGetBill.setSeatName(seatName);
                instanceGetBill.save(platform);
                kitchens.updateInstanceGetBill(instanceGetBill);
            }
        }
    }
    
    public void updateInstanceNumber(String instanceId, Double accountNumber){
        // 重算instanceGetBill
        QueryBuilder qb = QueryBuilder.newInstance();
        // Reconciles the open dishes of one instance with a new total account quantity.
        // accountNumber is unboxed in the comparison and must not be null.
        qb.lt("STATUS", InstanceGetBill.STATUS_END);
        qb.gt("REALNUM", 0D);
        qb.eq("INSTANCEID", instanceId);
        List<InstanceGetBill> instanceGetBills = baseService.query(InstanceGetBill.class, qb);
        if(instanceGetBills != null && !instanceGetBills.isEmpty()){
            // 计算已经下单了多少
            InstanceGetBill ib = null;
            // Sums realAccountNum over the open dishes. ib ends up as the last record in the list
            // returned, which is the one that absorbs the difference.
            Double oldNum = 0D;
            for(InstanceGetBill instanceGetBill : instanceGetBills){
                ib = instanceGetBill;
                oldNum += instanceGetBill.getRealAccountNum();
            }
            // 差额只调整到最后一条上
            if(Math.abs(accountNumber - oldNum) > 0.00001D){
                // The sum is rounded by NumberUtils.round. refreshRealAccountNum then derives the
                // real account quantity from the new origin value, before the save and the cache
                // update.
                ib.setOriginAccountNum(NumberUtils.round(ib.getOriginAccountNum() + accountNumber - oldNum));
                ib.refreshRealAccountNum();
                ib.save(platform);
                kitchens.updateInstanceGetBill(ib);
            }
        }
    }
    
    @Override
    public List<InstanceGetBill> getOrderInstanceGetBills(String orderId){
        QueryBuilder qb = QueryBuilder.newInstance();
        // Every dish of the order, whatever its status or quantity.
        qb.eq("ORDERID", orderId);
        return baseService.query(InstanceGetBill.class, qb);
    }
    
    @Override
    public Page<InstanceGetBill> queryOperatedInstanceGetBill(String pantryId, String keyword, int pageNum,
            int pageSize, String opUserId){
        // Returns null, not an empty page, when opUserId is blank.
        Page page = null;
        if(StringUtils.isNotBlank(opUserId)){
            QueryBuilder qb = QueryBuilder.newInstance();
            qb.eq("OPUSERID", opUserId);
            if(StringUtils.isNotBlank(pantryId)){
                qb.eq("PANTRYPOINTID", pantryId);
            }
            if(StringUtils.isNotBlank(keyword)){
                // 转义单引号，避免拼入的关键字破坏SQL
                String safeKeyword = keyword.replace("'", "''");
                // Matches the keyword against either the menu name or the card code. The condition
                // is appended as raw SQL, so the keyword is inserted with each single quote
                // doubled.
                qb.addSql("(MENUNAME like '%" + safeKeyword + "%' or PANTRYCARD like '%" + safeKeyword + "%')");
            }
            qb.addSql("(STATUS>1 or PANTRYCARD is not null)");
            qb.orderByDesc("OPTIME");
            // Newest op time first. Paging follows baseService's convention for pageNum and
            // pageSize.
            page = baseService.query(InstanceGetBill.class, qb, pageNum, pageSize);
        }
        return page;
    }
    
    @Override
    public List<InstanceGetOp> getInstanceGetOps(String instanceGetBillId){
        // The dish's op history, oldest first.
        QueryBuilder qb = QueryBuilder.newInstance();
        qb.eq("INSTANCEGETBILLID", instanceGetBillId);
        qb.orderByAsc("OPTIME");
        return baseService.query(InstanceGetOp.class, qb);
    }
    
    @Override
    public void endOrder(String orderId){
        // 完成一单后，那单中所有未完结的菜，都标记为结账完结
        QueryBuilder qb = QueryBuilder.newInstance();
        // Every open dish of the order with a positive quantity becomes END_PAY.
        qb.lt("STATUS", InstanceGetBill.STATUS_END);
        qb.gt("REALNUM", 0D);
        qb.eq("ORDERID", orderId);
        List<InstanceGetBill> instanceGetBills = baseService.query(InstanceGetBill.class, qb);
        for(InstanceGetBill instanceGetBill : instanceGetBills){
            instanceGetBill.setStatus(InstanceGetBill.STATUS_END_PAY);
            instanceGetBill.save(platform);
            kitchens.updateInstanceGetBill(instanceGetBill);
            // 记录操作
            InstanceGetOp op = new InstanceGetOp();
            op.setAction(InstanceGetBill.STATUS_END_PAY);
            op.setInstanceGetBillId(instanceGetBill.getId());
            op.setOpNum(instanceGetBill.getRealNum());
            op.save(platform);
        }
    }
    
    @Override
    public Page<InstanceGetBill> getPageInstanceGetBills(String pantryPointId, int time, int pageNum, int pageSize){
        // Lists open, non-waiting dishes that were created more than `time` minutes ago. With time
        // 15, it keeps dishes created over 15 minutes before now. With time 0, it keeps any dish
        // created before now.
        QueryBuilder qb = QueryBuilder.newInstance();
        qb.lt("STATUS", InstanceGetBill.STATUS_END);
        qb.gt("REALNUM", 0D);
        if(StringUtils.isNotBlank(pantryPointId)){
            qb.eq("PANTRYPOINTID", pantryPointId);
        }
        Calendar c = Calendar.getInstance();
        c.add(Calendar.MINUTE, 0 - time);// 取时间推算
        qb.eq("ISWAIT", Base.FALSE);// 非待菜
        qb.lt("CREATETIME", c.getTimeInMillis());
        qb.orderByAsc("CREATETIME");
        // The page object itself is assumed non-null. Only its record list is checked.
        Page<InstanceGetBill> result = baseService.query(InstanceGetBill.class, qb, pageNum, pageSize);
        List<InstanceGetBill> instanceGetBills = result.getRecords();
        if(instanceGetBills == null || instanceGetBills.isEmpty()){
            return result;
        }else{
            // refreshUsedTime changes the records on this page in place, so the caller receives
            // the updated values.
            for(InstanceGetBill instanceGetBill : instanceGetBills){
                instanceGetBill.refreshUsedTime();
            }
            return result;
        }
    }

    @Override
    public String getPrintMessage(String instanceGetBillId){
        // Builds one pipe-delimited print line. It returns null when the dish is missing, its
        // isValid is FALSE, or its order is missing. A null isValid still prints, unlike the
        // relate checks, which require TRUE.
        String s;
        InstanceGetBill instanceGetBill = baseService.get(InstanceGetBill.class, instanceGetBillId);
        if(instanceGetBill == null || Base.FALSE.equals(instanceGetBill.getIsValid())){
            s = null;
        }else{
            Order order = baseService.get(Order.class, instanceGetBill.getOrderId());
            if(order == null){
                return null;
            }
            StringBuilder sb = new StringBuilder();
            // A fixed leading field, written exactly as it stands.
            sb.append("10|");
            // 台位
            if(StringUtils.isNotBlank(instanceGetBill.getAreaId())){
                Area area = cacheService.getAreaById(instanceGetBill.getAreaId());
                if(area != null){
                    sb.append(area.getName()).append("-");
                }
            }
            if(StringUtils.isNotBlank(instanceGetBill.getSeatName())){
                sb.append(instanceGetBill.getSeatName());
            }
            // 人数
            sb.append("|").append(order.getPeopleCount()).append("|").append(order.getCode()).append("|");
            // The quantity and its unit are written with no separator between them. When the
            // account unit equals the unit, the account quantity follows. For example, 1.5 with
            // unit "kg" and an account quantity of 1.48 "kg" gives "1.5kg1.48kg".
            sb.append(instanceGetBill.getRealNum()).append(instanceGetBill.getUnit());
            if(StringUtils.isNotBlank(instanceGetBill.getAccountUnit())
                    && instanceGetBill.getAccountUnit().equals(instanceGetBill.getUnit())){
                sb.append(instanceGetBill.getRealAccountNum()).append(instanceGetBill.getAccountUnit());
            }
            sb.append("|");
            // A waiting dish gets a marker in front of its menu name, inside the same field.
            if(Base.TRUE.equals(instanceGetBill.getIsWait())){
                sb.append("(待)");
            }
            sb.append(instanceGetBill.getMenuName()).append("|");
            // 制作方式
            addBracketsContent(sb, instanceGetBill.getMakeName());
            // 规格
            addBracketsContent(sb, instanceGetBill.getSpecName());
            // 口味
            addBracketsContent(sb, instanceGetBill.getTaste());
            // 备注
            addContent(sb, order.getMemo());
            // 打印时间
            Calendar c = Calendar.getInstance();
            String printTime;
            // The lock is needed because DF is shared.
            synchronized(DF){
                printTime = DF.format(c.getTime());
            }
            addContent(sb, printTime);
            // The pantry name and the produce plan name each become one field. Each is left empty
            // when its id is blank or not in the cache.
            String pantryPoint = null;
            String pantryPointId = instanceGetBill.getPantryPointId();
            if(StringUtils.isNotBlank(pantryPointId)){
                Pantry pantry = cacheService.getPantryById(pantryPointId);
                if(pantry != null){
                    pantryPoint = pantry.getName();
                }
            }
            addContent(sb, pantryPoint);
            String prodPlanId = instanceGetBill.getProdPlanId();
            String planName = null;
            if(StringUtils.isNotBlank(prodPlanId)){
                ProducePlan producePlan = cacheService.getProducePlanById(prodPlanId);
                if(producePlan != null){
                    planName = producePlan.getName();
                }
            }
            addContent(sb, planName);
            // 子菜单菜肴
            Instance instance = baseService.get(Instance.class, instanceGetBill.getInstanceId());
            if(instance != null && StringUtils.isNotBlank(instance.getParentId())){
                Instance parent = baseService.get(Instance.class, instance.getParentId());
                if(parent != null){
                    addContent(sb, parent.getName());
                }
                sb.append("|");
                sb.append("|");
            }else if(instance != null){
                // 菜价
                sb.append("|");
                // The line total is the unit price times realAccountNum. For example, 12.5 × 2
                // gives "12.5|25|".
                Double price = instance.getPrice();
                synchronized(NF){
                    addContent(sb, NF.format(price));
                    addContent(sb, NF.format(price * instanceGetBill.getRealAccountNum()));
                }
            }else{
                sb.append("|");
                sb.append("|");
                sb.append("|");
            }
            // 担当者
            if(StringUtils.isNotBlank(instanceGetBill.getWorkerId())){
                User user = cacheService
                        .getUserById(instanceGetBill.getWorkerId());
                if(user != null){
                    sb.append(user.getName());
                }
                sb.append("|");
            }else{
                sb.append("|");
            }
            s = sb.toString();
        }
        return s;
    }

    /**
     * Appends the text if it is not blank, then always a separator, so an empty value still takes
     * its place in the field order.
     */
    private void addBracketsContent(StringBuilder sb, String add){
        if(StringUtils.isNotBlank(add)){
            sb.append(add);
        }
        sb.append("|");
    }

    /**
     * Does the same as addBracketsContent: blank or null input writes only the "|" separator.
     */
    private void addContent(StringBuilder sb, String add){
        if(StringUtils.isNotBlank(add)){
            sb.append(add);
        }
        sb.append("|");
    }

    @Override
    public List<InstanceGetBill> queryInstanceGetBills(String pantryCardCode){
        List list;
        // A blank card code returns null, not an empty list. Otherwise the code is trimmed, and
        // dishes in any status are returned oldest first.
        if(StringUtils.isBlank(pantryCardCode)){
            list = null;
        }else{
            QueryBuilder qb = QueryBuilder.newInstance();
            qb.eq("PANTRYCARD", StringUtils.trimToEmpty(pantryCardCode));
            qb.orderByAsc("CREATETIME");
            list = baseService.query(InstanceGetBill.class, qb);
        }
        return list;
    }
    
    /**
     * Null input gives null. If the order is missing, the VO holds only the dish record.
     */
    private InstanceGetBillVO buildInstanceGetBillVO(InstanceGetBill instanceGetBill){
        InstanceGetBillVO vo;
        if(instanceGetBill != null){
            vo = new InstanceGetBillVO();
            vo.setInstanceGetBill(instanceGetBill);
            Order order = baseService.get(Order.class, instanceGetBill.getOrderId());
            if(order != null){
                vo.setMemo(order.getMemo());
                vo.setOrderCode(order.getCode());
                vo.setPeopleCount(order.getPeopleCount());
            }
        }else{
            vo = null;
        }
        return vo;
    }

    /**
     * Turns message bills into kitchen messages in the order given. The order-level kinds (seat
     * change, order merge, whole-order urgency) are de-duplicated per call, so only the first bill
     * per key is kept. The dish-level kinds (dish return, dish urgency) are grouped per order when
     * close in time. Any other action is skipped.
     */
    private List<KitchenMessage> transMsgBillToClientMsg(List<MsgBill> printBills){
        List<KitchenMessage> result = new ArrayList<KitchenMessage>();
        // Keys have the form "<orderId>_<action>". The %d format requires the action to be an
        // integer type.
        Set<String> processed = new HashSet<String>();
        Map<String, KitchenMessage> printBillMap = new HashMap<String, KitchenMessage>();
        Map<String, KitchenMessage> msgBillMap = new HashMap<String, KitchenMessage>();
        for(MsgBill msgBill : printBills){
            if(PrintBill.ORDER_CHANGE_SEAT.equals(msgBill.getAction())){
                // The key combines the order and the action, so repeated seat changes of one order
                // in one batch produce a single message. With newest-first input, that message is
                // the newest one.
                String key = String.format("%s_%d", msgBill.getOrderId(), msgBill.getAction());
                if(!processed.contains(key)){
                    KitchenMessage kitchenMessage = new KitchenMessage();
                    kitchenMessage.setType(PrintBill.ORDER_CHANGE_SEAT);
                    kitchenMessage.setOpTime(msgBill.getOpTime());
                    Order order = baseService.get(Order.class, msgBill.getOrderId());
                    kitchenMessage.setOrderCode(order.getCode().toString());
                    String oldSeatId = msgBill.getOldSeatId();
                    String msg = "%s换桌到%s";
                    // The text uses seat codes, with a placeholder when there is no seat. The
                    // message's seat name is the old seat's name.
                    String oldSeatName = "空桌";
                    if(StringUtils.isNotBlank(oldSeatId)){
                        Seat seat = cacheService.getSeatById(oldSeatId);
                        if(seat != null){
                            kitchenMessage.setSeatName(seat.getName());
                            oldSeatName = seat.getCode();
                        }
                    }
                    String newSeatName = "空桌";
                    if(StringUtils.isNotBlank(order.getSeatId())){
                        Seat newSeat = cacheService.getSeatById(order.getSeatId());
                        if(newSeat != null){
                            newSeatName = newSeat.getCode();
                        }
                    }
                    kitchenMessage.setMessage(String.format(msg, oldSeatName, newSeatName));
                    result.add(kitchenMessage);
                    processed.add(key);
                }
            }else if(PrintBill.ORDER_COMBINE.equals(msgBill.getAction())){
                // Keyed by the source (old) order, so several bills merging the same source
                // collapse into one message.
                String key = String.format("%s_%d", msgBill.getOldOrderId(), msgBill.getAction());
                if(!processed.contains(key)){
                    KitchenMessage kitchenMessage = new KitchenMessage();
                    kitchenMessage.setType(PrintBill.ORDER_COMBINE);
                    kitchenMessage.setOpTime(msgBill.getOpTime());
                    Order order = baseService.get(Order.class, msgBill.getOldOrderId());
                    kitchenMessage.setOrderCode(order.getCode().toString());
                    String oldSeatId = msgBill.getOldSeatId();
                    // The target order supplies the seat code and the order number in the text. %d
                    // formats its code as an integer.
                    Order newOrder = baseService.get(Order.class, msgBill.getOrderId());
                    if(StringUtils.isNotBlank(oldSeatId)){
                        Seat seat = cacheService.getSeatById(oldSeatId);
                        if(seat != null){
                            kitchenMessage.setSeatName(seat.getName());
                        }
                    }
                    String msg = "并单到%s桌，No.%d";
                    String seatName = "空桌";
                    if(StringUtils.isNotBlank(newOrder.getSeatId())){
                        Seat newSeat = cacheService.getSeatById(newOrder.getSeatId());
                        if(newSeat != null){
                            seatName = newSeat.getCode();
                        }
                    }
                    kitchenMessage.setMessage(String.format(msg, seatName, newOrder.getCode()));
                    result.add(kitchenMessage);
                    processed.add(key);
                }
            }else if(PrintBill.ORDER_URGENCY.equals(msgBill.getAction())){
                // One whole-order urgency message per order in each batch. The seat comes from the
                // order's current seat.
                String key = String.format("%s_%d", msgBill.getOrderId(), msgBill.getAction());
                if(!processed.contains(key)){
                    KitchenMessage kitchenMessage = new KitchenMessage();
                    kitchenMessage.setType(PrintBill.ORDER_URGENCY);
                    kitchenMessage.setOpTime(msgBill.getOpTime());
                    Order order = baseService.get(Order.class, msgBill.getOrderId());
                    kitchenMessage.setOrderCode(order.getCode().toString());
                    String seatId = order.getSeatId();
                    if(StringUtils.isNotBlank(seatId)){
                        Seat seat = cacheService.getSeatById(seatId);
                        if(seat != null){
                            kitchenMessage.setSeatName(seat.getName());
                        }
                    }
                    String msg = "整单催菜";
                    kitchenMessage.setMessage(msg);
                    result.add(kitchenMessage);
                    processed.add(key);
                }
            }else if(PrintBill.INSTANCE_MINUS.equals(msgBill.getAction())){
                // 需要合并退菜
                String key = msgBill.getOrderId();
                // The text is the dish name, quantity and unit. When the account unit equals the
                // unit, the account quantity is added in parentheses.
                Instance instance = baseService.get(Instance.class, msgBill.getInstanceId());
                StringBuilder msg = new StringBuilder();
                msg.append(instance.getName()).append(msgBill.getBuyNumber()).append(instance.getUnit());
                if(StringUtils.isNotBlank(instance.getAccountUnit())
                        && instance.getAccountUnit().equals(instance.getUnit())){
                    msg.append("(").append(msgBill.getAccountNumber()).append(instance.getAccountUnit()).append(")");
                }
                // Dish returns for the same order are joined into one message when this bill's op
                // time is within 2000 ms of the stored message's op time. Example: bills 1500 ms
                // apart are merged; bills 2500 ms apart produce a new message.
                if(printBillMap.containsKey(key)){
                    KitchenMessage kitchenMessage = printBillMap.get(key);
                    if(Math.abs(kitchenMessage.getOpTime() - msgBill.getOpTime()) < 2000L){
                        kitchenMessage.addMessage(msg.toString());
                        continue;
                    }
                }
                // The order comes from the instance's order id, not from the bill's.
                Order order = baseService.get(Order.class, instance.getOrderId());
                KitchenMessage kitchenMessage = new KitchenMessage();
                kitchenMessage.setOrderCode(order.getCode().toString());
                String seatId = order.getSeatId();
                if(StringUtils.isNotBlank(seatId)){
                    Seat seat = cacheService.getSeatById(seatId);
                    if(seat != null){
                        kitchenMessage.setSeatName(seat.getName());
                    }
                }
                kitchenMessage.setOpTime(msgBill.getOpTime());
                kitchenMessage.setType(PrintBill.INSTANCE_MINUS);
                kitchenMessage.setMessage(msg.toString());
                result.add(kitchenMessage);
                // A new message replaces the map entry, so later bills of that order are compared
                // with this newer message.
                printBillMap.put(key, kitchenMessage);
            }else if(PrintBill.INSTANCE_URGENCY.equals(msgBill.getAction())){
                // Uses the same grouping as dish returns but a separate map, so urgency and return
                // messages are never merged with each other.
                String key = msgBill.getOrderId();
                Instance instance = baseService.get(Instance.class, msgBill.getInstanceId());
                StringBuilder msg = new StringBuilder();
                msg.append(instance.getName());
                if(msgBillMap.containsKey(key)){
                    KitchenMessage kitchenMessage = msgBillMap.get(key);
                    if(Math.abs(kitchenMessage.getOpTime() - msgBill.getOpTime()) < 2000L){
                        kitchenMessage.addMessage(msg.toString());
                        continue;
                    }
                }
                Order order = baseService.get(Order.class, instance.getOrderId());
                KitchenMessage kitchenMessage = new KitchenMessage();
                kitchenMessage.setOrderCode(order.getCode().toString());
                String seatId = order.getSeatId();
                if(StringUtils.isNotBlank(seatId)){
                    Seat seat = cacheService.getSeatById(seatId);
                    if(seat != null){
                        kitchenMessage.setSeatName(seat.getName());
                    }
                }
                kitchenMessage.setOpTime(msgBill.getOpTime());
                kitchenMessage.setType(PrintBill.INSTANCE_URGENCY);
                kitchenMessage.setMessage(msg.toString());
                result.add(kitchenMessage);
                msgBillMap.put(key, kitchenMessage);
            }
        }
        // build() runs only after all grouping is finished, so each message is built with every
        // line appended to it.
        for(KitchenMessage kitchenMessage : result){
            kitchenMessage.build();
        }
        return result;
    }
    
    @Override
    public KitchenMessageResult queryIncrementKitchenMessages(String pantryPointId, long lastMsgVersion){
        // Throws a BizException when there is no kitchen cache.
        if(kitchens==null){
            throw new BizException("数据准备中...");
        }else{
            KitchenMessageResult result;
            // Reads message bills changed since lastMsgVersion from the cache. A null result from
            // the cache gives a null result here. Otherwise the returned version goes back to the
            // client for its next poll.
            MsgBillResult billResult = kitchens.getChangedMsgBill(lastMsgVersion);
            if(billResult == null){
                result = null;
            }else{
                List<KitchenMessage> msgs = transMsgBillToClientMsg(billResult.getMsgBills());
                result = new KitchenMessageResult(billResult.getMsgVersion(), msgs
                        .toArray(new KitchenMessage[msgs.size()]));
            }
            return result;
        }
    }
    
    @Override
    public void reload(){
        // 加载最后待处理订单
        QueryBuilder qb = QueryBuilder.newInstance();
        Calendar c = Calendar.getInstance();
        c.add(Calendar.MINUTE, -30);
        qb.gt("OPTIME", c.getTimeInMillis());
        qb.orderByDesc("OPTIME");
        List<MsgBill> printBills = baseService.queryForList(MsgBill.class, qb, 0, 40);
        qb = QueryBuilder.newInstance();
        qb.eq("STATUS", InstanceGetBill.STATUS_CONFIRM);
        qb.isNull("PANTRYCARD");
        qb.gt("REALNUM", 0D);
        qb.orderByAsc("CREATETIME");
        List<InstanceGetBill> instanceGetBils = baseService.query(InstanceGetBill.class, qb);
        kitchens.init(instanceGetBils, printBills);
    }

    @Override
    public void onMessageReceive(Message message) {
        // 31、32 两种内部消息都需要重新合并厨房数据
        switch(message.what) {
        case IMessageKey.KEY_KITCHEN_BILL: 
            merge();
            break;
        case IMessageKey.KEY_KITCHEN_MESSAGE: 
            merge();
            break;
        }
    }

    /**
     * The auto print records its bills in the kitchen cache inside its transaction: it holds the
     * connection, then the cache. The merge reads the database while it holds the cache, so it
     * takes the connection first too, in a transaction that writes nothing; otherwise each waits
     * for the other and every later request waits for the connection.
     */
    private void merge() {
        SQLiteDatabase db = platform.getDbHelper().getDatabase();
        // No setTransactionSuccessful call is made, so the transaction is rolled back when it
        // ends. The finally block ends it even if kitchens.merge throws.
        db.beginTransaction();
        try {
            kitchens.merge();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public KitchenIncrementWaitOrders queryIncrementKitchOrders(String pantryPointId, long lastBillVersion) {
        // Reads the dishes that changed since lastBillVersion for this pantry point from the
        // cache. A null result here gives a null response.
        InstanceGetBillIncrementList incrementList = kitchens.getChangedInstanceGetBill(pantryPointId, lastBillVersion);
        if(incrementList != null){
            // 填充单据与菜信息
            List<OrderKitchen> orderKitchens = new ArrayList<OrderKitchen>();
            Map<String, OrderKitchen> orderMap = new HashMap<String, OrderKitchen>();
            List<InstanceGetBill> instanceGetBils = incrementList.getInstanceGetBills();
            // Groups dishes by order in the same way as queryKitchOrders, loading each order once.
            // There is no 20-dish cap, so every group is returned.
            for(InstanceGetBill instanceGetBill : instanceGetBils){
                if(!orderMap.containsKey(instanceGetBill.getOrderId())){
                    Order order = baseService.get(Order.class, instanceGetBill.getOrderId());
                    OrderKitchen orderKitchen = new OrderKitchen(order);
                    orderKitchens.add(orderKitchen);
                    orderMap.put(instanceGetBill.getOrderId(), orderKitchen);
                }
                OrderKitchen orderKitchen = orderMap.get(instanceGetBill.getOrderId());
                orderKitchen.addInstanceGetBill(instanceGetBill);
            }
            List<OrderKitchen> result = new ArrayList<OrderKitchen>();
            for(OrderKitchen orderKitchen : orderKitchens){
                orderKitchen.getInstanceGetBills().size();
                result.add(orderKitchen);
            }
            List<String> rids = incrementList.getRemoveInstanceGetBillVersions();
            String[] ids = null;
            // A null or empty removal list becomes a null array rather than an empty one.
            if(rids != null && !rids.isEmpty()){
                ids = rids.toArray(new String[rids.size()]);
            }
            // The response carries the new version for the next poll, the removed entries, the
            // total count and the order groups.
            return new KitchenIncrementWaitOrders(incrementList.getLastBillVersion(), ids, incrementList
                    .getCount(), orderKitchens);
        }else{
            return null;
        }
    }
}
