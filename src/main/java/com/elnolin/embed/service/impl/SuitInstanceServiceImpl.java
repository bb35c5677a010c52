/*
 * Manages set-meal orders stored as Instance rows, where a parent suit row and its child dish rows
 * share an orderId and each child points to the suit through parentId. Adding a suit saves the
 * parent first and then creates its required children. Later calls add, swap, edit or remove
 * single children, or add and edit free-form self-defined children. Each path recomputes the
 * child's fee and folds the change into the parent's price and member price, using the suit's
 * price mode to decide whether and how. Child quantities are checked against the suit's
 * child-count limit by summing the valid children whose status is not 3. Rows are persisted with
 * save(platform). Already-sent children are removed through a remote call before the local change
 * is made.
 */
package com.elnolin.embed.service.impl;

import android.database.Cursor;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.elnolin.bo.Base;
import com.elnolin.eatery.Platform;
import com.elnolin.eatery.menu.bo.Menu;
import com.elnolin.eatery.menu.bo.SuitMenuChange;
import com.elnolin.eatery.menu.bo.SuitMenuDetail;
import com.elnolin.eatery.menu.bo.SuitMenuProp;
import com.elnolin.eatery.vo.KindMenuVO;
import com.elnolin.eatery.work.bo.Instance;
import com.elnolin.embed.QueryBuilder;
import com.elnolin.embed.exception.BizException;
import com.elnolin.embed.exception.BizValidateException;
import com.elnolin.embed.service.IBaseService;
import com.elnolin.embed.service.ICacheService;
import com.elnolin.embed.service.IOrderOperInfoService;
import com.elnolin.embed.service.ISuitInstanceService;
import com.elnolin.embed.service.client.IRemoteCall;
import com.elnolin.embed.service.client.Param;
import com.elnolin.embed.service.client.json.RemoteExceptionHandler;
import com.elnolin.embed.service.internal.IInstanceInternalService;
import com.elnolin.embed.support.IExecuteCallback;
import com.elnolin.embed.support.OneCallback;
import com.elnolin.embed.support.SqlQueryBuilder;
import com.elnolin.embed.util.Assert;
import com.elnolin.embed.util.NumberUtils;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * 套菜子菜点菜接口类
 */
public class SuitInstanceServiceImpl implements ISuitInstanceService {
    /**
     * Menu id that marks a self-defined child. addSelfChildInstanceWithPrice assigns it,
     * processChildInstance tests the parent's menuId against it, and processSuit leaves details
     * with this detail menu id out of the required children.
     */
    private static final String SELF_MENU_ID = "0";
    /**
     * Passed to every save call in this class.
     */
    private Platform platform;

    private IRemoteCall remoteCall;

    private IBaseService baseService;

    private IInstanceInternalService instanceInternalService;

    private IOrderOperInfoService orderOperInfoService;

    private ICacheService cacheService;

    private ObjectMapper objectMapper;


    /**
     * Only stores the collaborators. All querying and persisting happens in the service methods.
     */
    public SuitInstanceServiceImpl(Platform platform, IRemoteCall remoteCall,
                                   IBaseService baseService,
                                   IInstanceInternalService instanceInternalService,
                                   ICacheService cacheService, ObjectMapper objectMapper,
                                   IOrderOperInfoService orderOperInfoService) {
        this.platform = platform;
        this.remoteCall = remoteCall;
        this.baseService = baseService;
        this.instanceInternalService = instanceInternalService;
        this.orderOperInfoService = orderOperInfoService;
        this.cacheService = cacheService;
        this.objectMapper = objectMapper;
        this.orderOperInfoService = orderOperInfoService;
    }

    @Override
    public KindMenuVO[] querySuitTotal(String suitInstanceId) {
        // The left join keeps children whose KindMenu row is missing. Those rows get the literal
        // fallback name from the CASE expression.
        SqlQueryBuilder sqb = new SqlQueryBuilder(
                "select sum(accountNum) as MCOUNT, KINDMENUID as ID, "
                        +
                        "case when km.name is null then '自定义' else km.name end as NAME from instance ii "
                        +
                        "left join KindMenu km on km.id=ii.KINDMENUID "
                        +
                        "where ii.isvalid=1 and ii.status<>3");
        // Binds suitInstanceId as a VARCHAR into the parentid filter. Grouping on both KINDMENUID
        // and km.name lets the name be selected alongside the sum.
        sqb.addSql("and ii.parentid=#suitInstanceId:VARCHAR# group by KINDMENUID,km.name order by km.name", new String[]{suitInstanceId});
        List<KindMenuVO> kindMenuVOList = baseService.selectList(KindMenuVO.class, sqb, new IExecuteCallback() {
            @Override
            public Object execute(Cursor cursor) {
                KindMenuVO kindMenuVO = new KindMenuVO();
                // Columns are read by position in select order: 0 is the summed count, 1 the kind
                // menu id, 2 the name. The sum is read with getInt, so the count is stored as an
                // integer.
                kindMenuVO.setMcount(cursor.getInt(0));
                kindMenuVO.setId(cursor.getString(1));
                kindMenuVO.setName(cursor.getString(2));
                return kindMenuVO;
            }
        });

        KindMenuVO[] kindMenus = kindMenuVOList.toArray(new KindMenuVO[kindMenuVOList.size()]);
        return kindMenus;
    }

    @Override
    public Instance[] getInstanceDetails(String orderId, String parentId) {
        QueryBuilder queryBuilder = QueryBuilder.newInstance();
        queryBuilder.eq("ORDERID", orderId);
        queryBuilder.eq("PARENTID", parentId);
        queryBuilder.orderByAsc("CREATETIME");
        List<Instance> list = baseService.query(Instance.class, queryBuilder);
        // A null or empty query result is turned into an empty array, so callers never receive
        // null.
        return list != null && !list.isEmpty() ? list.toArray(new Instance[list.size()]) : new Instance[0];

    }

    @Override
    public SuitMenuDetail getSuitMenuDetail(String suitMenuDetailId) {
        // Fails fast on a null or empty id before the primary-key lookup.
        Assert.hasLength(suitMenuDetailId, "套菜明细ID不能为空!");
        return baseService.get(SuitMenuDetail.class, suitMenuDetailId);
    }

