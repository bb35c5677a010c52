/*
 * Turns confirmed kitchen get-bills and waiting kitchen messages into auto-print bills for the
 * auto-print pantries, saves them to the database and hands them to a BillStoreHelper for
 * printing. reload fills autoPanties, ids and pantryMap from the auto-print pantries plus optional
 * consume and draw pantries built from configuration; until it has run, both generator methods
 * return at once. generatorPrintBills groups InstanceGetBills by order and pantry, while
 * generatorPrintMsgs turns MsgBills, through transMsgBillToClientMsg, into order-level messages
 * and grouped urge/minus lists. Status changes and bill saves run under the cash lock inside an
 * SQLite transaction that DBHelper.endTransaction closes, and each generated bill takes the next
 * value of the shared in-memory counter no. The remaining methods mark, list, page and delete
 * stored AutoPrintBill rows.
 */
package com.elnolin.embed.service.internal.impl;

import android.database.sqlite.SQLiteDatabase;

import com.elnolin.bo.Base;
import com.elnolin.eatery.Platform;
import com.elnolin.eatery.cash.print.BillStoreHelper;
import com.elnolin.eatery.helper.DBHelper;
import com.elnolin.eatery.menu.bo.Menu;
import com.elnolin.eatery.security.bo.User;
import com.elnolin.eatery.work.bo.AutoPrintBill;
import com.elnolin.eatery.work.bo.Instance;
import com.elnolin.eatery.work.bo.Order;
import com.elnolin.eatery.work.bo.PrintBill;
import com.elnolin.eatery.work.bo.Seat;
import com.elnolin.embed.Page;
import com.elnolin.embed.QueryBuilder;
import com.elnolin.embed.cache.CacheHelper;
import com.elnolin.embed.cash.lock.CashLock;
import com.elnolin.embed.message.IMessageKey;
import com.elnolin.embed.message.change.SimpleObjectChangedRegist;
import com.elnolin.embed.service.IBaseService;
import com.elnolin.embed.service.ICacheService;
import com.elnolin.embed.service.IGeneratorPrintFileService;
import com.elnolin.embed.service.IPrintService;
import com.elnolin.embed.service.IReloadable;
import com.elnolin.embed.service.internal.IAutoPrintService;
import com.elnolin.embed.service.internal.IConfigService;
import com.elnolin.embed.service.internal.Kitchens;
import com.elnolin.embed.service.print.provider.KitchenMessageDataProvider;
import com.elnolin.embed.service.print.provider.SimpleInstancesDataProvider;
import com.elnolin.embed.service.print.vo.SimpleInstanceVO;
import com.elnolin.embed.service.print.vo.SimpleInstancesVO;
import com.elnolin.embed.vo.KitchenMessage;
import com.elnolin.kitchen.bo.InstanceGetBill;
import com.elnolin.kitchen.bo.MsgBill;
import com.elnolin.kitchen.bo.Pantry;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

/**
 * Implements IReloadable so pantry and printer configuration can be re-read through reload without
 * building a new instance.
 */
public class AutoPrintServiceImpl implements IAutoPrintService, IReloadable {

    private Platform platform;

    private IBaseService baseService;

    private IPrintService printService;

    private ICacheService cacheService;

    private IConfigService configService;

    private IGeneratorPrintFileService generatorPrintFileService;

    /**
     * Synthetic user built in the constructor with a fixed name; it is passed as the operator or
     * print user for every bill this class generates.
     */
    private User operator;

    /**
     * Null before the first reload. After a reload that finds auto-print pantries it holds the
     * consume pantry first (if configured), then the draw pantry (if configured), then the
     * database pantries.
     */
    private List<Pantry> autoPanties = null;

    /**
     * Pantry ids in the same order as autoPanties, used as the IN filter on PANTRYPOINTID; it
     * includes the synthetic ids "1" and "2" when those pantries exist.
     */
    private List<String> ids = null;

    /**
     * pantry id -> pantry
     */
    private Map<String, Pantry> pantryMap = null;

    /**
     * Shared with other cash operations. Every transaction here takes it before beginTransaction
     * and releases it in the finally block after the transaction ends.
     */
    private CashLock cashLock = null;

    /**
     * Running bill number starting at 1 and incremented once per generated bill. It lives only in
     * memory, so it restarts at 1 with a new instance, and reload does not reset it.
     */
    private int no = 1;

    /**
     * Taken from the platform in the constructor; after each successful commit in
     * generatorPrintBills it is told to filter the KEY_KITCHEN_BILL message.
     */
    private SimpleObjectChangedRegist socr = null;

    /**
     * Receives every InstanceGetBill that this class moves to STATUS_END, right after that bill is
     * saved.
     */
    private Kitchens kitchens;

    public AutoPrintServiceImpl(Platform platform, IBaseService baseService, IPrintService printService, IGeneratorPrintFileService generatorPrintFileService, ICacheService cacheService, IConfigService configService,
                                CashLock cashLock, Kitchens kitchens) {
        super();
        this.platform = platform;
        this.baseService = baseService;
        this.printService = printService;
        this.cacheService = cacheService;
        this.configService = configService;
        this.cashLock = cashLock;
        this.socr = platform.getSimpleObjectChangedRegist();
        this.generatorPrintFileService = generatorPrintFileService;
        this.operator = new User();
        operator.setUsername("自动分单");
        operator.setName("自动分单");
        this.kitchens = kitchens;
    }

    /**
     * Returns the live list rather than a copy, so callers see null before reload and the combined
     * list (synthetic pantries included) afterwards.
     */
    @Override
    public List<Pantry> getAutoPrintPantrys() {
        return autoPanties;
    }

