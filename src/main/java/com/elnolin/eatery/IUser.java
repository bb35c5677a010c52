/*
 * Minimal user contract; Platform.setOpUser copies getId into its operator id.
 */
package com.elnolin.eatery;

public interface IUser {
	String getId();

	String getName();
}