    @Override
    public Instance addSuit(String orderId, String suitMenuId, Double buyNum, String taste, boolean isGive, boolean isLimit, String workerId, String operatorId) {
        // The quantity must be non-null, strictly positive and within NumberUtils' maximum. A
        // buyNum of 0 or -1 is rejected here.
        Assert.hasLength(orderId, "点菜单ID不能为空!");
        Assert.hasLength(suitMenuId, "菜品ID不能为空!");
        Assert.notNull(buyNum, "点菜数量不能为空!");
        if (buyNum <= 0) {
            throw new BizException("点菜数量不正确,点菜数量必须大于0!");
        }
        if (NumberUtils.isNumOverLarge(buyNum)) {
            throw new BizException("点菜数量不能大于" + NumberUtils.getMaxNum());
        }
        // Builds the parent suit row in memory. It is not saved until processSuit runs.
        Instance instance = new Instance();
        instance.initDefault();
        // 默认初始化为等待发送
        instance.setStatus(Instance.STATUS_WAIT_SEND);
        // 默认为套菜
        instance.setKind(Instance.KIND_SUIT);
        instance.setNum(buyNum);
        instance.setOrderId(orderId);
        instance.setMenuId(suitMenuId);
        // fillInstanceAll works on the trimmed taste. Afterwards the caller's taste string is put
        // back as given.
        instance.setTaste(StringUtils.trimToNull(taste));
        instanceInternalService.fillInstanceAll(instance);
        instance.setTaste(taste);
        // A gift suit has all three prices zeroed before updateFee, so the suit's own fee is
        // computed from zero prices.
        if (isGive) {
            instance.setOriginalPrice(0d);
            instance.setPrice(0d);
            instance.setMemberPrice(0d);
        }
        // When no worker is given, the operator is recorded as the worker.
        if (StringUtils.isBlank(workerId)) {
            instance.setWorkerId(operatorId);
        } else {
            instance.setWorkerId(workerId);
        }
        instance.updateFee();
        instance.setOpUserId(operatorId);
        // processSuit persists the parent and creates its required children. The children inherit
        // the worker and operator set just above.
        processSuit(instance, isGive, isLimit);

        return instance;
    }

    @Override
    public Instance updateSuit(String suitInstanceId, Double buyNum, String taste, String memo,
                               boolean isLimit, Instance[] childInstances, String workerId, String operatorId) {
        // Passing null for name and price leaves the stored name and prices unchanged in
        // updateSuitWithName.
        return updateSuitWithName(suitInstanceId, null, buyNum, null, taste, memo, isLimit, childInstances, workerId, operatorId);
    }

    @Override
    public Instance updateSuitWithName(String suitInstanceId, String name, Double buyNum, Double price,
                                       String taste, String memo, boolean isLimit, Instance[] childInstances, String workerId, String operatorId) {
        // Blank taste or memo becomes null, so a whitespace-only value clears the stored field.
        taste = StringUtils.trimToNull(taste);
        memo = StringUtils.trimToNull(memo);
        if (NumberUtils.isNumOverLarge(buyNum)) {
            throw new BizException("点菜数量不能大于" + NumberUtils.getMaxNum());
        }
        Assert.isTrue(!NumberUtils.isPriceOverLarge(price), "价格不能大于" + NumberUtils.getMaxPrice());
        Assert.hasLength(suitInstanceId, "套菜ID不能为空!");
        Instance suitInstance = baseService.get(Instance.class, suitInstanceId);
        // Rejects a suit that is missing, cancelled or marked invalid.
        assertInstanceActive(suitInstance, "您要修改的套菜已经作退菜处理了");
        if (StringUtils.isNotBlank(name)) {
            suitInstance.setName(name);
        }
        // The order quantity and the billing quantity are both set to buyNum.
        suitInstance.setNum(buyNum);
        suitInstance.setAccountNum(buyNum);
        // A null price keeps the stored original and current price. A given price replaces both,
        // but the member price stays as stored.
        if (price != null) {
            suitInstance.setOriginalPrice(price);
            suitInstance.setPrice(price);
        }
        suitInstance.setTaste(StringUtils.trimToNull(taste));
        suitInstance.setMemo(memo);
        suitInstance.updateFee();
        suitInstance.setOpUserId(operatorId);
        // workerId is written as given, even when blank, unlike addSuit, which falls back to the
        // operator.
        suitInstance.setWorkerId(workerId);
        // The parent is saved before processSelectedChild runs, and the new children copy its id,
        // status and validity.
        suitInstance.save(platform);
        processSelectedChild(isLimit, suitInstance, childInstances);

        return suitInstance;
    }

    @Override
    public Instance addChildInstance(String suitInstanceId, String menuId, String suitMenuDetailId, Double buyNum, Double accountNum, String specId, String makeId, String makeName, String taste, boolean isLimit, String workerId, String operatorId) {
        // buyNum must be above zero. accountNum may be zero, so a child can be ordered without
        // being billed.
        Assert.hasLength(menuId, "菜肴ID不能为空!");
        Assert.hasLength(suitInstanceId, "套菜ID不能为空!");
        Assert.notNull(buyNum, "点菜数量不能为空!");
        Assert.notNull(accountNum, "结账数量不能为空!");
        if (buyNum <= 0) {
            throw new BizException("点菜数量不正确,点菜数量必须大于0!");
        }
        if (accountNum < 0) {
            throw new BizException("结账数量不正确,结账数量必须大于或等于0!");
        }
        Instance suitInstance = baseService.get(Instance.class, suitInstanceId);
        assertInstanceActive(suitInstance, "当前套菜已经作退菜处理了,不能进行该操作!");
        // The child-count limit applies only when the parent is a suit and its SuitMenuProp sets a
        // positive childCount. Example: with a limit of 5, existing children summing to 4 and
        // buyNum 2, the total of 6 exceeds 5 and the call throws.
        if (Instance.KIND_SUIT.equals(suitInstance.getKind())) {
            SuitMenuProp suitMenuProp = baseService.get(SuitMenuProp.class, suitInstance.getMenuId());
            if (suitMenuProp != null && suitMenuProp.getChildCount().intValue() > 0) {
                Double sum = this.getSuitDetailCount(suitInstance.getId());
                if (sum + buyNum > suitMenuProp.getChildCount()) {
                    throw new BizException("点菜数量超过了套菜的子菜总数限制,子菜总数限制为:" + suitMenuProp.getChildCount() + ";当前总数为:" + (sum + buyNum));
                }
            }
        }
        // The new child is linked to the parent and copies the parent's order id.
        Instance instance = new Instance();
        instance.initDefault();
        instance.setParentId(suitInstanceId);
        instance.setOrderId(suitInstance.getOrderId());
        instance.setTaste(StringUtils.trimToNull(taste));
        instance.setMenuId(menuId);
        instance.setAccountNum(accountNum);
        instance.setNum(buyNum);

        instance.setMakeId(StringUtils.trimToNull(makeId));
        instance.setMakeName(StringUtils.trimToNull(makeName));
        instance.setSpecDetailId(StringUtils.trimToNull(specId));
        // childId references the SuitMenuDetail row. updateChildPrice uses it to decide whether
        // this child is free, a paid swap or left at menu price.
        instance.setChildId(suitMenuDetailId);

        instance.setWorkerId(workerId);

        // The child's operator is copied from the parent row, not taken from operatorId.
        instance.setOpUserId(StringUtils.trimToNull(suitInstance.getOpUserId()));
        // Prices must be settled and added to the parent before either row is saved. The parent is
        // then saved so its price change is persisted.
        processChildInstance(isLimit, suitInstance, instance);
        instance.save(platform);
        suitInstance.save(platform);
        return instance;
    }

