/*
 * Holds the application's shared runtime state in one mutable object: the operator, server
 * address, database helper, printer and label settings, takeout and reservation counters, and a
 * set of feature flags with defaults. Apart from a few members, everything is a plain accessor.
 * setOpUser updates opUserId, setServerIp and setEmptyServerIp switch isServerIpSetted, and
 * setEntityId passes the id to the static UUID generator that all instances share. A per-thread
 * caller id can override the operator id through getRealOpUserId. Global codes come from popping a
 * stack that callers fill through getGlobalCodeCache.
 */
package com.elnolin.eatery;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.elnolin.eatery.helper.DBHelper;
import com.elnolin.eatery.helper.UUIDGenerator;
import com.elnolin.embed.cache.CacheHelper;
import com.elnolin.embed.exception.IExceptionHandler;
import com.elnolin.embed.message.change.SimpleObjectChangedRegist;
import com.elnolin.embed.regist.UploadTableClassRegist;

import java.io.File;
import java.util.Map;
import java.util.Stack;

public class Platform {
	/**
	 * Starts false; only setServerIp makes it true, and setEmptyServerIp makes it false again, so
	 * it tells an explicit server address apart from the loopback default.
	 */
	private Boolean isServerIpSetted = false;

	/**
	 * Has no initialiser, so getServerIp returns null until setServerIp or setEmptyServerIp has
	 * run.
	 */
	private String serverIp;

	private DBHelper dbHelper;

	private Boolean isQuickBilling = false; // 是否快速结帐

	private Boolean isAutoClear = true; // 是否关台后自动清台

	private short useMode = Constants.NORMAL_MODE; // 使用模式

	private Boolean isRestoreMenuBook = true; // 是否开台后自动检索上次返回的菜牌

	private Boolean isNeedConfirm = false; // 起菜是否需要确认

	private Boolean isAutoPrintCust = false; // 是否打印客户联

	private Boolean isSwitchToRegister = false; // 是否自动切换到正餐收银模式

	private Boolean isSelectKindPay = false; // 是否选择种付款方式

	private Boolean isAutoOpen = false; // 是否自动输入或选择开台人员

	private Boolean isAutoPrintOrder = false; // 是否自动打印预结单

	private Boolean isUseCode = false;// 是否启用码号牌

	private Boolean isRestoreSeatBook = false;

	private Boolean isForcedSelectSeat = false;

	/**
	 * Can be set directly or derived from opUser, so the two can diverge: setOpUserId alone leaves
	 * opUser untouched.
	 */
	private String opUserId;

	private IUser opUser;

	private File fileRoot = null;

	private File databaseRoot = null;

	private String serverRoot;

	private String key;

	private String entityId;

	private String syncPassword;

	private String syncVerifyKey;

	private boolean isServer;

	/**
	 * Static, so one generator is shared by every Platform instance, and setEntityId on any
	 * instance changes it for all of them.
	 */
	private static final UUIDGenerator idGenerator = new UUIDGenerator();

	private String systemDataVersion;

	private int dataCount;

	private CacheHelper cacheHelper = new CacheHelper();

	private boolean isUseLabel;

	private boolean isUseUsbLabelPrinter;

	private boolean isUseUsbPrinter;

	private String usbPrinterId;

	private String labelPrinterIp;

	private String labelType;

	private Map<String, Double> menuTimePriceMap;

	/**
	 * These counters are overwritten whole by their setters; nothing in this class adds to them or
	 * resets them.
	 */
	private int in1HUCTakeoutNum; // 1小时内未完成外卖数量(未结单)

	private int in1HCTakeoutNum; // 1小时内已完成外卖数量(已结单)

	private int over1HUCTakeoutNum; // 超过1小时未完成外卖数量(未结单)

	private int over1HCTakeoutNum; // 超过1小时已完成外卖数量(已结单)

	private int newWaitCheckReserveNum; // 等待确认预约的数量

	private String shopCode;

	private String shopName;

	/**
	 * The no-argument Handler constructor binds to the Looper of the constructing thread, so
	 * Platform must be created on a thread that has one, such as the main thread, or construction
	 * throws.
	 */
	private Handler systemHandler = new Handler();

	private SimpleObjectChangedRegist simpleObjectChangedRegist = new SimpleObjectChangedRegist();

	private UploadTableClassRegist uploadTableClassRegist = new UploadTableClassRegist();

	private BeanFactory beanFactory;

	private SystemPrinter systemPrinter;

