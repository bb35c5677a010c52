/*
 * Names the customer-display broadcast action and its amount extra key.
 */
package com.elnolin.embed.constants;

public interface BroadcastConstants {

	String ACTION_CUSTOMER_DISPLAY = "action.customer.display";

	String VAL_CUSTOMER_DISPLAY_AMOUNT = "amount";

}