    @Override
    public void generatorPrintBills(BillStoreHelper billStoreHelper, File printFileRoot) {
        if (autoPanties == null || autoPanties.isEmpty()) {
            return;
        }
        // The locale only picks the calendar type; getTimeInMillis is epoch milliseconds, so the
        // window is simply now minus 30 minutes.
        Calendar time = Calendar.getInstance(Locale.CHINA);
        time.add(Calendar.MINUTE, -30);
        long timeBegin = time.getTimeInMillis();
        QueryBuilder qb;
        qb = QueryBuilder.newInstance();
        qb.in("PANTRYPOINTID", ids);
        qb.eq("STATUS", InstanceGetBill.STATUS_CONFIRM);
        qb.gt("CREATETIME", timeBegin);
        // Ascending creation time means orders are grouped in the order of their oldest pending
        // get-bill.
        qb.orderByAsc("CREATETIME");
        List<InstanceGetBill> instanceGetBills = baseService.query(InstanceGetBill.class, qb);
        if (instanceGetBills == null || instanceGetBills.isEmpty()) {
            return;
        }
        DBHelper dbHelper = platform.getDbHelper();
        CacheHelper cacheHelper = platform.getCacheHelper();
        List<OrderBill> orderBills = new ArrayList<>();
        Map<String, OrderBill> orderBillMap = new HashMap<>();
        List<InstanceGetBill> needRemoved = new ArrayList<>();
        for (InstanceGetBill instanceGetBill : instanceGetBills) {
            String orderId = instanceGetBill.getOrderId();
            String menuId = instanceGetBill.getMenuId();
            // A menu missing from the cache is not skipped; only an explicit FALSE print flag
            // sends the get-bill to needRemoved.
            Menu menu = cacheService.getMenuById(menuId);
            //菜品设置为不打印的，直接标记为结束
            if (menu != null && Base.FALSE.equals(menu.getIsPrint())) {
                needRemoved.add(instanceGetBill);
                continue;
            }
            // The list keeps first-seen order for the print loop, while the map finds an existing
            // group in constant time. The Order is fetched once per distinct order id.
            if (!orderBillMap.containsKey(orderId)) {
                OrderBill orderBill = new OrderBill(baseService.get(Order.class, orderId));
                orderBill.addInstanceGetBill(instanceGetBill);
                orderBills.add(orderBill);
                orderBillMap.put(orderId, orderBill);
            } else {
                OrderBill orderBill = orderBillMap.get(orderId);
                orderBill.addInstanceGetBill(instanceGetBill);
            }
        }

        if (!needRemoved.isEmpty()) {
            SQLiteDatabase db = dbHelper.getDatabase();
            boolean isSuccess = false;
            try {
                // Closing non-printing get-bills in a single transaction means either all of them
                // end or, if a save throws, none do. unlockWithBroadcast receives the outcome, and
                // the filter message is sent only after a commit.
                this.cashLock.lockWithMonitor();
                db.beginTransaction();
                for (InstanceGetBill bill : needRemoved) {
                    bill.setStatus(InstanceGetBill.STATUS_END);
                    bill.save(platform);
                    kitchens.updateInstanceGetBill(bill);
                }
                isSuccess = true;
            } finally {
                DBHelper.endTransaction(isSuccess, db, cacheHelper);
                if (isSuccess){
                    socr.filterMessage(IMessageKey.KEY_KITCHEN_BILL);
                }
                cashLock.unlockWithBroadcast(isSuccess);
            }
        }

        if (!orderBills.isEmpty()) {
            for (OrderBill orderBill : orderBills) {
                Order order = orderBill.getOrder();
                List<PantryBill> pantryBills = orderBill.getPantryBills();
                if (!pantryBills.isEmpty()) {
                    List<AutoPrintBill> totalPrintBills;
                    // The chief-bill generator gets every kept get-bill of the order together with
                    // the consume and draw pantries, either of which may be null when it is not
                    // configured.
                    totalPrintBills = generatorPrintFileService.generatorChiefBills(operator, order, orderBill.getInstanceGetBills(), consumePantry, drawPantry, printFileRoot);
                    if (totalPrintBills != null && !totalPrintBills.isEmpty()) {
                        SQLiteDatabase db = dbHelper.getDatabase();
                        boolean isSuccess = false;
                        try {
                            this.cashLock.lockWithMonitor();
                            db.beginTransaction();
                            // Chief bills are numbered and queued for printing before save. If the
                            // transaction fails, they are still in billStoreHelper but not in the
                            // database.
                            for (AutoPrintBill printBill : totalPrintBills) {
                                printBill.setNo(no++);
                                billStoreHelper.addAutoPrintBill(printBill);
                                printBill.save(platform);
                            }
                            isSuccess = true;
                        } finally {
                            DBHelper.endTransaction(isSuccess, db, cacheHelper);
                            if (isSuccess){
                                socr.filterMessage(IMessageKey.KEY_KITCHEN_BILL);
                            }
                            cashLock.unlockWithBroadcast(isSuccess);
                        }
                    }
                    for (PantryBill pantryBill : pantryBills) {
                        String pantryId = pantryBill.getPantryId();
                        // pantryMap holds both database pantries and the synthetic ones, so a
                        // get-bill routed to id "1" or "2" resolves to the configured draw or
                        // consume printer.
                        Pantry pantry = pantryMap.get(pantryId);
                        List<InstanceGetBill> pantryInstanceGetBills = pantryBill.getInstanceGetBills();
                        // Copies only take effect above 1. A null, 0 or 1 print number gives one
                        // copy; for example, a value of 3 adds each bill to the store three times.
                        int printNum = 1;
                        if (pantry.getPrintNum() != null && pantry.getPrintNum().intValue() > 1) {
                            printNum = pantry.getPrintNum();
                        }
                        List<AutoPrintBill> autoPrintBills = new ArrayList<>();
                        // With cutting on, each instance gets its own paper. For example, two
                        // get-bills with printNum 2 yield two bills numbered n and n+1, four store
                        // entries, and two saved rows.
                        if (Base.TRUE.equals(pantry.getIsCut())) {
                            List<AutoPrintBill> printBills = generatorPrintFileService.generatorInstanceGetBillsWithOneInstanceOnePaper(operator, order, pantry, pantryInstanceGetBills, pantry.getCharCount(), printFileRoot);
                            autoPrintBills.addAll(printBills);
                            for (AutoPrintBill printBill : printBills) {
                                printBill.setNo(no++);
                                for (int i = 0; i < printNum; i++) {
                                    billStoreHelper.addAutoPrintBill(printBill);
                                }
                            }
                        } else {
                            // Without cutting, all of this pantry's get-bills go onto one bill,
                            // which takes a single number.
                            AutoPrintBill printBill = generatorPrintFileService.generatorInstanceGetBillsNotCut(operator, order, pantry, pantryInstanceGetBills, pantry.getCharCount(), printFileRoot);
                            printBill.setNo(no++);
                            autoPrintBills.add(printBill);
                            for (int i = 0; i < printNum; i++) {
                                billStoreHelper.addAutoPrintBill(printBill);
                            }
                        }

                        // Marking the get-bills ended and saving their print bills share one
                        // transaction, so a failure leaves them confirmed; within the 30-minute
                        // window the next call can generate them again.
                        SQLiteDatabase db = dbHelper.getDatabase();
                        boolean isSuccess = false;
                        try {
                            this.cashLock.lockWithMonitor();
                            db.beginTransaction();
                            for (InstanceGetBill getBill : pantryInstanceGetBills) {
                                getBill.setStatus(InstanceGetBill.STATUS_END);
                                getBill.save(platform);
                                kitchens.updateInstanceGetBill(getBill);
                            }
                            for (AutoPrintBill printBill : autoPrintBills) {
                                // The list can only gain nulls from the cut generator's result, so
                                // this check skips any such entries.
                                if (printBill != null) {
                                    printBill.save(platform);
                                }
                            }
                            isSuccess = true;
                        } finally {
                            DBHelper.endTransaction(isSuccess, db, cacheHelper);
                            if (isSuccess){
                                socr.filterMessage(IMessageKey.KEY_KITCHEN_BILL);
                            }
                            cashLock.unlockWithBroadcast(isSuccess);
                        }

                    }
                }
            }
        }
    }

