package com.elnolin.bo;

/**
 * 操作人
 * <p>
 * 
 */
public interface IOp {
	/**
	 * 设置操作人ID, 这里的人可以代表后台用户, 也可能为前端交易系统(顾客)<br>
	 * 
	 * @param opUserId
	 */
	public void setOpUserId(String opUserId);
}
