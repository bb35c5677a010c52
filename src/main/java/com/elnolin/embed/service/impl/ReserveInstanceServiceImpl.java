/*
 * Loads the dish rows of a reservation from local storage, folds set-menu child rows into their
 * parent row and moves rows still waiting to be sent to the end. Adding and cancelling a row are
 * forwarded to a remote service through IRemoteCall with an operation code and named parameters.
 * The JSON reply is read with the shared ObjectMapper, and parsing failures are rethrown through
 * RemoteExceptionHandler. Urging clears the wait flag on a dish, on its non-cancelled child rows
 * and on its waiting InstanceGetBill rows, saving each one through the shared Platform. A separate
 * check decides from status, kind and the cached menu whether a dish price may be edited.
 */
package com.elnolin.embed.service.impl;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.elnolin.bo.Base;
import com.elnolin.eatery.Platform;
import com.elnolin.eatery.menu.bo.Menu;
import com.elnolin.eatery.reserve.bo.ReserveInstance;
import com.elnolin.eatery.work.bo.Instance;
import com.elnolin.eatery.work.bo.Order;
import com.elnolin.embed.QueryBuilder;
import com.elnolin.embed.service.IBaseService;
import com.elnolin.embed.service.ICacheService;
import com.elnolin.embed.service.IReserveInstanceService;
import com.elnolin.embed.service.client.IRemoteCall;
import com.elnolin.embed.service.client.Param;
import com.elnolin.embed.service.client.json.RemoteExceptionHandler;
import com.elnolin.embed.service.dao.ILogDAO;
import com.elnolin.embed.service.internal.IConfigService;
import com.elnolin.embed.service.internal.IOrderInternalService;
import com.elnolin.embed.util.Assert;
import com.elnolin.kitchen.bo.InstanceGetBill;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.commons.lang3.StringUtils;

public class ReserveInstanceServiceImpl implements IReserveInstanceService {

	private Platform platform;
	private IBaseService baseService;
	private ICacheService cacheService;
	private IOrderInternalService orderInternalService;
	private ILogDAO logDAO;
	private IRemoteCall remoteCall;
	private ObjectMapper objectMapper;

	public ReserveInstanceServiceImpl(Platform platform,
			IBaseService baseService, ICacheService cacheService,
			IConfigService configService,
			IOrderInternalService orderInternalService,
			IRemoteCall remoteCall, ObjectMapper objectMapper,
			ILogDAO logDAO) {
		this.platform = platform;
		this.baseService = baseService;
		this.cacheService = cacheService;
		this.orderInternalService = orderInternalService;
		this.logDAO = logDAO;
		this.remoteCall = remoteCall;
		this.objectMapper = objectMapper;
	}

	/**
	 * Returns the reservation's top-level rows in three steps. The query sorts by CREATETIME,
	 * processSuitInstance then strips child rows and annotates set-menu parents, and sortInstance
	 * pushes rows waiting to be sent to the end while keeping creation order within each group.
	 */
	public List<ReserveInstance> getInstances(String reserveId,
			Short isIncludeBack) {
		QueryBuilder qb = QueryBuilder.newInstance();
		qb.eq("RESERVEID", reserveId);
		// Only an explicit Base.FALSE excludes cancelled rows; a null or any other flag value
		// leaves them in the result.
		if (Base.FALSE.equals(isIncludeBack)) {
			qb.ne("STATUS", ReserveInstance.STATUS_CANCEL);
		}
		qb.orderByAsc("CREATETIME");

		List<ReserveInstance> instances = baseService.query(
				ReserveInstance.class, qb);
		instances = processSuitInstance(instances);
		sortInstance(instances);
		return instances;
	}

