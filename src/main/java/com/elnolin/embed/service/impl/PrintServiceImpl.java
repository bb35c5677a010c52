/*
 * Turns cash-desk and kitchen records into printer byte streams, or into .bill files on disk with
 * matching AutoPrintBill records. Each job loads its data through baseService, cacheService or
 * billService, wraps it in a view object and a data provider, picks a template with getTemplate,
 * and has a PrintBuilder render it with the command provider from getCommonProvider. reload fills
 * the template maps, the logos and the beep flag, and it has to run before any print, because only
 * reload creates the maps that getTemplate reads. printAccountSuccess and printFinanceSuccess
 * raise the counters that later copies print as their copy number.
 */
package com.elnolin.embed.service.impl;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.elnolin.card.bo.Card;
import com.elnolin.card.bo.Customer;
import com.elnolin.eatery.Platform;
import com.elnolin.eatery.menu.bo.KindMenu;
import com.elnolin.eatery.pay.bo.Pay;
import com.elnolin.eatery.produce.bo.ShopTemplate;
import com.elnolin.eatery.security.bo.User;
import com.elnolin.eatery.system.bo.Attachment;
import com.elnolin.eatery.system.bo.OpInfo;
import com.elnolin.eatery.system.bo.OpenTimePlan;
import com.elnolin.eatery.system.bo.ShopDetail;
import com.elnolin.eatery.vo.CardDetail;
import com.elnolin.eatery.work.bo.AutoPrintBill;
import com.elnolin.eatery.work.bo.Instance;
import com.elnolin.eatery.work.bo.Order;
import com.elnolin.eatery.work.bo.PrintBill;
import com.elnolin.eatery.work.bo.Seat;
import com.elnolin.eatery.work.bo.TotalPay;
import com.elnolin.embed.QueryBuilder;
import com.elnolin.embed.exception.BizException;
import com.elnolin.embed.print.ICommonProvider;
import com.elnolin.embed.print.provider.DefaultESCPOSProvider;
import com.elnolin.embed.print.provider.Sprt58POSProvider;
import com.elnolin.embed.print.template.PrintBuilder;
import com.elnolin.embed.print.template.convert.TemplateConvert;
import com.elnolin.embed.service.IBaseService;
import com.elnolin.embed.service.IBillService;
import com.elnolin.embed.service.ICacheService;
import com.elnolin.embed.service.ICardService;
import com.elnolin.embed.service.IFreezeTimeService;
import com.elnolin.embed.service.IGeneratorPrintFileService;
import com.elnolin.embed.service.IPrintService;
import com.elnolin.embed.service.IReloadable;
import com.elnolin.embed.service.dao.ILogDAO;
import com.elnolin.embed.service.internal.IConfigService;
import com.elnolin.embed.service.internal.IOrderInternalService;
import com.elnolin.embed.service.print.provider.AccountBillDataProvider;
import com.elnolin.embed.service.print.provider.BillDetailDataProvider;
import com.elnolin.embed.service.print.provider.CardConsumeDataProvider;
import com.elnolin.embed.service.print.provider.InstanceGetBillDataProvider;
import com.elnolin.embed.service.print.provider.InstanceGetBillsDataProvider;
import com.elnolin.embed.service.print.provider.KindMenuStatDataProvider;
import com.elnolin.embed.service.print.provider.TotalPayDataProvider;
import com.elnolin.embed.service.print.vo.AccountBill;
import com.elnolin.embed.service.print.vo.BillDetailTotal;
import com.elnolin.embed.service.print.vo.CardConsume;
import com.elnolin.embed.service.print.vo.InstanceGetBillVO;
import com.elnolin.embed.service.print.vo.InstanceGetBillsVO;
import com.elnolin.embed.service.print.vo.KindMenuStat;
import com.elnolin.embed.service.print.vo.TotalPayVO;
import com.elnolin.embed.service.share.print.provider.IPrintDataProvider;
import com.elnolin.embed.service.share.print.provider.OrderPrintDataProvider;
import com.elnolin.embed.service.share.print.provider.PrinterTestPrintDataProvider;
import com.elnolin.embed.service.share.print.vo.OrderVO;
import com.elnolin.embed.service.share.print.vo.PrinterTestObject;
import com.elnolin.embed.util.Assert;
import com.elnolin.embed.util.IOUtils;
import com.elnolin.embed.util.MD5;
import com.elnolin.embed.util.OpenTimeUtils;
import com.elnolin.embed.vo.BillDetail;
import com.elnolin.embed.vo.BillTotal;
import com.elnolin.embed.vo.MenuStat;
import com.elnolin.embed.vo.ShiftStat;
import com.elnolin.kitchen.bo.InstanceGetBill;
import com.elnolin.kitchen.bo.Pantry;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.velocity.app.Velocity;
import org.dom4j.DocumentException;

/**
 * Serves three roles from one instance: the byte-returning print calls, the reload hook and the
 * file-writing generator calls. All three share the same template maps, logo bitmaps, providers
 * and file-name counter, so a reload changes what every later job renders.
 */
public class PrintServiceImpl implements IPrintService,IReloadable,IGeneratorPrintFileService{

    private Platform platform;
    private ICacheService cacheService;
    private IBaseService baseService;
    private IFreezeTimeService freezeTimeService;
    private ILogDAO logDAO;
    private IConfigService configService;
    private IOrderInternalService orderInternalService;
    private ICardService cardService;

    /**
     * Values of printBillStat's dateType argument. TODAY selects the current business day (day
     * offset 0) and YESTODAY the previous one (offset -1). Any other value spans from yesterday's
     * begin to today's end.
     */
    private static final int YESTODAY = 2;
    private static final int TODAY = 1;

    // 二维码的宽和高
    private static final int QR_WIDTH = 100;
    /**
     * QR side length in pixels before scaling. createImage doubles it to 200 when
     * platform.getPrinterType() is 1.
     */
    private static final int QR_HEIGHT = 100;
    /**
     * QR payload layout: a fixed prefix, a bar, then the order's global code. For example, prefix
     * SD and code A1 give SD|A1.
     */
    private static final String CODE_FORMAT = "%s|%s";

    /**
     * Pattern for generated bill file names: the DF timestamp, an underscore, the running idx
     * counter, then .bill. For example, counter 7 ends the name in _7.bill.
     */
    private static final String fileFmt = "%s_%d.bill";

    // 打印机小票名称
    private static final String BILL_DETAIL_LIST_TEMPLATE = "bill_detail_list";

    /**
     * Formats the timestamp part of generated file names. Two names made from the same clock
     * reading differ only by the idx suffix.
     */
    private static final DateFormat DF = new SimpleDateFormat("yyyyMMdd_HHmmSS");

    /**
     * Counter appended to each generated file name. It starts at 1, grows by one on every
     * createNewFile call (retries included), and is not reset while this instance lives.
     */
    private int idx = 1;

    /**
     * Last-resort template that getTemplate returns when neither a shop upload nor a bundled
     * default matches. reload builds it from a fixed one-line markup string, so it stays null
     * until the first successful reload.
     */
    private String defaultTemplate = null;
    // 默认模板  key: 模板名  或  模板名_宽度
    private Map<String,String> defaultTemplateMap = null;
    // template-key: account_bill, order, consume_bill, finance, shift_bill ....
    private Map<String,String> templateMap = null;
    // key    type   like: PAD_CONSUME_BILL , value  template-key  ....
    private Map<String,String> templateTypeMap = null;
    // key template-key  value  attachment-path
    private Map<String,String> templateFileMap = null;
    /**
     * Source of the shift, bill and menu statistics used by the report methods. It is set only
     * through the constructor.
     */
    private IBillService billService = null;

    // 是否打开蜂鸣器
    private boolean isBeep = true;

    // 默认打印机Provider
    private ICommonProvider defaultProvider = new DefaultESCPOSProvider();
    /**
     * The two command providers are created once and shared by every job. getCommonProvider
     * returns the default one for printer type 0 and this one for any other type.
     */
    private ICommonProvider sprt58Provider = new Sprt58POSProvider();

    //打印机小票名称
    private static final String ACCOUNT_TEMPLATE = "account";
    private static final String ACCOUNT_BILL_TEMPLATE = "account_bill";
    private static final String CONSUME_BILL_TEMPLATE = "consume_bill";
    private static final String FINANCE_TEMPLATE = "finance";
    private static final String SHIFT_BILL_TEMPLATE = "shift_bill";
    private static final String ORDER_TEMPLATE = "order";
    private static final String MENU_STAT_TEMPLATE = "menu_stat";
    private static final String PRINTER_TEST_TEMPLATE = "printer_test";
    private static final String INSTANCEGETBILL_TEMPLATE = "instanceGetBill";
    private static final String INSTANCEGETBILLS_TEMPLATE = "instanceGetBills";


    /**
     * Shop logo that reload decodes from the current shop detail's attachment. It is attached to
     * every builder except the test page, and it is null when the shop has no readable logo file.
     */
    private Bitmap logo;
    /**
     * Logo for printTest. It is the same Bitmap object as logo when a shop logo was loaded,
     * otherwise the bundled /template/logo.png, so a test page can show a logo even for a shop
     * without one.
     */
    private Bitmap testLogo;

