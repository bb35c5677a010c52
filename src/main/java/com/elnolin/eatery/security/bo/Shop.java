/*
 * Shop record that adds nothing beyond its base class and serial version.
 */
package com.elnolin.eatery.security.bo;

import com.elnolin.eatery.security.bo.base.BaseShop;

public class Shop extends BaseShop {

	private static final long serialVersionUID = 1L;

}