	/**
	 * Returns a new list that keeps only rows without a parent id, in input order; child rows are
	 * counted per parent id instead of being kept. For a set-menu parent in normal status, the
	 * number of its children still waiting to be sent becomes its notConfirmCount. Example: suit S
	 * in normal status with three children, two of them waiting, yields a result containing S with
	 * notConfirmCount 2. A null or empty input is returned unchanged.
	 */
	private List<ReserveInstance> processSuitInstance(
			List<ReserveInstance> instances) {
		if (instances == null || instances.isEmpty()) {
			return instances;
		}
		List<ReserveInstance> result = new ArrayList<>();
		List<ReserveInstance> suitList = new ArrayList<>();
		Map<String, AtomicInteger> suitChildCountMap = new HashMap<>();
		Map<String, AtomicInteger> suitChildNotSendCountMap = new HashMap<>();
		for (ReserveInstance instance : instances) {
			if (StringUtils.isNotBlank(instance.getParentId())) {// 子菜
				// Both maps get their counter for a parent at the same moment, so the lookup in
				// the waiting branch below always finds one.
				if (!suitChildCountMap.containsKey(instance.getParentId())) {
					suitChildCountMap.put(instance.getParentId(),
							new AtomicInteger(0));
					suitChildNotSendCountMap.put(instance.getParentId(),
							new AtomicInteger(0));
				}
				AtomicInteger count = suitChildCountMap.get(instance
						.getParentId());
				count.incrementAndGet();
				if (ReserveInstance.STATUS_WAIT_SEND.equals(instance
						.getStatus())) {
					AtomicInteger count2 = suitChildNotSendCountMap
							.get(instance.getParentId());
					count2.incrementAndGet();
				}
			} else {
				result.add(instance);
				if (instance.isSuit()) {// 套菜
					suitList.add(instance);
				}
			}
		}
		if (!suitList.isEmpty()) {
			for (ReserveInstance instance : suitList) {
				if (Instance.STATUS_NORMAL.equals(instance.getStatus())) {
					if (suitChildNotSendCountMap.containsKey(instance.getId())) {
						AtomicInteger count = suitChildNotSendCountMap
								.get(instance.getId());
						// A count of zero leaves notConfirmCount untouched, so a suit whose
						// children have all been sent keeps the value it was loaded with.
						if (count.get() > 0) {
							instance.setNotConfirmCount(count.get());
						}
					}
				}
			}
		}
		return result;
	}

	/**
	 * Orders rows only by whether they wait to be sent: in a pair with exactly one waiting row,
	 * that row goes last, and every other pair compares equal. Because Collections.sort is stable,
	 * equal rows keep their CREATETIME order; for example [A waiting, B, C waiting, D] becomes [B,
	 * D, A, C].
	 */
	private void sortInstance(List<ReserveInstance> instances) {
		Collections.sort(instances, new Comparator<ReserveInstance>() {
			@Override
			public int compare(ReserveInstance o1, ReserveInstance o2) {
				if ((ReserveInstance.STATUS_WAIT_SEND.equals(o1.getStatus()) || ReserveInstance.STATUS_WAIT_SEND
						.equals(o2.getStatus()))
						&& !(ReserveInstance.STATUS_WAIT_SEND.equals(o1
								.getStatus()) && ReserveInstance.STATUS_WAIT_SEND
								.equals(o2.getStatus()))) {
					if (ReserveInstance.STATUS_WAIT_SEND.equals(o1.getStatus())) {
						return 1;
					}
					return -1;
				}
				return 0;
			}
		});
	}

	/**
	 * The reply is parsed as a JSON string, and the method returns true only when it equals TRUE
	 * exactly. A parse error or a null parsed value is caught and rethrown through
	 * RemoteExceptionHandler, while errors thrown by the remote call itself are not wrapped.
	 */
	public boolean cancelInstance(String instanceId, String operatorId) {
		String result = remoteCall.callParamsByPost("2413", new Param(
				"instanceId", instanceId), new Param("operatorId", operatorId));
		try {
			return objectMapper.readValue(result, String.class)
					.equals("TRUE");
		} catch (Throwable e) {
			throw RemoteExceptionHandler.processException(e);
		}
	}

