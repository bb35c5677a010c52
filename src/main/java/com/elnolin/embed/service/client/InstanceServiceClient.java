/*
 * Manages an order's dish lines, reading and writing them through the local store and forwarding
 * some changes to a remote service. Lines still waiting to be sent (isLocal) are changed locally,
 * and other lines go to numbered remote endpoints whose JSON replies are parsed with objectMapper.
 * Local quantity changes all pass through updateInstanceNumberByLimit, which adjusts menu balances
 * and bill change records through instanceChangeService, including the child lines of suits.
 * Errors thrown inside each remote try block go through RemoteExceptionHandler.processException,
 * including the method's own failure exceptions. Some remote replies are stored locally with
 * saveProtocol and replace or add to the local rows.
 */
package com.elnolin.embed.service.client;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.elnolin.bo.Base;
import com.elnolin.eatery.Platform;
import com.elnolin.eatery.menu.bo.Menu;
import com.elnolin.eatery.work.bo.Instance;
import com.elnolin.eatery.work.bo.InstanceBill;
import com.elnolin.eatery.work.bo.Order;
import com.elnolin.embed.QueryBuilder;
import com.elnolin.embed.exception.BizException;
import com.elnolin.embed.exception.BizValidateException;
import com.elnolin.embed.internal.vo.MergeResult;
import com.elnolin.embed.service.IBaseService;
import com.elnolin.embed.service.ICacheService;
import com.elnolin.embed.service.IInstanceService;
import com.elnolin.embed.service.IOrderOperInfoService;
import com.elnolin.embed.service.client.json.RemoteExceptionHandler;
import com.elnolin.embed.service.internal.IInstanceChangeService;
import com.elnolin.embed.service.internal.IInstanceInternalService;
import com.elnolin.embed.service.internal.IOrderInternalService;
import com.elnolin.embed.service.internal.InstanceCallback;
import com.elnolin.embed.util.Assert;
import com.elnolin.embed.util.NumberUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.commons.lang3.StringUtils;

/**
 * Most editing methods branch on isLocal: a wait-send line is edited and saved here, and any other
 * line is sent to a remote endpoint. Confirmation and affirm operations are not supported in this
 * implementation.
 */
public class InstanceServiceClient implements IInstanceService {

	/** 自有菜无菜品ID **/
	private final static String SELF_MENU_ID = "0";

	/** 自有菜无分类菜品ID **/
	private final static String SELF_KIND_MENU_ID = SELF_MENU_ID;

	/** 平台对象(有些操作需要) **/
	private Platform platform;

	/** 远程调用服务 **/
	private IRemoteCall remoteCall;

	/** 底层Dao操作服务 **/
	private IBaseService baseService;
	/** 基础数据缓存服务 **/
	private ICacheService cacheService;

	/** 菜品变更服务(库存和统计) **/
	private IInstanceChangeService instanceChangeService;

	/** 菜品内部执行组件服务(填充一些数据等) **/
	private IInstanceInternalService instanceInternalService;

	/** 订单内部执行服务 **/
	private IOrderInternalService orderInternalService;

	/** 订单历史操作服务 **/
	private IOrderOperInfoService orderOperInfoService;

	/** JSON处理 **/
	private ObjectMapper objectMapper;

	/** 构造函数 **/
	public InstanceServiceClient(Platform platform, IRemoteCall remoteCall,
			IBaseService baseService, ICacheService cacheService,
			IInstanceChangeService instanceChangeService,
			IInstanceInternalService instanceInternalService,
			IOrderInternalService orderInternalService,
			ObjectMapper objectMapper, IOrderOperInfoService orderOperInfoService) {

		// No argument is checked for null. platform is passed to every save and delete call on an
		// Instance.
		this.platform = platform;
		this.remoteCall = remoteCall;
		this.baseService = baseService;
		this.cacheService = cacheService;
		this.instanceChangeService = instanceChangeService;
		this.instanceInternalService = instanceInternalService;
		this.orderInternalService = orderInternalService;
		this.orderOperInfoService = orderOperInfoService;
		this.objectMapper = objectMapper;

	}

	/**
	 * 本地修改的菜品: 平板上只有待发菜品
	 */
	protected boolean isLocal(Instance instance) {
		// True only for STATUS_WAIT_SEND, so the local and remote paths of the edit methods are
		// chosen by status alone.
		return Instance.STATUS_WAIT_SEND.equals(instance.getStatus());
	}

	// 菜品变化的区域, 出品据此找传菜间; 平板上的待发菜品不记变化
	protected String getAreaId(Instance instance) {
		// Returns null in this class, so every change record and suit-child call below receives a
		// null area; the method is protected and can be overridden.
		return null;
	}

	@Override
	public Instance getInstanceById(String id) {
		return baseService.get(Instance.class, id);
	}

	@Override
	public List<Instance> getInstances(String orderId, Short isIncludeBack) {
		QueryBuilder qb = QueryBuilder.newInstance();
		qb.eq("ORDERID", orderId);
		// Cancelled lines are dropped only when the flag equals Base.FALSE; Base.TRUE or null
		// keeps them.
		if (Base.FALSE.equals(isIncludeBack)) {
			qb.ne("STATUS", Instance.STATUS_CANCEL);
		}
		qb.orderByAsc("CREATETIME");
		List<Instance> instances = baseService.query(Instance.class, qb);
		// 套菜显示处理
		instances = processSuitInstance(instances);
		sortInstance(instances);
		return instances;
	}