    @Override
    public void generatorPrintMsgs(BillStoreHelper billStoreHelper, File printFileRoot) {
        if (autoPanties == null || autoPanties.isEmpty()) {
            return;
        }
        Calendar time = Calendar.getInstance(Locale.CHINA);
        time.add(Calendar.MINUTE, -30);
        long timeBegin = time.getTimeInMillis();
        QueryBuilder qb;
        qb = QueryBuilder.newInstance();
        // First query: waiting messages addressed to one of the loaded pantry ids.
        qb.eq("STATUS", MsgBill.STATUS_WAIT_PROCESS);
        qb.gt("CREATETIME", timeBegin);
        qb.in("PANTRYPOINTID", ids);
        qb.orderByAsc("CREATETIME");
        List<MsgBill> msgBills = new ArrayList<>();
        List<MsgBill> waitBills = baseService.query(MsgBill.class, qb);
        if (waitBills != null && !waitBills.isEmpty()) {
            msgBills.addAll(waitBills);
        }

        // Second query: waiting messages with no pantry. They are appended after the first list,
        // so the combined list is sorted within each query but not across both.
        qb = QueryBuilder.newInstance();
        qb.eq("STATUS", MsgBill.STATUS_WAIT_PROCESS);
        qb.gt("CREATETIME", timeBegin);
        qb.isNull("PANTRYPOINTID");
        qb.orderByAsc("CREATETIME");
        List<MsgBill> nullPantryBills = baseService.query(MsgBill.class, qb);
        if (nullPantryBills != null && !nullPantryBills.isEmpty()) {
            msgBills.addAll(nullPantryBills);
        }

        if (msgBills.isEmpty()) {
            return;
        }
        DBHelper dbHelper = platform.getDbHelper();
        CacheHelper cacheHelper = platform.getCacheHelper();
        MsgResult msgResult = transMsgBillToClientMsg(msgBills);
        List<KitchenMessage> messages = msgResult.messages;
        List<SimpleInstancesVO> instancesVOs = msgResult.instancesVO;
        List<SimpleInstancesVO> drawInstancesVOs = msgResult.drawInstancesVO;
        // drawInstancesVOs is only filled alongside instancesVOs, because every INSTANCE_MINUS
        // bill feeds both, so this test covers all three lists.
        if (!messages.isEmpty() || !instancesVOs.isEmpty()) {
            List<AutoPrintBill> autoPrintBills = new ArrayList<>();
            // Carries the next free creation time from one transaction to the next, so bills saved
            // later in this call never get an earlier timestamp.
            long nextCreateTime = 0;
            if (!messages.isEmpty()) {
                for (KitchenMessage kitchenMessage : messages) {
                    MsgBill msgBill = null;
                    // The first MsgBill supplies the old seat and old order ids copied onto each
                    // bill for this message.
                    List<MsgBill> bills = kitchenMessage.getMsgBills();
                    if (!bills.isEmpty()) {
                        msgBill = bills.iterator().next();
                    }
                    // Routing: the consume pantry never gets message bills. Change-seat and
                    // combine messages go only to the draw pantry, and every other message type
                    // goes to each remaining pantry. With no draw pantry configured, change-seat
                    // and combine messages produce no bill, but their MsgBills are still marked
                    // processed below.
                    for (Pantry pantry : autoPanties) {
                        if (pantry == consumePantry) {
                            continue;
                        }
                        if (pantry == drawPantry) {
                            if (!PrintBill.ORDER_CHANGE_SEAT.equals(kitchenMessage.getType()) && !PrintBill.ORDER_COMBINE.equals(kitchenMessage.getType())) {
                                continue;
                            }
                        } else {
                            if (PrintBill.ORDER_CHANGE_SEAT.equals(kitchenMessage.getType()) || PrintBill.ORDER_COMBINE.equals(kitchenMessage.getType())) {
                                continue;
                            }
                        }
                        KitchenMessageDataProvider dataProvider = new KitchenMessageDataProvider(pantry, kitchenMessage);
                        // The message type's numeric value indexes TITLES directly, so it must lie
                        // within the table's five entries (0 to 4).
                        dataProvider.setTitle(TITLES[kitchenMessage.getType().shortValue()]);
                        dataProvider.setPrintUser(operator);
                        dataProvider.setShop(cacheService.getCurrentShop());
                        dataProvider.setShopDetail(cacheService.getCurrentShopDetail());
                        String filename = generatorPrintFileService.generatorPrintBill("kitchen_message", pantry.getCharCount(), dataProvider, printFileRoot);
                        AutoPrintBill printBill = new AutoPrintBill();
                        printBill.setFilepath(filename);
                        printBill.setPantryId(pantry.getId());
                        printBill.setCurrDate(printFileRoot.getName());
                        if (msgBill != null) {
                            printBill.setSeatId(msgBill.getOldSeatId());
                            printBill.setOrderId(msgBill.getOldOrderId());
                        }
                        // The order code was stored as the text of an Order code, so it parses
                        // back to the same integer.
                        if (kitchenMessage.getOrderCode() != null) {
                            printBill.setOrderCode(Integer.parseInt(kitchenMessage.getOrderCode()));
                        }
                        printBill.setStatus(AutoPrintBill.STATUS_NOT_PRINT);
                        printBill.setMemo(kitchenMessage.getMessage());
                        printBill.setType(kitchenMessage.getType());
                        printBill.setNo(no++);
                        autoPrintBills.add(printBill);
                        billStoreHelper.addAutoPrintBill(printBill);
                    }
                    // The message's MsgBills are marked processed per message. The print bills
                    // collected so far are saved in the same transaction.
                    SQLiteDatabase db = dbHelper.getDatabase();
                    boolean isSuccess = false;
                    try {
                        // Unlike generatorPrintBills, this path uses plain lock/unlock and sends
                        // no filter message after committing.
                        this.cashLock.lock();
                        db.beginTransaction();
                        for (MsgBill bill : bills) {
                            bill.setStatus(MsgBill.STATUS_PROCESSED);
                            bill.save(platform);
                        }
                        // Staggering example: with now 1000 and nextCreateTime 0, three new bills
                        // get 1000, 1001 and 1002, and nextCreateTime becomes 1003. A later
                        // transaction at now 1001 then starts at 1003, so CREATETIME ordering
                        // matches generation order.
                        Long currentTime = Math.max(System.currentTimeMillis(), nextCreateTime);
                        // autoPrintBills keeps growing across messages, so bills saved earlier are
                        // saved again. Their creation time is already set, so only new bills take
                        // new timestamps.
                        for (AutoPrintBill autoPrintBill : autoPrintBills) {
                            if (autoPrintBill.getCreateTime() == null) {
                                autoPrintBill.setCreateTime(currentTime);
                                currentTime = currentTime + 1;//时间错开，保证排序正确
                            }
                            autoPrintBill.save(platform);
                        }
                        nextCreateTime = currentTime;
                        isSuccess = true;
                    } finally {
                        DBHelper.endTransaction(isSuccess, db, cacheHelper);
                        this.cashLock.unlock();
                    }
                }
            }
            if (drawPantry != null) {
                if (!drawInstancesVOs.isEmpty()) {
                    // Each draw group gathers all minus items of one order across pantries,
                    // printed once on the draw printer under a fixed title.
                    for (SimpleInstancesVO instancesVO : drawInstancesVOs) {
                        Order order = instancesVO.getOrder();
                        List<SimpleInstanceVO> instanceVOs = instancesVO.getInstanceVOs();
                        StringBuilder sb = new StringBuilder();
                        for (SimpleInstanceVO simpleInstanceVO : instanceVOs) {
                            sb.append(simpleInstanceVO.getName()).append("(").append(simpleInstanceVO.getNumAndUnit()).append(");");
                        }
                        // Drops the trailing semicolon: items Tea(1 cup) and Rice(2 bowls) give
                        // "Tea(1 cup);Rice(2 bowls)". Each group is created holding one item, so
                        // the builder is never empty here.
                        String memo = sb.substring(0, sb.length() - 1);
                        Pantry pantry = drawPantry;
                        SimpleInstancesDataProvider dataProvider = new SimpleInstancesDataProvider(pantry, instancesVO);
                        dataProvider.setTitle("退菜单-划菜");
                        dataProvider.setPrintUser(operator);
                        dataProvider.setShop(cacheService.getCurrentShop());
                        dataProvider.setShopDetail(cacheService.getCurrentShopDetail());
                        String filename = generatorPrintFileService.generatorPrintBill("urge_cancel_instance", pantry.getCharCount(), dataProvider, printFileRoot);
                        AutoPrintBill printBill = createPrintBill(printFileRoot, instancesVO, order, memo, pantry, filename);
                        // Draw bills are not saved here. They stay in autoPrintBills and are saved
                        // by the first instancesVO transaction below, which always runs when draw
                        // groups exist.
                        autoPrintBills.add(printBill);
                        billStoreHelper.addAutoPrintBill(printBill);
                    }
                }
            }
            if (!instancesVOs.isEmpty()) {
                for (SimpleInstancesVO instancesVO : instancesVOs) {
                    Order order = instancesVO.getOrder();
                    List<SimpleInstanceVO> instanceVOs = instancesVO.getInstanceVOs();
                    StringBuilder sb = new StringBuilder();
                    for (SimpleInstanceVO simpleInstanceVO : instanceVOs) {
                        sb.append(simpleInstanceVO.getName()).append("(").append(simpleInstanceVO.getNumAndUnit()).append(");");
                    }
                    String memo = sb.substring(0, sb.length() - 1);
                    if (instancesVO.getPantryId() != null) {//如果消息是跟单据，那么打印固定的，取pantryId
                        String pantryId = instancesVO.getPantryId();
                        Pantry pantry = pantryMap.get(pantryId);
                        SimpleInstancesDataProvider dataProvider = new SimpleInstancesDataProvider(pantry, instancesVO);
                        // The title depends on the group type: one fixed title for urge groups,
                        // another for every other type, which here means minus.
                        dataProvider.setTitle(PrintBill.INSTANCE_URGENCY.equals(instancesVO.getType()) ? "催菜单" : "退菜单");
                        dataProvider.setPrintUser(operator);
                        dataProvider.setShop(cacheService.getCurrentShop());
                        dataProvider.setShopDetail(cacheService.getCurrentShopDetail());
                        String filename = generatorPrintFileService.generatorPrintBill("urge_cancel_instance", pantry.getCharCount(), dataProvider, printFileRoot);
                        AutoPrintBill printBill = createPrintBill(printFileRoot, instancesVO, order, memo, pantry, filename);
                        autoPrintBills.add(printBill);
                        billStoreHelper.addAutoPrintBill(printBill);
                    } else {//否则就得每个pantry打印一张
                        // Without a pantry id, every pantry in autoPanties gets a copy, the
                        // synthetic consume and draw pantries included.
                        for (Pantry pantry : autoPanties) {
                            SimpleInstancesDataProvider dataProvider = new SimpleInstancesDataProvider(pantry, instancesVO);
                            dataProvider.setTitle(PrintBill.INSTANCE_URGENCY.equals(instancesVO.getType()) ? "催菜单" : "退菜单");
                            dataProvider.setPrintUser(operator);
                            dataProvider.setShop(cacheService.getCurrentShop());
                            dataProvider.setShopDetail(cacheService.getCurrentShopDetail());
                            String filename = generatorPrintFileService.generatorPrintBill("urge_cancel_instance", pantry.getCharCount(), dataProvider, printFileRoot);
                            AutoPrintBill printBill = createPrintBill(printFileRoot, instancesVO, order, memo, pantry, filename);
                            autoPrintBills.add(printBill);
                            billStoreHelper.addAutoPrintBill(printBill);
                        }
                    }
                    // Marks only this group's MsgBills processed. That includes minus MsgBills
                    // shared with a draw group, so draw groups need no transaction of their own.
                    SQLiteDatabase db = dbHelper.getDatabase();
                    boolean isSuccess = false;
                    try {
                        this.cashLock.lock();
                        db.beginTransaction();
                        for (MsgBill bill : instancesVO.getMsgBills()) {
                            bill.setStatus(MsgBill.STATUS_PROCESSED);
                            bill.save(platform);
                        }
                        Long currentTime = Math.max(System.currentTimeMillis(), nextCreateTime);
                        for (AutoPrintBill autoPrintBill : autoPrintBills) {
                            if (autoPrintBill != null) {
                                if (autoPrintBill.getCreateTime() == null) {
                                    autoPrintBill.setCreateTime(currentTime);
                                    currentTime = currentTime + 1;//时间错开，保证排序正确
                                }
                                autoPrintBill.save(platform);
                            }
                        }
                        nextCreateTime = currentTime;
                        isSuccess = true;
                    } finally {
                        DBHelper.endTransaction(isSuccess, db, cacheHelper);
                        this.cashLock.unlock();
                    }
                }
            }
        }
    }