	/**
	 * The remote side creates the row under the given reservation, and its JSON reply is mapped
	 * back into a ReserveInstance; parse errors go through RemoteExceptionHandler.
	 */
	public ReserveInstance addInstance(String reserveId,
			ReserveInstance instance, String operatorId) {
		String result = remoteCall.callParamsByPost("2412", new Param(
				"reserveId", reserveId), new Param("instance", instance),
				new Param("operatorId", operatorId));
		try {
			return objectMapper.readValue(result, ReserveInstance.class);
		} catch (Throwable e) {
			throw RemoteExceptionHandler.processException(e);
		}
	}

	private void processInstance(ReserveInstance instance, Short status,
								 boolean isGive) {
		instance.setRatio(100d);
		instance.setKind(ReserveInstance.KIND_NORMAL);
		instance.setBookMenuId(null);
		instance.setStatus(status);
	}

	@Override
	public synchronized void affirmProcess(String orderId,
			List<ReserveInstance> instanceList, String operatorId) {

	}



	@SuppressWarnings("unused")
	private void confirmInstance(ReserveInstance instanceInfo, String opUserId) {

	}

	/**
	 * 沽清剩余量更新和日志
	 *
	 * @param buyNumber
	 * @param operator
	 */
	@SuppressWarnings("unused")
	private void updateInstanceNumberByLimit(ReserveInstance instanceInfo,Double buyNumber,Double limitSurplusNumber,boolean isTemp,String operator) {

	}

	/**
	 * Applies the same steps as urgeInstance to each id in turn. A null or empty array does
	 * nothing, and rows that are invalid, still waiting to be sent or cancelled are skipped
	 * without stopping the loop.
	 */
	@Override
	public void urgeInstances(String[] instanceIds, String operatorId) {
		if(instanceIds == null || instanceIds.length == 0){
			return;
		}
		for (String id : instanceIds) {
			ReserveInstance instanceInfo = baseService.get(
					ReserveInstance.class, id);
			if (Base.FALSE.equals(instanceInfo.getIsValid())
					|| ReserveInstance.STATUS_WAIT_SEND.equals(instanceInfo
							.getStatus())
					|| ReserveInstance.STATUS_CANCEL.equals(instanceInfo
							.getStatus())) {
				continue;
			}

			// The order lookup runs before any row of this dish is saved, so if it throws, neither
			// this dish nor its children are written in this iteration.
			Order order = orderInternalService
					.assertOrderActiveById(instanceInfo.getOrderId());

			QueryBuilder queryBuilder = QueryBuilder.newInstance();
			queryBuilder.eq("PARENTID", instanceInfo.getId());
			queryBuilder.ne("STATUS", ReserveInstance.STATUS_CANCEL);

			// 子菜
			List<ReserveInstance> includeList = baseService.query(
					ReserveInstance.class, queryBuilder);
			if (includeList != null && includeList.size() > 0) {
				for (ReserveInstance includeInstance : includeList) {
					if (Base.TRUE.equals(includeInstance.getIsWait())) {
						includeInstance.setIsWait(Base.FALSE);
					}
					// Child rows are saved even when their wait flag was already clear.
					includeInstance.save(platform);
					savePrintBill(includeInstance, operatorId,
							order.getAreaId());
				}
			}

			if (Base.TRUE.equals(instanceInfo.getIsWait())) {
				instanceInfo.setIsWait(Base.FALSE);
			}
			instanceInfo.save(platform);

			// Pending InstanceGetBill rows of the dish are matched on its id and ISWAIT true, and
			// each one is cleared and saved on its own.
			QueryBuilder qb2 = QueryBuilder.newInstance();
			qb2.eq("INSTANCEID", id);
			qb2.eq("ISWAIT", Base.TRUE);

			List<InstanceGetBill> ibs = baseService.query(
					InstanceGetBill.class, qb2);

			if (ibs != null && !ibs.isEmpty()) {
				for (InstanceGetBill instanceGetBill : ibs) {
					instanceGetBill.setIsWait(Base.FALSE);
					instanceGetBill.save(platform);
				}
			}

			savePrintBill(instanceInfo, operatorId, order.getAreaId());
		}
	}