    private void processChildInstance(boolean isLimit, Instance suitInstance, Instance instance) {
        // fillInstanceAll populates the child from its menuId first. Kind and status are then
        // forced, overriding whatever the fill set.
        instanceInternalService.fillInstanceAll(instance);
        // 子菜继承父菜等不等位
        instance.setIsWait(suitInstance.getIsWait());
        instance.setKind(Instance.KIND_NORMAL);
        instance.setStatus(Instance.STATUS_WAIT_SEND);
        // Children of a self-defined parent, whose menuId is SELF_MENU_ID, keep their filled
        // prices, and the fee goes through the mode-aware addPrice.
        if (SELF_MENU_ID.equals(suitInstance.getMenuId())) {
            instance.updateFee();
            suitInstance.addPrice(instance.getFee());
            suitInstance.addMemberPrice(instance.updateMemberFee());

        } else {
            // For other parents, the suit-detail rules may zero or replace the prices first. The
            // child's unit price, not its fee, is then added through the WithoutMode variants.
            updateChildPrice(instance, suitInstance);
            instance.updateFee();
            suitInstance.addPriceWithoutMode(instance.getPrice());
            suitInstance.addMemberPriceWithoutMode(instance.updateMemberFee());
        }
        // A child without a worker takes the parent's worker.
        if (StringUtils.isBlank(instance.getWorkerId())) {
            instance.setWorkerId(suitInstance.getWorkerId());
        }
    }

    /**
     * 非合计计价的套菜，按套菜明细及换菜设置更新子菜价格
     *
     * @param instance     子菜
     * @param suitInstance 所属套菜
     */
    private void updateChildPrice(Instance instance, Instance suitInstance) {
        // Prices are only rewritten when the suit is not priced as a total of its children. In
        // total mode the child keeps the prices fillInstanceAll gave it.
        String childId = instance.getChildId();
        if (!Menu.PRICE_MODE_TOTAL.equals(suitInstance.getPriceMode())) {// 非合计计价模式下才重算子菜价格
            if (StringUtils.isNotEmpty(childId)) {
                SuitMenuDetail suitMenu = cacheService.getSuitMenuDetailsById(childId);
                if (suitMenu != null) {
                    // The child is the detail's own default dish, so it comes free: every price
                    // component is zeroed.
                    if (suitMenu.getDetailMenuId() != null && suitMenu.getDetailMenuId().equals(instance.getMenuId())) {
                        instance.setPrice(0d);
                        instance.setMemberPrice(0d);
                        instance.setMakePrice(0d);
                        instance.setSpecDetailPrice(0d);
                        instance.setOriginalPrice(0d);
                    } else {
                        String menuId = instance.getMenuId();
                        // The child is a swap. Its price comes from the SuitMenuChange row for
                        // this detail and dish. Example: a change price of 5 sets original,
                        // current and member price to 5. If no change row exists, the filled
                        // prices are kept.
                        SuitMenuChange suitMenuChange = cacheService.getSuitMenuChangeById(childId, menuId);
                        if (suitMenuChange != null) {
                            Double price = suitMenuChange.getPrice();
                            instance.setOriginalPrice(price);
                            instance.setPrice(price);
                            instance.setMemberPrice(price);
                            // A zero swap price also clears the make and spec surcharges, so the
                            // swapped dish costs nothing.
                            if (NumberUtils.isZero(price)) {
                                instance.setMakePrice(0d);
                                instance.setSpecDetailPrice(0d);
                            }
                        }
                    }
                }
            } else {
                // A child that is not tied to any suit detail is treated as free.
                instance.setPrice(0d);
                instance.setMemberPrice(0d);
                instance.setMakePrice(0d);
                instance.setSpecDetailPrice(0d);
                instance.setOriginalPrice(0d);
            }
        }
    }

    /**
     * Applies the same free, swap or keep rules as the overload above, but without the price-mode
     * check. updateChildInstance calls it regardless of how the suit is priced.
     */
    private void updateChildPrice(Instance instance) {
        String childId = instance.getChildId();
        if (StringUtils.isNotEmpty(childId)) {
            SuitMenuDetail suitMenu = cacheService.getSuitMenuDetailsById(childId);
            if (suitMenu != null) {
                if (suitMenu.getDetailMenuId() != null && suitMenu.getDetailMenuId().equals(instance.getMenuId())) {
                    instance.setPrice(0d);
                    instance.setMemberPrice(0d);
                    instance.setMakePrice(0d);
                    instance.setSpecDetailPrice(0d);
                    instance.setOriginalPrice(0d);
                } else {
                    String menuId = instance.getMenuId();
                    SuitMenuChange suitMenuChange = cacheService.getSuitMenuChangeById(childId, menuId);
                    if (suitMenuChange != null) {
                        Double price = suitMenuChange.getPrice();
                        instance.setOriginalPrice(price);
                        instance.setPrice(price);
                        instance.setMemberPrice(price);
                        if (NumberUtils.isZero(price)) {
                            instance.setMakePrice(0d);
                            instance.setSpecDetailPrice(0d);
                        }
                    }
                }
            }

        } else {
            instance.setPrice(0d);
            instance.setMemberPrice(0d);
            instance.setMakePrice(0d);
            instance.setSpecDetailPrice(0d);
            instance.setOriginalPrice(0d);
        }
    }

