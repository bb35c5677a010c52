/*
 * Defines internal updates to an order instance: its spec, produce plan, waiting and making state,
 * and filling of its own and booked fields. Only updateInstanceWait returns an Order.
 */
package com.elnolin.embed.service.internal;

import com.elnolin.eatery.work.bo.Instance;
import com.elnolin.eatery.work.bo.Order;

public interface IInstanceInternalService {
	public void updateInstanceSpec(Instance instance);

	public void updateInstanceProducePlan(Instance instance);

	public Order updateInstanceWait(Instance instance);

	public void updateInstanceMake(Instance instance);

	public void fillInstanceAll(Instance instance);

	public void fillBookInstanceAll(Instance instance);

	public void fillBookInstance(Instance instance, String producePlanCode);

}