	// 套菜处理:子菜不单独显示,套菜上记录子菜待发数量
	private List<Instance> processSuitInstance(List<Instance> instances) {
		// Null or empty input is returned unchanged, without copying.
		if (instances == null || instances.isEmpty()) {
			return instances;
		}
		List<Instance> result = new ArrayList<Instance>();
		// 存储套菜列表，加快处理
		List<Instance> suitList = new ArrayList<Instance>();
		// Both maps are keyed by the parent line's id and get an entry the first time any child of
		// that parent is seen.
		Map<String, AtomicInteger> suitChildCountMap = new HashMap<String, AtomicInteger>();
		Map<String, AtomicInteger> suitChildNotSendCountMap = new HashMap<String, AtomicInteger>();
		for (Instance instance : instances) {
			// Any line with a non-blank parent id counts as a suit child and is kept out of the
			// returned list.
			if (StringUtils.isNotBlank(instance.getParentId())) {
				if (!suitChildCountMap.containsKey(instance.getParentId())) {
					suitChildCountMap.put(instance.getParentId(),
							new AtomicInteger(0));
					suitChildNotSendCountMap.put(instance.getParentId(),
							new AtomicInteger(0));
				}
				AtomicInteger count = suitChildCountMap.get(instance
						.getParentId());
				count.incrementAndGet();
				if (Instance.STATUS_WAIT_SEND.equals(instance.getStatus())) {
					AtomicInteger notSendCount = suitChildNotSendCountMap
							.get(instance.getParentId());
					notSendCount.incrementAndGet();
				}
			} else {
				result.add(instance);
				if (instance.isSuit()) {
					suitList.add(instance);
				}
			}
		}
		// 将套菜提醒待发数量填入套菜中
		if (!suitList.isEmpty()) {
			for (Instance instance : suitList) {
				// Only parents in STATUS_NORMAL get the count. Example: a sent suit with three
				// children, two of them wait-send, gets notConfirmCount 2, while a count of 0
				// leaves the field as it was.
				if (Instance.STATUS_NORMAL.equals(instance.getStatus())
						&& suitChildNotSendCountMap.containsKey(instance
								.getId())) {
					AtomicInteger count = suitChildNotSendCountMap
							.get(instance.getId());
					if (count.get() > 0) {
						instance.setNotConfirmCount(count.get());
					}
				}
			}
		}
		return result;
	}

	@Override
	public List<Instance> getConfirmInstances(String orderId,
			Short isIncludeBack) {
		QueryBuilder qb = QueryBuilder.newInstance();
		qb.eq("ORDERID", orderId);
		// Base.FALSE keeps only normal lines; any other value returns everything except wait-send
		// lines, cancelled ones included.
		if (Base.FALSE.equals(isIncludeBack)) {
			qb.eq("STATUS", Instance.STATUS_NORMAL);
		} else {
			qb.ne("STATUS", Instance.STATUS_WAIT_SEND);
		}
		qb.orderByAsc("CREATETIME");
		List<Instance> instances = baseService.query(Instance.class, qb);
		// Neither branch returns wait-send lines, so this sort leaves the creation-time order
		// unchanged.
		sortInstance(instances);
		return instances;
	}

	/**
	 * 将待发放到列表放置到列表最后
	 * 
	 * @param instances
	 */
	private void sortInstance(List<Instance> instances) {

		// A wait-send line compares greater than any other line and lines of the same group
		// compare equal. Example: [W1, N1, W2, N2] becomes [N1, N2, W1, W2].
		Collections.sort(instances, new Comparator<Instance>() {

			@Override
			public int compare(Instance o1, Instance o2) {
				if (Instance.STATUS_WAIT_SEND.equals(o1.getStatus())
						|| Instance.STATUS_WAIT_SEND.equals(o2.getStatus())) {
					if (Instance.STATUS_WAIT_SEND.equals(o1.getStatus())
							&& Instance.STATUS_WAIT_SEND.equals(o2.getStatus())) {
						return 0;
					} else {
						if (Instance.STATUS_WAIT_SEND.equals(o1.getStatus())) {
							return 1;
						}
					}
					return -1;
				}
				return 0;
			}

		});
	}

	@Override
	public void editInstaceNumber(String instanceId, Double buyNumber,
			Double accountNumber, String operatorId) {
		Instance instance = this.getInstanceById(instanceId);
		// Returns early when both quantities differ from the stored ones by no more than the
		// isZero tolerance of NumberUtils.
		if (NumberUtils.isZero(instance.getNum() - buyNumber)
				&& NumberUtils.isZero(instance.getAccountNum() - accountNumber)) {
			return;
		}
		if (NumberUtils.isNumOverLarge(buyNumber)) {
			throw new BizException("点菜数量不能大于"
					+ NumberUtils.getMaxNum());
		}
		if (NumberUtils.isNumOverLarge(accountNumber)) {
			throw new BizException("结账数量不能大于"
					+ NumberUtils.getMaxNum());
		}

		if (Instance.STATUS_CANCEL.equals(instance.getStatus())) {
			throw new BizException("您要修改的菜目已经作退菜处理,不能修改!");
		}
		if (Base.FALSE.equals(instance.getIsValid())) {
			throw new BizException("您要修改的菜目已经删除,不能修改!");
		}
		// A second, exact equality check follows the status checks, so unchanged numbers return
		// quietly even on a cancelled or deleted line.
		if (instance.getAccountNum().equals(accountNumber)
				&& instance.getNum().equals(buyNumber)) {
			return;
		}
		// 待发菜品本地修改,其他菜品远程修改
		if (isLocal(instance)) {
			// Counts and change records are updated with isLimit false. The changed flag is then
			// set and the fee recomputed from the new numbers before saving.
			updateInstanceNumber(instance, buyNumber, accountNumber,
					operatorId);
			instance.setIsBuyNumberChanged(Base.TRUE);
			instance.updateFee();
			instance.save(platform);
		} else {
			// Endpoint 1103 does the edit on the server. The reply is only parsed as a JSON
			// string, so a reply that can't be parsed is the only failure raised.
			String result = remoteCall.callParamsByPost("1103", new Param(
					"instanceId", instanceId), new Param("buyNumber",
					buyNumber), new Param("accountNumber", accountNumber),
					new Param("operatorId", operatorId));
			try {
				String readResult = objectMapper.readValue(result, String.class);

			} catch (Throwable e) {
				throw RemoteExceptionHandler.processException(e);
			}
		}

	}

