/*
 * Declares the string codes that name each remote call, as constants on an interface, so every
 * field is implicitly public, static and final and can be used without an instance.
 * TEST_CONNECTION and CONNECTION_SUCCESS are text markers for the connection check, and all other
 * values are four-digit decimal strings. Codes are grouped by service, and the first two digits
 * mostly match the group: 19xx for printing, 24xx for reserve orders and 28xx for freezing, for
 * example. No two constants in the interface share a value, so a new code must use a value that is
 * not yet taken.
 */
package com.elnolin.embed.service.remote;

/**
 * 远程调用方法
 */
public interface IRemoteCallMethods {

  // -------------------------- 远程调用后返回校验 --------------------------- //
  /**
   * 测试连接
   */
  String TEST_CONNECTION = "test_connection";

  /**
   * 测试连接成功
   */
  String CONNECTION_SUCCESS = "connection_success";

  // ------------------------- 远程调用后实际方法 ------------------------------//
  String sync_need_verify_code = "2000";

  /**
   * Code 2001 sits between sync_need_verify_code (2000) and sync_update (2002) in the 20xx range,
   * which get_entityId also uses at 2003.
   */
  String sync_testIfNeedUpdate = "2001";

  /**
   * Code 2002 ends the run of sync codes; like every value here it is a String, so any match
   * against it is by text equality rather than by number.
   */
  String sync_update = "2002";

  // ------------------------- 登录接口 ----------------------------------------//
  /**
   * 登录
   */
  String systemService_login = "1401";

  // ---------------------------打印相关接口 ------------------------------------//

  /**
   * 打印点菜单
   */
  String printService_printOrder = "1901";

  /**
   * 打印结账单
   */
  String printService_printAccount = "1902";

  /**
   * 打印小票
   */
  String printService_printFinance = "1903";

  /**
   * 打印单品厨打单（出品单）
   */
  String printService_printInstanceGetBill = "1904";

  /**
   * 打印交班单
   */
  String printService_printShiftBill = "1905";

  /**
   * 打印统计单
   */
  String printService_printBillStat = "1906";

  /**
   * 打印账单
   */
  String printService_printBillDetail = "1907";

  /**
   * 打印交班金额详细
   */
  String printService_printShiftDetail = "1908";

  /**
   * 打印服务器端的结账单
   */
  String printService_printAccountSuccess = "1910";

  /**
   * 打印服务器端的小票
   */
  String printService_printFinanceSuccess = "1911";

  /**
   * 打印多张厨打单
   */
  String printService_printInstanceGetBills = "1912";

  /**
   * 打印多张一菜一纸的单据
   */
  String printService_printInstanceGetBillsWithOneInstanceOnePaper = "1913";

  /**
   * 测试打印机
   */
  String printService_printerTest = "1909";

  /**
   * 获取打印机
   */
  String printerService_getAllPrinters = "1601";

  /**
   * 获取打印机
   */
  String printerService_getPrinterById = "1602";

  // ---------------------------订单管理相关接口---------------------------------//

  /**
   * 获取未结账的点菜单
   */
  String orderService_getNormalOrders = "1001";

  /**
   * 点菜
   */
  String orderService_createOrder = "1002";

  /**
   * 先下单
   */
  String orderService_confirmOrder = "1003";

  /**
   * 催单
   */
  String orderService_urgeOrder = "1004";

  /**
   * 撤单
   */
  String orderService_cancelOrder = "1005";

  /**
   * 合并点菜单
   */
  String orderService_mergeOrder = "1006";

  /**
   * 编辑点菜单和出品明细<br>
   * 点菜单锁定和锁定人
   */
  String orderService_editOrder = "1007";

  /**
   * 根据座位获取点菜单
   */
  String orderService_getOrdersBySeat = "1008";

  /**
   * 解菜（清台）接口
   */
  String orderService_clearSeat = "1009";

  /**
   * 合菜
   */
  String orderService_mergeOrders = "1010";

  /**
   * 获取外卖订单列表
   */
  String orderService_getTakeoutOrders = "1011";

  /**
   * 获取外卖订单总量
   */
  String orderService_getTakeoutOrdersCount = "1012";