    /**
     * <p> 更换子菜
     *
     * @param instanceId 被更换子菜id
     * @param menuId     新的子菜Id
     * @param buyNum     新子菜购买数
     * @param accountNum 想要结账数量
     * @param specId     新子菜要更新的尺寸
     * @param makeId     新子菜要更新的加料
     * @param makeName   新子菜要更新加料名称
     * @param taste      新子菜的口味
     * @param workerId   新子菜的人员，为空时沿用套菜的人员
     * @param operatorId 操作用户
     * @return 新子菜instance
     */
    @Override
    public Instance changeChildInstance(String instanceId, String menuId, Double buyNum, Double accountNum, String specId, String makeId, String makeName, String taste, boolean isLimit, String workerId, String operatorId) {
        // The new quantities must be non-null and within NumberUtils' maximum. Zero and negative
        // values are not rejected here.
        Assert.hasLength(instanceId, "换菜ID不能为空!");
        Assert.hasLength(menuId, "更换后菜品ID不能为空!");
        Assert.notNull(buyNum, "点菜数量不能为空!");
        Assert.notNull(accountNum, "结账数量不能为空!");
        Assert.isTrue(!NumberUtils.isNumOverLarge(buyNum), "点菜数量不能大于" + NumberUtils.getMaxNum());
        Assert.isTrue(!NumberUtils.isNumOverLarge(accountNum), "结账数量不能大于" + NumberUtils.getMaxNum());

        // Both the child being replaced and its parent suit must be active.
        Instance instanceInfo = baseService.get(Instance.class, instanceId);
        assertInstanceActive(instanceInfo, "当前操作的菜目已经作退菜处理了,不能进行该操作!");

        Instance suitInstance = baseService.get(Instance.class, instanceInfo.getParentId());
        assertInstanceActive(suitInstance, "当前套菜已经作退菜处理了,不能进行该操作!");

        // Choosing the same dish is refused; updateChildInstance handles quantity or option edits
        // instead.
        Assert.isTrue(!menuId.equals(instanceInfo.getMenuId()), "同一种菜品不支持换菜操作,请使用修改!");
        if (Instance.KIND_SUIT.equals(suitInstance.getKind())) {
            SuitMenuProp suitMenuProp = baseService.get(SuitMenuProp.class, suitInstance.getMenuId());
            if (suitMenuProp != null && suitMenuProp.getChildCount().intValue() > 0) {
                Double sum = this.getSuitDetailCount(suitInstance.getId());
                // The old child's quantity is subtracted because it is being replaced. Example:
                // limit 5, current sum 5, old num 2, new buyNum 3 gives 6, which exceeds 5 and
                // throws.
                Double newNumber = sum + buyNum - instanceInfo.getNum();
                if (newNumber > suitMenuProp.getChildCount()) {
                    throw new BizException("点菜数量超过了套菜的子菜总数限制,子菜总数限制为:" + suitMenuProp.getChildCount() + ";当前总数为:" + newNumber);
                }
            }
        }
        // The replacement starts as copyNew() of the old child. Only the fields set below are
        // overwritten.
        Instance newInstance = instanceInfo.copyNew();
        // The old child's fee and member fee are taken out of the parent before
        // processChildInstance adds the new child's amounts.
        suitInstance.addPriceWithoutMode(-instanceInfo.getFee());
        suitInstance.addMemberPrice(-instanceInfo.updateMemberFee());

        newInstance.setTaste(StringUtils.trimToNull(taste));
        newInstance.setMenuId(menuId);
        newInstance.setAccountNum(accountNum);
        newInstance.setNum(buyNum);
        newInstance.setMakeId(StringUtils.trimToNull(makeId));
        newInstance.setMakeName(StringUtils.trimToNull(makeName));
        newInstance.setSpecDetailId(StringUtils.trimToNull(specId));
        newInstance.setOpUserId(operatorId);
        if (StringUtils.isBlank(workerId)) {
            newInstance.setWorkerId(suitInstance.getWorkerId());
        } else {
            newInstance.setWorkerId(workerId);
        }
        // Recomputes the new child's menu data and prices and adds them to the in-memory parent.
        processChildInstance(isLimit, suitInstance, newInstance);

        // An old child that has already been sent is fully removed through removeChildInstance,
        // which may go through the remote call. The replacement's id is then cleared so save
        // stores it as a separate row. A child still waiting to be sent is saved as copied.
        if (!Instance.STATUS_WAIT_SEND.equals(instanceInfo.getStatus())) {
            removeChildInstance(instanceInfo.getId(), instanceInfo.getAccountNum(), instanceInfo.getNum(), operatorId);
            newInstance.setId(null);
            newInstance.save(platform);
        } else {
            newInstance.save(platform);
        }
        // Persists the parent's price changes from both the removal and the addition.
        suitInstance.save(platform);
        return newInstance;
    }


