/*
 * Builds the cash register's service graph by hand and serves it by interface class.
 * initAdvanceBeans creates each implementation with its collaborators and wraps some in lockProxy
 * or a dedicated proxy class. It registers them through registBean and ends with reload, which
 * calls every collected IReloadable in the order it was added. The Platform, CashLock,
 * ListenerRegister and ObjectMapper given to the constructor are shared by every service built
 * with them. getBean throws until initAdvanceBeans has filled the map.
 */
package com.elnolin.embed.cash;

import android.database.sqlite.SQLiteDatabase;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.elnolin.eatery.BeanFactory;
import com.elnolin.eatery.Platform;
import com.elnolin.eatery.helper.DBHelper;
import com.elnolin.eatery.work.bo.Instance;
import com.elnolin.embed.cash.cache.IMenuBalanceCacheService;
import com.elnolin.embed.cash.cache.impl.MenuBalanceCacheServiceImpl;
import com.elnolin.embed.cash.lock.CashLock;
import com.elnolin.embed.exception.BizException;
import com.elnolin.embed.exception.IExceptionHandler;
import com.elnolin.embed.exception.MessageDisplayHolder;
import com.elnolin.embed.listener.ListenerRegister;
import com.elnolin.embed.message.client.CloudRemoteCall;
import com.elnolin.embed.message.client.ICloudMessageService;
import com.elnolin.embed.message.client.IWaitingPayService;
import com.elnolin.embed.message.client.impl.CloudMessageServiceImpl;
import com.elnolin.embed.message.client.impl.WaitingOrderServiceImpl;
import com.elnolin.embed.regist.CashSyncRegist;
import com.elnolin.embed.regist.ISyncRegist;
import com.elnolin.embed.regist.TableClassRegist;
import com.elnolin.embed.remote.IMobileOfflineClientService;
import com.elnolin.embed.remote.IRemoteService;
import com.elnolin.embed.remote.impl.MobileOfflineClientServiceImpl;
import com.elnolin.embed.remote.impl.RemoteServiceImpl;
import com.elnolin.embed.remote.impl.RemoteServiceProxy;
import com.elnolin.embed.service.IAccountService;
import com.elnolin.embed.service.IBaseService;
import com.elnolin.embed.service.IBillService;
import com.elnolin.embed.service.ICacheService;
import com.elnolin.embed.service.ICardService;
import com.elnolin.embed.service.IDownloadFileService;
import com.elnolin.embed.service.IFreezeTimeService;
import com.elnolin.embed.service.IInstanceService;
import com.elnolin.embed.service.IKitchenService;
import com.elnolin.embed.service.ILocalPrintService;
import com.elnolin.embed.service.IMenuBalanceService;
import com.elnolin.embed.service.IMsgNotifyService;
import com.elnolin.embed.service.IOfflineService;
import com.elnolin.embed.service.IOrderOperInfoService;
import com.elnolin.embed.service.IOrderPoService;
import com.elnolin.embed.service.IOrderService;
import com.elnolin.embed.service.IPrintService;
import com.elnolin.embed.service.IPrinterService;
import com.elnolin.embed.service.IReloadable;
import com.elnolin.embed.service.IReserveInstanceService;
import com.elnolin.embed.service.IReserveMessageService;
import com.elnolin.embed.service.IReserveOrderService;
import com.elnolin.embed.service.IReserveService;
import com.elnolin.embed.service.ISendOrder2ZmService;
import com.elnolin.embed.service.ISuitInstanceService;
import com.elnolin.embed.service.ISystemService;
import com.elnolin.embed.service.ITakeoutOrderService;
import com.elnolin.embed.service.ITbAccountService;
import com.elnolin.embed.service.client.IRemoteCall;
import com.elnolin.embed.service.client.Param;
import com.elnolin.embed.service.client.OrderPoServiceClient;
import com.elnolin.embed.service.dao.IAccountDAO;
import com.elnolin.embed.service.dao.IBillDAO;
import com.elnolin.embed.service.dao.IKitchenDAO;
import com.elnolin.embed.service.dao.ILogDAO;
import com.elnolin.embed.service.dao.IUserPermissionDAO;
import com.elnolin.embed.service.dao.impl.AccountDAOImpl;
import com.elnolin.embed.service.dao.impl.BillDAOImpl;
import com.elnolin.embed.service.dao.impl.KitchenDAOImpl;
import com.elnolin.embed.service.dao.impl.LogDAOImpl;
import com.elnolin.embed.service.dao.impl.UserPermissionDAOImpl;
import com.elnolin.embed.service.impl.BillServiceImpl;
import com.elnolin.embed.service.impl.CardServiceImpl;
import com.elnolin.embed.service.impl.CashAccountServiceImpl;
import com.elnolin.embed.service.impl.CashDownloadFileServiceImpl;
import com.elnolin.embed.service.impl.CashInstanceServiceImpl;
import com.elnolin.embed.service.impl.CashOrderServiceImpl;
import com.elnolin.embed.service.impl.CashSuitInstanceServiceImpl;
import com.elnolin.embed.service.impl.FreezeTimeServiceImpl;
import com.elnolin.embed.service.impl.KitchenServiceImpl;
import com.elnolin.embed.service.impl.MenuBalanceServiceImpl;
import com.elnolin.embed.service.impl.MsgNotifyServiceImpl;
import com.elnolin.embed.service.impl.OfflineServiceImpl;
import com.elnolin.embed.service.impl.OrderOperInfoServiceImpl;
import com.elnolin.embed.service.impl.PrintServiceImpl;
import com.elnolin.embed.service.impl.PrinterServiceImpl;
import com.elnolin.embed.service.impl.ReserveInstanceServiceImpl;
import com.elnolin.embed.service.impl.ReserveMessageServiceImpl;
import com.elnolin.embed.service.impl.ReserveOrderServiceImpl;
import com.elnolin.embed.service.impl.ReserveServiceImpl;
import com.elnolin.embed.service.impl.SendOrder2ZmServiceImpl;
import com.elnolin.embed.service.impl.TakeoutOrderServiceImpl;
import com.elnolin.embed.service.impl.TbAccountServiceImpl;
import com.elnolin.embed.service.impl.WaitingPayServiceImpl;
import com.elnolin.embed.service.internal.IAutoPrintService;
import com.elnolin.embed.service.internal.IConfigService;
import com.elnolin.embed.service.internal.IInstanceChangeService;
import com.elnolin.embed.service.internal.IInstanceInternalService;
import com.elnolin.embed.service.internal.IOrderCodeGeneratorService;
import com.elnolin.embed.service.internal.IOrderInternalService;
import com.elnolin.embed.service.internal.Kitchens;
import com.elnolin.embed.service.internal.impl.AutoPrintServiceImpl;
import com.elnolin.embed.service.internal.impl.ConfigServiceImpl;
import com.elnolin.embed.service.internal.impl.InstanceChangeServiceImpl;
import com.elnolin.embed.service.internal.impl.InstanceInternalServiceImpl;
import com.elnolin.embed.service.internal.impl.OrderCodeGeneratorServiceImpl;
import com.elnolin.embed.service.internal.impl.OrderInternalServiceImpl;
import com.elnolin.embed.service.proxy.BaseServiceProxy;
import com.elnolin.embed.service.proxy.BillServiceProxy;
import com.elnolin.embed.service.proxy.ConfigServiceProxy;
import com.elnolin.embed.service.proxy.DownloadFileServiceProxy;
import com.elnolin.embed.service.proxy.FreezeTimeServiceProxy;
import com.elnolin.embed.service.proxy.MenuBalanceServiceProxy;
import com.elnolin.embed.service.proxy.MsgNotifyServiceProxy;
import com.elnolin.embed.service.proxy.OrderPoServiceProxy;
import com.elnolin.embed.service.proxy.PrintServiceProxy;
import com.elnolin.embed.service.proxy.PrinterServiceProxy;
import com.elnolin.embed.service.proxy.ReserveOrderServiceProxy;
import com.elnolin.embed.service.proxy.SystemServiceProxy;
import com.elnolin.embed.service.proxy.TakeoutOrderServiceProxy;
import com.elnolin.embed.service.proxy.WaitingOrderServiceProxy;
import com.elnolin.embed.service.proxy.WaitingPayServiceProxy;
import com.elnolin.embed.service.share.impl.BaseServiceImpl;
import com.elnolin.embed.service.share.impl.CacheServiceImpl;
import com.elnolin.embed.service.share.impl.LocalPrintServiceImpl;
import com.elnolin.embed.service.share.impl.SystemServiceImpl;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The cash register's services, wired by hand as MobileBeanFactory does, with the local
 * implementations. Objects handed to addReload (the servlets) are kept and reloaded together with
 * the beans, so create them before initAdvanceBeans, which reloads everything once at its end.
 */