  /**
   * 直接下外卖订单和出品
   */
  String orderService_createTakeoutOrder = "1013";

  // -------------------------- 出品————实例—————商品管理相关接口------------------//

  /**
   * 下出品
   */
  String instanceService_confirmInstances = "1101";

  /**
   * 取消出品
   */
  String instanceService_cancelInstance = "1102";

  /**
   * 修改出品数量
   */
  String instanceService_editInstaceNumber = "1103";

  /**
   * 改菜，修改出品明细
   */
  String instanceService_updateInstanceWithDetail = "1104";

  /**
   * 催菜
   */
  String instanceService_urgeInstances = "1105";

  /**
   * 修正实例的价格
   */
  String instanceService_editInstancePrice = "1106";

  /**
   * 设置方案价和时价
   */
  String instanceService_addSelfInstance = "1107";

  /**
   * 改菜，修改出品实例taste和remark。 无reason
   */
  String instanceService_updateSelfInstance = "1108";

  /**
   * 催菜
   */
  String instanceService_urgeInstance = "1109";

  // -------------------------------厨显相关接口-------------------------------//

  /**
   * 获取厨显点菜单
   */
  String kitchenService_queryKitchenOrders = "1201";

  /**
   * 获取厨显消息
   */
  String kitchenService_queryKitchMessages = "1202";

  /**
   * 获取作坊
   */
  String kitchenService_getPantrys = "1203";

  /**
   * 获取点菜单的厨打单
   */
  String kitchenService_getOrderInstanceGetBills = "1204";

  /**
   * 获取某页的厨打单
   */
  String kitchenService_getPageInstanceGetBills = "1205";

  /**
   * 获取已操作厨打单编号（补打时用）
   */
  String kitchenService_queryOperatedInstanceGetBill = "1206";

  /**
   * 绑定厨打单到桌台,多个作坊
   */
  String kitchenService_relateInstanceGetBillCard = "1207";

  /**
   * 绑定厨打单到桌台，单个作坊
   */
  String kitchenService_relateInstanceGetBillNoCard = "1208";

  /**
   * 改变厨打单的状态
   */
  String kitchenService_changeInstanceGetBill = "1209";

  /**
   * 获取厨打单的操作(绑定解绑)
   */
  String kitchenService_getInstanceGetOps = "1210";

  /**
   * 绑定多张厨打单（无卡）
   */
  String kitchenService_relateInstanceGetBillNoCards = "1211";

  /**
   * 增量获取厨显消息
   */
  String kitchenService_queryIncrementKitchenMessages = "1212";

  /**
   * 增量获取厨打单
   */
  String kitchenService_queryIncrementKitchOrders = "1213";

  // ---------------------------------会员卡————资产————相关接口------------------//
  /**
   * 获取菜品余额
   */
  String menuBalanceService_getAllMenuBalances = "1801";

  /**
   * Code 1802 follows getAllMenuBalances (1801) in the 18xx menu-balance range; clear and clearAll
   * have separate codes, so only the value tells the two operations apart.
   */
  String menuBalanceService_clear = "1802";

  /**
   * Code 1803, which is distinct from 1802 even though both names begin with clear.
   */
  String menuBalanceService_clearAll = "1803";

  /**
   * Code 1804 is the last one in the 18xx range, so the next free value there is 1805.
   */
  String menuBalanceService_saveOrUpdate = "1804";

  // -----------------------------套餐----------相关接口-----------------------------//

  /**
   * 套餐新增菜品
   */
  String suitInstanceService_addSuit = "1701";

  /**
   * 套餐名称修改
   */
  String suitInstanceService_updateSuitWithName = "1702";

  /**
   * 删除套餐的某一项
   */
  String suitInstanceService_removeChildInstance = "1703";

  // -----------------------------结账相关接口------------------------------------//
  /**
   * 获取账单
   */
  String accountService_getServiceBillVO = "1501";

  /**
   * 计算点菜单及出品的结账总金额
   */
  String accountService_calculateAll = "1502";

  /**
   * 结账时计算出品金额总价
   */
  String accountService_calculateInstances = "1503";