    /**
     * 修改子菜
     *
     * @param instanceId    子菜id
     * @param buyNumber     点菜数量
     * @param accountNumber 结账数量
     * @param specId        尺寸
     * @param makeId        加料
     * @param makeName      加料名称
     * @param operatorId    操作用户
     */
    @Override
    public Instance updateChildInstance(String instanceId, Double buyNumber, Double accountNumber, String taste, String makeId, String makeName, String specId, boolean isLimit, String operatorId) {
        Assert.hasLength(instanceId, "菜目ID不能为空!");
        Assert.notNull(buyNumber, "点菜数量不能为空!");
        Assert.notNull(accountNumber, "结账数量不能为空!");
        Instance instance = baseService.get(Instance.class, instanceId);
        // The fee and member fee are captured before any edit so the difference can be applied to
        // the parent later.
        Double oldFee = instance.getFee();
        Double oldMemberFee = instance.updateMemberFee();
        assertInstanceActive(instance, "当前菜目已经作退菜处理了,不能进行该操作!");

        Instance suitInstance = baseService.get(Instance.class, instance.getParentId());
        assertInstanceActive(suitInstance, "当前套菜已经作退菜处理了,不能进行该操作!");

        // Only children still waiting to be sent can be edited.
        Assert.isTrue(Instance.STATUS_WAIT_SEND.equals(instance.getStatus()), "只能对未发送的菜作修改操作!");

        // The child-count limit is only checked for normal children. As in changeChildInstance,
        // the child's current num is swapped out for the new one.
        if (Instance.KIND_NORMAL.equals(instance.getKind())) {
            SuitMenuProp suitMenuProp = baseService.get(SuitMenuProp.class, suitInstance.getMenuId());
            if (suitMenuProp != null) {
                if (suitMenuProp.getChildCount().intValue() > 0) {
                    Double sum = this.getSuitDetailCount(suitInstance.getId());
                    Double newNumber = sum + buyNumber - instance.getNum();
                    if (newNumber > suitMenuProp.getChildCount()) {
                        throw new BizException("点菜数量超过了套菜的子菜总数限制,子菜总数限制为:" + suitMenuProp.getChildCount() + ";当前总数为:" + newNumber);
                    }
                }
            }
        }
        NumberUtils.round(buyNumber - instance.getNum());
        NumberUtils.round(accountNumber - instance.getAccountNum());
        // makeId and specId are stored untrimmed, while makeName and taste are trimmed.
        instance.setNum(buyNumber);
        instance.setAccountNum(accountNumber);
        instance.setTaste(StringUtils.trimToNull(taste));
        instance.setMakeId(makeId);
        instance.setMakeName(StringUtils.trimToNull(makeName));
        instance.setSpecDetailId(specId);

        // Make and spec data are refreshed from the new ids first. updateChildPrice may then zero
        // those surcharges for free or zero-priced swap children.
        instanceInternalService.updateInstanceMake(instance);
        instanceInternalService.updateInstanceSpec(instance);

        updateChildPrice(instance);
        instance.updateFee();

        Double newFee = instance.getFee();
        Double newMemberFee = instance.updateMemberFee();


        // Only a parent priced as the total of its children absorbs the difference. Example: an
        // old fee of 30 and a new fee of 45 add 15 to the parent's price.
        if (Menu.PRICE_MODE_TOTAL.equals(suitInstance.getPriceMode())) {

            boolean needUpdate = false;

            // The 0.00001 tolerance ignores floating-point noise, and the parent is saved only
            // when a real change happened.
            if (Math.abs(newFee - oldFee) > 0.00001) {
                suitInstance.addPrice(newFee - oldFee);
                needUpdate = true;
            }

            if (Math.abs(newMemberFee - oldMemberFee) > 0.00001) {
                suitInstance.addMemberPrice(newMemberFee - oldMemberFee);
                needUpdate = true;
            }
            if (needUpdate) {
                suitInstance.save(platform);
            }
        }
        // The child is saved last, after any parent update.
        instance.setOpUserId(operatorId);
        instance.save(platform);
        return instance;
    }

    @Override
    public Instance addSelfChildInstance(String suitInstanceId, String name,
                                         Double buyNum, String buyUnit, Double accountNum, String accountUnit,
                                         String kindMenuId, String taste, String memo, String producePlanId, String workerId, String operatorId) {
        // Delegates with a price of 0, so the self-defined child adds nothing to the parent's
        // price.
        return addSelfChildInstanceWithPrice(suitInstanceId, name, buyNum, buyUnit, accountNum, accountUnit, 0d, kindMenuId, taste, memo, producePlanId, workerId, operatorId);
    }

    @Override
    public Instance addSelfChildInstanceWithPrice(String suitInstanceId, String name,
                                                  Double buyNum, String buyUnit, Double accountNum,
                                                  String accountUnit, Double price, String kindMenuId, String taste,
                                                  String memo, String producePlanId, String workerId, String operatorId) {
        // Inputs are trimmed before the asserts, so whitespace-only values fail hasLength.
        // kindMenuId is checked untrimmed.
        suitInstanceId = StringUtils.trimToNull(suitInstanceId);
        name = StringUtils.trimToNull(name);
        buyUnit = StringUtils.trimToNull(buyUnit);
        accountUnit = StringUtils.trimToNull(accountUnit);
        taste = StringUtils.trimToNull(taste);
        memo = StringUtils.trimToNull(memo);

        Assert.hasLength(suitInstanceId, "套菜ID不能为空");
        Assert.hasLength(name, "菜名不能为空");
        Assert.notNull(buyNum, "点菜数量不能为空");
        Assert.hasLength(buyUnit, "点菜单位不能为空");
        Assert.hasLength(kindMenuId, "菜类不能为空");
        if (NumberUtils.isNumOverLarge(buyNum)) {
            throw new BizException("点菜数量不能大于" + NumberUtils.getMaxNum());
        }
        if (NumberUtils.isNumOverLarge(accountNum)) {
            throw new BizException("结账数量不能大于" + NumberUtils.getMaxNum());
        }
        Assert.isTrue(!NumberUtils.isPriceOverLarge(price), "价格不能大于" + NumberUtils.getMaxPrice());

        Instance suitInstance = baseService.get(Instance.class, suitInstanceId);
        assertInstanceActive(suitInstance, "当前套菜已经作退菜处理了,不能进行该操作!");

        // Builds a self-defined child. Its kind is KIND_SELF and its menuId is SELF_MENU_ID, and
        // it takes the parent's order id and wait flag.
        Instance instance = new Instance();
        instance.initDefault();
        instance.setParentId(suitInstance.getId());
        instance.setOrderId(suitInstance.getOrderId());
        instance.setStatus(Instance.STATUS_WAIT_SEND);
        // 子菜继承父菜等不等位
        instance.setIsWait(suitInstance.getIsWait());
        instance.setKind(Instance.KIND_SELF);
        instance.setMenuId(SELF_MENU_ID);
        instance.setKindMenuId(kindMenuId);
        instance.setName(name);
        instance.setNum(buyNum);
        instance.setUnit(buyUnit);
        // Without an account unit, the billed quantity equals buyNum and the accountNum argument
        // is ignored.
        if (StringUtils.isBlank(accountUnit)) {
            instance.setAccountNum(buyNum);
        } else {
            instance.setAccountNum(accountNum);
            instance.setAccountUnit(accountUnit);
        }
        // Original, member and current price are all set to the single given price.
        instance.setOriginalPrice(price);
        instance.setMemberPrice(price);
        instance.setPrice(price);
        instance.updateFee();
        // The parent is changed and saved only when the fee's magnitude exceeds 0.005. With the
        // default price of 0, the parent is left untouched.
        if (Math.abs(instance.getFee()) > 0.005) {
            suitInstance.addPrice(instance.getFee());
            suitInstance.save(platform);
        }

        instance.setOpUserId(operatorId);
        if (StringUtils.isBlank(workerId)) {
            instance.setWorkerId(suitInstance.getWorkerId());

        } else {
            instance.setWorkerId(workerId);
        }
        instance.setTaste(StringUtils.trimToNull(taste));
        instance.setMemo(memo);
        instance.setProdPlanId(producePlanId);
        // The child is saved after the parent's price update.
        instance.save(platform);

        return instance;
    }

