/*
 * Concrete, instantiable form of BaseDiscountDetail that adds no fields or behaviour.
 */
package com.elnolin.eatery.system.bo;

import com.elnolin.eatery.system.bo.base.BaseDiscountDetail;

/**
 * 折扣方案明细; 字段都在 BaseDiscountDetail 中
 */
public class DiscountDetail extends BaseDiscountDetail {

	private static final long serialVersionUID = 1L;

}
