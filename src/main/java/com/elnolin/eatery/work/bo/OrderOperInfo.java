/*
 * Subclass of BaseOrderOperInfo that adds only its own serial version id.
 */
package com.elnolin.eatery.work.bo;

import com.elnolin.eatery.work.bo.base.BaseOrderOperInfo;

public class OrderOperInfo extends BaseOrderOperInfo{
	private static final long serialVersionUID = 1L;
}