    @Override
    public Instance updateSelfChildInstance(String instanceId, String name,
                                            Double buyNum, String buyUnit, Double accountNum, String accountUnit,
                                            String kindMenuId, String taste, String memo, String producePlanId, Integer lastVer, String workerId, String operatorId) {
        // Delegates with a price of 0, so any existing price on the child is overwritten with
        // zero.
        return updateSelfChildInstanceWithPrice(instanceId, name, buyNum, buyUnit, accountNum, accountUnit, 0d, kindMenuId, taste, memo, producePlanId, lastVer, workerId, operatorId);
    }


    @Override
    public Instance updateSelfChildInstanceWithPrice(String instanceId, String name,
                                                     Double buyNum, String buyUnit, Double accountNum,
                                                     String accountUnit, Double price, String kindMenuId, String taste, String memo, String producePlanId, Integer lastVer, String workerId, String operatorId) {
        instanceId = StringUtils.trimToNull(instanceId);
        name = StringUtils.trimToNull(name);
        buyUnit = StringUtils.trimToNull(buyUnit);
        accountUnit = StringUtils.trimToNull(accountUnit);
        taste = StringUtils.trimToNull(taste);
        memo = StringUtils.trimToNull(memo);

        Assert.hasLength(instanceId, "要修改的菜品ID不能为空");
        Assert.hasLength(name, "菜名不能为空");
        Assert.notNull(buyNum, "点菜数量不能为空");
        Assert.hasLength(buyUnit, "点菜单位不能为空");

        if (NumberUtils.isNumOverLarge(buyNum)) {
            throw new BizException("点菜数量不能大于" + NumberUtils.getMaxNum());
        }
        if (NumberUtils.isNumOverLarge(accountNum)) {
            throw new BizException("结账数量不能大于" + NumberUtils.getMaxNum());
        }
        if (NumberUtils.isPriceOverLarge(price)) {
            throw new BizException("价格不能大于" + NumberUtils.getMaxPrice());
        }

        Instance instance = baseService.get(Instance.class, instanceId);
        // The fee before the edit, used for the parent adjustment at the end.
        Double oldFee = instance.getFee();
        assertInstanceActive(instance, "当前自定义已经作退菜处理了,不能进行该操作!");

        /**
         ///////////////乐观锁开始///////////////////
         */
        if (!instance.getLastVer().equals(lastVer)) {
            throw new BizValidateException("您要修改的套菜自定义子菜已经被其它人修改过了，请重新进入本操作!");
        }
        instance.setName(name);
        instance.setNum(buyNum);
        instance.setUnit(buyUnit);
        // A blank account unit makes the billed quantity equal buyNum and clears the stored unit.
        if (StringUtils.isBlank(accountUnit)) {
            instance.setAccountNum(buyNum);
            instance.setAccountUnit(null);
        } else {
            instance.setAccountNum(accountNum);
            instance.setAccountUnit(accountUnit);
        }
        instance.setPrice(price);
        instance.setOriginalPrice(price);
        instance.setMemberPrice(price);
        instance.updateFee();

        instance.setTaste(StringUtils.trimToNull(taste));
        instance.setMemo(memo);
        instance.setKindMenuId(kindMenuId);
        instance.setProdPlanId(producePlanId);
        Double newFee = instance.getFee();
        instance.setOpUserId(operatorId);
        // 未指定人员时，workerId 沿用库中该菜目原有的值
        if (StringUtils.isBlank(workerId)) {
            Instance parentInstance = baseService.get(Instance.class, instance.getId());
            instance.setWorkerId(parentInstance.getWorkerId());
        } else {
            instance.setWorkerId(workerId);
        }
        instance.save(platform);

        // The parent is adjusted only for a fee change above 0.005, and only when it is priced as
        // a total. Example: a fee going from 20 to 26 adds 6 to the parent's price.
        if (Math.abs(newFee - oldFee) > 0.005) {
            Instance suitInstance = baseService.get(Instance.class, instance.getParentId());
            if (Menu.PRICE_MODE_TOTAL.equals(suitInstance.getPriceMode())) {
                suitInstance.addPrice(newFee - oldFee);
                suitInstance.save(platform);
            }
        }

        return instance;
    }

