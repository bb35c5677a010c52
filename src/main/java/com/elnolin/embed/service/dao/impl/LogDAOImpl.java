/*
 * Writes operation log records. Each log call builds an OpInfo, derives its kind from the action
 * through actionKindMap and saves it through the platform. It then saves one OpSubInfo per
 * SourceEntity, linked to the new OpInfo's id. The two public methods differ only in which user-id
 * argument is stored as the operator, and in parameter order.
 */
package com.elnolin.embed.service.dao.impl;

import com.elnolin.eatery.Platform;
import com.elnolin.eatery.system.bo.OpInfo;
import com.elnolin.eatery.system.bo.OpSubInfo;
import com.elnolin.embed.internal.vo.SourceEntity;
import com.elnolin.embed.service.dao.ILogDAO;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LogDAOImpl implements ILogDAO {

	private Platform platform;

	public LogDAOImpl(Platform platform) {
		this.platform = platform;
		// Field initializers run before this body, so actionKindMap already exists here even
		// though it is declared below.
		initActionKindMap();
	}

	/**
	 * Maps action codes to log kinds and is filled only in the constructor; any action not listed
	 * resolves to KIND_UNKNOW.
	 */
	private Map<Short, Short> actionKindMap = new HashMap<>();

	private void initActionKindMap() {
		actionKindMap.put(OpInfo.ACTION_INSTANCE_EDIT_NUM, OpInfo.KIND_INSTANCE);
		actionKindMap.put(OpInfo.ACTION_INSTANCE_EDIT_PRICE, OpInfo.KIND_INSTANCE);
		actionKindMap.put(OpInfo.ACTION_ORDER_MERGE, OpInfo.KIND_ORDER);
		actionKindMap.put(OpInfo.ACTION_ORDER_CANCEL, OpInfo.KIND_ORDER);
		actionKindMap.put(OpInfo.ACTION_ORDER_TRANCE, OpInfo.KIND_ORDER);
		actionKindMap.put(OpInfo.ACTION_ORDER_CHANGESEAT, OpInfo.KIND_ORDER);
		actionKindMap.put(OpInfo.ACTION_ACCOUNT_EDIT, OpInfo.KIND_ACCOUNT);
		actionKindMap.put(OpInfo.ACTION_ACCOUNT_CANCEL, OpInfo.KIND_ACCOUNT);
		actionKindMap.put(OpInfo.ACTION_ACCOUNT_PRINT_CUSTOMER, OpInfo.KIND_ACCOUNT);
		actionKindMap.put(OpInfo.ACTION_ACCOUNT_PRINT_FILANCE, OpInfo.KIND_ACCOUNT);
		actionKindMap.put(OpInfo.ACTION_ACCOUNT_END, OpInfo.KIND_ACCOUNT);
		actionKindMap.put(OpInfo.ACTION_RATIO_ALL, OpInfo.KIND_RATIO);
		actionKindMap.put(OpInfo.ACTION_RATIO_CARD, OpInfo.KIND_RATIO);
		actionKindMap.put(OpInfo.ACTION_RATIO_DISCOUNT_PLAN, OpInfo.KIND_RATIO);
		actionKindMap.put(OpInfo.ACTION_RATIO_KIND, OpInfo.KIND_RATIO);
		actionKindMap.put(OpInfo.ACTION_RATIO_PART, OpInfo.KIND_RATIO);
	}

	@Override
	public void addOpLog(Short action, String sourceId, String oldValue, String newValue, String memo, List<SourceEntity> sourceIds,
						 String opUserId) {
		OpInfo opInfo = new OpInfo();
		opInfo.setKind(getKindByAction(action));
		opInfo.setAction(action);
		opInfo.setSourceId(sourceId);
		opInfo.setOldValue(oldValue);
		opInfo.setNewValue(newValue);
		// Only the literal string "null" counts as no memo and leaves the memo unset; a real null
		// reference is still passed to setMemo.
		if (!"null".equals(memo)) {
			opInfo.setMemo(memo);
		}
		opInfo.setOpUserId(opUserId);
		opInfo.save(platform);
		// The id is read after save, so each sub-record links to whatever id the saved OpInfo
		// reports.
		String opId = opInfo.getId();
		saveOpSubInfo(opId, sourceIds);
	}

	private void saveOpSubInfo(String opId, List<SourceEntity> sourceIds) {
		// A null or empty list saves no sub-records, but the parent OpInfo is already stored by
		// then.
		if (sourceIds == null || sourceIds.isEmpty()) {
			return;
		}
		for (SourceEntity sourceEntity : sourceIds) {
			OpSubInfo opSubInfo = new OpSubInfo();
			opSubInfo.setOpInfoId(opId);
			// Applies the same rule as the parent memo: the string "null" leaves the sub-record
			// memo unset.
			if (!"null".equals(sourceEntity.getMemo())) {
				opSubInfo.setMemo(sourceEntity.getMemo());
			}
			opSubInfo.setObjectId(sourceEntity.getSourceId());
			opSubInfo.save(platform);
		}
	}

	@Override
	public void addOpLogByValidateUserId(Short action, String sourceId, String oldValue, String newValue, String memo,
										 String validateUserId, List<SourceEntity> sourceIds) {
		OpInfo opInfo = new OpInfo();
		opInfo.setKind(getKindByAction(action));
		opInfo.setAction(action);
		opInfo.setSourceId(sourceId);
		opInfo.setOldValue(oldValue);
		opInfo.setNewValue(newValue);
		if (!"null".equals(memo)) {
			opInfo.setMemo(memo);
		}
		// validateUserId goes into the operator field that addOpLog fills with opUserId.
		opInfo.setOpUserId(validateUserId);
		opInfo.save(platform);
		saveOpSubInfo(opInfo.getId(), sourceIds);
	}

	private Short getKindByAction(Short action) {
		// For example, ACTION_ORDER_CANCEL gives KIND_ORDER. An action absent from the map,
		// including null, gives KIND_UNKNOW.
		return actionKindMap.containsKey(action) ? actionKindMap.get(action) : OpInfo.KIND_UNKNOW;
	}
}