    /**
     * Stores the collaborators and fills templateTypeMap only. Templates, logos and the beep flag
     * are not loaded here, so reload must be called before the first print or generator call.
     */
    public PrintServiceImpl(Platform platform, ICacheService cacheService,
                            IBaseService baseService, IBillService billService, IFreezeTimeService freezeTimeService, ILogDAO logDAO,
                            IConfigService configService, IOrderInternalService orderInternalService, ICardService cardService) {
        this.platform = platform;
        this.cacheService = cacheService;
        this.baseService = baseService;
        this.billService = billService;
        this.freezeTimeService = freezeTimeService;
        this.logDAO = logDAO;
        this.configService = configService;
        this.orderInternalService = orderInternalService;
        this.cardService = cardService;
        initTemplateTypeMap();
    }

    /**
     * Maps the type codes stored on ShopTemplate records to the template keys used by getTemplate.
     * reload ignores shop uploads whose type is missing here. For example, a PAD_FINANCE_BILL
     * upload becomes the finance template used by printFinance, while an unlisted type never
     * reaches templateFileMap.
     */
    private void initTemplateTypeMap() {
        templateTypeMap = new HashMap<>();
        templateTypeMap.put("PAD_CONSUME_BILL","consume_bill");
        templateTypeMap.put("PAD_FINANCE_BILL","finance");
        templateTypeMap.put("PAD_CUSTOMER_BILL","account");
        templateTypeMap.put("PAD_BILL_DETAIL_LIST","bill_detail_list");
        templateTypeMap.put("PAD_SHIFT_BILL","shift_bill");
        templateTypeMap.put("PAD_ACCOUNT_BILL","account_bill");
        templateTypeMap.put("PAD_ORDER_DITAIL","order");
        templateTypeMap.put("PAD_MENU_SALE_NUM","menu_stat");
        templateTypeMap.put("PAD_INSTANCE_ADD", INSTANCEGETBILL_TEMPLATE);
        templateTypeMap.put("PAD_INSTANCES_ADD", INSTANCEGETBILLS_TEMPLATE);
    }

    /**
     * Prints the order slip for one order id. It loads the order and its normal-status instances,
     * renders the order template at charNum width, and adds a QR code when the platform enables
     * codes and the order has a global code. The ids, user and order are checked with Assert
     * before any rendering. printerType, printerIp and printerPort are not read; the provider
     * comes from the platform setting.
     */
    @Override
    public byte[] printOrder(String orderId, int charNum,int printerType, String printerIp, int printerPort, String userId) {
        long start = System.currentTimeMillis();
        Log.d("CashDesk", String.format("打印机菜单 %s:%d",orderId,start));
        Assert.hasLength(orderId, "订单ID不能为空!");
        Assert.hasLength(userId, "打印操作员ID不能为空!");
        Assert.notNull(platform.getFileRoot(), "Platform.getDataRoot() 不能为空!");
        User operator = cacheService.getUserById(userId);
        if (operator == null){
            Assert.notNull(operator,String.format("查询到的操作员信息为空! userId = %s",userId));
        }

        Order order = baseService.get(Order.class, orderId);

        if (order == null){
            Assert.notNull(order,String.format("没有查询到需要打印的数据! orderId = %s",orderId));
        }

        QueryBuilder qb = QueryBuilder.newInstance();
        // Only instances in normal status belong on the slip. Ascending creation time makes items
        // print in the order they were added to the order.
        qb.eq("ORDERID",order.getId());
        qb.eq("STATUS",Instance.STATUS_NORMAL);
        qb.orderByAsc("CREATETIME");

        List<Instance> ins = baseService.query(Instance.class, qb);

        OrderVO orderVO  = new OrderVO(platform,order, ins);
        OrderPrintDataProvider printDataProvider = new OrderPrintDataProvider(orderVO);
        printDataProvider.setTitle("点菜单");
        printDataProvider.setPrintUser(operator);
        printDataProvider.setShop(cacheService.getCurrentShop());
        printDataProvider.setShopDetail(cacheService.getCurrentShopDetail());
        Log.d("CashDesk",String.format("打印点菜单 %s:%d  准备数据用时：%d ms",orderId,start,(System.currentTimeMillis() - start)));
        // start is reset so that the next log line measures template rendering alone, separate
        // from the data loading timed above.
        start = System.currentTimeMillis();
        String template = getTemplate(ORDER_TEMPLATE,charNum);
        PrintBuilder printBuilder = new PrintBuilder(template,getCommonProvider());
        // The data provider fills the builder first; the logo and optional QR are added
        // afterwards. build runs only after all three are set.
        printDataProvider.write(printBuilder);
        printBuilder.setLogo(logo);

        // For example, global code G7 yields the QR payload SD|G7. The template receives the bare
        // code under globalCode and isUseQr = 1 to turn on its QR block. Without a global code,
        // neither key is set.
        if (platform.getIsUseCode() && StringUtils.isNotBlank(order.getGlobalCode())){
            printBuilder.put("isUseQr",1);
            String code = String.format(CODE_FORMAT,"SD",order.getGlobalCode());
            printBuilder.put("globalCode",order.getGlobalCode());
            Bitmap codeBm = createImage(code);
            printBuilder.setQr(codeBm);
        }

        // Each checked failure from build becomes a BizException whose message tells the cashier
        // whether the charset, the template or IO failed. The stack trace is still printed.
        try {
            printBuilder.build(charNum);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            throw new BizException("不支持的字符集错误!",e);
        } catch (DocumentException e) {
            e.printStackTrace();
            throw new BizException("您的打印模板有错误，需要进行调整!",e);
        } catch (IOException e) {
            e.printStackTrace();
            throw new BizException("IO出错!",e);
        }
        Log.d("CashDesk",String.format("打印机菜单 %s:%d  应用模板用时：%d ms",orderId,start,(System.currentTimeMillis() - start)));
        return printBuilder.getOutputBytes();
    }

