/*
 * Concrete, instantiable form of BaseDiscountPlan that adds nothing.
 */
package com.elnolin.eatery.system.bo;

import com.elnolin.eatery.system.bo.base.BaseDiscountPlan;

/**
 * 折扣方案; 字段都在 BaseDiscountPlan 中
 */
public class DiscountPlan extends BaseDiscountPlan {

	private static final long serialVersionUID = 1L;

}
