package com.elnolin.eatery.vo;

/**
 * 账单明细分页结果. IBillService 只用它作返回类型, 现有实现都返回 null, 所以没有成员.
 */
public class BillDetailPage {

}