  /**
   * 计算时价、方案价产品的金额
   */
  String accountService_calculateByDiscountPlan = "1504";

  /**
   * 会员卡的结账总金额计算
   */
  String accountService_calculateByCard = "1505";

  /**
   * 清除打折
   */
  String accountService_clearRatio = "1506";

  /**
   * 结账接口（实际收款金额，结账编号）
   */
  String accountService_endPay = "1507";

  /**
   * 保存结账方式
   */
  String accountService_saveOrUpdatePay = "1508";

  /**
   * 获取订单的结账方式
   */
  String accountService_getPay = "1509";

  /**
   * 获取订单的结账方式明细
   */
  String accountService_getPayDetail = "1510";

  /**
   * 根据结账id获取结算方式明细
   */
  String accountService_getPayDetailsByPayId = "1511";

  /**
   * Code 1512 sits between getPayDetailsByPayId (1511) and cancelPay (1513) in the 15xx account
   * range; clearPay and cancelPay are separate codes, not aliases.
   */
  String accountService_clearPay = "1512";

  /**
   * Code 1513; the account range then runs without gaps up to invoicing at 1514.
   */
  String accountService_cancelPay = "1513";

  /**
   * 发票接口
   */
  String accountService_invoicing = "1514";

  // -----------------------------营业统计相关接口----------------------//
  /**
   * 统计桌台
   */
  String billService_getBillTotal = "2701";

  /**
   * 获取上次占用桌台
   */
  String billService_getLastBillTotal = "2702";

  /**
   * 获取账单明细
   */
  String billService_getBillDetails = "2703";

  /**
   * 按时间获取账单
   */
  String billService_getBillDetailPages = "2704";

  /**
   * 营业统计
   */
  String billService_getBillStat = "2705";

  /**
   * 获取交班统计
   */
  String billService_getShiftStat = "2706";

  /**
   * 获取分页的帐单明细,用于交班统计
   */
  String billService_getShiftBills = "2707";

  /**
   * 查询分页的帐单明细,用于交班统计
   */
  String billService_getShiftBillPages = "2708";

  /**
   * 交班
   */
  String billService_shift = "2709";

  /**
   * 根据按菜分类统计接口
   */
  String billService_queryMenuStatByKindMenu = "2710";

  /**
   * 获取所有当前班次收银交班记录
   */
  String billService_getAllCurrentCashier = "2711";

  // -----------------------------预约相关接口----------------------//
  /**
   * 获取等位预约
   */
  String reserveOrderService_getWaitingOrders = "2401";

  /**
   * 获取等位预约数量
   */
  String reserveOrderService_getWaitingOrdersCount = "2402";

  /**
   * 获取预约菜品
   */
  String reserveOrderService_getReserveInstances = "2403";

  /**
   * 根据预订单id获取预订单结果
   */
  String reserveOrderService_getReserveResultByReserveId = "2404";

  /**
   * 同意等位 -> 点菜单
   */
  String reserveOrderService_agreeCreateReserve = "2405";

  /**
   * 根据订位时间分组获得预约单
   */
  String reserveOrderService_getReserveOrdersByReserveTime = "2406";

  /**
   * 拒绝等位预约
   */
  String reserveOrderService_refuseWaitingOrder = "2407";

  /**
   * 新建预约接口
   */
  String reserveOrderService_createReserve = "2408";

  /**
   * 修改预定信息接口
   */
  String reserveOrderService_updateReserve = "2409";

  /**
   * 取消预约接口
   */
  String reserveOrderService_cancelReserve = "2410";

  /**
   * 返回指定日期范围内的预约
   */
  String reserveOrderService_getReservesCountPerDate = "2411";

  /**
   * 预定过菜接口
   */
  String reserveOrderService_addInstance = "2412";

  /**
   * 预订取消过菜接口
   */
  String reserveOrderService_cancelInstance = "2413";

  // ---------------点餐流程相关接口,操作的是Order表--------------//

  /**
   * 修正总账单的实际金额
   */
  String orderPoService_reloadTotalPay = "1308";

  /**
   * 修正order的实际金额
   */
  String orderPoService_reloadOrders = "1309";