public class CashBeanFactory implements BeanFactory {

    /**
     * Provides the database helper, cache helper and exception handler, both during wiring and at
     * call time inside lockProxy.
     */
    private Platform platform;

    private CashPlatform cashPlatform;

    /**
     * A single lock instance. lockProxy, the bill, print, reserve order, takeout, message notify,
     * waiting pay and waiting order proxies, and the offline, auto print and mobile offline client
     * services all receive this same object.
     */
    private CashLock cashLock;

    private ListenerRegister listenerRegister;

    /**
     * Filled by registBean and addReload. reload walks it in insertion order, so the order of
     * registration is the order of reloading.
     */
    private List<IReloadable> reloadables;

    /**
     * Keyed by the interface class a bean was registered under, never by its implementation class.
     */
    private Map<Class, Object> beanRegist;

    private ISyncRegist syncRegist;

    private TableClassRegist tableClassRegist;

    /**
     * Passed only to CashOrderServiceImpl.
     */
    private MessageDisplayHolder messageDisplayHolder;

    private ObjectMapper objectMapper;

    public CashBeanFactory(Platform platform, CashPlatform cashPlatform, CashLock cashLock,
            ListenerRegister listenerRegister, ObjectMapper objectMapper) {
        this.platform = platform;
        this.cashPlatform = cashPlatform;
        this.cashLock = cashLock;
        this.listenerRegister = listenerRegister;
        // Sync registration, table registry and message holder are created once per factory here.
        // The beans themselves are not built until initAdvanceBeans.
        this.syncRegist = new CashSyncRegist();
        this.reloadables = new ArrayList<IReloadable>();
        this.beanRegist = new HashMap<Class, Object>();

        this.tableClassRegist = new TableClassRegist();

        this.objectMapper = objectMapper;
        this.messageDisplayHolder = new MessageDisplayHolder();
    }