	private Activity currentActivity;

	private IExceptionHandler exceptionHandler;

	private String currentIp;

	private int versionCode;

	private String versionName;

	/**
	 * Each thread sees its own value, which stays on that thread until clearCallOpUserId removes
	 * it.
	 */
	private ThreadLocal<String> callOpUserId = new ThreadLocal<String>();

	private ObjectMapper objectMapper;

	private int printerType = 0;

	public int getPrinterType() {
		return printerType;
	}

	public void setPrinterType(int printerType) {
		this.printerType = printerType;
	}

	public ObjectMapper getObjectMapper() {
		return objectMapper;
	}

	public void setObjectMapper(ObjectMapper objectMapper) {
		this.objectMapper = objectMapper;
	}

	public boolean isUseUsbLabelPrinter() {
		return isUseUsbLabelPrinter;
	}

	public void setUseUsbLabelPrinter(boolean isUseUsbLabelPrinter) {
		this.isUseUsbLabelPrinter = isUseUsbLabelPrinter;
	}

	public boolean isUseUsbPrinter() {
		return isUseUsbPrinter;
	}

	public void setUseUsbPrinter(boolean isUseUsbPrinter) {
		this.isUseUsbPrinter = isUseUsbPrinter;
	}

	public String getUsbPrinterId() {
		return usbPrinterId;
	}

	public void setUsbPrinterId(String usbPrinterId) {
		this.usbPrinterId = usbPrinterId;
	}

	/**
	 * Prefers this thread's caller id and falls back to the shared opUserId. Example: if thread A
	 * set "u2" and opUserId is "u1", thread A gets "u2" and every other thread gets "u1".
	 */
	public String getRealOpUserId() {
		String oId = callOpUserId.get();
		if (oId == null) {
			oId = opUserId;
		}
		return oId;
	}

	public Handler getSystemHandler() {
		return systemHandler;
	}

	public UploadTableClassRegist getUploadTableClassRegist() {
		return uploadTableClassRegist;
	}

	public SimpleObjectChangedRegist getSimpleObjectChangedRegist() {
		return simpleObjectChangedRegist;
	}

	public CacheHelper getCacheHelper() {
		return cacheHelper;
	}

	public void setCacheHelper(CacheHelper cacheHelper) {
		this.cacheHelper = cacheHelper;
	}

	/**
	 * After removal, getRealOpUserId on this thread returns the shared opUserId again.
	 */
	public void clearCallOpUserId() {
		callOpUserId.remove();
	}

	public String getCallOpUserId() {
		return callOpUserId.get();
	}

	public void setCallOpUserId(String userId) {
		callOpUserId.set(userId);
	}

	public int getDataCount() {
		return dataCount;
	}

	public void setDataCount(int dataCount) {
		this.dataCount = dataCount;
	}

	public String getSystemDataVersion() {
		return systemDataVersion;
	}

	public void setSystemDataVersion(String systemDataVersion) {
		this.systemDataVersion = systemDataVersion;
	}

	public boolean isServer() {
		return isServer;
	}

	public void setServer(boolean isServer) {
		this.isServer = isServer;
	}

	public Activity getCurrentActivity() {
		return currentActivity;
	}

	public void setCurrentActivity(Activity currentActivity) {
		this.currentActivity = currentActivity;
	}

	public IExceptionHandler getExceptionHandler() {
		return exceptionHandler;
	}

	public void setExceptionHandler(IExceptionHandler exceptionHandler) {
		this.exceptionHandler = exceptionHandler;
	}

	public String getCurrentIp() {
		return currentIp;
	}

	public void setCurrentIp(String currentIp) {
		this.currentIp = currentIp;
	}

	public SystemPrinter getSystemPrinter() {
		return systemPrinter;
	}

	public void setSystemPrinter(SystemPrinter systemPrinter) {
		this.systemPrinter = systemPrinter;
	}

	public BeanFactory getBeanFactory() {
		return beanFactory;
	}