	/**
	 * Returns null for a blank id or for a row that is invalid, waiting to be sent or cancelled.
	 * Otherwise it clears the wait flags on the row, on its non-cancelled children and on its
	 * pending InstanceGetBill rows, and returns the saved row.
	 */
	public ReserveInstance urgeInstance(String instanceId, String operatorId) {
		if (StringUtils.isBlank(instanceId)) {
			return null;
		}
		ReserveInstance instanceInfo = baseService.get(ReserveInstance.class,
				instanceId);
		if (Base.FALSE.equals(instanceInfo.getIsValid())
				|| ReserveInstance.STATUS_WAIT_SEND.equals(instanceInfo
						.getStatus())
				|| ReserveInstance.STATUS_CANCEL.equals(instanceInfo
						.getStatus())) {
			return null;
		}

		Order order = orderInternalService
				.assertOrderActiveById(instanceInfo.getOrderId());

		QueryBuilder queryBuilder = QueryBuilder.newInstance();
		queryBuilder.eq("PARENTID", instanceInfo.getId());
		queryBuilder.ne("STATUS", ReserveInstance.STATUS_CANCEL);

		// 子菜
		List<ReserveInstance> includeList = baseService.query(
				ReserveInstance.class, queryBuilder);
		if (includeList != null && includeList.size() > 0) {
			for (ReserveInstance includeInstance : includeList) {
				if (Base.TRUE.equals(includeInstance.getIsWait())) {
					includeInstance.setIsWait(Base.FALSE);
				}
				includeInstance.save(platform);
				savePrintBill(includeInstance, operatorId, order.getAreaId());
			}
		}

		if (Base.TRUE.equals(instanceInfo.getIsWait())) {
			instanceInfo.setIsWait(Base.FALSE);
		}
		instanceInfo.save(platform);

		QueryBuilder qb2 = QueryBuilder.newInstance();
		qb2.eq("INSTANCEID", instanceId);
		qb2.eq("ISWAIT", Base.TRUE);

		List<InstanceGetBill> ibs = baseService.query(InstanceGetBill.class,
				qb2);

		if (ibs != null && !ibs.isEmpty()) {
			for (InstanceGetBill instanceGetBill : ibs) {
				instanceGetBill.setIsWait(Base.FALSE);
				instanceGetBill.save(platform);
			}
		}

		savePrintBill(instanceInfo, operatorId, order.getAreaId());
		return instanceInfo;
	}

	private void savePrintBill(ReserveInstance instance, String operatorId,
							   String areaId) {

	}

	/**
	 * 编辑餐品价格
	 */
	public void editInstancePrice(String instanceId, Double newPrice,
		String memo, String operatorId) {
	}

	/**
	 * An empty id fails Assert.hasLength. Cancelled rows never allow editing. Normal and set-menu
	 * rows refuse only when the cached menu exists and has isChangePrice set to Base.FALSE. Every
	 * other kind, and a menu missing from the cache, allows editing.
	 */
	@Override
	public boolean isCanEditPrice(String instanceId) {
		boolean canEdit = false;
		Assert.hasLength(instanceId, "菜品ID不能为空!");
		ReserveInstance instance = baseService.get(ReserveInstance.class,
				instanceId);
		// 已取消
		if (ReserveInstance.STATUS_CANCEL.equals(instance.getStatus())) {
			return canEdit;
		}
		// 做判断是否是不让修改价格的菜品
		if (ReserveInstance.KIND_NORMAL.equals(instance.getKind())
				|| ReserveInstance.KIND_SUIT.equals(instance.getKind())) {
			Menu menu = cacheService.getMenuById(instance.getMenuId());

			if (menu != null && Base.FALSE.equals(menu.getIsChangePrice())) {
				return canEdit;
			}
		}
		canEdit = true;
		return canEdit;
	}

	@Override
	public void updateReserveInstance(ReserveInstance reserveInstance,
			String operatorId) {
	}
}