    /**
     * Prints the customer copy of a bill, optionally preceded by a cash-drawer command, and
     * records an operation log. The copy number comes from printnum1, which this method only
     * reads. Only printAccountSuccess raises it, so two calls without a confirmation print the
     * same copy number.
     */
    @Override
    public byte[] printAccount(String totalPayId, int charNum,int printerType, String printerIp, int printerPort, String userId) {
        // Read on every call, so changing ACCOUNT_CASH_DRAWER takes effect on the next receipt
        // without a reload.
        boolean isOpenCashDraw = configService.getConfigBoolean("ACCOUNT_CASH_DRAWER");

        long start = System.currentTimeMillis();
        Log.d("CashDesk",String.format("打印客户联 %s:%d",totalPayId,start));
        Assert.hasLength(totalPayId, "账单ID不能为空!");
        Assert.hasLength(userId, "打印操作员ID不能为空!");
        Assert.notNull(platform.getFileRoot(), "Platform.getDataRoot() 不能为空!");
        Log.d("CashDesk",String.format("打印客户联%s:%d 开始准备数据......",totalPayId,start));
        TotalPay totalPay = baseService.get(TotalPay.class, totalPayId);
        Assert.notNull(totalPay,"查询到的账单信息为空! totalPayId = " + totalPayId);
        User operator = cacheService.getUserById(userId);
        if (operator == null){
            Assert.notNull(operator,String.format("查询到的操作员信息为空! userId = %s",userId));
        }
        TotalPayVO totalPayVO = new TotalPayVO(platform,totalPay,true);
        // The copy number is one past the confirmed count. For example, a bill with printnum1 = 0
        // prints as copy 1, and after one confirmation it prints as copy 2.
        int printTimes = totalPay.getPrintnum1() + 1;
        totalPayVO.setPrintTimes(printTimes);

        TotalPayDataProvider printDataProvider = new TotalPayDataProvider(totalPayVO);
        printDataProvider.setTitle("客户联");
        printDataProvider.setPrintUser(operator);
        printDataProvider.setShop(cacheService.getCurrentShop());
        printDataProvider.setShopDetail(cacheService.getCurrentShopDetail());
        Log.d("CashDesk",String.format("打印客户联 %s:%d  准备数据用时：%d ms",totalPayId,start,(System.currentTimeMillis() - start)));
        start = System.currentTimeMillis();
        String template = getTemplate(ACCOUNT_TEMPLATE,charNum);

        ICommonProvider provider = getCommonProvider();

        PrintBuilder printBuilder = new PrintBuilder(template,provider);
        printDataProvider.write(printBuilder);
        printBuilder.setLogo(logo);
        // Only the first order of the bill supplies the QR, even when the bill covers several
        // orders. A null or empty order list, or a blank code, prints no QR.
        if (platform.getIsUseCode()){
            List<OrderVO> orders = totalPayVO.getOrders();
            if (orders != null && !orders.isEmpty()){
                OrderVO order = orders.iterator().next();
                if (StringUtils.isNotBlank(order.getGlobalCode())){
                    printBuilder.put("isUseQr",1);
                    String code = String.format(CODE_FORMAT,"SD",order.getGlobalCode());
                    printBuilder.put("globalCode",order.getGlobalCode());
                    Bitmap codeBm = createImage(code);
                    printBuilder.setQr(codeBm);
                }
            }
        }

        try {
            printBuilder.build(charNum);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            throw new BizException("不支持的字符集错误!",e);
        } catch (DocumentException e) {
            e.printStackTrace();
            throw new BizException("您的打印模板有错误，需要进行调整!",e);
        } catch (IOException e) {
            e.printStackTrace();
            throw new BizException("IO出错!",e);
        }
        Log.d("CashDesk",String.format("打印客户联 %s:%d  应用模板用时：%d ms",totalPayId,start,(System.currentTimeMillis() - start)));

        // The operation log is written once the receipt has rendered and before the bytes are
        // returned. A later failure at the physical printer does not remove it.
        logDAO.addOpLog(OpInfo.ACTION_ACCOUNT_PRINT_CUSTOMER, totalPayId,null,null,"打印客户联",null, userId);

        // The drawer command is written into the buffer ahead of the receipt bytes, so the printer
        // receives it first.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            if(isOpenCashDraw){
                out.write(provider.openCashDrawer());
            }
            out.write(printBuilder.getOutputBytes());
            return out.toByteArray();
        } catch (IOException e) {
            return out.toByteArray();
        }
    }

    /**
     * Prints the finance copy, then appends one consumption voucher per card payment of the bill
     * to the same byte stream. The copy number is printnum2 + 1, and the cashier shown is the
     * printing operator. FINANCE_CASH_DRAWER decides whether a drawer command leads the output.
     */
    @Override
    public byte[] printFinance(String totalPayId, int charNum,int printerType, String printerIp, int printerPort, String userId) {

        boolean isOpenCashDraw = configService.getConfigBoolean("FINANCE_CASH_DRAWER");

        long start = System.currentTimeMillis();
        Log.d("CashDesk",String.format("打印财务联联 %s:%d",totalPayId,start));
        Assert.hasLength(totalPayId, "账单ID不能为空!");
        Assert.hasLength(userId, "打印操作员ID不能为空!");
        Assert.notNull(platform.getFileRoot(), "Platform.getDataRoot() 不能为空!");
        Log.d("CashDesk",String.format("打印财务联联%s:%d 开始准备数据......",totalPayId,start));
        TotalPay totalPay = baseService.get(TotalPay.class, totalPayId);
        Assert.notNull(totalPay,"查询到的账单信息为空! totalPayId = " + totalPayId);
        User operator = cacheService.getUserById(userId);
        if (operator == null){
            Assert.notNull(operator,String.format("查询到的操作员信息为空! userId = %s",userId));
        }
        TotalPayVO totalPayVO = new TotalPayVO(platform,totalPay,true);
        int printTimes = totalPay.getPrintnum2() + 1;
        totalPayVO.setPrintTimes(printTimes);
        // The printing operator's name is shown as the cashier, whoever took the payment.
        totalPayVO.setCasher(operator.getName());

        TotalPayDataProvider printDataProvider = new TotalPayDataProvider(totalPayVO);
        printDataProvider.setTitle("财务联联");
        printDataProvider.setPrintUser(operator);

        printDataProvider.setShop(cacheService.getCurrentShop());
        printDataProvider.setShopDetail(cacheService.getCurrentShopDetail());
        Log.d("CashDesk",String.format("打印财务联联 %s:%d  准备数据用时：%d ms",totalPayId,start,(System.currentTimeMillis() - start)));
        start = System.currentTimeMillis();
        String template = getTemplate(FINANCE_TEMPLATE,charNum);
        ICommonProvider provider = getCommonProvider();
        PrintBuilder printBuilder = new PrintBuilder(template,provider);
        printDataProvider.write(printBuilder);
        printBuilder.setLogo(logo);
        try {
            printBuilder.build(charNum);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            throw new BizException("不支持的字符集错误!",e);
        } catch (DocumentException e) {
            e.printStackTrace();
            throw new BizException("您的打印模板有错误，需要进行调整!",e);
        } catch (IOException e) {
            e.printStackTrace();
            throw new BizException("IO出错!",e);
        }
        Log.d("CashDesk",String.format("打印财务联联 %s:%d  应用模板用时：%d ms",totalPayId,start,(System.currentTimeMillis() - start)));
        // The log is written before any voucher is built, so voucher failures do not affect it.
        logDAO.addOpLog(OpInfo.ACTION_ACCOUNT_PRINT_FILANCE, totalPayId,null,null,"打印财务联联",null, userId);

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A buffer write failure here is ignored. The method goes on to the vouchers with whatever
        // was buffered.
        try {
            if(isOpenCashDraw){
                out.write(provider.openCashDrawer());
            }
            out.write(printBuilder.getOutputBytes());
        } catch (IOException e) {
        }

        // Card payments are the bill's Pay rows with a non-null CARDID. The isNotBlank check
        // inside the loop also skips ids that are present but blank.
        QueryBuilder qb = QueryBuilder.newInstance();
        qb.eq("TOTALPAYID",totalPayId);
        qb.isNotNull("CARDID");
        List<Pay> pays = baseService.query(Pay.class, qb);

        if (pays != null && !pays.isEmpty()){
            for(Pay pay:pays){
                if(StringUtils.isNotBlank(pay.getCardId())){
                    String cardEntityId = pay.getCardEntityId();
                    // Any failure for one card is caught at the end of this block, including the
                    // BizException thrown below for a build error. That voucher is then left out,
                    // the loop continues with the next payment, and the finance copy already
                    // buffered is kept.
                    try {
                        // Card details are fetched with the card entity id, an MD5 digest of that
                        // id joined to a fixed suffix, and the card id. A null result skips the
                        // voucher silently.
                        CardDetail cardDetail = cardService.getCard(cardEntityId, MD5.encode(cardEntityId + "SALT_PLACEHOLDER"),pay.getCardId());
                        if (cardDetail != null){
                            CardConsume cardConsume = new CardConsume();
                            Card card = cardDetail.getCard();
                            // The voucher shows the card balance as fetched now, the payment's fee
                            // as the amount consumed, and the payment's creation time converted
                            // from epoch milliseconds to a Date.
                            cardConsume.setBalance(card.getBalance());
                            cardConsume.setCardNo(card.getCode());
                            cardConsume.setCardType(cardDetail.getKindCard().getName());
                            cardConsume.setConsume(pay.getFee());
                            Calendar c = Calendar.getInstance();
                            c.setTimeInMillis(pay.getCreateTime());
                            cardConsume.setConsumeTime(c.getTime());

                            // The customer is optional. Cards without one get a voucher with no
                            // customer name.
                            Customer customer = cardDetail.getCustomer();
                            if (customer != null){
                                cardConsume.setCustomerName(customer.getName());
                            }
                            CardConsumeDataProvider cardPrintDataProvider = new CardConsumeDataProvider(cardConsume);
                            cardPrintDataProvider.setTitle("消费凭证");
                            cardPrintDataProvider.setPrintUser(operator);
                            cardPrintDataProvider.setShop(cacheService.getCurrentShop());
                            cardPrintDataProvider.setShopDetail(cacheService.getCurrentShopDetail());


                            // Each voucher gets its own builder and the consume_bill template, but
                            // shares the provider chosen for the finance copy. Its bytes are
                            // appended right after the earlier output.
                            String cardtemplate = getTemplate(CONSUME_BILL_TEMPLATE,charNum);
                            PrintBuilder cardPrintBuilder = new PrintBuilder(cardtemplate,provider);
                            cardPrintDataProvider.write(cardPrintBuilder);
                            cardPrintBuilder.setLogo(logo);

                            try {
                                cardPrintBuilder.build(charNum);
                                out.write(cardPrintBuilder.getOutputBytes());
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                                throw new BizException("不支持的字符集错误!",e);
                            } catch (DocumentException e) {
                                e.printStackTrace();
                                throw new BizException("您的打印模板有错误，需要进行调整!",e);
                            } catch (IOException e) {
                                e.printStackTrace();
                                throw new BizException("IO出错!",e);
                            }
                        }
                    } catch (Throwable e) {
                    }
                }
            }
        }

        return out.toByteArray();
    }

    /**
     * Renders one kitchen pick slip for a single InstanceGetBill with the instanceGetBill
     * template. Only the user lookup is checked before loading. The output goes through a byte
     * buffer whose write failures are ignored.
     */
    @Override
    public byte[] printInstanceGetBill(String instanceGetBillId, int charNum,int printerType, String printerIp, int printerPort, String userId) {
        User operator = cacheService.getUserById(userId);
        if (operator == null){
            Assert.notNull(operator,String.format("查询到的操作员信息为空! userId = %s",userId));
        }
        InstanceGetBill instanceGetBill = baseService.get(InstanceGetBill.class,instanceGetBillId);
        InstanceGetBillDataProvider dataProvider = new InstanceGetBillDataProvider(new InstanceGetBillVO(platform,instanceGetBill));
        dataProvider.setTitle("配菜联");
        dataProvider.setPrintUser(operator);

        dataProvider.setShop(cacheService.getCurrentShop());
        dataProvider.setShopDetail(cacheService.getCurrentShopDetail());

        String template = getTemplate(INSTANCEGETBILL_TEMPLATE,charNum);
        ICommonProvider provider = getCommonProvider();
        PrintBuilder printBuilder = new PrintBuilder(template,provider);

        dataProvider.write(printBuilder);
        printBuilder.setLogo(logo);

        try {
            printBuilder.build(charNum);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            throw new BizException("不支持的字符集错误!",e);
        } catch (DocumentException e) {
            e.printStackTrace();
            throw new BizException("您的打印模板有错误，需要进行调整!",e);
        } catch (IOException e) {
            e.printStackTrace();
            throw new BizException("IO出错!",e);
        }

        // If the copy into the buffer fails, an empty array is returned rather than an exception.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            out.write(printBuilder.getOutputBytes());
        } catch (IOException e) {
        }

        return out.toByteArray();
    }

    /**
     * Renders several pick items on one slip with the instanceGetBills template. Ids that match no
     * record are dropped by getInstanceBillsVO, so the slip can list fewer items than ids given.
     */
    @Override
    public byte[] printInstanceGetBills(String[] instanceGetBillIds, int charNum,int printerType, String printerIp, int printerPort, String userId) {
        User operator = cacheService.getUserById(userId);
        if (operator == null){
            Assert.notNull(operator,String.format("查询到的操作员信息为空! userId = %s",userId));
        }
        InstanceGetBillsVO instanceGetBillsVO = getInstanceBillsVO(instanceGetBillIds);
        InstanceGetBillsDataProvider dataProvider = new InstanceGetBillsDataProvider(instanceGetBillsVO);
        dataProvider.setTitle("配菜联");
        dataProvider.setPrintUser(operator);

        dataProvider.setShop(cacheService.getCurrentShop());
        dataProvider.setShopDetail(cacheService.getCurrentShopDetail());

        String template = getTemplate(INSTANCEGETBILLS_TEMPLATE,charNum);
        ICommonProvider provider = getCommonProvider();
        PrintBuilder printBuilder = new PrintBuilder(template,provider);

        dataProvider.write(printBuilder);
        printBuilder.setLogo(logo);

        try {
            printBuilder.build(charNum);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            throw new BizException("不支持的字符集错误!",e);
        } catch (DocumentException e) {
            e.printStackTrace();
            throw new BizException("您的打印模板有错误，需要进行调整!",e);
        } catch (IOException e) {
            e.printStackTrace();
            throw new BizException("IO出错!",e);
        }

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            out.write(printBuilder.getOutputBytes());
        } catch (IOException e) {
        }

        return out.toByteArray();
    }

    /**
     * Writes all given items as one slip into a new .bill file in outFolder. It returns an
     * unprinted AutoPrintBill that refers to the file by its bare name, with outFolder's own name
     * stored as the record's current date. The slip is rendered with the beep setting read at the
     * last reload.
     */
    @Override
    public AutoPrintBill generatorInstanceGetBillsNotCut(User operator,Order order, Pantry pantry,List<InstanceGetBill> instanceGetBills, int charNum, File outFolder) {
        // This view object is built from cacheService, the order and the pantry, unlike the
        // id-based print methods, which build theirs from the platform and loaded records.
        InstanceGetBillsVO instanceGetBillsVO = new InstanceGetBillsVO(cacheService,order,pantry,instanceGetBills);
        InstanceGetBillsDataProvider dataProvider = new InstanceGetBillsDataProvider(instanceGetBillsVO);
        dataProvider.setTitle("配菜联");
        dataProvider.setPrintUser(operator);

        dataProvider.setShop(cacheService.getCurrentShop());
        dataProvider.setShopDetail(cacheService.getCurrentShopDetail());

        String template = getTemplate(INSTANCEGETBILLS_TEMPLATE,charNum);
        ICommonProvider provider = getCommonProvider();
        PrintBuilder printBuilder = new PrintBuilder(template,provider);

        dataProvider.write(printBuilder);
        printBuilder.setLogo(logo);

        // Only the file name is reserved here, and it consumes one idx value. No file exists on
        // disk until the output stream opens after a successful build.
        File file = createNewFile(outFolder);
        FileOutputStream out = null;
        try {
            printBuilder.build(charNum,isBeep);
        } catch (UnsupportedEncodingException e) {
            throw new BizException("不支持的字符集错误!", e);
        } catch (DocumentException e) {
            throw new BizException("您的打印模板有错误，需要进行调整!",e);
        } catch (IOException e) {
            throw new BizException("IO出错!",e);
        }
        // The inner catch turns a write failure into a BizException, and the outer finally still
        // closes the stream. A partly written file stays in the folder.
        try {
            try {
                out = new FileOutputStream(file);
                out.write(printBuilder.getOutputBytes());
                out.flush();
            } catch (IOException e) {
                throw new BizException("输入打印单到文件出错!", e);
            }
        }finally {
            if (out != null){
                IOUtils.close(out);
            }
        }

        AutoPrintBill printBill = new AutoPrintBill();
        printBill.setFilepath(file.getName());
        printBill.setPantryId(pantry.getId());
        printBill.setCurrDate(outFolder.getName());
        printBill.setSeatId(order.getSeatId());
        printBill.setOrderId(order.getId());
        printBill.setOrderCode(order.getCode());
        printBill.setStatus(AutoPrintBill.STATUS_NOT_PRINT);

        StringBuilder sb = new StringBuilder();
        for (InstanceGetBill instanceGetBill : instanceGetBills){
            sb.append(instanceGetBill.getMenuName()).append("(").append(instanceGetBill.getRealNum()).append(instanceGetBill.getUnit()).append(");");
        }
        // The last character is cut to drop the trailing semicolon. For example,
        // Rice(2份);Soup(1碗); becomes Rice(2份);Soup(1碗). This assumes instanceGetBills has at least
        // one entry.
        printBill.setMemo(sb.substring(0,sb.length()-1));
        printBill.setType(PrintBill.INSTANCE_ADD);
        return printBill;
    }

    /**
     * Generic file generator. It renders a caller-supplied data provider with the named template
     * at charNum width, saves the result as a new .bill file and returns only the file name
     * relative to outFolder. Unlike the kitchen generators, it calls build without the beep flag.
     */
    @Override
    public String generatorPrintBill(String templateName, int charNum, IPrintDataProvider dataProvider, File outFolder) {
        String template = getTemplate(templateName,charNum);
        ICommonProvider provider = getCommonProvider();
        PrintBuilder printBuilder = new PrintBuilder(template,provider);
        dataProvider.write(printBuilder);
        printBuilder.setLogo(logo);
        File file = createNewFile(outFolder);
        FileOutputStream out = null;
        try {
            printBuilder.build(charNum);
        } catch (UnsupportedEncodingException e) {
            throw new BizException("不支持的字符集错误!", e);
        } catch (DocumentException e) {
            throw new BizException("您的打印模板有错误，需要进行调整!",e);
        } catch (IOException e) {
            throw new BizException("IO出错!",e);
        }
        try {
            try {
                out = new FileOutputStream(file);
                out.write(printBuilder.getOutputBytes());
                out.flush();
            } catch (IOException e) {
                throw new BizException("输入打印单到文件出错!", e);
            }
        }finally {
            if (out != null){
                IOUtils.close(out);
            }
        }
        return file.getName();
    }

    /**
     * Writes one file and one AutoPrintBill per item. If any write fails, the BizException ends
     * the loop, the records built so far are not returned, and the files already written stay on
     * disk.
     */
    @Override
    public List<AutoPrintBill> generatorInstanceGetBillsWithOneInstanceOnePaper(User operator, Order order, Pantry pantry, List<InstanceGetBill> instanceGetBills, int charNum, File outFolder) {
        InstanceGetBillsVO instanceGetBillsVO = new InstanceGetBillsVO(cacheService,order,pantry,instanceGetBills);
        List<InstanceGetBillVO> instanceGetBillList = instanceGetBillsVO.getInstanceGetBills();
        // The template and provider are looked up once and reused for every item's builder.
        String template = getTemplate(INSTANCEGETBILL_TEMPLATE,charNum);
        List<AutoPrintBill> results = new ArrayList<>();
        ICommonProvider provider = getCommonProvider();
        for (InstanceGetBillVO instanceGetBillVO : instanceGetBillList){
            InstanceGetBillDataProvider dataProvider = new InstanceGetBillDataProvider(instanceGetBillVO);
            dataProvider.setTitle("配菜联");
            dataProvider.setPrintUser(operator);
            dataProvider.setShop(cacheService.getCurrentShop());
            dataProvider.setShopDetail(cacheService.getCurrentShopDetail());

            PrintBuilder printBuilder = new PrintBuilder(template,provider);
            dataProvider.write(printBuilder);
            printBuilder.setLogo(logo);

            try {
                printBuilder.build(charNum,isBeep);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                throw new BizException("不支持的字符集错误!",e);
            } catch (DocumentException e) {
                e.printStackTrace();
                throw new BizException("您的打印模板有错误，需要进行调整!",e);
            } catch (IOException e) {
                e.printStackTrace();
                throw new BizException("IO出错!",e);
            }

            FileOutputStream out = null;
            File file = createNewFile(outFolder);
            try {
                out = new FileOutputStream(file);
                out.write(printBuilder.getOutputBytes());
                out.flush();
                AutoPrintBill printBill = new AutoPrintBill();
                printBill.setFilepath(file.getName());
                printBill.setPantryId(pantry.getId());
                printBill.setCurrDate(outFolder.getName());
                printBill.setSeatId(order.getSeatId());
                printBill.setOrderId(order.getId());
                printBill.setOrderCode(order.getCode());
                printBill.setStatus(AutoPrintBill.STATUS_NOT_PRINT);

                StringBuilder sb = new StringBuilder();
                // The memo holds a single item: its menu name followed by the view object's
                // combined quantity-and-unit text in brackets, with no trailing semicolon.
                sb.append(instanceGetBillVO.getMenuName()).append("(").append(instanceGetBillVO.getNumAndUnit()).append(")");
                printBill.setMemo(sb.toString());
                printBill.setType(PrintBill.INSTANCE_ADD);
                results.add(printBill);
            } catch (IOException e) {
                throw new BizException("输入打印单到文件出错!", e);
            }finally {
                if (out != null){
                    IOUtils.close(out);
                }
            }
        }
        return results;
    }

    /**
     * Returns an unused File in folder named timestamp_idx.bill, creating the folder tree if
     * missing; the file itself is not created. If the name is already taken, it recurses with the
     * next idx and a fresh timestamp. For example, a taken _5.bill leads to _6.bill.
     */
    private File createNewFile(File folder){
        if (!folder.exists()){
            folder.mkdirs();
        }
        Calendar c = Calendar.getInstance(Locale.CHINA);
        String filename = String.format(fileFmt,DF.format(c.getTime()),(idx ++));
        File file = new File(folder,filename);
        if (file.exists()){
            file = createNewFile(folder);
        }
        return file;
    }

    /**
     * Loads each id in turn and skips ids with no record, so an empty or fully unmatched array
     * yields a view object with no items.
     */
    private InstanceGetBillsVO getInstanceBillsVO(String[] instanceGetBillIds) {
        List<InstanceGetBill> instanceGetBills = new ArrayList<>();
        for (String instanceGetBillId : instanceGetBillIds){
            InstanceGetBill instanceGetBill = baseService.get(InstanceGetBill.class,instanceGetBillId);
            if (instanceGetBill != null){
                instanceGetBills.add(instanceGetBill);
            }
        }
        return new InstanceGetBillsVO(platform,instanceGetBills);
    }

    /**
     * Splits the items like the per-item file generator but concatenates every slip into one byte
     * array, so a single send prints them all. Each slip has its own builder, header and logo.
     * Buffer write failures skip that slip's bytes without an exception.
     */
    @Override
    public byte[] printInstanceGetBillsWithOneInstanceOnePaper(String[] instanceGetBillIds, int charNum,int printerType, String printerIp, int printerPort, String userId) {
        User operator = cacheService.getUserById(userId);
        if (operator == null){
            Assert.notNull(operator,String.format("查询到的操作员信息为空! userId = %s",userId));
        }
        InstanceGetBillsVO instanceGetBillsVO = getInstanceBillsVO(instanceGetBillIds);
        List<InstanceGetBillVO> instanceGetBillList = instanceGetBillsVO.getInstanceGetBills();
        String template = getTemplate(INSTANCEGETBILL_TEMPLATE,charNum);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ICommonProvider provider = getCommonProvider();
        for (InstanceGetBillVO instanceGetBillVO : instanceGetBillList){
            InstanceGetBillDataProvider dataProvider = new InstanceGetBillDataProvider(instanceGetBillVO);
            dataProvider.setTitle("配菜联");
            dataProvider.setPrintUser(operator);

            dataProvider.setShop(cacheService.getCurrentShop());
            dataProvider.setShopDetail(cacheService.getCurrentShopDetail());

            PrintBuilder printBuilder = new PrintBuilder(template,provider);
            dataProvider.write(printBuilder);
            printBuilder.setLogo(logo);

            try {
                printBuilder.build(charNum);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                throw new BizException("不支持的字符集错误!",e);
            } catch (DocumentException e) {
                e.printStackTrace();
                throw new BizException("您的打印模板有错误，需要进行调整!",e);
            } catch (IOException e) {
                e.printStackTrace();
                throw new BizException("IO出错!",e);
            }
            try {
                out.write(printBuilder.getOutputBytes());
            } catch (IOException e) {
            }
        }
        return out.toByteArray();
    }

    /**
     * Rebuilds all cached print state in a fixed order: the fallback template, the bundled
     * defaults, the shop uploads, the shop logo, the test logo, then the beep flag. The template
     * maps are replaced by new ones, so uploads removed from the shop are forgotten on the next
     * reload.
     */
    @Override
    public void reload() {
        // Sets Velocity's runtime log class before any template is converted.
        Velocity.setProperty("runtime.log.logsystem.class", "org.apache.velocity.runtime.log.SystemLogChute");
        try {
            // If this conversion fails, defaultTemplate keeps its previous value, which is null on
            // the first reload.
            ByteArrayInputStream in = new ByteArrayInputStream("<c:ac:w2h2>暂无该模板</c>".getBytes("UTF-8"));
            defaultTemplate = new TemplateConvert(in).toString();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // 加载默认模板
        defaultTemplateMap = new HashMap<>();
        // Bundled defaults are stored under the bare template key and read from the classpath.
        // Several keys differ from their file names: order reads order_ditail.txt, account reads
        // customer_bill.txt and finance reads finance_bill.txt.
        loadTemplate(defaultTemplateMap,INSTANCEGETBILL_TEMPLATE,"/template/instanceGetBill.txt");
        loadTemplate(defaultTemplateMap,INSTANCEGETBILLS_TEMPLATE,"/template/instanceGetBills.txt");
        loadTemplate(defaultTemplateMap,"urge_cancel_instance","/template/urge_cancel_instance.txt");
        loadTemplate(defaultTemplateMap,"kitchen_message","/template/kitchen_message.txt");
        loadTemplate(defaultTemplateMap,CONSUME_BILL_TEMPLATE,"/template/consume_bill.txt");
        loadTemplate(defaultTemplateMap,ORDER_TEMPLATE,"/template/order_ditail.txt");
        loadTemplate(defaultTemplateMap,ACCOUNT_TEMPLATE,"/template/customer_bill.txt");
        loadTemplate(defaultTemplateMap,FINANCE_TEMPLATE,"/template/finance_bill.txt");
        loadTemplate(defaultTemplateMap,SHIFT_BILL_TEMPLATE,"/template/shift_bill.txt");
        loadTemplate(defaultTemplateMap,ACCOUNT_BILL_TEMPLATE,"/template/account_bill.txt");
        loadTemplate(defaultTemplateMap,BILL_DETAIL_LIST_TEMPLATE,"/template/bill_detail_list.txt");
        loadTemplate(defaultTemplateMap,"printer_test","/template/printer_test.txt");
        loadTemplate(defaultTemplateMap,MENU_STAT_TEMPLATE,"/template/menu_stat.txt");

        // 32字符宽度的默认模板
        loadTemplate(INSTANCEGETBILL_TEMPLATE,32,"instanceGetBill");
        loadTemplate(INSTANCEGETBILLS_TEMPLATE,32,"instanceGetBills");

        // Together with the two lines above, these are the width-specific defaults stored as
        // name_32. For example, order_32 is read from /template/order_ditail_32.txt. getTemplate
        // prefers them over the bare-name entry when the requested width is 32.
        loadTemplate(ORDER_TEMPLATE,32,"order_ditail");
        loadTemplate(ACCOUNT_TEMPLATE,32,"customer_bill");
        loadTemplate(FINANCE_TEMPLATE,32,"finance_bill");
        loadTemplate(SHIFT_BILL_TEMPLATE,32,"shift_bill");
        loadTemplate(ACCOUNT_BILL_TEMPLATE,32,"account_bill");

        // getTemplate checks templateMap first, so a loaded shop upload overrides a bundled
        // default with the same key.
        templateMap = new HashMap<>();
        templateFileMap = new HashMap<>();
        QueryBuilder qb = QueryBuilder.newInstance();
        List<ShopTemplate> shopTemplates = baseService.query(ShopTemplate.class, qb);
        // Shop templates are read only when any exist. The logo, test logo and isBeep are
        // refreshed either way.
        if (shopTemplates != null && !shopTemplates.isEmpty()){
            for (ShopTemplate shopTemplate : shopTemplates){
                String code = shopTemplate.getTemplateType();
                String aId = shopTemplate.getAttachmentId();
                Attachment attachment = baseService.get(Attachment.class, aId);
                // An upload is kept only when its attachment record exists and its type is listed
                // in templateTypeMap. The path is lowercased and keyed by template key, so if two
                // uploads share a type, the one later in the query result wins.
                if (attachment != null && templateTypeMap.containsKey(code)){
                    templateFileMap.put(templateTypeMap.get(code),attachment.getPath().toLowerCase());
                }
            }

            // Each upload is converted only if its file exists under the file root. A missing or
            // failing file leaves no templateMap entry, and getTemplate then retries the file on
            // every request.
            for (Map.Entry<String,String> codeFile : templateFileMap.entrySet()){
                loadFileTemplate(templateMap,codeFile.getKey(),codeFile.getValue());
            }
        }

        ShopDetail shopDetail = cacheService.getCurrentShopDetail();
        if (shopDetail != null){
            String logoAttachmentId = shopDetail.getAttachmentId();
            // The old bitmap is recycled before the new lookup. A shop whose logo attachment or
            // file is missing therefore ends up with no logo, not the previous one.
            if (logo != null){
                logo.recycle();
                logo = null;
            }
            Attachment attachment = baseService.get(Attachment.class, logoAttachmentId);
            if (attachment != null){
                // Attachment paths are relative to platform.getFileRoot().
                File file = new File(platform.getFileRoot(),attachment.getPath());
                if (file.exists()){
                    InputStream logoIn = null;
                    try {
                        logoIn = new FileInputStream(file);
                        logo = BitmapFactory.decodeStream(logoIn);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } finally {
                        if (logoIn != null){
                            IOUtils.close(logoIn);
                        }
                    }
                }
            }
        }else {
            if (logo != null){
                logo.recycle();
                logo = null;
            }
        }
        // With a shop logo, testLogo becomes the same Bitmap. Without one, any previous testLogo
        // is recycled and the bundled /template/logo.png is decoded instead.
        if(logo != null){
            if (testLogo != null){
                testLogo.recycle();
                testLogo = null;
            }
            testLogo = logo;
        }else{
            if (testLogo != null){
                testLogo.recycle();
                testLogo = null;
            }
            InputStream testIn = PrintServiceImpl.class.getResourceAsStream("/template/logo.png");
            try {
                testLogo = BitmapFactory.decodeStream(testIn);
            } finally {
                if (testIn != null){
                    IOUtils.close(testIn);
                }
            }
        }

        // IS_PRINT_BELL defaults to true when unset. The value only reaches the builds of the
        // kitchen file generators.
        isBeep = configService.getConfigBoolean("IS_PRINT_BELL",true);
    }

    /**
     * Converts a template file found under the file root and stores it in map under key. A missing
     * file is skipped silently, and a read or conversion error is logged. In both cases map gets
     * no entry for that key.
     */
    private void loadFileTemplate(Map<String, String> map, String key, String value) {
        File file = new File(platform.getFileRoot(), value);
        if (file.exists()) {
            InputStream in = null;
            try {
                in = new FileInputStream(file);
                TemplateConvert templateConvert = new TemplateConvert(in);
                String resultTemplate = templateConvert.toString();
                map.put(key, resultTemplate);
            } catch (IOException e) {
                e.printStackTrace();
                Log.e("CashDesk", "加载模板出错， msg = " + e.getMessage());
            } finally {
                IOUtils.close(in);
            }
        }
    }

    // 获取模板
    private String getTemplate(String name,int width){
        // Resolution order: a loaded shop upload; an upload file that exists now but was not
        // loaded; the bundled name_width default; the bundled bare-name default; then the
        // fallback. For example, finance at width 32 with no upload returns finance_32, at width
        // 48 falls back to the finance entry, and an unknown key returns defaultTemplate.
        if(templateMap.containsKey(name)){
            return templateMap.get(name);
        }
        // An upload that failed or was missing at reload is retried here on each call and cached
        // once it converts.
        if (templateFileMap.containsKey(name)){
            String file = templateFileMap.get(name);
            File templateFile = new File(platform.getFileRoot(),file);
            if (templateFile.exists()){
                loadFileTemplate(templateMap,name,file);
                if (templateMap.containsKey(name)){
                    return templateMap.get(name);
                }
            }
        }
        // For example, shift_bill at width 32 builds the key shift_bill_32.
        String tname = String.format("%s_%d",name,width);
        if(defaultTemplateMap.containsKey(tname)){
            return defaultTemplateMap.get(tname);
        }
        if(defaultTemplateMap.containsKey(name)){
            return defaultTemplateMap.get(name);
        }
        return defaultTemplate;
    }

    /**
     * Loads a width-specific classpath default. For example, name order, width 32 and file
     * order_ditail give key order_32, read from /template/order_ditail_32.txt.
     */
    private void loadTemplate(String name , int width, String filename){
        loadTemplate(defaultTemplateMap,String.format("%s_%d",name,width),String.format("/template/%s_%d.txt",filename,width));
    }

    /**
     * Reads a classpath template, converts it with TemplateConvert and stores the result in
     * defaultTemplateMap under name. A conversion error is logged and leaves that key absent, so
     * getTemplate falls through to the next candidate.
     */
    private void loadTemplate(Map<String,String> templateMap,String name , String template){
        InputStream in =  PrintServiceImpl.class.getResourceAsStream(template);
        try {
            TemplateConvert templateConvert = new TemplateConvert(in);
            String resultTemplate = templateConvert.toString();
            defaultTemplateMap.put(name,resultTemplate);
        } catch (IOException e) {
            e.printStackTrace();
            Log.e("CashDesk", "加载模板出错， msg = " + e.getMessage());
        }finally {
            IOUtils.close(in);
        }
    }

    /**
     * Confirms a customer-copy print by raising printnum1 by one and saving, so the next
     * printAccount shows the next copy number. A blank totalPayId does nothing. With
     * isRefreshSeatStatus set, the seat of the bill's order is marked through
     * orderInternalService, but only when exactly one order belongs to the bill.
     */
    @Override
    public void printAccountSuccess(String totalPayId,String userId,boolean isRefreshSeatStatus) {
        if (StringUtils.isNotBlank(totalPayId)){
            if (isRefreshSeatStatus){
                QueryBuilder qb = QueryBuilder.newInstance();
                qb.eq("TOTALPAYID",totalPayId);
                List<Order> orders = baseService.query(Order.class, qb);
                if (orders != null && orders.size() == 1){
                    Order order = orders.get(0);
                    Seat seat = baseService.get(Seat.class, order.getSeatId());
                    if (seat != null){
                        orderInternalService.seatStatusPrint(seat.getId(),1);
                    }
                }
            }
            TotalPay totalPay = baseService.get(TotalPay.class, totalPayId);
            totalPay.setPrintnum1(totalPay.getPrintnum1() + 1);
            totalPay.save(platform);
        }
    }

    /**
     * Confirms a finance-copy print by raising printnum2 by one and saving. printFinance then
     * shows the next copy number.
     */
    @Override
    public void printFinanceSuccess(String totalPayId,String userId) {
        TotalPay totalPay = baseService.get(TotalPay.class, totalPayId);
        totalPay.setPrintnum2(totalPay.getPrintnum2() + 1);
        totalPay.save(platform);
    }

    /**
     * 交接班统计报表
     */
    @Override
    public byte[] printShiftStat(String areaId,String casherId,int charNum,int printerType, String printerIp, int printerPort, String userId) {
        User operator = cacheService.getUserById(userId);
        if (operator == null){
            Assert.notNull(operator,String.format("查询到的操作员信息为空! userId = %s",userId));
        }
        // Shift figures and the shift's bill rows come from billService for the area and cashier,
        // and the totals are always requested with 0. The report uses the shift_bill template.
        ShiftStat shiftStat = billService.getShiftStat(areaId,casherId,userId);
        List<BillDetail> billDetails = billService.getShiftBills(areaId,casherId,userId);
        BillTotal billTotal = billService.getBillTotal(0);
        AccountBill bill = new AccountBill(platform,shiftStat,billDetails,areaId,null,null,casherId,billTotal);
        String template = getTemplate(SHIFT_BILL_TEMPLATE,charNum);
        return printStat("交接班统计", charNum, bill, operator, "shift_stat", template);
    }

    /**
     * Shared renderer for AccountBill reports. It fills an AccountBillDataProvider with the title,
     * operator and shop, renders the caller's template with the logo, and returns the bytes. If
     * the buffer write fails, it returns an empty array.
     */
    private byte[] printStat(String title, int charNum, AccountBill bill, User operator, String name, String template) {
        AccountBillDataProvider dataProvider = new AccountBillDataProvider(bill);
        dataProvider.setTitle(title);
        dataProvider.setPrintUser(operator);
        dataProvider.setShop(cacheService.getCurrentShop());
        dataProvider.setShopDetail(cacheService.getCurrentShopDetail());

        PrintBuilder printBuilder = new PrintBuilder(template,getCommonProvider());
        dataProvider.write(printBuilder);
        printBuilder.setLogo(logo);
        try {
            printBuilder.build(charNum);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            throw new BizException("不支持的字符集错误!",e);
        } catch (DocumentException e) {
            e.printStackTrace();
            throw new BizException("您的打印模板有错误，需要进行调整!",e);
        } catch (IOException e) {
            e.printStackTrace();
            throw new BizException("IO出错!",e);
        }

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            out.write(printBuilder.getOutputBytes());
        } catch (IOException e) {
        }

        return out.toByteArray();
    }

    /**
     * Bill statistics report. dateType picks a business-day window from the open-time plan.
     * OpenTimeUtils then narrows it with fromTimeStr and endTimeStr, and the end is capped at the
     * current time. For example, today's report taken at 14:00 ends at 14:00, not at closing.
     */
    @Override
    public byte[] printBillStat(String areaId, String kindPayId, int dateType, Short shiftStatus, String fromTimeStr, String endTimeStr, String casherId, int charNum,int printerType, String printerIp, int printerPort, String userId) {
        User operator = cacheService.getUserById(userId);
        if (operator == null){
            Assert.notNull(operator,String.format("查询到的操作员信息为空! userId = %s",userId));
        }
        ShiftStat shiftStat = billService.getBillStat(kindPayId,areaId, userId,dateType,shiftStatus,fromTimeStr,endTimeStr,userId);
        List<BillDetail> billDetails = billService.getBillDetails(kindPayId,areaId, userId,dateType,shiftStatus,fromTimeStr,endTimeStr,userId);
        BillTotal billTotal = billService.getBillTotal(0);
        AccountBill bill = new AccountBill(platform,shiftStat,billDetails,areaId,kindPayId,shiftStatus,casherId,billTotal);
        OpenTimePlan openTimePlan = configService.getOpenTimePlan();
        Date beginTime;
        Date endTime;
        // TODAY maps to day offset 0 and YESTODAY to -1. Any other dateType runs from yesterday's
        // begin to today's end.
        if(dateType == TODAY){
            beginTime = OpenTimeUtils.getBizDateBeginTime(openTimePlan, 0);
            endTime = OpenTimeUtils.getBizDateEndTime(openTimePlan, 0);
        }else if(dateType == YESTODAY){
            beginTime = OpenTimeUtils.getBizDateBeginTime(openTimePlan, -1);
            endTime = OpenTimeUtils.getBizDateEndTime(openTimePlan, -1);
        }else{
            beginTime = OpenTimeUtils.getBizDateBeginTime(openTimePlan, -1);
            endTime = OpenTimeUtils.getBizDateEndTime(openTimePlan, 0);
        }

        Date beginTime1 = OpenTimeUtils.getBeginTime(beginTime, endTime, fromTimeStr);
        Date endTime1 = OpenTimeUtils.getEndTime(beginTime, endTime, endTimeStr);
        Date now = new Date();
        // Caps the end so that a window still in progress does not print a time that has not been
        // reached.
        if(endTime1.after(now)){
            endTime1 = now;
        }
        bill.setBeginTime(beginTime1);
        bill.setEndTime(endTime1);
        String template = getTemplate(ACCOUNT_BILL_TEMPLATE,charNum);
        return printStat("账单统计", charNum, bill, operator, "bill_stat", template);
    }

    /**
     * Lists individual bills with the bill_detail_list template. The time strings are trimmed,
     * with null turned into an empty string, before they reach BillDetailTotal, and no date range
     * text is supplied.
     */
    @Override
    public byte[] printBillDetail(String areaId, String kindPayId, int dateType, Short shiftStatus, String fromTimeStr, String endTimeStr, String casherId, int charNum,int printerType, String printerIp, int printerPort, String userId) {
        User operator = cacheService.getUserById(userId);
        if (operator == null){
            Assert.notNull(operator,String.format("查询到的操作员信息为空! userId = %s",userId));
        }
        List<BillDetail> billDetails = billService.getBillDetails(kindPayId,areaId, userId,dateType,shiftStatus,fromTimeStr,endTimeStr, userId);
        BillDetailTotal billDetailTotal = new BillDetailTotal(platform,null,
                StringUtils.trimToEmpty(fromTimeStr),StringUtils.trimToEmpty(endTimeStr),areaId,kindPayId,shiftStatus,casherId,billDetails);
        return printDetail("账单明细", charNum, billDetailTotal, operator, "bill_detail");
    }

    /**
     * Shared renderer for BillDetailTotal reports. Every detail report uses the bill_detail_list
     * template, whatever its title.
     */
    private byte[] printDetail(String title, int charNum, BillDetailTotal billDetailTotal, User operator, String name) {
        BillDetailDataProvider dataProvider = new BillDetailDataProvider(billDetailTotal);
        dataProvider.setTitle(title);
        dataProvider.setPrintUser(operator);

        dataProvider.setShop(cacheService.getCurrentShop());
        dataProvider.setShopDetail(cacheService.getCurrentShopDetail());

        String template = getTemplate(BILL_DETAIL_LIST_TEMPLATE,charNum);
        ICommonProvider provider = getCommonProvider();
        PrintBuilder printBuilder = new PrintBuilder(template,provider);

        dataProvider.write(printBuilder);
        printBuilder.setLogo(logo);

        try {
            printBuilder.build(charNum);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            throw new BizException("不支持的字符集错误!",e);
        } catch (DocumentException e) {
            e.printStackTrace();
            throw new BizException("您的打印模板有错误，需要进行调整!",e);
        } catch (IOException e) {
            e.printStackTrace();
            throw new BizException("IO出错!",e);
        }

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            out.write(printBuilder.getOutputBytes());
        } catch (IOException e) {
        }

        return out.toByteArray();
    }

    /**
     * 交接班统计明细报表
     */
    @Override
    public byte[] printShiftDetail(String areaId, String casherId, int charNum,int printerType, String printerIp, int printerPort, String userId) {
        User operator = cacheService.getUserById(userId);
        if (operator == null){
            Assert.notNull(operator,String.format("查询到的操作员信息为空! userId = %s",userId));
        }
        List<BillDetail> billDetails = billService.getShiftBills(areaId,casherId,userId);
        // The freeze time supplies both the end time and the date text. For example, a freeze at
        // 2:05 PM gives endTimeStr 14:05 and the date in yyyy-MM-dd form. The begin time text is
        // left empty.
        Date date = freezeTimeService.getFreezeTime();
        String endTimeStr = new SimpleDateFormat("HH:mm").format(date);
        String dateRange = new SimpleDateFormat("yyyy-MM-dd").format(date);
        BillDetailTotal billDetailTotal = new BillDetailTotal(platform,dateRange,
                "",endTimeStr,areaId,null,null,casherId,billDetails);
        return printDetail("交接班明细", charNum, billDetailTotal, operator, "shift_detail");
    }

    /**
     * Menu sales statistics for one menu kind. dateType is passed directly to OpenTimeUtils as the
     * day offset, unlike printBillStat, which maps 1 and 2 to offsets 0 and -1.
     */
    @Override
    public byte[] printKindMenuStat(String kindMenuId, short dateType, Short shiftStatus, int charNum,int printerType, String printerIp, int printerPort, String userId) {
        User operator = cacheService.getUserById(userId);
        if (operator == null){
            Assert.notNull(operator,String.format("查询到的操作员信息为空! userId = %s",userId));
        }
        List<MenuStat> menuStats = billService.queryMenuStatByKindMenu(kindMenuId, dateType, shiftStatus);
        KindMenu kindMenu = cacheService.getKindMenuById(kindMenuId);
        OpenTimePlan openTimePlan = configService.getOpenTimePlan();

        Date beginTime = OpenTimeUtils.getBizDateBeginTime(openTimePlan, dateType);
        Date endTime = OpenTimeUtils.getBizDateEndTime(openTimePlan, dateType);

        KindMenuStat kindMenuStat = new KindMenuStat(kindMenu.getName(),beginTime,endTime,menuStats);
        String template = getTemplate(MENU_STAT_TEMPLATE,charNum);

        ByteArrayOutputStream out = new ByteArrayOutputStream();

        KindMenuStatDataProvider dataProvider = new KindMenuStatDataProvider(kindMenuStat);
        dataProvider.setTitle("菜类菜品统计");
        dataProvider.setPrintUser(operator);

        dataProvider.setShop(cacheService.getCurrentShop());
        dataProvider.setShopDetail(cacheService.getCurrentShopDetail());
        ICommonProvider provider = getCommonProvider();
        PrintBuilder printBuilder = new PrintBuilder(template,provider);

        dataProvider.write(printBuilder);
        printBuilder.setLogo(logo);

        try {
            printBuilder.build(charNum);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            throw new BizException("不支持的字符集错误!",e);
        } catch (DocumentException e) {
            e.printStackTrace();
            throw new BizException("您的打印模板有错误，需要进行调整!",e);
        } catch (IOException e) {
            e.printStackTrace();
            throw new BizException("IO出错!",e);
        }

        try {
            out.write(printBuilder.getOutputBytes());
        } catch (IOException e) {
        }

        return out.toByteArray();
    }

    /**
     * Test page that needs no user or stored records. It renders a fixed message with the
     * printer_test template, which has only a bare-name default, and it uses testLogo instead of
     * logo. No operation log is written.
     */
    @Override
    public byte[] printTest(int charNum,int printerType, String printerIp, int printerPort) {
        Assert.notNull(platform.getFileRoot(), "Platform.getDataRoot() 不能为空!");
        PrinterTestObject printerTestObject = new PrinterTestObject("测试打印机是否正常运作");
        PrinterTestPrintDataProvider printDataProvider = new PrinterTestPrintDataProvider(printerTestObject);
        String template = getTemplate(PRINTER_TEST_TEMPLATE,charNum);
        ICommonProvider provider = getCommonProvider();
        PrintBuilder printBuilder = new PrintBuilder(template,provider);
        printDataProvider.write(printBuilder);
        printBuilder.setLogo(testLogo);
        try {
            printBuilder.build(charNum);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            throw new BizException("不支持的字符集错误!",e);
        } catch (DocumentException e) {
            e.printStackTrace();
            throw new BizException("您的打印模板有错误，需要进行调整!",e);
        } catch (IOException e) {
            e.printStackTrace();
            throw new BizException("IO出错!",e);
        }

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            out.write(printBuilder.getOutputBytes());
        } catch (IOException e) {
        }

        return out.toByteArray();
    }

    /**
     * Writes up to two copies of the same item list as .bill files: first the copy for
     * consumePantry, then the 划菜联 copy for drawPantry, each at its own pantry's character width.
     * Returns null, not an empty list, when both pantries are null.
     */
    @Override
    public List<AutoPrintBill> generatorChiefBills(User operator, Order order, List<InstanceGetBill> instanceGetBills, Pantry consumePantry, Pantry drawPantry, File outFolder) {
        if (consumePantry == null && drawPantry == null){
            return null;
        }else{
            List<AutoPrintBill> result = new ArrayList<>();
            if (consumePantry != null){
                AutoPrintBill printBill = addPrintBill(operator, order, instanceGetBills, outFolder, "消费底单", consumePantry);
                result.add(printBill);
            }
            if (drawPantry != null){
                AutoPrintBill printBill = addPrintBill(operator, order, instanceGetBills, outFolder, "划菜联", drawPantry);
                result.add(printBill);
            }
            return result;
        }
    }

    /**
     * Same render-and-save steps as generatorInstanceGetBillsNotCut, but with a caller-chosen
     * title and the width taken from pantry.getCharCount(). The returned record points to the new
     * file and lists every item in its memo.
     */
    private AutoPrintBill addPrintBill(User operator, Order order, List<InstanceGetBill> instanceGetBills, File outFolder, String titleName, Pantry pantry) {
        int charNum = pantry.getCharCount();
        InstanceGetBillsVO instanceGetBillsVO = new InstanceGetBillsVO(cacheService,order,pantry,instanceGetBills);
        InstanceGetBillsDataProvider dataProvider = new InstanceGetBillsDataProvider(instanceGetBillsVO);
        dataProvider.setTitle(titleName);
        dataProvider.setPrintUser(operator);

        dataProvider.setShop(cacheService.getCurrentShop());
        dataProvider.setShopDetail(cacheService.getCurrentShopDetail());

        String template = getTemplate(INSTANCEGETBILLS_TEMPLATE,charNum);
        ICommonProvider provider = getCommonProvider();
        PrintBuilder printBuilder = new PrintBuilder(template,provider);

        dataProvider.write(printBuilder);
        printBuilder.setLogo(logo);

        File file = createNewFile(outFolder);
        FileOutputStream out = null;
        try {
            printBuilder.build(charNum,isBeep);
        } catch (UnsupportedEncodingException e) {
            throw new BizException("不支持的字符集错误!", e);
        } catch (DocumentException e) {
            throw new BizException("您的打印模板有错误，需要进行调整!",e);
        } catch (IOException e) {
            throw new BizException("IO出错!",e);
        }
        try {
            try {
                out = new FileOutputStream(file);
                out.write(printBuilder.getOutputBytes());
                out.flush();
            } catch (IOException e) {
                throw new BizException("输入打印单到文件出错!", e);
            }
        }finally {
            if (out != null){
                IOUtils.close(out);
            }
        }

        AutoPrintBill printBill = new AutoPrintBill();
        printBill.setFilepath(file.getName());
        printBill.setPantryId(pantry.getId());
        printBill.setCurrDate(outFolder.getName());
        printBill.setSeatId(order.getSeatId());
        printBill.setOrderId(order.getId());
        printBill.setOrderCode(order.getCode());
        printBill.setStatus(AutoPrintBill.STATUS_NOT_PRINT);

        StringBuilder sb = new StringBuilder();
        for (InstanceGetBill instanceGetBill : instanceGetBills){
            sb.append(instanceGetBill.getMenuName()).append("(").append(instanceGetBill.getRealNum()).append(instanceGetBill.getUnit()).append(");");
        }
        // Drops the trailing semicolon. For example, A(1份);B(2份); becomes A(1份);B(2份). This relies
        // on at least one item being present.
        printBill.setMemo(sb.substring(0,sb.length()-1));
        printBill.setType(PrintBill.INSTANCE_ADD);

        return printBill;
    }

    /**
     * Prints an order slip from instances the caller already holds, with no query and no status
     * filter. Returns null when instances is null or empty, so callers must handle a null result.
     */
    @Override
    public byte[] printOrder(List<Instance> instances, Order order, int charNum,String userId) {
        Assert.hasLength(userId, "打印操作员ID不能为空!");
        Assert.notNull(platform.getFileRoot(), "Platform.getDataRoot() 不能为空!");
        User operator = cacheService.getUserById(userId);
        if (operator == null){
            Assert.notNull(operator,String.format("查询到的操作员信息为空! userId = %s",userId));
        }
        Assert.notNull(order, "没有需要打印的数据!");
        byte[] outputBytes = null;
        OrderPrintDataProvider printDataProvider = null;
        // Nothing is rendered without instances, so a slip is never printed with only a header.
        if(instances != null && !instances.isEmpty()){
            OrderVO orderVO  = new OrderVO(platform, order, instances);
            printDataProvider = new OrderPrintDataProvider(orderVO);

            printDataProvider.setTitle("点菜单");
            printDataProvider.setPrintUser(operator);
            printDataProvider.setShop(cacheService.getCurrentShop());
            printDataProvider.setShopDetail(cacheService.getCurrentShopDetail());
            String template = getTemplate(ORDER_TEMPLATE,charNum);

            ICommonProvider provider = getCommonProvider();
            PrintBuilder printBuilder = new PrintBuilder(template,provider);
            printDataProvider.write(printBuilder);
            printBuilder.setLogo(logo);
            if (platform.getIsUseCode() && StringUtils.isNotBlank(order.getGlobalCode())){
                printBuilder.put("isUseQr", 1);
                String code = String.format(CODE_FORMAT,"SD",order.getGlobalCode());
                printBuilder.put("globalCode",order.getGlobalCode());
                Bitmap codeBm = createImage(code);
                printBuilder.setQr(codeBm);
            }
            try {
                printBuilder.build(charNum);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                throw new BizException("不支持的字符集错误!",e);
            } catch (DocumentException e) {
                e.printStackTrace();
                throw new BizException("您的打印模板有错误，需要进行调整!",e);
            } catch (IOException e) {
                e.printStackTrace();
                throw new BizException("IO出错!",e);
            }
            outputBytes = printBuilder.getOutputBytes();
        }
        return outputBytes;
    }

    /**
     * 生成二维码图片 width x height
     */
    private Bitmap createImage(String code) {
        try {
            int multiple = 1;
            // Printer type 1 doubles the QR to 200 by 200 pixels. Other types keep 100 by 100.
            if(platform.getPrinterType() == 1){
                multiple = 2;
            }
            // Returns null for a null or empty code, and the builder then receives a null QR.
            if (code != null && !"".equals(code)) {
                if(code.length() >= 1){
                    int width = QR_WIDTH*multiple;
                    int height = QR_HEIGHT*multiple;
                    Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
                    // The UTF-8 character set hint makes non-ASCII payload characters encode as
                    // UTF-8.
                    hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
                    BitMatrix bitMatrix = new MultiFormatWriter().encode(
                            code, BarcodeFormat.QR_CODE, width, height, hints);
                    // Each matrix cell becomes one pixel, opaque black when set and opaque white
                    // otherwise, stored row by row at index y * width + x. For example, at width
                    // 200 the cell (3, 2) lands at index 403.
                    int[] pixels = new int[width * height];
                    for (int y = 0; y < height; y++) {
                        for (int x = 0; x < width; x++) {
                            if (bitMatrix.get(x, y)) {
                                pixels[y * width + x] = 0xff000000;
                            } else {
                                pixels[y * width + x] = 0xffffffff;
                            }
                        }
                    }
                    Bitmap bitmap = Bitmap.createBitmap(width,height, Bitmap.Config.ARGB_8888);
                    bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
                    return bitmap;
                }
            }
            return null;
        } catch (WriterException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The provider is chosen on each call from the platform's printer type: 0 gives the default
     * provider and every other value the Sprt58 provider. A changed printer type therefore applies
     * to the next job without a reload.
     */
    private ICommonProvider getCommonProvider(){
        if(platform.getPrinterType() == 0){
            return defaultProvider;
        }
        return sprt58Provider;
    }
}
