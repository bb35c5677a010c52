package com.elnolin.embed.mvc.pattern;

/**
 * 通知接口, 通知对象包含名称、消息主体和类型.
 * 
 */
public interface INotification {

	/**
	 * 获取名称.
	 * 
	 * @return 名称
	 */
	String getName();

	/**
	 * 设置名称.
	 * 
	 * @param name
	 *            名称
	 */
	void setName(String name);

	/**
	 * 获取消息主体.
	 * 
	 * @return 对象
	 */
	Object getBody();

	/**
	 * 设置消息主体.
	 * 
	 * @param body
	 *            对象
	 */
	void setBody(Object body);

	/**
	 * 获取类型.
	 * 
	 * @return 类型
	 */
	String getType();

	/**
	 * 设置类型.
	 * 
	 * @param type
	 *            类型
	 */
	void setType(String type);

}
