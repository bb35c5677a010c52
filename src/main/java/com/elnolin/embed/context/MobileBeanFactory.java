/*
 * Builds the service layer and keeps it in a map from interface class to implementation, which
 * callers read through getBean. Setup runs in two stages. initSimple creates the base service over
 * the platform's database helper, the system service, three remote-call transports and the sync
 * client. initAdvanceBeans then builds the remaining services from fields set in the first stage,
 * wraps most of them in proxies, registers them and calls reload. Every registered bean that
 * implements IReloadable is also kept in a list that reload walks, so the first stage has to run
 * before the second.
 */
package com.elnolin.embed.context;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.elnolin.eatery.BeanFactory;
import com.elnolin.eatery.Platform;
import com.elnolin.embed.exception.BizException;
import com.elnolin.embed.exception.IExceptionHandler;
import com.elnolin.embed.exception.MessageDisplayHolder;
import com.elnolin.embed.regist.ISyncRegist;
import com.elnolin.embed.regist.OrderpoSyncRegist;
import com.elnolin.embed.regist.TableClassRegist;
import com.elnolin.embed.service.IAccountService;
import com.elnolin.embed.service.IBaseService;
import com.elnolin.embed.service.ICacheService;
import com.elnolin.embed.service.IDownloadFileService;
import com.elnolin.embed.service.IInstanceService;
import com.elnolin.embed.service.IMenuBalanceService;
import com.elnolin.embed.service.IOrderOperInfoService;
import com.elnolin.embed.service.IOrderPoService;
import com.elnolin.embed.service.IOrderService;
import com.elnolin.embed.service.IPrintService;
import com.elnolin.embed.service.IPrinterService;
import com.elnolin.embed.service.IReloadable;
import com.elnolin.embed.service.ISuitInstanceService;
import com.elnolin.embed.service.ISyncService;
import com.elnolin.embed.service.ISystemService;
import com.elnolin.embed.service.client.AccountServiceClient;
import com.elnolin.embed.service.client.IBytesRemoteCall;
import com.elnolin.embed.service.client.IRemoteCall;
import com.elnolin.embed.service.client.ISyncRemoteCall;
import com.elnolin.embed.service.client.InstanceServiceClient;
import com.elnolin.embed.service.client.OrderPoServiceClient;
import com.elnolin.embed.service.client.bin.PrintServiceClient;
import com.elnolin.embed.service.client.json.PrintRemoteCall;
import com.elnolin.embed.service.client.json.RemoteCall;
import com.elnolin.embed.service.client.json.SyncRemoteCall;
import com.elnolin.embed.service.client.json.SyncServiceClient;
import com.elnolin.embed.service.dao.IUserPermissionDAO;
import com.elnolin.embed.service.dao.impl.UserPermissionDAOImpl;
import com.elnolin.embed.service.impl.MenuBalanceServiceImpl;
import com.elnolin.embed.service.impl.OrderOperInfoServiceImpl;
import com.elnolin.embed.service.impl.OrderServiceImpl;
import com.elnolin.embed.service.impl.PrinterServiceImpl;
import com.elnolin.embed.service.impl.SuitInstanceServiceImpl;
import com.elnolin.embed.service.internal.IConfigService;
import com.elnolin.embed.service.internal.IInstanceChangeService;
import com.elnolin.embed.service.internal.IInstanceInternalService;
import com.elnolin.embed.service.internal.IOrderCodeGeneratorService;
import com.elnolin.embed.service.internal.IOrderInternalService;
import com.elnolin.embed.service.internal.impl.ConfigServiceImpl;
import com.elnolin.embed.service.internal.impl.InstanceChangeServiceImpl;
import com.elnolin.embed.service.internal.impl.InstanceInternalServiceImpl;
import com.elnolin.embed.service.internal.impl.OrderCodeGeneratorServiceImpl;
import com.elnolin.embed.service.internal.impl.OrderInternalServiceImpl;
import com.elnolin.embed.service.proxy.AccountServiceProxy;
import com.elnolin.embed.service.proxy.BaseServiceProxy;
import com.elnolin.embed.service.proxy.ConfigServiceProxy;
import com.elnolin.embed.service.proxy.DownloadFileServiceProxy;
import com.elnolin.embed.service.proxy.InstanceServiceProxy;
import com.elnolin.embed.service.proxy.MenuBalanceServiceProxy;
import com.elnolin.embed.service.proxy.OrderPoServiceProxy;
import com.elnolin.embed.service.proxy.OrderServiceProxy;
import com.elnolin.embed.service.proxy.PrinterServiceProxy;
import com.elnolin.embed.service.proxy.SuitInstanceServiceProxy;
import com.elnolin.embed.service.proxy.SystemServiceProxy;
import com.elnolin.embed.service.share.impl.BaseServiceImpl;
import com.elnolin.embed.service.share.impl.CacheServiceImpl;
import com.elnolin.embed.service.share.impl.DownloadFileServiceImpl;
import com.elnolin.embed.service.share.impl.SystemServiceImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MobileBeanFactory implements BeanFactory {

    private Platform platform;

    /**
     * Reloadable beans in registration order. Registering a bean adds it here without removing
     * anything, so a bean later replaced in the map under the same class is still in this list.
     */
    private List<IReloadable> reloadables;

    /**
     * Keyed by interface class. A later registration under the same key overwrites the earlier
     * one.
     */
    private Map<Class, Object> beanRegist;

    private IBaseService baseService;

    private ISystemService systemService;

    private ISyncRegist syncRegist;

    private TableClassRegist tableClassRegist;

    private IRemoteCall remoteCall;

    private IBytesRemoteCall bytesRemoteCall;

    private ISyncRemoteCall syncRemoteCall;

    private MessageDisplayHolder messageDisplayHolder;

    private ObjectMapper objectMapper;

    /**
     * The first %s takes the platform's server IP and the second takes the remote service name;
     * the port and path are fixed.
     */
    private static final String REMOTE_URL = "http://%s:7070/elnolin/remote/hessian/%s";

    private static final long CONNECT_TIME_OUT = 3000;

    private static final long READ_TIME_OUT = 3000;

    /**
     * Only registries and empty containers are made here. No service exists until initSimple runs,
     * and getBean throws for every class until then.
     */
    public MobileBeanFactory(final Platform platform, MessageDisplayHolder messageDisplayHolder, ObjectMapper objectMapper) {
        this.platform = platform;
        this.syncRegist = new OrderpoSyncRegist();
        this.reloadables = new ArrayList<IReloadable>();
        this.beanRegist = new HashMap<Class, Object>();

        this.tableClassRegist = new TableClassRegist();

        this.objectMapper = objectMapper;
        this.messageDisplayHolder = messageDisplayHolder;
    }
    

    public void initSimple() {
        initSimpleBeans();
    }

    private void initSimpleBeans() {
        // The base service wraps the platform's database helper and receives the table-class
        // registry created in the constructor, so both must already exist.
        this.baseService = new BaseServiceImpl(this.platform, this.platform.getDbHelper(), this.tableClassRegist);

        this.systemService = new SystemServiceImpl(this.platform, this.baseService);

        // The three transports share one ObjectMapper. The bytes transport feeds
        // PrintServiceClient, and the sync transport feeds the sync client.
        this.remoteCall = new RemoteCall(this.platform, this.objectMapper);

        this.syncRemoteCall = new SyncRemoteCall(this.platform, this.objectMapper);

        this.bytesRemoteCall = new PrintRemoteCall(this.platform, this.objectMapper);

        ISyncService syncService = new SyncServiceClient(this.syncRemoteCall, this.objectMapper);

        // The raw system service is registered here. initAdvanceBeans replaces it under the same
        // key with SystemServiceProxy, so getBean(ISystemService.class) returns the unwrapped
        // implementation between the two stages and the proxy afterwards.
        registBean(ISystemService.class, this.systemService);

        registBean(ISyncService.class, syncService);
    }

    /**
     * Beans are constructed in dependency order. For example, cacheService precedes configService,
     * which precedes orderInternalService; instanceService precedes orderPoService and
     * orderService; and orderPoService precedes accountService. Moving a constructor above one of
     * its inputs would pass an unassigned local and fail to compile.
     */
    @Override
    public void initAdvanceBeans() {
        // 实现
        IDownloadFileService downloadFileService = new DownloadFileServiceImpl(this.platform, this.baseService);

        ICacheService cacheService = new CacheServiceImpl(this.baseService);

        IUserPermissionDAO userPermissionDAO = new UserPermissionDAOImpl(this.baseService);

        IConfigService configService = new ConfigServiceImpl(this.baseService, this.systemService, cacheService);

        IInstanceChangeService instanceChangeService = new InstanceChangeServiceImpl(this.platform, this.baseService, cacheService);

        IInstanceInternalService instanceInternalService = new InstanceInternalServiceImpl(this.platform, this.baseService,
                cacheService);

        IOrderCodeGeneratorService orderCodeGeneratorService = new OrderCodeGeneratorServiceImpl(this.platform, this.baseService);

        IOrderInternalService orderInternalService = new OrderInternalServiceImpl(this.platform, this.baseService, configService);

        IOrderOperInfoService orderOperInfoService = new OrderOperInfoServiceImpl(this.platform, this.baseService);

        // The unwrapped instanceService, not its proxy, is handed to orderPoService and
        // orderService, so their calls into it bypass InstanceServiceProxy.
        IInstanceService instanceService = new InstanceServiceClient(this.platform, this.remoteCall, this.baseService,
                cacheService, instanceChangeService, instanceInternalService, orderInternalService, this.objectMapper, orderOperInfoService);

        IOrderPoService orderPoService = new OrderPoServiceClient(this.platform, this.remoteCall, this.baseService, instanceService,
                this.objectMapper);

        IMenuBalanceService menuBalanceService = new MenuBalanceServiceImpl(this.platform, this.baseService);

        IOrderService orderService = new OrderServiceImpl(this.platform, this.remoteCall, this.baseService, cacheService,
                configService, orderCodeGeneratorService, instanceInternalService, instanceService, instanceChangeService, this.messageDisplayHolder,
                this.objectMapper, orderOperInfoService);

        IPrinterService printerService = new PrinterServiceImpl(cacheService);

        IAccountService accountService = new AccountServiceClient(this.remoteCall, this.baseService, configService, this.systemService,
                userPermissionDAO, cacheService, orderPoService, this.objectMapper);

        ISuitInstanceService suitInstanceService = new SuitInstanceServiceImpl(this.platform, this.remoteCall, this.baseService,
                instanceInternalService, cacheService, this.objectMapper, orderOperInfoService);

        IPrintService printService = new PrintServiceClient(this.bytesRemoteCall);

        // The platform's handler goes to most proxies. BaseServiceProxy, OrderServiceProxy and
        // ConfigServiceProxy are built without it.
        IExceptionHandler exceptionHandler = this.platform.getExceptionHandler();
        // 代理
        registBean(IBaseService.class, new BaseServiceProxy(this.baseService));

        registBean(IDownloadFileService.class, new DownloadFileServiceProxy(this.platform, downloadFileService, exceptionHandler));

        // The cache service, print service, permission DAO and operation-info service are
        // registered as they are, with no proxy around them.
        registBean(ICacheService.class, cacheService);

        registBean(IOrderService.class, new OrderServiceProxy(this.platform, orderService));

        registBean(IOrderPoService.class, new OrderPoServiceProxy(this.platform, orderPoService, exceptionHandler));

        registBean(IInstanceService.class, new InstanceServiceProxy(this.platform, instanceService, exceptionHandler));

        registBean(IMenuBalanceService.class, new MenuBalanceServiceProxy(menuBalanceService, exceptionHandler));

        registBean(IPrinterService.class, new PrinterServiceProxy(this.platform, printerService, exceptionHandler));

        registBean(ISystemService.class, new SystemServiceProxy(this.platform, this.systemService, exceptionHandler));

        registBean(IConfigService.class, new ConfigServiceProxy(configService));

        registBean(IAccountService.class, new AccountServiceProxy(this.platform, accountService, exceptionHandler));

        registBean(ISuitInstanceService.class, new SuitInstanceServiceProxy(this.platform, suitInstanceService, exceptionHandler));

        registBean(IPrintService.class, printService);

        // non proxy
        registBean(IUserPermissionDAO.class, userPermissionDAO);

        registBean(IOrderOperInfoService.class, orderOperInfoService);
        
        // This runs once after every registration, so all reloadable beans collected across both
        // stages, including the replaced ones, refresh together.
        reload();
    }

    @Override
    public TableClassRegist getTableClassRegist() {
        return this.tableClassRegist;
    }


    private String getRemoteUrl(final String remoteServerName) {
        return String.format(REMOTE_URL, this.platform.getServerIp(), remoteServerName);
    }

    /**
     * If the bean is reloadable it is appended to the list on each call, so registering the same
     * reloadable object twice makes it reload twice.
     */
    protected <T> void registBean(final Class<T> clazz, final T bean) {
        this.beanRegist.put(clazz, bean);

        if (bean instanceof IReloadable) {
            this.reloadables.add((IReloadable) bean);
        }
    }

    /**
     * Presence is tested with containsKey rather than by a null result, so an unregistered class
     * throws a BizException naming it. The unchecked cast holds because registBean ties each key
     * to a bean of that type.
     */
    public <T> T getBean(final Class<T> clazz) {
        if (!this.beanRegist.containsKey(clazz)) { throw new BizException("class not regist. class = " + clazz.getName()); }
        return (T) this.beanRegist.get(clazz);
    }

    public void reload() {
        // Iterating a copy means a reload() that registers further beans only appends to the live
        // list, avoiding a ConcurrentModificationException during this loop.
        List<IReloadable> reloadables2 = copyArray(this.reloadables);
        for (IReloadable realoadable : reloadables2) {
            realoadable.reload();
        }
    }

    /**
     * Always returns a new, independent ArrayList: an empty one for null or empty input, otherwise
     * a shallow copy whose elements are the same objects as in src.
     */
    public static <T> List<T> copyArray(List<T> src) {
        List<T> list;
        if ((src == null) || src.isEmpty()) {
            list = new ArrayList<T>();
            return list;
        }
        list = new ArrayList<T>();
        for (T t : src) {
            list.add(t);
        }
        return list;
    }

    public ISyncRegist getSyncRegist() {
        return this.syncRegist;
    }


    @Override
    public <T> T addReload(T bean) {
        return null;
    }
}