    /**
     * Builds an unprinted AutoPrintBill for an urge/minus group. Seat, order id and code come from
     * the group's order, and the bill takes the next running number.
     */
    private AutoPrintBill createPrintBill(File printFileRoot, SimpleInstancesVO instancesVO, Order order, String memo, Pantry pantry, String filename) {
        AutoPrintBill printBill = new AutoPrintBill();
        printBill.setFilepath(filename);
        printBill.setPantryId(pantry.getId());
        printBill.setCurrDate(printFileRoot.getName());
        printBill.setSeatId(order.getSeatId());
        printBill.setOrderId(order.getId());
        printBill.setOrderCode(order.getCode());
        printBill.setStatus(AutoPrintBill.STATUS_NOT_PRINT);
        printBill.setMemo(memo);
        printBill.setType(instancesVO.getType());
        printBill.setNo(no++);
        return printBill;
    }

    /**
     * Indexed by the numeric value of a kitchen message type; index 0 is an empty title.
     */
    private static final String[] TITLES = new String[]{"", "转桌", "并单", "撤单", "整桌催菜"};

    /**
     * Plain holder that lets transMsgBillToClientMsg return its three lists together.
     */
    private class MsgResult {
        List<KitchenMessage> messages;
        List<SimpleInstancesVO> instancesVO;
        List<SimpleInstancesVO> drawInstancesVO;