    /**
     * IOrderService, IInstanceService, IAccountService and ISuitInstanceService are the server's
     * subclasses of the tablet's classes, which do on this database what the tablet sends here.
     * They are wrapped by lockProxy rather than by the tablet's proxies, which swallow errors.
     */
    @Override
    public void initAdvanceBeans() {
        // 实现
        IBaseService baseService = new BaseServiceImpl(this.platform, this.platform.getDbHelper(), this.tableClassRegist);

        // Every service below reads and writes through this one unwrapped baseService. Only the
        // object given to getBean callers is wrapped, in BaseServiceProxy.
        ISystemService systemService = new SystemServiceImpl(this.platform, baseService);

        // Every service built with remoteCall gets this refusing implementation, so any of their
        // calls into it throw BizException instead of reaching a network.
        IRemoteCall remoteCall = new UnsupportedRemoteCall();

        // One cacheService feeds the configuration, order, print and other services and is
        // registered unwrapped, so every holder uses the same instance.
        ICacheService cacheService = new CacheServiceImpl(baseService);

        IUserPermissionDAO userPermissionDAO = new UserPermissionDAOImpl(baseService);

        // Services receive the bare configService. Only the bean registered below is wrapped in
        // ConfigServiceProxy.
        IConfigService configService = new ConfigServiceImpl(baseService, systemService, cacheService);

        IInstanceChangeService instanceChangeService = new InstanceChangeServiceImpl(this.platform, baseService, cacheService);

        IInstanceInternalService instanceInternalService = new InstanceInternalServiceImpl(this.platform, baseService,
                cacheService);

        IOrderCodeGeneratorService orderCodeGeneratorService = new OrderCodeGeneratorServiceImpl(this.platform, baseService);

        // This plain instance serves the order, offline, print and reserve instance services. Only
        // instanceService receives the variant below.
        IOrderInternalService orderInternalService = new OrderInternalServiceImpl(this.platform, baseService, configService);

        IOrderOperInfoService orderOperInfoService = new OrderOperInfoServiceImpl(this.platform, baseService);

        // Sent dishes are edited here as well; the tablet edits only its unsent ones.
        IOrderInternalService cashOrderInternalService = new OrderInternalServiceImpl(this.platform, baseService,
                configService) {
            @Override
            public void assertInstanceCanEdit(Instance instance) {
                // The constant comes first, so a null status counts as not normal and still goes
                // through the inherited check. A normal instance skips that check entirely.
                if (!Instance.STATUS_NORMAL.equals(instance.getStatus())) {
                    super.assertInstanceCanEdit(instance);
                }
            }
        };

        IInstanceService instanceService = new CashInstanceServiceImpl(this.platform, remoteCall, baseService,
                cacheService, instanceChangeService, instanceInternalService, cashOrderInternalService, this.objectMapper,
                orderOperInfoService);

        // Built after instanceService because it takes it as an argument. The same rule runs
        // through this method: each object is created after everything it is constructed with.
        IOrderPoService orderPoService = new OrderPoServiceClient(this.platform, remoteCall, baseService, instanceService,
                this.objectMapper);

        IMenuBalanceService menuBalanceService = new MenuBalanceServiceImpl(this.platform, baseService);

        IOrderService orderService = new CashOrderServiceImpl(this.platform, remoteCall, baseService, cacheService,
                configService, orderCodeGeneratorService, instanceInternalService, instanceService, instanceChangeService,
                this.messageDisplayHolder, this.objectMapper, orderOperInfoService, orderInternalService);

        IPrinterService printerService = new PrinterServiceImpl(cacheService);

        IAccountService accountService = new CashAccountServiceImpl(this.platform, remoteCall, baseService, configService,
                systemService, userPermissionDAO, cacheService, orderPoService, this.objectMapper);

        ISuitInstanceService suitInstanceService = new CashSuitInstanceServiceImpl(this.platform, remoteCall, baseService,
                instanceInternalService, cacheService, this.objectMapper, orderOperInfoService, instanceChangeService);

        // Holds the bare orderService, so its order calls bypass lockProxy. It receives cashLock
        // to take the lock itself.
        IOfflineService offlineService = new OfflineServiceImpl(this.platform, orderService, orderInternalService,
                instanceChangeService, systemService, this.cashLock);

        // The proxy itself is what billService, printServiceImpl and getBean all receive; the bare
        // implementation is held by nothing else.
        IFreezeTimeService freezeTimeService = new FreezeTimeServiceProxy(new FreezeTimeServiceImpl(this.platform, baseService));

        IBillDAO billDAO = new BillDAOImpl(baseService);

        IBillService billService = new BillServiceImpl(this.platform, baseService, configService, billDAO, freezeTimeService,
                cacheService);

        ILogDAO logDAO = new LogDAOImpl(this.platform);

        ICardService cardService = new CardServiceImpl(this.platform, baseService, this.objectMapper);

        PrintServiceImpl printServiceImpl = new PrintServiceImpl(this.platform, cacheService, baseService, billService,
                freezeTimeService, logDAO, configService, orderInternalService, cardService);

        // The proxy, not printServiceImpl, is what autoPrintService calls and what getBean
        // returns.
        PrintServiceProxy printService = new PrintServiceProxy(this.platform, printServiceImpl, printServiceImpl, this.cashLock);

        // Shared by the kitchen service and the auto print service.
        Kitchens kitchens = new Kitchens(baseService);

        IKitchenDAO kitchenDAO = new KitchenDAOImpl();

        KitchenServiceImpl kitchenService = new KitchenServiceImpl(this.platform, baseService, kitchenDAO, cacheService, kitchens);

        IAutoPrintService autoPrintService = new AutoPrintServiceImpl(this.platform, baseService, printService, printService,
                cacheService, configService, this.cashLock, kitchens);

        // Registers itself as an internal listener.
        IMenuBalanceCacheService menuBalanceCacheService = new MenuBalanceCacheServiceImpl(baseService, this.listenerRegister);

        IMobileOfflineClientService mobileOfflineClientService = new MobileOfflineClientServiceImpl(this.platform,
                this.platform.getDbHelper(), baseService, this.tableClassRegist, this.cashLock, this.objectMapper);

        IDownloadFileService downloadFileService = new CashDownloadFileServiceImpl(this.platform, baseService);

        // Read once, so every proxy below shares this same handler.
        IExceptionHandler exceptionHandler = this.platform.getExceptionHandler();

        // Wrapped with the shared exceptionHandler. The proxy is both the registered bean and the
        // only reference kept.
        IRemoteService remoteService = new RemoteServiceProxy(new RemoteServiceImpl(this.platform, this.cashPlatform,
                mobileOfflineClientService, this.objectMapper), exceptionHandler);

        // Pushes from the cloud: waiting orders, service calls and waiting pays are fetched and saved
        // here, under the cash lock, by the services' own proxies.
        IReserveMessageService reserveMessageService = new ReserveMessageServiceImpl(this.platform, baseService, this.listenerRegister);

        // The bare msgNotifyService goes to waitingOrderService, while cloudMessageService and
        // getBean get msgNotifyServiceProxy built below.
        IMsgNotifyService msgNotifyService = new MsgNotifyServiceImpl(baseService, this.platform, configService, instanceService,
                cacheService, this.listenerRegister);

        ISendOrder2ZmService sendOrder2ZmService = new SendOrder2ZmServiceImpl(this.platform, baseService, accountService,
                configService, cacheService, reserveMessageService, this.objectMapper);

        // Takes the bare orderService, so its order calls bypass lockProxy. The registered
        // TakeoutOrderServiceProxy receives cashLock.
        ITakeoutOrderService takeoutOrderService = new TakeoutOrderServiceImpl(this.platform, baseService, cacheService,
                configService, orderService, reserveMessageService, this.objectMapper, logDAO);

        // The reserve services' remote calls (23xx/24xx) go to a cash register, which this is: refused.
        IReserveOrderService reserveOrderService = new ReserveOrderServiceImpl(this.platform, baseService, cacheService,
                remoteCall, this.objectMapper);

        // Kept as the concrete type and never registered. It is reached only through the
        // WaitingOrderServiceProxy handed to cloudMessageService.
        WaitingOrderServiceImpl waitingOrderService = new WaitingOrderServiceImpl(this.platform, baseService,
                takeoutOrderService, reserveMessageService, cacheService, configService, reserveOrderService,
                msgNotifyService, instanceInternalService, instanceService, sendOrder2ZmService, instanceChangeService,
                orderService, this.listenerRegister);

        ITbAccountService tbAccountService = new TbAccountServiceImpl(this.platform, baseService, configService, accountService);

        // Reached only through waitingPayServiceProxy, which is both registered and passed to
        // cloudMessageService.
        WaitingPayServiceImpl waitingPayService = new WaitingPayServiceImpl(baseService, tbAccountService, this.platform,
                this.listenerRegister);

        IMsgNotifyService msgNotifyServiceProxy = new MsgNotifyServiceProxy(msgNotifyService, this.platform, this.cashLock,
                this.listenerRegister);

        IWaitingPayService waitingPayServiceProxy = new WaitingPayServiceProxy(waitingPayService, this.platform, this.cashLock,
                this.listenerRegister);

        // CloudRemoteCall is the only remote caller created here, and only cloudMessageService
        // uses it.
        ICloudMessageService cloudMessageService = new CloudMessageServiceImpl(new CloudRemoteCall(this.platform,
                this.objectMapper), this.objectMapper,
                new WaitingOrderServiceProxy(waitingOrderService, this.platform, this.cashLock, sendOrder2ZmService),
                msgNotifyServiceProxy, waitingPayServiceProxy);

        IReserveService reserveService = new ReserveServiceImpl(this.platform, remoteCall, baseService, cacheService,
                this.objectMapper);

        IReserveInstanceService reserveInstanceService = new ReserveInstanceServiceImpl(this.platform, baseService,
                cacheService, configService, orderInternalService, remoteCall, this.objectMapper, logDAO);

        ILocalPrintService localPrintService = new LocalPrintServiceImpl(this.platform, cacheService, baseService);

        IAccountDAO accountDAO = new AccountDAOImpl(baseService);

        // Kitchen messages 31/32 merge the kitchen data.
        this.listenerRegister.registInternalListener(kitchenService);
        // 代理
        // The caches, then the configuration, are registered first, so they reload (after a sync
        // too) before the services that read them.
        registBean(ICacheService.class, cacheService);

        // registBean tests the object it is given, here the proxy, for IReloadable. Whether
        // configuration reloads therefore depends on ConfigServiceProxy, not on configService.
        registBean(IConfigService.class, new ConfigServiceProxy(configService));

        registBean(IBaseService.class, new BaseServiceProxy(baseService));

        registBean(ISystemService.class, new SystemServiceProxy(this.platform, systemService, exceptionHandler));

        registBean(IDownloadFileService.class, new DownloadFileServiceProxy(this.platform, downloadFileService, exceptionHandler));

        // The registered object is the lockProxy wrapper, so each getBean caller of the order,
        // instance, account and suit instance services runs under the lock and a transaction. The
        // objects built above hold the bare services.
        registBean(IOrderService.class, lockProxy(IOrderService.class, orderService));

        registBean(IOrderPoService.class, new OrderPoServiceProxy(this.platform, orderPoService, exceptionHandler));

        registBean(IInstanceService.class, lockProxy(IInstanceService.class, instanceService));

        registBean(IMenuBalanceService.class, new MenuBalanceServiceProxy(menuBalanceService, exceptionHandler));

        registBean(IPrinterService.class, new PrinterServiceProxy(this.platform, printerService, exceptionHandler));

        registBean(IAccountService.class, lockProxy(IAccountService.class, accountService));

        registBean(ISuitInstanceService.class, lockProxy(ISuitInstanceService.class, suitInstanceService));

        registBean(IBillService.class, new BillServiceProxy(this.platform, billService, this.cashLock));

        // freezeTimeService was already built as its proxy, so it is registered as is.
        registBean(IFreezeTimeService.class, freezeTimeService);

        // printService is already the PrintServiceProxy, so it gets no further wrapping.
        registBean(IPrintService.class, printService);

        registBean(IRemoteService.class, remoteService);

        registBean(IMsgNotifyService.class, msgNotifyServiceProxy);

        registBean(IReserveOrderService.class, new ReserveOrderServiceProxy(this.platform, reserveOrderService, this.cashLock));

        registBean(ITakeoutOrderService.class, new TakeoutOrderServiceProxy(this.platform, takeoutOrderService, this.cashLock,
                this.listenerRegister));

        registBean(IWaitingPayService.class, waitingPayServiceProxy);

        // non proxy
        registBean(IUserPermissionDAO.class, userPermissionDAO);

        registBean(IOrderOperInfoService.class, orderOperInfoService);

        registBean(IInstanceChangeService.class, instanceChangeService);

        registBean(ICardService.class, cardService);

        // The same object was added as an internal listener above, so the listener and the bean
        // are one instance.
        registBean(IKitchenService.class, kitchenService);

        registBean(IAutoPrintService.class, autoPrintService);

        registBean(IMenuBalanceCacheService.class, menuBalanceCacheService);

        registBean(IMobileOfflineClientService.class, mobileOfflineClientService);

        // Registered bare; it was given cashLock and orderService directly.
        registBean(IOfflineService.class, offlineService);

        registBean(IReserveMessageService.class, reserveMessageService);

        registBean(IReserveService.class, reserveService);

        registBean(IReserveInstanceService.class, reserveInstanceService);

        registBean(ISendOrder2ZmService.class, sendOrder2ZmService);

        registBean(ITbAccountService.class, tbAccountService);

        registBean(ILocalPrintService.class, localPrintService);

        registBean(IAccountDAO.class, accountDAO);

        registBean(ICloudMessageService.class, cloudMessageService);

        // Runs after all registrations, so every IReloadable collected so far, including objects
        // passed earlier to addReload, loads its data in that order. A reload that throws stops
        // the pass and propagates out of initAdvanceBeans.
        reload();
    }