	public int getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	public String getVersionName() {
		return versionName;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	/**
	 * The only writer of beanFactory, so getBeanFactory returns null until this has been called.
	 */
	public void registBeanFactory(BeanFactory beanFactory) {
		this.beanFactory = beanFactory;
	}

	public Boolean getIsServerIpSetted() {
		return this.isServerIpSetted;
	}

	public short getUseMode() {
		return useMode;
	}

	public void setUseMode(short useMode) {
		this.useMode = useMode;
	}

	public Boolean getIsQuickBilling() {
		return isQuickBilling;
	}

	/**
	 * The boxed flag setters store null as given, so a caller that later unboxes the getter's
	 * result would throw.
	 */
	public void setIsQuickBilling(Boolean isQuickBilling) {
		this.isQuickBilling = isQuickBilling;
	}

	public Boolean getIsAutoClear() {
		return isAutoClear;
	}

	public void setIsAutoClear(Boolean isAutoClear) {
		this.isAutoClear = isAutoClear;
	}

	public Boolean getIsRestoreMenuBook() {
		return isRestoreMenuBook;
	}

	public void setIsRestoreMenuBook(Boolean isRestoreMenuBook) {
		this.isRestoreMenuBook = isRestoreMenuBook;
	}

	public Boolean getIsNeedConfirm() {
		return isNeedConfirm;
	}

	public void setIsNeedConfirm(Boolean isNeedConfirm) {
		this.isNeedConfirm = isNeedConfirm;
	}

	public Boolean getIsAutoPrintCust() {
		return isAutoPrintCust;
	}

	public void setIsAutoPrintCust(Boolean isAutoPrintCust) {
		this.isAutoPrintCust = isAutoPrintCust;
	}

	public Boolean getIsSwitchToRegister() {
		return isSwitchToRegister;
	}

	public void setIsSwitchToRegister(Boolean isSwitchToRegister) {
		this.isSwitchToRegister = isSwitchToRegister;
	}

	public Boolean getIsSelectKindPay() {
		return isSelectKindPay;
	}

	public void setIsSelectKindPay(Boolean isSelectKindPay) {
		this.isSelectKindPay = isSelectKindPay;
	}

	public Boolean getIsAutoOpen() {
		return isAutoOpen;
	}

	public void setIsAutoOpen(Boolean isAutoOpen) {
		this.isAutoOpen = isAutoOpen;
	}

	public String getOpUserId() {
		return opUserId;
	}

	public void setOpUserId(String opUserId) {
		this.opUserId = opUserId;
	}

	public IUser getOpUser() {
		return opUser;
	}

	/**
	 * A null user clears opUser but keeps the previous opUserId, because the id is copied only
	 * when the user is non-null.
	 */
	public void setOpUser(IUser opUser) {
		this.opUser = opUser;
		if (this.opUser != null) {
			this.opUserId = opUser.getId();
		}
	}

	public static UUIDGenerator getIdGenerator() {
		return idGenerator;
	}

	public String getServerIp() {
		return serverIp;
	}

	/**
	 * Resets the address to the local loopback and marks it as not set, so getServerIp still
	 * returns a usable local address while getIsServerIpSetted reports false.
	 */
	public void setEmptyServerIp() {
		serverIp = "127.0.0.1"; // 默认Server端为本机
		this.isServerIpSetted = false;
	}

	public void setServerIp(String serverIp) {
		this.serverIp = serverIp;
		this.isServerIpSetted = true;
	}

	public DBHelper getDbHelper() {
		return dbHelper;
	}

	public void setDbHelper(DBHelper dbHelper) {
		this.dbHelper = dbHelper;
	}

	/**
	 * Returns null rather than throwing when no DBHelper has been set.
	 */
	public SQLiteDatabase getDatabase() {
		return dbHelper == null ? null : dbHelper.getDatabase();
	}

	public File getFileRoot() {
		return fileRoot;
	}

	/**
	 * A new File is built on each call; with a null fileRoot, java.io.File treats the name as a
	 * path relative to the working directory.
	 */
	public File getApkFile() {
		return new File(getFileRoot(), "EateryMobileUI.apk");
	}

	public void setFileRoot(File fileRoot) {
		this.fileRoot = fileRoot;
	}

	public void setDatabaseRoot(File databaseRoot) {
		this.databaseRoot = databaseRoot;
	}

	public File getDatabaseRoot() {
		return this.databaseRoot;
	}

	public String getServerRoot() {
		return serverRoot;
	}

	public void setServerRoot(String serverRoot) {
		this.serverRoot = serverRoot;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getEntityId() {
		return entityId;
	}

	/**
	 * Also pushes the id into the shared static generator, so ids generated afterwards use it on
	 * every instance.
	 */
	public void setEntityId(String entityId) {
		this.entityId = entityId;
		idGenerator.setEntityId(entityId);
	}

	public String getSyncPassword() {
		return syncPassword;
	}

	public void setSyncPassword(String syncPassword) {
		this.syncPassword = syncPassword;
	}

	public String getSyncVerifyKey() {
		return syncVerifyKey;
	}

	public void setSyncVerifyKey(String syncVerifyKey) {
		this.syncVerifyKey = syncVerifyKey;
	}

	public boolean isUseLabel() {
		return isUseLabel;
	}

	public void setUseLabel(boolean isUseLabel) {
		this.isUseLabel = isUseLabel;
	}

	public String getLabelPrinterIp() {
		return labelPrinterIp;
	}

	public void setLabelPrinterIp(String labelPrinterIp) {
		this.labelPrinterIp = labelPrinterIp;
	}

	public String getLabelType() {
		return labelType;
	}

	public void setLabelType(String labelType) {
		this.labelType = labelType;
	}

	/**
	 * The map is stored and returned by reference, so changes made by any holder are seen by all
	 * of them.
	 */
	public Map<String, Double> getCurrentMenuTimePriceMap() {
		return menuTimePriceMap;
	}

	/**
	 * Replaces the whole map reference; the old map is not merged into the new one.
	 */
	public void setCurrentMenuTimePriceMap(Map<String, Double> menuTimePriceMap) {
		this.menuTimePriceMap = menuTimePriceMap;
	}

	public int getIn1HUCTakeoutNum() {
		return in1HUCTakeoutNum;
	}

	public void setIn1HUCTakeoutNum(int in1hucTakeoutNum) {
		in1HUCTakeoutNum = in1hucTakeoutNum;
	}

	public int getIn1HCTakeoutNum() {
		return in1HCTakeoutNum;
	}

	public void setIn1HCTakeoutNum(int in1hcTakeoutNum) {
		in1HCTakeoutNum = in1hcTakeoutNum;
	}

	public int getOver1HUCTakeoutNum() {
		return over1HUCTakeoutNum;
	}

	public void setOver1HUCTakeoutNum(int over1hucTakeoutNum) {
		over1HUCTakeoutNum = over1hucTakeoutNum;
	}

	public int getOver1HCTakeoutNum() {
		return over1HCTakeoutNum;
	}

	public void setOver1HCTakeoutNum(int over1hcTakeoutNum) {
		over1HCTakeoutNum = over1hcTakeoutNum;
	}

	public int getNewWaitCheckReserveNum() {
		return newWaitCheckReserveNum;
	}

	public void setNewWaitCheckReserveNum(int newNum) {
		this.newWaitCheckReserveNum = newNum;
	}

	public String getShopCode() {
		return shopCode;
	}

	public void setShopCode(String shopCode) {
		this.shopCode = shopCode;
	}

	public String getShopName() {
		return shopName;
	}

	public void setShopName(String shopName) {
		this.shopName = shopName;
	}

	public Boolean getIsAutoPrintOrder() {
		return isAutoPrintOrder;
	}

	public void setIsAutoPrintOrder(Boolean isAutoPrintOrder) {
		this.isAutoPrintOrder = isAutoPrintOrder;
	}

	public Boolean getIsRestoreSeatBook() {
		return isRestoreSeatBook;
	}

	public void setIsRestoreSeatBook(Boolean isRestoreSeatBook) {
		this.isRestoreSeatBook = isRestoreSeatBook;
	}

	public Boolean getIsForcedSelectSeat() {
		return isForcedSelectSeat;
	}

	public void setIsForcedSelectSeat(Boolean isForcedSelectSeat) {
		this.isForcedSelectSeat = isForcedSelectSeat;
	}

	public Boolean getIsUseCode() {
		return isUseCode;
	}

	public void setIsUseCode(Boolean isUseCode) {
		this.isUseCode = isUseCode;
	}

	/**
	 * Callers fill this through getGlobalCodeCache; as a Stack it hands out codes last-in
	 * first-out. Example: after pushing "A" then "B", getGlobalCode returns "B", then "A", then
	 * null.
	 */
	private Stack<String> globalCodeCache = new Stack<String>();

	public Stack<String> getGlobalCodeCache() {
		return globalCodeCache;
	}

	/**
	 * Returns null on an empty stack instead of letting Stack.pop throw EmptyStackException; each
	 * code is removed as it is returned, so no code is given out twice.
	 */
	public String getGlobalCode() {
		return (globalCodeCache == null || globalCodeCache.isEmpty()) ? null : globalCodeCache.pop();
	}
}