        public MsgResult(List<KitchenMessage> messages, List<SimpleInstancesVO> instancesVO, List<SimpleInstancesVO> drawInstancesVO) {
            this.messages = messages;
            this.instancesVO = instancesVO;
            this.drawInstancesVO = drawInstancesVO;
        }
    }

    /**
     * Walks the MsgBills in list order. Order-level actions become one KitchenMessage per order
     * and action; instance minus and urge actions are grouped per order and pantry; minus actions
     * are also grouped per order for the draw printer. Actions not matched by any branch are
     * ignored and stay waiting.
     */
    private MsgResult transMsgBillToClientMsg(List<MsgBill> printBills) {
        List<KitchenMessage> result = new ArrayList<>();
        List<SimpleInstancesVO> instancesVOs = new ArrayList<SimpleInstancesVO>();
        List<SimpleInstancesVO> drawInstancesVOs = new ArrayList<SimpleInstancesVO>();
        // Keys of order-level messages and of urged instances already turned into output in this
        // batch. A repeat is marked processed at once in its own transaction and produces nothing.
        Set<String> processed = new HashSet<>();
        Map<String, SimpleInstancesVO> printBillMap = new HashMap<>();//中间过渡用，方便整合减退菜小票
        Map<String, SimpleInstancesVO> drawPrintBillMap = new HashMap<>();//中间过渡，用于打印划菜小票
        DBHelper dbHelper = platform.getDbHelper();
        CacheHelper cacheHelper = platform.getCacheHelper();
        for (MsgBill msgBill : printBills) {
            if (PrintBill.ORDER_CHANGE_SEAT.equals(msgBill.getAction())) {
                // Change-seat is keyed by current order id, so several seat changes of one order
                // in a batch give one message. That message reads the order's current seat as the
                // target.
                String key = String.format("%s_%d", msgBill.getOrderId(), msgBill.getAction());
                if (processed.contains(key)) {
                    processedMsgBill(dbHelper, cacheHelper, msgBill);
                    continue;//掠过已经处理过得（换桌是变更order的seat）
                }
                KitchenMessage kitchenMessage = new KitchenMessage();
                kitchenMessage.setType(PrintBill.ORDER_CHANGE_SEAT);
                kitchenMessage.setOpTime(msgBill.getOpTime());
                Order order = baseService.get(Order.class, msgBill.getOrderId());
                kitchenMessage.setOrderCode(order.getCode().toString());
                String oldSeatId = msgBill.getOldSeatId();
                String msg = "%s换桌到%s";
                // Placeholder used when the old seat id is blank or no longer in the cache; the
                // seat code, not the name, goes into the message text.
                String oldSeatName = "空桌";
                if (StringUtils.isNotBlank(oldSeatId)) {
                    Seat seat = cacheService.getSeatById(oldSeatId);
                    if (seat != null) {
                        kitchenMessage.setSeatName(seat.getName());
                        oldSeatName = seat.getCode();
                    }
                }
                String newSeatName = "空桌";
                if (StringUtils.isNotBlank(order.getSeatId())) {
                    Seat newSeat = cacheService.getSeatById(order.getSeatId());
                    if (newSeat != null) {
                        newSeatName = newSeat.getCode();
                    }
                }
                kitchenMessage.setMessage(String.format(msg, oldSeatName, newSeatName));
                kitchenMessage.addMsgBill(msgBill);
                result.add(kitchenMessage);
                processed.add(key);
            } else if (PrintBill.ORDER_COMBINE.equals(msgBill.getAction())) {//并单的转换成并单
                // Combine is keyed by the old order id, so each merged-away order yields its own
                // message. The text names the target order's seat code and order code.
                String key = String.format("%s_%d", msgBill.getOldOrderId(), msgBill.getAction());//合并原单据取旧的id
                if (processed.contains(key)) {
                    processedMsgBill(dbHelper, cacheHelper, msgBill);
                    continue;//掠过已经处理过的
                }
                KitchenMessage kitchenMessage = new KitchenMessage();
                kitchenMessage.setType(PrintBill.ORDER_COMBINE);
                kitchenMessage.setOpTime(msgBill.getOpTime());
                Order order = baseService.get(Order.class, msgBill.getOldOrderId());//合并原单据取旧的id
                kitchenMessage.setOrderCode(order.getCode().toString());
                String oldSeatId = msgBill.getOldSeatId();//这里取原单据的桌号，并单
                Order newOrder = baseService.get(Order.class, msgBill.getOrderId());
                if (StringUtils.isNotBlank(oldSeatId)) {
                    Seat seat = cacheService.getSeatById(oldSeatId);
                    if (seat != null) {
                        kitchenMessage.setSeatName(seat.getName());
                    }
                }
                String msg = "并单到%s桌，No.%d";
                String seatName = "空桌";
                if (StringUtils.isNotBlank(newOrder.getSeatId())) {
                    Seat newSeat = cacheService.getSeatById(newOrder.getSeatId());
                    if (newSeat != null) {
                        seatName = newSeat.getCode();
                    }
                }
                kitchenMessage.setMessage(String.format(msg, seatName, newOrder.getCode()));
                kitchenMessage.addMsgBill(msgBill);
                result.add(kitchenMessage);
                processed.add(key);
            } else if (PrintBill.ORDER_URGENCY.equals(msgBill.getAction())) {
                // Whole-order urge: one message per order per batch, labelled with the order's
                // current seat name.
                String key = String.format("%s_%d", msgBill.getOrderId(), msgBill.getAction());
                if (processed.contains(key)) {
                    processedMsgBill(dbHelper, cacheHelper, msgBill);
                    continue;//已经处理过的就掠过
                }
                KitchenMessage kitchenMessage = new KitchenMessage();
                kitchenMessage.setType(PrintBill.ORDER_URGENCY);
                kitchenMessage.setOpTime(msgBill.getOpTime());
                Order order = baseService.get(Order.class, msgBill.getOrderId());
                kitchenMessage.setOrderCode(order.getCode().toString());
                String seatId = order.getSeatId();
                if (StringUtils.isNotBlank(seatId)) {
                    Seat seat = cacheService.getSeatById(seatId);
                    if (seat != null) {
                        kitchenMessage.setSeatName(seat.getName());
                    }
                }
                String msg = "整单催菜";
                kitchenMessage.setMessage(msg);
                kitchenMessage.addMsgBill(msgBill);
                result.add(kitchenMessage);
                processed.add(key);
            } else if (PrintBill.INSTANCE_MINUS.equals(msgBill.getAction())) {
                String tag = "退";
                // For example, minus actions for order O on pantries P1 and P2 give two keys,
                // O_P1_type and O_P2_type, and so two bills, one per pantry.
                String key = String.format("%s_%s_%d", msgBill.getOrderId(), msgBill.getPantryPointId(), PrintBill.INSTANCE_MINUS);
                Instance instance = baseService.get(Instance.class, msgBill.getInstanceId());
                SimpleInstanceVO simpleInstanceVO = new SimpleInstanceVO(tag, instance, msgBill);
                if (printBillMap.containsKey(key)) {
                    SimpleInstancesVO existingVO = printBillMap.get(key);
                    existingVO.addSimpleInstanceVO(simpleInstanceVO);
                    existingVO.addMsgBill(msgBill);
                } else {
                    Order order = baseService.get(Order.class, instance.getOrderId());
                    Pantry pantry = pantryMap.get(msgBill.getPantryPointId());
                    SimpleInstancesVO newVO = new SimpleInstancesVO(cacheService, order, pantry, simpleInstanceVO, PrintBill.INSTANCE_MINUS);
                    printBillMap.put(key, newVO);
                    instancesVOs.add(newVO);
                    newVO.addMsgBill(msgBill);
                }
                // This key leaves out the pantry, so the same two actions share one draw group
                // O_type. That group carries the pantry of the first action seen.
                String drawKey = String.format("%s_%s", msgBill.getOrderId(), PrintBill.INSTANCE_MINUS);
                SimpleInstanceVO drawSimpleInstanceVO = new SimpleInstanceVO(tag, instance, msgBill);
                if (drawPrintBillMap.containsKey(drawKey)) {
                    SimpleInstancesVO simpleInstancesVO = drawPrintBillMap.get(drawKey);
                    simpleInstancesVO.addSimpleInstanceVO(drawSimpleInstanceVO);
                    simpleInstancesVO.addMsgBill(msgBill);
                } else {
                    Order order = baseService.get(Order.class, instance.getOrderId());
                    Pantry pantry = pantryMap.get(msgBill.getPantryPointId());
                    SimpleInstancesVO newVO = new SimpleInstancesVO(cacheService, order, pantry, drawSimpleInstanceVO, PrintBill.INSTANCE_MINUS);
                    drawPrintBillMap.put(drawKey, newVO);
                    drawInstancesVOs.add(newVO);
                    newVO.addMsgBill(msgBill);
                }
            } else if (PrintBill.INSTANCE_URGENCY.equals(msgBill.getAction())) {
                String tag = "催";
                String key = String.format("%s_%s_%d", msgBill.getOrderId(), msgBill.getPantryPointId(), PrintBill.INSTANCE_URGENCY);
                // key2 adds the instance id, so urging the same instance twice in one batch prints
                // it once. Urging different instances of one order and pantry still merges into
                // one group through key.
                String key2 = String.format("%s_%s_%d_%s", msgBill.getOrderId(), msgBill.getPantryPointId(), PrintBill.INSTANCE_URGENCY, msgBill.getInstanceId());
                if (processed.contains(key2)) {
                    processedMsgBill(dbHelper, cacheHelper, msgBill);
                    continue;//已经处理过的就掠过
                }
                Instance instance = baseService.get(Instance.class, msgBill.getInstanceId());
                SimpleInstanceVO simpleInstanceVO = new SimpleInstanceVO(tag, instance, msgBill);
                if (printBillMap.containsKey(key)) {
                    SimpleInstancesVO existingVO = printBillMap.get(key);
                    existingVO.addSimpleInstanceVO(simpleInstanceVO);
                    existingVO.addMsgBill(msgBill);
                } else {
                    Order order = baseService.get(Order.class, instance.getOrderId());
                    Pantry pantry = pantryMap.get(msgBill.getPantryPointId());
                    SimpleInstancesVO newVO = new SimpleInstancesVO(cacheService, order, pantry, simpleInstanceVO, PrintBill.INSTANCE_URGENCY);
                    printBillMap.put(key, newVO);
                    instancesVOs.add(newVO);
                    newVO.addMsgBill(msgBill);
                }
                processed.add(key2);
            }
        }
        // build runs once per message after all MsgBills are attached.
        for (KitchenMessage kitchenMessage : result) {
            kitchenMessage.build();
        }
        return new MsgResult(result, instancesVOs, drawInstancesVOs);
    }