    private void processSuit(Instance instance, boolean isGive, boolean isLimited) {

        // Copies the suit's price mode onto the parent row when a SuitMenuProp exists. The mode
        // decides below whether the children are free.
        SuitMenuProp suitMenu = baseService.get(SuitMenuProp.class, instance.getMenuId());
        if (suitMenu != null) {
            instance.setPriceMode(suitMenu.getPriceMode());
        }

        // Clearing the id and saving stores the parent as a new row. Its id is then read for each
        // child's parentId.
        instance.updateFee();
        instance.setId(null);
        instance.save(platform);

        // Selects the suit's required details, excluding those whose detail menu id is "0", in
        // SORTCODE order.
        QueryBuilder queryBuilder = QueryBuilder.newInstance();
        queryBuilder.eq("ISREQUIRED", Base.TRUE);
        queryBuilder.eq("SUITMENUID", instance.getMenuId());
        queryBuilder.ne("DETAILMENUID", "0");
        queryBuilder.orderByAsc("SORTCODE");
        List<SuitMenuDetail> list = baseService.query(SuitMenuDetail.class, queryBuilder);
        for (SuitMenuDetail child : list) {
            String dishId = child.getDetailMenuId();
            Menu menu = cacheService.getMenuById(dishId);
            // Details whose dish is not found in the cache are skipped without error.
            if (menu == null) {
                continue;
            }

            Instance detailInstance = new Instance();
            detailInstance.initDefault();
            detailInstance.setMenuId(dishId);
            detailInstance.setParentId(instance.getId());
            detailInstance.setOrderId(instance.getOrderId());
            detailInstance.setStatus(instance.getStatus());
            // A detail with no quantity produces a child with order and billing quantities of 0.
            detailInstance.setNum(NumberUtils.nullToZero(child.getNum()));
            detailInstance.setAccountNum(NumberUtils.nullToZero(child.getNum()));
            detailInstance.setIsValid(instance.getIsValid());
            detailInstance.setIsWait(instance.getIsWait());
            detailInstance.setKind(Instance.KIND_NORMAL);
            detailInstance.setChildId(child.getId());
            detailInstance.setBookMenuId(instance.getBookMenuId());//设置预点标记
            instanceInternalService.fillInstanceAll(detailInstance);
            // Children of a gift suit, or of a fixed-price suit, are free.
            if (isGive || Menu.PRICE_MODE_FIX.equals(instance.getPriceMode())) {
                detailInstance.setPrice(0d);
                detailInstance.setOriginalPrice(0d);
                detailInstance.setMemberPrice(0d);
            }
            detailInstance.updateFee();
            // The child's fee is added to the parent's price, while the child's member unit price
            // is added to the parent's member price.
            instance.addPrice(detailInstance.getFee());

            instance.addMemberPrice(detailInstance.getMemberPrice());
            //子菜继承父菜人为
            detailInstance.setWorkerId(instance.getWorkerId());
            detailInstance.setOpUserId(instance.getOpUserId());
            detailInstance.save(platform);
        }
        // Saves the parent again so the prices accumulated from its children are persisted.
        instance.save(platform);
    }

    /**
     * 加料
     *
     * @param instance
     */
    private void processMenuMake(Instance instance) {
        // Normalises a blank makeId to null. Make data is only refreshed when a make is actually
        // set.
        instance.setMakeId(StringUtils.trimToNull(instance.getMakeId()));
        if (StringUtils.isNotBlank(instance.getMakeId())) {
            instanceInternalService.updateInstanceMake(instance);
        }
    }

    /**
     * menuId must resolve in the cache. A null menu fails at getName.
     */
    private void processInstanceMenu(String menuId, Instance instanceInfo) {
        Menu menu = cacheService.getMenuById(menuId);
        instanceInfo.setMenuId(menuId);
        instanceInfo.setName(menu.getName());

        // Menus with separate order and billing units get the billing unit; other menus clear it.
        if (menu.getIsTwoAccount().equals(Base.TRUE)) {
            instanceInfo.setAccountUnit(menu.getAccount());
        } else {
            instanceInfo.setAccountUnit(null);
        }
        instanceInfo.setUnit(menu.getBuyAccount());
        instanceInfo.setKindMenuId(menu.getKindMenuId());
        // isBuyNumberChanged is the inverse of isConfirm: TRUE becomes FALSE and any other
        // non-null value becomes TRUE. A null isConfirm leaves the flag untouched.
        if (menu.getIsConfirm() != null) {
            instanceInfo.setIsBuyNumberChanged(Base.TRUE.equals(menu.getIsConfirm()) ? Base.FALSE : Base.TRUE);
        }
    }

    /**
     * Sums num over the suit's valid children whose status is not 3, using the same filter as
     * querySuitTotal.
     */
    private Double getSuitDetailCount(String parentId) {
        Assert.hasLength(parentId, "套菜ID不能为空!");
        SqlQueryBuilder sqb = new SqlQueryBuilder(
                "select sum(num) from instance where isvalid=1 and status<>3");
        sqb.addSql("and parentId=?", new String[]{parentId});
        return baseService.selectOne(Double.class, sqb, OneCallback.DOUBLE_EXECUTE_CALLBACK);
    }

    /**
     * 判断instance是否有效， 若无效以failMsg抛出异常
     */
    private void assertInstanceActive(Instance instance, String failMsg) {
        // Treats a missing row, a cancelled status or an invalid flag as inactive and throws with
        // the caller's message.
        if (instance == null || Instance.STATUS_CANCEL.equals(instance.getStatus()) || Base.FALSE.equals(instance.getIsValid())) {
            throw new BizException(failMsg);
        }
    }

    /**
     * 套餐退菜
     * 退指定instance子菜
     */
    @Override
    public void removeChildInstance(String instanceId, Double number,
                                    Double buyNumber, String opUserId) {
        // Children still waiting to be sent are removed locally. Children with normal status are
        // removed remotely first and then locally. For any other status nothing is removed, but
        // the order's operation info is still cleared.
        String areaId = null;
        Instance instanceInfo = baseService.get(Instance.class, instanceId);

        // 准备就绪菜品退菜
        if (isLocal(instanceInfo)) {
            removeChild(instanceInfo, areaId, number, buyNumber, opUserId);
        } else if (Instance.STATUS_NORMAL.equals(instanceInfo.getStatus())) {
            // The remote reply is parsed as a JSON string and must equal "TRUE" before the local
            // removal runs.
            String result = remoteCall.callParamsByPost("1703", new Param("instanceId", instanceId), new Param("number", number), new Param("buyNumber", buyNumber), new Param("opUserId", opUserId));
            try {
                if (!objectMapper.readValue(result, String.class).equals("TRUE")) {
                    throw new BizValidateException("退货失败，请重新操作");
                }
                removeChild(instanceInfo, areaId, number, buyNumber, opUserId);
            } catch (Throwable e) {
                throw RemoteExceptionHandler.processException(e);
            }
        }

        orderOperInfoService.deleteOrderOperInfo(instanceInfo.getOrderId());
    }