  /**
   * 获取结账方式 ,账单结构
   */
  String orderPoService_getPays = "1310";

  /**
   * 订单接口
   */
  String orderPoService_getOrderById = "1301";

  /**
   * 总账单
   */
  String orderPoService_getTotalPayById = "1302";

  /**
   * 订单出品信息
   */
  String orderPoService_getInstancesByOrderId = "1303";

  /**
   * 座位填充
   */
  String orderPoService_getSeatStatus = "1307";

  /**
   * 获取订单接口
   */
  String orderPoService_getOrdersByIds = "1312";

  /**
   * 从预订点菜
   */
  String orderPoService_createOrderFromReserve = "1311";

  // --------------------------------外卖相关接口----------------------------------//

  /**
   * 安排配送时间
   */
  String takeoutOrderService_arrangeDelivery = "2601";

  // ------------------------等位点菜相关接口---------------//

  /**
   * 等位点菜中获取等位的出品
   */
  String waitingOrderService_getWaitingInstanceByOrderId = "2501";

  // ------------------------------提取卡券详情--------------------------------------//
  String get_entityId = "2003";

  /**
   * Code 2201 opens the 22xx range, which holds only this constant and 2202; these names do not
   * follow the serviceName_methodName pattern that most other constants use.
   */
  String tb_servicebill_get = "2201";

  /**
   * Code 2202, one above tb_servicebill_get; the two share the tb_servicebill_ prefix and the 22xx
   * range.
   */
  String tb_servicebill_get_code_image = "2202";

  // ------------------------------订位相关接口---------------------------------------//
  String reserveService_getReserveVOs = "2301";

  /**
   * Code 2302 in the 23xx reserveService range, directly after reserveService_getReserveVOs
   * (2301).
   */
  String reserveService_getReserveVOsCount = "2302";

  /**
   * Code 2303; reserveOrderService_getReservesCountPerDate uses the same method name with code
   * 2411, so only the service prefix and the value separate the two.
   */
  String reserveService_getReservesCountPerDate = "2303";

  // ------------------------------离线相关接口---------------------------------------//
  /**
   * 发送数据到服务器端执行点菜操作接口
   */
  String offlineService_sendInstancesWithOpUserId = "2101";

  /**
   * Code 2102: in the 21xx offline range, the WithOpUserId names take the odd values 2101, 2103
   * and 2105, and the plain names take the even values 2102 and 2104.
   */
  String offlineService_sendInstances = "2102";

  /**
   * Code 2103 is the WithOpUserId form of sendAddInstances, whose plain form is 2104.
   */
  String offlineService_sendAddInstancesWithOpUserId = "2103";

  /**
   * Code 2104 is the plain form of the call coded 2103.
   */
  String offlineService_sendAddInstances = "2104";

  /**
   * Code 2105 is the only takeout entry in the 21xx range and has no plain form without OpUserId.
   */
  String offlineService_sendAddTakeoutInstancesWithOpUserId = "2105";

  // ---------------------------------冻结相关接口---------------------------------------//
  String freezeTimeService_getFreezeTime = "2811";

  /**
   * Code 2812; the freeze range starts at 2811 and leaves 2801 to 2810 unused, while the bill
   * range ends at 2711, so the two do not overlap.
   */
  String freezeTimeService_unfreeze = "2812";

  /**
   * Code 2813; unfreeze has the lower value, so the numeric order of these codes says nothing
   * about the order in which the calls are used.
   */
  String freezeTimeService_freeze = "2813";

  /**
   * Code 2814 is the first of three assert codes, 2814 to 2816, that end the freeze range.
   */
  String freezeTimeService_assertTotalPay = "2814";

  /**
   * Code 2815, the second assert code in the freeze range.
   */
  String freezeTimeService_assertFreezeTotalPay = "2815";

  /**
   * Code 2816 is the last freeze code; message notification starts a separate 30xx range at 3001.
   */
  String freezeTimeService_assertNotFreeze = "2816";

  // -------------- 消息相关接口------------------//

  String msgNotifyService_getMsgNotifys = "3001";

}