    /**
     * Closes a single duplicate MsgBill in its own transaction. This happens during conversion,
     * before any bill for the kept MsgBill has been generated.
     */
    private void processedMsgBill(DBHelper dbHelper, CacheHelper cacheHelper, MsgBill msgBill) {
        SQLiteDatabase db = dbHelper.getDatabase();
        boolean isSuccess = false;
        try {
            this.cashLock.lock();
            db.beginTransaction();
            msgBill.setStatus(MsgBill.STATUS_PROCESSED);
            msgBill.save(platform);
            isSuccess = true;
        } finally {
            DBHelper.endTransaction(isSuccess, db, cacheHelper);
            this.cashLock.unlock();
        }
    }

    /**
     * Identity matters: generatorPrintMsgs compares pantries with ==, which works because reload
     * puts these same objects into autoPanties.
     */
    private Pantry drawPantry = null;
    private Pantry consumePantry = null;


    @Override
    public void reload() {
        this.drawPantry = null;
        this.consumePantry = null;
        QueryBuilder qb;
        qb = QueryBuilder.newInstance();
        qb.eq("ISAUTOPRINT", Base.TRUE);
        qb.isNotNull("PRINTERIP");
        // Only pantries flagged for auto printing that have a printer IP are loaded.
        autoPanties = baseService.query(Pantry.class, qb);
        // New collections replace the old ones rather than clearing them, so a caller still
        // iterating the previous list is not affected.
        this.ids = new ArrayList<>();
        this.pantryMap = new HashMap<>();
        if (autoPanties == null || autoPanties.isEmpty()) {
            return;
        }
        List<Pantry> allPantries = new ArrayList<>();
        boolean isPrintConsume = configService.getConfigBoolean("IS_PRINT_CONSUME", false);
        if (isPrintConsume) {
            String printerIp = configService.getConfigByCode("CONSUME_PRINTER_IP", null);
            if (StringUtils.isNotBlank(printerIp)) {
                // The character width defaults to 32 when the setting is absent; the same default
                // applies to the draw printer.
                short charNum = configService.getConfigShortByCode("CONSUME_PRINTER_CHAR_NUM", (short) 32);
                Pantry pantry = new Pantry();
                // The fixed id "2" lets InstanceGetBills addressed to it be found through ids and
                // pantryMap like any real pantry; the draw pantry uses "1" the same way.
                pantry.setId("2");
                pantry.setName("消费底单打印机");
                pantry.setIsCut(Base.FALSE);
                pantry.setPrinterIp(printerIp);
                pantry.setCharCount((int) charNum);
                pantry.setIsAutoPrint(Base.TRUE);
                pantry.setPrintNum(1);
                allPantries.add(pantry);
                this.consumePantry = pantry;
            }
        }
        boolean isPrintDraw = configService.getConfigBoolean("IS_PRINT_DRAW", false);
        if (isPrintDraw) {
            String printerIp = configService.getConfigByCode("DRAW_PRINTER_IP", null);
            if (StringUtils.isNotBlank(printerIp)) {
                short charNum = configService.getConfigShortByCode("DRAW_PRINTER_CHAR_NUM", (short) 32);
                Pantry pantry = new Pantry();
                pantry.setId("1");
                pantry.setName("划菜单打印机");
                pantry.setIsCut(Base.FALSE);
                pantry.setPrinterIp(printerIp);
                pantry.setCharCount((int) charNum);
                pantry.setIsAutoPrint(Base.TRUE);
                pantry.setPrintNum(1);
                allPantries.add(pantry);
                this.drawPantry = pantry;
            }
        }
        // The synthetic pantries come first, so a database pantry that reuses id "1" or "2"
        // overwrites the synthetic entry in pantryMap, while ids lists that id twice.
        allPantries.addAll(autoPanties);
        for (Pantry currentPantry : allPantries) {
            this.ids.add(currentPantry.getId());
            this.pantryMap.put(currentPantry.getId(), currentPantry);
        }
        this.autoPanties = allPantries;
    }


