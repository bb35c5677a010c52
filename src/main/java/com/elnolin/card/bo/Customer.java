/*
 * Member object that adds only a serial version ID to BaseCustomer.
 */
package com.elnolin.card.bo;

import com.elnolin.card.bo.base.BaseCustomer;

/**
 * <p>
 * 会员
 * </p>
 */
public class Customer extends BaseCustomer {
    private static final long serialVersionUID = 1L;
}
