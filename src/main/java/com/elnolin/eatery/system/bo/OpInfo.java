/*
 * Code table for operation logging: kind codes name what an operation acted on, and action codes
 * name the specific operation. Action codes are grouped by tens that follow the kind numbering:
 * 11–12 for dishes, 20–24 for bills, 30–38 for checkout and printing, 41–45 for discounts and 51
 * for invoices.
 */
package com.elnolin.eatery.system.bo;

import com.elnolin.eatery.system.bo.base.BaseOpInfo;

public class OpInfo extends BaseOpInfo {

	private static final long serialVersionUID = 1L;

	public final static Short KIND_INSTANCE = 1;// 对餐品操作类型
	public final static Short KIND_ORDER = 2;// 对账单的操作类型
	public final static Short KIND_ACCOUNT = 3;// 对结账的操作类型
	public final static Short KIND_RATIO = 4;// 对折扣的操作类型
	public final static Short KIND_CHECK = 5;// 对发票的操作
	/**
	 * Shares the value 11 with ACTION_INSTANCE_EDIT_NUM, so kind and action codes cannot be told
	 * apart by value alone.
	 */
	public final static Short KIND_UNKNOW = 11;

	public final static Short ACTION_INSTANCE_EDIT_NUM = 11;// 修改数量
	public final static Short ACTION_INSTANCE_EDIT_PRICE= 12;// 修改价格
	
	public final static Short ACTION_CREATE_ORDER = 20;// 创建账单
	public final static Short ACTION_ORDER_MERGE = 21;// 合并账单
	public final static Short ACTION_ORDER_CANCEL = 22;// 取消账单
	public final static Short ACTION_ORDER_TRANCE = 23;//转台
	public final static Short ACTION_ORDER_CHANGESEAT = 24;//账单改变接待人数、成人数量或儿童数量
	
	public final static Short ACTION_ACCOUNT_END = 30;// 日结
	public final static Short ACTION_ACCOUNT_EDIT = 31;// 修改结账项
	public final static Short ACTION_ACCOUNT_CANCEL = 32;// 取消结账
	public final static Short ACTION_ACCOUNT_PRINT_FILANCE = 33;// 打印财务条
	public final static Short ACTION_ACCOUNT_PRINT_CUSTOMER = 34;// 打印客户条
	
	/**
	 * Codes 35–38 print the same two slips as 33 and 34 but record where the print was started,
	 * either history or the bill summary.
	 */
	public final static Short ACTION_HISTORY_PRINT_FILANCE = 35;// 在历史账单中打印财务条
	public final static Short ACTION_HISTORY_PRINT_CUSTOMER = 36;// 在历史账单中打印客户条
	public final static Short ACTION_PRINT_FILANCE = 37;// 在账单摘要中打印财务条
	public final static Short ACTION_PRINT_CUSTOMER = 38;// 在账单摘要中打印客户条
	
	public final static Short ACTION_RATIO_ALL = 41;// 整单折
	public final static Short ACTION_RATIO_PART= 42;// 部分折
	public final static Short ACTION_RATIO_DISCOUNT_PLAN= 43;// 套用优惠方案
	public final static Short ACTION_RATIO_CARD= 44;// 给会员卡打折
	public final static Short ACTION_RATIO_KIND= 45;// 大类折扣
	
	public final static Short ACTION_PRINT_CHECK = 51;// 打印发票
	
}