    @Override
    public void printSuccess(AutoPrintBill autoPrintBill) {
        DBHelper dbHelper = platform.getDbHelper();
        CacheHelper cacheHelper = platform.getCacheHelper();
        SQLiteDatabase db = dbHelper.getDatabase();
        boolean isSuccess = false;
        try {
            this.cashLock.lock();
            db.beginTransaction();
            autoPrintBill.setStatus(AutoPrintBill.STATUS_PRINTED);
            autoPrintBill.save(platform);
            isSuccess = true;
        } finally {
            DBHelper.endTransaction(isSuccess, db, cacheHelper);
            this.cashLock.unlock();
        }
    }

    @Override
    public List<AutoPrintBill> getWaitAutoPrintBills() {
        // Only unprinted bills created in the last 30 minutes are returned, oldest first. Older
        // ones are never returned again.
        Long timeFrom = System.currentTimeMillis() - SPLIT_TIME;
        QueryBuilder qb = QueryBuilder.newInstance();
        qb.eq("STATUS", AutoPrintBill.STATUS_NOT_PRINT);
        qb.gt("CREATETIME", timeFrom);
        // The upper bound leaves out bills whose staggered creation time is still a few
        // milliseconds ahead of now; a later call picks them up.
        qb.le("CREATETIME", System.currentTimeMillis());
        qb.orderByAsc("CREATETIME");
        return baseService.query(AutoPrintBill.class, qb);
    }


    /**
     * 30 min × 60 s × 1000 ms = 1,800,000 ms, the same window both generators use for their source
     * queries.
     */
    private static final int SPLIT_TIME = 30 * 60 * 1000;

    @Override
    public Page<AutoPrintBill> queryAutoPrintBills(String pantryId, int pageNum, int pageSize) {
        QueryBuilder qb = QueryBuilder.newInstance();
        if (pantryId != null && !"0".equals(pantryId)) {
            qb.eq("PANTRYID", pantryId);
        }
        qb.orderByDesc("CREATETIME");
        return baseService.query(AutoPrintBill.class, qb, pageNum, pageSize);
    }

    @Override
    public void clearAutoPrintBills(String pantryId) {
        QueryBuilder qb = QueryBuilder.newInstance();
        if (pantryId != null && !"0".equals(pantryId)) {
            qb.eq("PANTRYID", pantryId);
        }
        List<AutoPrintBill> autoPrintBills = baseService.query(AutoPrintBill.class, qb);
        if (autoPrintBills != null && !autoPrintBills.isEmpty()) {
            for (AutoPrintBill autoPrintBill : autoPrintBills) {
                autoPrintBill.delete(platform);
            }
        }
    }

}