    /**
     * 本地退的子菜: 平板上只有待发菜品
     */
    protected boolean isLocal(Instance instance) {
        // Protected so subclasses can change which children are removed without the remote call.
        return Instance.STATUS_WAIT_SEND.equals(instance.getStatus());
    }

    private void removeChild(Instance instance, String areaId,
                             Double number, Double buyNumber, String opUserId) {

        Assert.notNull(number, "退菜结账数量不能为空!");
        Assert.notNull(buyNumber, "退菜点菜数量不能为空!");
        Double fee = instance.getFee();
        // The refund is proportional to the billed quantity removed. Example: a fee of 30 over an
        // accountNum of 3 with number 1 gives 10. When accountNum is zero, the whole fee is used.
        Double changeFee = NumberUtils.isZero(instance.getAccountNum()) ? fee : NumberUtils.round((fee / instance.getAccountNum()) * number);

        Double memberFee = instance.updateMemberFee();
        Double changeMemberFee = NumberUtils.isZero(instance.getAccountNum()) ? memberFee : NumberUtils.round((memberFee / instance.getAccountNum()) * number);


        // The activity check runs after the refund amounts have been computed.
        assertInstanceActive(instance, "该菜品已退,可能的原因是其它员工已经进行该操作,请退出重新操作!");

        if (instance.getAccountNum() < number || instance.getNum() < buyNumber) {
            throw new BizException("退菜数量不能超过点菜数量!");
        }

        Instance suitInstance = baseService.get(Instance.class, instance.getParentId());
        assertInstanceActive(suitInstance, "当前套菜已经作退菜处理了,不能进行该操作!");

        suitInstance.getAccountNum();

        // A full removal of an unsent child marks it invalid, which drops it from the child-count
        // and kind sums. A sent child is marked cancelled instead.
        if (instance.getAccountNum().equals(number) && instance.getNum().equals(buyNumber)) {
            if (Instance.STATUS_WAIT_SEND.equals(instance.getStatus())) {
                instance.setIsValid(Base.FALSE);
            } else {
                instance.setStatus(Instance.STATUS_CANCEL);
            }
            instance.save(platform);
        } else {
            // A partial removal must reduce both quantities. Removing all of one but only part of
            // the other is refused.
            if (!instance.getAccountNum().equals(number) && !instance.getNum().equals(buyNumber)) {


                // The remaining quantities stay on the original row.
                Double reduceNumber = NumberUtils.round(instance.getAccountNum() - number);
                Double reduceBuyNumber = NumberUtils.round(instance.getNum() - buyNumber);

                instance.setAccountNum(reduceNumber);
                instance.setNum(reduceBuyNumber);
                instance.save(platform);

                if (!Instance.STATUS_WAIT_SEND.equals(instance.getStatus())) {// 已发送菜品部分退菜时，另存一条已退记录
                    // The same object is reused for the cancelled record. The memo captures the
                    // original id before the id is cleared, so save inserts a new row.
                    instance.setAccountNum(number);
                    instance.setNum(buyNumber);
                    instance.setStatus(Instance.STATUS_CANCEL);
                    instance.setMemo("退菜" + "," + "关联ID=" + instance.getId());
                    instance.setId(null);
                    instance.save(platform);

                }
            } else {
                throw new BizException("退菜时,点菜数量和结账数量其中一个全退时,另一个也必须全退!");
            }
        }

        // Only a parent priced as the total of its children has the proportional refund taken off
        // its price and member price.
        if (Menu.PRICE_MODE_TOTAL.equals(suitInstance.getPriceMode())) {
            suitInstance.addPrice(-changeFee);
            suitInstance.addMemberPrice(-changeMemberFee);
            suitInstance.save(platform);
        }

    }


    @Override
    public SuitMenuProp getSuitMenuById(String menuId) {
        // A null or empty id is rejected. A suit without a SuitMenuProp row yields an empty
        // SuitMenuProp instead of null.
        if (menuId == null || menuId.equals("")) {
            throw new BizException("菜肴ID不能为空!");
        }

        SuitMenuProp menuInfo = baseService.get(SuitMenuProp.class, menuId);

        return menuInfo == null ? new SuitMenuProp() : menuInfo;

    }

    @Override
    public Instance addParentSuit(String orderId, String suitMenuId, Double buyNum, String taste, boolean isGive,
                                  boolean isLimit, String workerId, String operatorId) {
        // This implementation always throws UnsupportedOperationException.
        throw new UnsupportedOperationException();
    }


    /**
     * 添加子菜
     */
    private void processSelectedChild(boolean isLimit, Instance suitInstance, Instance[] childInstances) {
        // Null or empty input adds nothing.
        if (childInstances == null || childInstances.length <= 0) {
            return;
        }
        for (Instance child : childInstances) {
            // Each caller-supplied child is reset with initDefault, then linked to the parent and
            // given the parent's order, status, validity, wait flag and booking marker.
            child.initDefault();
            child.setParentId(suitInstance.getId());
            child.setOrderId(suitInstance.getOrderId());
            child.setStatus(suitInstance.getStatus());
            child.setIsValid(suitInstance.getIsValid());
            child.setIsWait(suitInstance.getIsWait());
            child.setKind(Instance.KIND_NORMAL);
            child.setBookMenuId(suitInstance.getBookMenuId());
            instanceInternalService.fillInstanceAll(child);
            // Children of a gift suit are free.
            if (suitInstance.isGive()) {
                child.setPrice(0d);
                child.setOriginalPrice(0d);
                child.setMemberPrice(0d);
            }
            child.updateFee();
            // As in processSuit, the child's fee goes into the parent's price and its member unit
            // price into the parent's member price.
            suitInstance.addPrice(child.getFee());
            suitInstance.addMemberPrice(child.getMemberPrice());
            //子菜继承父菜人为
            child.setWorkerId(suitInstance.getWorkerId());
            child.setOpUserId(suitInstance.getOpUserId());
            // Each child is saved as it is processed.
            child.save(platform);
        }
    }

}