	// 修改菜品点菜和结账数量
	private void updateInstanceNumber(final Instance instanceInfo,
			Double buyNumber, Double number, String operator) {
		// Repeats the upper-bound checks, because updateInstanceNumberByLimit does not check its
		// inputs.
		if (NumberUtils.isNumOverLarge(buyNumber)) {
			throw new BizException("点菜数量不能大于"
					+ NumberUtils.getMaxNum());
		}
		if (NumberUtils.isNumOverLarge(number)) {
			throw new BizException("结账数量不能大于"
					+ NumberUtils.getMaxNum());
		}
		updateInstanceNumberByLimit(instanceInfo, buyNumber, number, false,
				operator);
	}

	@Override
	public void confirmInstances(String[] instanceIds, String operatorId) {
		// An empty or null id array returns quietly; any other input throws.
		if (instanceIds == null || instanceIds.length == 0) {
			return;
		}
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean cancelInstance(String instanceId, Double buyNumber,
			Double accountNumber, String memo, String operatorId) {
		Assert.hasLength(instanceId, "退菜的菜目ID不能为空!");
		Assert.notNull(buyNumber, "退菜的点菜数量不能为空!");
		Assert.notNull(accountNumber, "退菜的结账数量不能为空!");
		Instance instance = getInstanceById(instanceId);
		// A line that no longer exists counts as successfully cancelled.
		if (instance == null) {
			return true;
		}

		// A wait-send line is removed outright: suit children first, then the line, then the
		// operation records of its order.
		if (Instance.STATUS_WAIT_SEND == instance.getStatus()) {
			if (Instance.KIND_SUIT.equals(instance.getKind())
					|| Instance.KIND_SELF_SUIT.equals(instance.getKind())) {
				removeChild(instanceId);
			}
			instance.delete(platform);
			orderOperInfoService.deleteOrderOperInfo(instance.getOrderId());
			return true;
		}
		// 非待发菜品远程退菜
		String result = remoteCall.callParamsByPost("1102", new Param(
				"instanceId", instanceId), new Param("buyNumber", buyNumber),
				new Param("accountNumber", accountNumber), new Param("memo", memo),
				new Param("operatorId", operatorId));
		try {
			// The reply must be a JSON boolean. On true the local copy and its suit children are
			// deleted. On false a BizValidateException is thrown, and the catch below passes it
			// through RemoteExceptionHandler like any parse error.
			Boolean isSuccessed = objectMapper.readValue(result,
					Boolean.class);
			if (isSuccessed) {
				if (Instance.KIND_SUIT.equals(instance.getKind())
						|| Instance.KIND_SELF_SUIT.equals(instance.getKind())) {
					removeChild(instanceId);
				}
				instance.delete(platform);
			}else{
				throw new BizValidateException("退菜失败，请重新操作");

			}

			return isSuccessed;
		} catch (Throwable e) {
			throw RemoteExceptionHandler.processException(e);
		}
	}

	private void removeChild(String instanceId) {
		// Deletes every non-cancelled child whose PARENTID is the given line, so children that
		// were already cancelled stay stored.
		QueryBuilder queryBuilder = QueryBuilder.newInstance();
		queryBuilder.ne("STATUS", Instance.STATUS_CANCEL);
		queryBuilder.eq("PARENTID", instanceId);
		List<Instance> instanceList = baseService.query(Instance.class,
				queryBuilder);
		if (instanceList == null || instanceList.isEmpty()) {
			return;
		}
		for (Instance instanceInfo : instanceList) {

			instanceInfo.delete(platform);
		}
	}

	public List<Instance> getWaitSendInstances(String orderId,
			Short isIncludeBack) {
		QueryBuilder qb = QueryBuilder.newInstance();
		qb.eq("ORDERID", orderId);
		qb.eq("STATUS", Instance.STATUS_WAIT_SEND);
		qb.orderByAsc("CREATETIME");
		List<Instance> instances = baseService.query(Instance.class, qb);
		// Every returned row has the wait-send status, so the sort keeps the creation-time order.
		sortInstance(instances);
		return instances;
	}

	@Override
	public Instance addInstance(Instance instance, boolean isLimit,
			String operatorId) {
		instance.setPriceMode((short) 1);
		Assert.notNull(instance, "点菜内容不能为空!");
		Assert.hasLength(instance.getMenuId(), "菜肴ID不能为空!");
		Assert.notNull(instance.getNum(), "点菜内容不能为空!");
		Assert.notNull(instance.getAccountNum(), "结账数量不能为空!");
		// The buy number must be above 0 and the account number at least 0, and both must be
		// within the NumberUtils maximum.
		if (instance.getNum() <= 0) {
			throw new BizException("点菜数量不正确,点菜数量必须大于0!");
		}
		if (instance.getAccountNum() < 0) {
			throw new BizException("结账数量不正确,结账数量必须大于或等于0!");
		}
		if (NumberUtils.isNumOverLarge(instance.getNum())) {
			throw new BizException("点菜数量不能大于"
					+ NumberUtils.getMaxNum());
		}
		if (NumberUtils.isNumOverLarge(instance.getAccountNum())) {
			throw new BizException("结账数量不能大于"
					+ NumberUtils.getMaxNum());
		}
		// The original price defaults to the current price, so later price edits keep the first
		// price.
		if (instance.getOriginalPrice() == null) {
			instance.setOriginalPrice(instance.getPrice());
		}
		instance.setOpUserId(operatorId);
		// Forces the line to a normal, wait-send dish at ratio 100, fills menu data and computes
		// the fee, in that order, before merging.
		this.processInstance(instance, Instance.STATUS_WAIT_SEND, false);
		// 菜品合并
		MergeResult mergeResult = orderInternalService.mergeInstance(instance,
				instance.getNum(), instance.getAccountNum(),
				Instance.STATUS_WAIT_SEND);
		Instance savedInstance;
		// On a successful merge the quantities were added to an existing line, whose id is
		// changeId. That line is reloaded and returned, and the passed instance is never saved.
		if (mergeResult.isSuccess()) {
			savedInstance = baseService.get(Instance.class,
					mergeResult.getChangeId());
		} else {
			instance.save(platform);
			savedInstance = instance;
		}
		return savedInstance;
	}

	@Override
	public Instance addGiveInstance(Instance instance, boolean isLimit,
			String operatorId) {

		Assert.notNull(instance, "点菜内容不能为空!");
		Assert.hasLength(instance.getMenuId(), "菜肴ID不能为空!");
		Assert.notNull(instance.getNum(), "点菜内容不能为空!");
		Assert.notNull(instance.getAccountNum(), "结账数量不能为空!");
		if (instance.getNum() <= 0) {
			throw new BizException("点菜数量不正确,点菜数量必须大于0!");
		}
		if (instance.getAccountNum() < 0) {
			throw new BizException("结账数量不正确,结账数量必须大于或等于0!");
		}
		// Checks that the order is active and keeps it, so its worker can become the default
		// worker of the gift line.
		Order order = orderInternalService.assertOrderActiveById(
				instance.getOrderId());
		// 待发单赠菜也要增加数量统计
		instanceChangeService.processMenuBalance(instance.getMenuId(),
				Instance.STATUS_WAIT_SEND, instance.getNum(),
				instance.getAccountNum(), isLimit);

		if (instance.getOriginalPrice() == null) {
			instance.setOriginalPrice(instance.getPrice());
		}
		// processInstance computes the fee before the price and member price are set to zero
		// below, and the fee is not recomputed afterwards.
		this.processInstance(instance, Instance.STATUS_WAIT_SEND, true);
		instance.setPrice(0.0);
		instance.setMemberPrice(0.0);
		instance.setOpUserId(operatorId);
		if (StringUtils.isBlank(instance.getWorkerId())) {
			instance.setWorkerId(order.getWorkerId());
		}
		// 菜品合并
		MergeResult mergeResult = orderInternalService.mergeInstance(instance,
				instance.getNum(), instance.getAccountNum(),
				Instance.STATUS_WAIT_SEND);
		Instance savedInstance;
		if (mergeResult.isSuccess()) {
			savedInstance = baseService.get(Instance.class,
					mergeResult.getChangeId());
		} else {
			instance.save(platform);
			savedInstance = instance;
		}
		return savedInstance;
	}

	// 点菜和送菜共用的菜品初始化处理
	private void processInstance(Instance instance, Short status, boolean isGive) {

		// Resets the fields that a caller might have supplied, so every added line starts as a
		// normal dish with full ratio and no booking link.
		instance.setRatio(100.0);
		instance.setKind(Instance.KIND_NORMAL);
		instance.setBookMenuId(null);

		instance.setStatus(status);
		// 填充菜品相关信息
		instanceInternalService.fillInstanceAll(instance);
		instance.updateFee();
	}

	@Override
	public synchronized void affirmProcess(String orderId,
			List<Instance> instanceList, String operatorId) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void updateInstanceWithDetail(String instanceId, Double number,
			Double accountNumber, String makeId, String makeName,
			String specId, String taste, final boolean isLimit, boolean isGiving,
			String operatorId, Short isWait) {

		// Null text arguments become empty strings, so the comparisons and stored values below
		// never see null from these four arguments.
		String makeIdValue = StringUtils.trimToEmpty(makeId);
		String makeNameValue = StringUtils.trimToEmpty(makeName);
		String specIdValue = StringUtils.trimToEmpty(specId);
		String tasteValue = StringUtils.trimToEmpty(taste);

		Assert.hasLength(instanceId, "菜目ID不能为空!");
		Assert.notNull(number, "点菜数量不能为空!");
		Assert.notNull(accountNumber, "结账数量不能为空!");
		if (NumberUtils.isNumOverLarge(number)) {
			throw new BizException("点菜数量不能大于"
					+ NumberUtils.getMaxNum());
		}
		if (NumberUtils.isNumOverLarge(accountNumber)) {
			throw new BizException("结账数量不能大于"
					+ NumberUtils.getMaxNum());
		}
		Instance instance = baseService.get(Instance.class, instanceId);
		if (isLocal(instance)) {
			// Only the local path checks editability here; the remote path relies on the server.
			orderInternalService.assertInstanceCanEdit(instance);

			// Returns without saving only if nothing changed, the line is requested as a gift and
			// its fee is already zero, and no free-text make name differs. A non-gift request
			// always goes on to save.
			if (accountNumber.equals(instance.getAccountNum())
					&& number.equals(instance.getNum())
					&& StringUtils.equals(makeIdValue, instance.getMakeId())
					&& StringUtils.equals(tasteValue, instance.getTaste())
					&& StringUtils.equals(specIdValue, instance.getSpecDetailId())
					&& instance.getIsWait() != null
					&& instance.getIsWait().equals(isWait)
					&& isGiving
					&& NumberUtils.isZero(instance.getFee())
					&& !(StringUtils.isBlank(makeIdValue) && !StringUtils.equals(
							makeNameValue, instance.getMakeName()))) {
				return;
			}

			// 菜品统计修改
			updateInstanceNumberByLimit(instance, number, accountNumber, isLimit,
					operatorId);
			// 做法修改
			if (!StringUtils.equals(makeIdValue, instance.getMakeId())) {
				instance.setMakeId(makeIdValue);
				instanceInternalService.updateInstanceMake(instance);
			} else if (StringUtils.isBlank(makeIdValue)
					&& !StringUtils.equals(makeNameValue, instance.getMakeName())) {
				instance.setMakeName(StringUtils.trimToEmpty(makeNameValue));
			}
			// 规格修改
			if (!StringUtils.equals(specIdValue, instance.getSpecDetailId())) {
				instance.setSpecDetailId(specIdValue);
				instanceInternalService.updateInstanceSpec(instance);
			}
			// 口味修改
			
			instance.setOpUserId(operatorId);
			instance.setTaste(StringUtils.trimToEmpty(tasteValue));
			// The fee is recomputed before the gift reset below, so a gift line is saved with
			// every price and fee field at zero.
			instance.updateFee();
			if (isWait != null) {
				instance.setIsWait(isWait);
			}
			// 如果修改为赠菜,要重置费用为0
			if (isGiving) {
				instance.setFee(0.0);
				instance.setRatioFee(0.0);
				instance.setPrice(0.0);
				instance.setMakePrice(0.0);
				instance.setSpecDetailPrice(0.0);
				instance.setMemberPrice(0.0);
			}
			instance.save(platform);
		} else {
			// Endpoint 1104 receives the trimmed values. A JSON reply of "TRUE" deletes the local
			// copy, and any other reply throws BizValidateException through the handler.
			String result = remoteCall.callParamsByPost("1104", new Param(
					"instanceId", instanceId), new Param("number", number),
					new Param("accountNumber", accountNumber), new Param(
							"makeId", makeIdValue), new Param("makeName",
							makeNameValue), new Param("specId", specIdValue),
					new Param("taste", tasteValue), new Param("isLimit",
							isLimit), new Param("isGiving", isGiving),
					new Param("operatorId", operatorId), new Param("isWait",
							isWait));
			try {
				String unvalue = objectMapper.readValue(result, String.class);
			
				if (unvalue.equals("TRUE")) {
					instance.delete(platform);
				}else {
					throw new BizValidateException("改菜失败，请重新操作");
				}
			} catch (Throwable e) {
				throw RemoteExceptionHandler.processException(e);
			}
		}
	}

	// 修改菜品点菜和结账数量全流程
	private void updateInstanceNumberByLimit(final Instance instanceInfo,
			Double buyNumber, Double number, final boolean isLimit,
			String operator) {
		// The deltas are new minus old. Example: an account number going from 2 to 5 gives
		// changeNumber 3, and a buy number from 2 to 4 gives changeBuyNumber 2.
		final Double oldNumber = instanceInfo.getAccountNum();
		Double oldBuyNumber = instanceInfo.getNum();
		final Double changeNumber = number - oldNumber;
		Double changeBuyNumber = buyNumber - oldBuyNumber;
		String areaId = getAreaId(instanceInfo);
		// 处理套菜中的子菜品
		if (Instance.KIND_SUIT.equals(instanceInfo.getKind())
				|| Instance.KIND_SELF_SUIT.equals(instanceInfo.getKind())) {
			// Each suit child's change is the parent's account delta scaled by the child's own
			// quantities, so the parent is not billed itself.
			instanceChangeService.processSuitChildInstance(instanceInfo.getId(),
					areaId, new InstanceCallback() {

						@Override
						public void execute(Instance childInstance, String areaId) {
							// The child's status is read before any change, and the menu balance
							// call below always uses it.
							Short status = childInstance.getStatus();
							// 如果是正常的菜品需要统计收款台信息
							if (Instance.STATUS_NORMAL.equals(childInstance
									.getStatus())
									|| Instance.KIND_SELF.equals(instanceInfo
											.getKind())) {
								// Example: parent account 1 to 3 with a child holding num 2 and
								// accountNum 2 records an addition of 4 and 4. A negative delta
								// records a removal with the same products, and a zero delta
								// records nothing.
								if (changeNumber > 0) {
									//如果是正增加,按正常增加来处理
									instanceChangeService
											.addInstanceChange(
													childInstance.getId(),
													areaId,
													InstanceBill.OPNUM_EDIT,
													NumberUtils.round(changeNumber
															* childInstance
																	.getNum()),
													NumberUtils.round(changeNumber
															* childInstance
																	.getAccountNum()),
													false, operator);
								} else if (changeNumber != 0) {
									instanceChangeService
											.removeInstanceChange(
													childInstance.getId(),
													areaId,
													InstanceBill.OPNUM_EDIT,
													NumberUtils.round(changeNumber
															* childInstance
																	.getNum()),
													NumberUtils.round(changeNumber
															* childInstance
																	.getAccountNum()),
													false, operator, null);
								}
							}
							// The child's menu balance always changes, whatever its status, using
							// the unrounded products.
							instanceChangeService.processMenuBalance(
									childInstance.getMenuId(), status,
									changeNumber * childInstance.getNum(),
									changeNumber * childInstance.getAccountNum(),
									isLimit);
						}
					});
		}
		// The new numbers are stored on the line after the children are processed; the callback
		// reads only the final deltas.
		instanceInfo.setAccountNum(number);
		instanceInfo.setNum(buyNumber);

		// The menu balance of the line itself is adjusted for every kind and status, suits
		// included.
		instanceChangeService.processMenuBalance(instanceInfo.getMenuId(),
				instanceInfo.getStatus(), changeBuyNumber,
				changeNumber, isLimit);
		// Change records for the line itself are written only for normal or self-made dishes in
		// normal status. Other lines, suits among them, only adjust their balance.
		if ((Instance.KIND_NORMAL.equals(instanceInfo.getKind()) || Instance.KIND_SELF
				.equals(instanceInfo.getKind()))
				&& Instance.STATUS_NORMAL.equals(instanceInfo.getStatus())) {
			// Positive account deltas are recorded as additions and negative ones as removals,
			// both carrying the buy delta too. A zero delta writes no record.
			if (changeNumber > 0) {
				//如果是正增加,按正常增加来处理
				instanceChangeService
						.addInstanceChange(instanceInfo.getId(), areaId,
								InstanceBill.OPNUM_EDIT, changeBuyNumber,
								changeNumber, false, operator);
			} else if (changeNumber != 0) {
				instanceChangeService.removeInstanceChange(
						instanceInfo.getId(), areaId, InstanceBill.OPNUM_EDIT,
						changeBuyNumber, changeNumber, false, operator, null);
			}
		}
	}


	@Override
	public void urgeInstances(String[] instanceIds, String operatorId) {
		// An empty array makes no remote call.
		if (instanceIds == null || instanceIds.length == 0) {
			return;
		}
		String result = remoteCall.callParamsByPost("1105", new Param(
				"instanceIds", instanceIds), new Param("operatorId", operatorId));
		try {
			// Endpoint 1105 must reply with the JSON string "TRUE"; anything else throws through
			// the handler.
			String unvalue = objectMapper.readValue(result, String.class);
			if (!unvalue.equals("TRUE")) {
				throw new BizValidateException("催货失败，请重新操作");
			}

		} catch (Throwable e) {
			throw RemoteExceptionHandler.processException(e);
		}
	}

	@Override
	public void editInstancePrice(String instanceId, Double newPrice,
			String memo, String operatorId) {
		Assert.hasLength(instanceId, "菜品ID不能为空!");
		Instance instance = baseService.get(Instance.class, instanceId);
		if (isLocal(instance)) {
			// Returns quietly when the price differs from the stored one by no more than the
			// isZero tolerance, or when the line is cancelled.
			if (NumberUtils.isZero(instance.getPrice() - newPrice)
					|| Instance.STATUS_CANCEL.equals(instance.getStatus())) {
				return;
			}
			// Only normal and suit dishes are checked against their menu. A menu missing from the
			// cache, or a self-made dish, allows the change.
			if (Instance.KIND_NORMAL.equals(instance.getKind())
					|| Instance.KIND_SUIT.equals(instance.getKind())) {
				Menu menu = cacheService.getMenuById(instance.getMenuId());
				if (menu != null && Base.FALSE.equals(menu.getIsChangePrice())) {
					throw new BizValidateException(String.format(
							"\"%s\"不允许修改单价,\n本次操作失败!", menu.getName()));
				}
			}
			instance.setOpUserId(operatorId);
			instance.setPrice(newPrice);
			instance.setMemo(memo);
			instance.updateFee();
			instance.save(platform);
		} else {
			// Endpoint 1106 does the change on the server. Its reply is only parsed, so a parse
			// failure is the only error raised.
			String result = remoteCall.callParamsByPost("1106", new Param(
					"instanceId", instanceId), new Param("newPrice", newPrice),
					new Param("memo", memo), new Param("operatorId", operatorId));
			try {
				String readResult = objectMapper.readValue(result, String.class);
			} catch (Throwable e) {
				throw RemoteExceptionHandler.processException(e);
			}
		}
	}

	@Override
	public boolean isCanEditPrice(String instanceId) {
		Assert.hasLength(instanceId, "菜品ID不能为空!");
		Instance instance = baseService.get(Instance.class, instanceId);

		// Applies the same rules as the local branch of editInstancePrice, without the wait-send
		// split: a cancelled line or a menu forbidding price changes gives false.
		if (Instance.STATUS_CANCEL.equals(instance.getStatus())) {
			return false;
		}
		if (Instance.KIND_NORMAL.equals(instance.getKind())
				|| Instance.KIND_SUIT.equals(instance.getKind())) {
			Menu menu = cacheService.getMenuById(instance.getMenuId());
			if (menu != null && Base.FALSE.equals(menu.getIsChangePrice())) {
				return false;
			}
		}
		return true;
	}

	@Override
	public Instance addSelfInstance(String orderId, String name,
			Double buyNum, String buyUnit, Double accountNum,
			String accountUnit, Double price, Short isRatio, String kindMenuId,
			String taste, String memo, String producePlanId, String workerId,
			String operatorId) {
		// Blank text becomes null, so hasLength rejects blank order ids, names and units.
		String orderIdValue = StringUtils.trimToNull(orderId);
		String nameValue = StringUtils.trimToNull(name);
		String buyUnitValue = StringUtils.trimToNull(buyUnit);
		String accountUnitValue = StringUtils.trimToNull(accountUnit);
		String tasteValue = StringUtils.trimToNull(taste);
		String memoValue = StringUtils.trimToNull(memo);

		Assert.hasLength(orderIdValue, "订单ID不能为空");
		Assert.hasLength(nameValue, "菜名不能为空");
		Assert.notNull(buyNum, "点菜数量不能为空");
		Assert.hasLength(buyUnitValue, "点菜单位不能为空");
		Assert.isTrue(buyNum > 0, "点菜数量不能小于0");
		// An account number is required only when an account unit is given; without a unit the buy
		// number is copied as the account number below.
		if (StringUtils.isNotBlank(accountUnitValue)) {
			Assert.notNull(accountNum, "结账数量不能为空");
			Assert.isTrue(accountNum >= 0, "结账数量不能小于0");
		}
		Assert.isTrue(!NumberUtils.isNumOverLarge(buyNum),
				"点菜数量不能大于" + NumberUtils.getMaxNum());
		Assert.isTrue(!NumberUtils.isNumOverLarge(accountNum),
				"结账数量不能大于" + NumberUtils.getMaxNum());
		Assert.isTrue(!NumberUtils.isPriceOverLarge(price),
				"价格不能大于" + NumberUtils.getMaxPrice());

		// A self-made dish has no menu, so the menu id and a blank category both fall back to the
		// fixed "0" ids. The line starts in wait-send status and is saved as a new row with no
		// merging.
		Instance instance = new Instance();
		// 初始化默认值
		instance.initDefault();

		instance.setOrderId(orderIdValue);
		// 状态为待发
		instance.setStatus(Instance.STATUS_WAIT_SEND);
		// 不叫起
		instance.setIsWait(Base.FALSE);
		instance.setKind(Instance.KIND_SELF);
		instance.setMenuId(SELF_MENU_ID);
		instance.setKindMenuId(kindMenuId);
		if (StringUtils.isBlank(kindMenuId)) {
			instance.setKindMenuId(SELF_KIND_MENU_ID);
		}

		instance.setIsRatio(isRatio);

		instance.setName(nameValue);
		instance.setNum(buyNum);
		instance.setUnit(buyUnitValue);

		if (StringUtils.isBlank(accountUnitValue)) {
			instance.setAccountNum(buyNum);
		} else {
			instance.setAccountNum(accountNum);
			instance.setAccountUnit(accountUnitValue);
		}
		instance.setOriginalPrice(price);
		instance.setPrice(price);
		// 会员价取单价
		instance.setMemberPrice(price);

		instance.setTaste(StringUtils.trimToNull(tasteValue));
		instance.setMemo(memoValue);
		instance.setProdPlanId(producePlanId);

		// A blank worker defaults to the operator.
		if (StringUtils.isBlank(workerId)) {
			instance.setWorkerId(operatorId);
		} else {
			instance.setWorkerId(workerId);
		}
		// 计算各方费用
		instance.updateFee();

		instance.setOpUserId(operatorId);
		instance.save(platform);

		return instance;
	}

	@Override
	public Instance updateSelfInstance(String instanceId, String name,
			Double buyNum, String buyUnit, Double accountNum,
			String accountUnit, Double price, Short isRatio, String kindMenuId,
			String taste, String memo, String producePlanId, Integer lastVer,
			String workerId, String operatorId) {

		String instanceIdValue = StringUtils.trimToNull(instanceId);
		String nameValue = StringUtils.trimToNull(name);
		String buyUnitValue = StringUtils.trimToNull(buyUnit);
		String accountUnitValue = StringUtils.trimToNull(accountUnit);
		String tasteValue = StringUtils.trimToNull(taste);
		String memoValue = StringUtils.trimToNull(memo);

		// 数据校验
		Assert.hasLength(instanceIdValue, "要修改的菜品ID不能为空");
		Assert.hasLength(nameValue, "菜名不能为空");
		Assert.notNull(buyNum, "点菜数量不能为空");
		Assert.hasLength(buyUnitValue, "点菜单位不能为空");
		Assert.isTrue(buyNum > 0, "点菜数量不能小于0");
		if (StringUtils.isNotBlank(accountUnitValue)) {
			Assert.notNull(accountNum, "结账数量不能为空");
			Assert.isTrue(accountNum >= 0, "结账数量不能小于0");
		}

		// 如果是待发菜品,本地修改
		Instance instance = baseService.get(Instance.class, instanceIdValue);
		if (isLocal(instance)) {
			// The order supplies discount data for agioInstanceInfo and the default worker below.
			Order order = baseService.get(Order.class, instance.getOrderId());
			orderInternalService.assertInstanceCanEdit(instance);

			// 校验菜品自增加版本号是否一致，如果不一致说明菜已经被改
			if (!instance.getLastVer().equals(lastVer)) {
				throw new BizValidateException("您要修改的自定义菜已经被其它人修改过了，请重新进入本操作!");
			}
			// 进行修改
			instance.setName(nameValue);
			instance.setNum(buyNum);
			instance.setUnit(buyUnitValue);

			// Without an account unit the account number follows the buy number, and the stored
			// unit is cleared.
			if (StringUtils.isBlank(accountUnitValue)) {
				instance.setAccountNum(buyNum);
				instance.setAccountUnit(null);
			} else {
				instance.setAccountNum(accountNum);
				instance.setAccountUnit(accountUnitValue);
			}
			instance.setIsRatio(isRatio);
			instance.setPrice(price);
			// 会员价取单价
			instance.setMemberPrice(price);
			instance.setOriginalPrice(price);
			// 更改菜品的优惠信息
			orderInternalService.agioInstanceInfo(instance, order);
			instance.updateFee();
			instance.setTaste(StringUtils.trimToNull(tasteValue));
			instance.setMemo(memoValue);
			instance.setKindMenuId(kindMenuId);
			if (StringUtils.isBlank(kindMenuId)) {
				instance.setKindMenuId(SELF_KIND_MENU_ID);
			}
			instance.setProdPlanId(producePlanId);
			// A blank worker defaults to the order's worker, whereas addSelfInstance uses the
			// operator.
			if (StringUtils.isBlank(workerId)) {
				instance.setWorkerId(order.getWorkerId());
			} else {
				instance.setWorkerId(workerId);
			}
			instance.setOpUserId(operatorId);
			instance.save(platform);
		} else if (Instance.STATUS_NORMAL.equals(instance.getStatus())) {
			// 如果是已发菜品,远程修改
			String result = remoteCall.callParamsByPost("1108", new Param(
					"instanceId", instanceIdValue), new Param("name", nameValue),
					new Param("buyNum", buyNum), new Param("buyUnit",
							buyUnitValue), new Param("accountNum", accountNum),
					new Param("accountUnit", accountUnitValue), new Param(
							"price", price), new Param("isRatio", isRatio),
					new Param("kindMenuId", kindMenuId), new Param("taste",
							tasteValue), new Param("memo", memoValue),
					new Param("producePlanId", producePlanId), new Param(
							"lastVer", lastVer), new Param("workerId", workerId),
					new Param("operatorId", operatorId));
			try {
				// The server's copy of the line replaces the loaded one and is stored with
				// saveProtocol, and it is the returned object.
				instance = objectMapper.readValue(result, Instance.class);
				if (instance != null) {
					instance.saveProtocol(platform);
				}else {
					throw new BizValidateException("修改自定义菜肴失败，请重新操作");
				}
			} catch (Throwable e) {
				throw RemoteExceptionHandler.processException(e);
			}
		}
		return instance;
	}

	public String getOrderIdByInstanceId(String instanceId) {
		Instance instance = baseService.get(Instance.class, instanceId);
		// Returns null when no line has this id.
		return instance != null ? instance.getOrderId() : null;
	}

	public boolean reloadInstances(String orderId) {
		String result = remoteCall.callParamsByPost("1303", new Param(
				"orderId", orderId));
		try {
			// Endpoint 1303 returns the server's full set of lines for the order.
			Instance[] instances = objectMapper.readValue(result,
					Instance[].class);
			if (instances!= null) {
				// Base.TRUE selects every stored line except wait-send ones, cancelled lines
				// included. All of them are deleted before the server's lines are saved, so local
				// wait-send lines survive the reload.
				List<Instance> oldInstances = getConfirmInstances(orderId,
						Base.TRUE);
				if (!oldInstances.isEmpty()) {
					for (int i = 0; i < oldInstances.size(); i++) {
						oldInstances.get(i).delete(platform);
					}
				}
				for (int i = 0; i < instances.length; i++) {
					instances[i].saveProtocol(platform);
				}
				return true;
			}else {
				throw new BizValidateException("更新结账单失败，请重新操作");
			}
		} catch (Throwable e) {
			throw RemoteExceptionHandler.processException(e);
		}
	}

	@Override
	public boolean confirmInstances(Instance[] instances, String operatorId) {
		throw new UnsupportedOperationException();
	}

	@Override
	public Instance urgeInstance(String instanceId, String operatorId) {
		// Endpoint 1109 returns the updated line, which is stored with saveProtocol and returned.
		// A null reply throws through the handler.
		String result = remoteCall.callParamsByPost("1109", new Param(
				"instanceId", instanceId), new Param("operatorId",
				operatorId));
		try {
			Instance instance = objectMapper.readValue(result,
					Instance.class);
			if (instance == null) {
				throw new BizValidateException("修改自定义菜肴失败，请重新操作");
			}
			instance.saveProtocol(platform);
			return instance;
		} catch (Throwable e) {
			throw RemoteExceptionHandler.processException(e);
		}
	}

}
