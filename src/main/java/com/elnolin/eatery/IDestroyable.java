/*
 * Single-method contract for objects that can be told to destroy themselves.
 */
package com.elnolin.eatery;

public interface IDestroyable {
	void destroy();
}
