/*
 * Callback run on each child dish of a suit, given an area id.
 */
package com.elnolin.embed.service.internal;

import com.elnolin.eatery.work.bo.Instance;

/**
 * 处理套菜子菜时，对每个子菜的回调
 */
public interface InstanceCallback {

	void execute(Instance instance, String areaId);
}