    /**
     * Each call runs under the cash lock in one transaction, and the changes are broadcast after it
     * commits (to the tablets, and to the servlet, whose order list cache they clear).
     */
    private <T> T lockProxy(Class<T> clazz, final T service) {
        // The proxy implements only clazz. equals, hashCode and toString therefore also go through
        // invoke and take the lock, and registBean sees IReloadable only if clazz extends it.
        return clazz.cast(Proxy.newProxyInstance(clazz.getClassLoader(), new Class<?>[] { clazz }, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                // Fetched before locking, so the same database object both begins and ends the
                // transaction.
                SQLiteDatabase db = platform.getDbHelper().getDatabase();
                boolean isSuccess = true;
                try {
                    cashLock.lockWithMonitor();
                    db.beginTransaction();
                    // Method.invoke wraps whatever the service throws. That wrapping is the only
                    // path that marks the call as failed.
                    return method.invoke(service, args);
                } catch (InvocationTargetException e) {
                    isSuccess = false;
                    // Rethrows the service's own exception, so callers see a BizException or any
                    // other error as if they had called the service directly.
                    throw e.getCause();
                } finally {
                    // The transaction is ended with the success flag before the lock is released,
                    // so it is finished before the next caller can lock. Both steps run whether
                    // the call returned or threw, and the same flag goes to unlockWithBroadcast.
                    DBHelper.endTransaction(isSuccess, db, platform.getCacheHelper());
                    cashLock.unlockWithBroadcast(isSuccess);
                }
            }
        }));
    }

    /**
     * The server answers the tablets; nothing here calls another cash register. The tablet
     * classes' remote branches are refused as the servlet refuses a command it does not support.
     */
    private static class UnsupportedRemoteCall implements IRemoteCall {

        @Override
        public String validateUser(String utoken, String salt) {
            // Every method here throws the same BizException, whatever the arguments, and none
            // returns a value.
            throw new BizException("安卓收银服务器暂不支持此功能！");
        }

        @Override
        public String callParamsByPost(String method, Param... params) {
            throw new BizException("安卓收银服务器暂不支持此功能！");
        }

        @Override
        public String callParamsByGet(String method, Param... params) {
            throw new BizException("安卓收银服务器暂不支持此功能！");
        }

        @Override
        public String callByPost(String method, Object params) {
            throw new BizException("安卓收银服务器暂不支持此功能！");
        }

        @Override
        public String callByGet(String method, Object params) {
            throw new BizException("安卓收银服务器暂不支持此功能！");
        }
    }

    @Override
    public TableClassRegist getTableClassRegist() {
        // The instance created in the constructor and passed to BaseServiceImpl and
        // MobileOfflineClientServiceImpl.
        return this.tableClassRegist;
    }

    protected <T> void registBean(final Class<T> clazz, final T bean) {
        // Registering a class again replaces what getBean returns, but the earlier bean stays in
        // the reload list and keeps being reloaded.
        this.beanRegist.put(clazz, bean);

        if (bean instanceof IReloadable) {
            this.reloadables.add((IReloadable) bean);
        }
    }

    /**
     * Lookup is by exact class. A missing class throws BizException naming it.
     */
    public <T> T getBean(final Class<T> clazz) {
        if (!this.beanRegist.containsKey(clazz)) { throw new BizException("class not regist. class = " + clazz.getName()); }
        // The unchecked cast holds because registBean stores a bean only under a class of its own
        // type T.
        return (T) this.beanRegist.get(clazz);
    }

    /**
     * Iterates a copy, so a reload that registers more objects does not disturb this pass.
     */
    public void reload() {
        List<IReloadable> reloadables2 = new ArrayList<IReloadable>(this.reloadables);
        for (IReloadable realoadable : reloadables2) {
            // Runs in insertion order. An exception from one object ends the pass, and the later
            // objects are not reloaded.
            realoadable.reload();
        }
    }

    public ISyncRegist getSyncRegist() {
        // Returns the CashSyncRegist created in the constructor, the same instance on every call.
        return this.syncRegist;
    }

    /**
     * Keeps the object for reload when it is IReloadable; any other object (DownloadServlet) is
     * accepted and ignored. Returns the object it was given.
     */
    @Override
    public <T> T addReload(T bean) {
        if (bean instanceof IReloadable) {
            // Objects added after initAdvanceBeans join the list but load only at the next reload
            // call. Adding one object twice reloads it twice.
            this.reloadables.add((IReloadable) bean);
        }
        return bean;
    }
}
