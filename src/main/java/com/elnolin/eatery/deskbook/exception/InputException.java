/*
 * Checked exception with only the implicit no-argument constructor and no extra state.
 */
package com.elnolin.eatery.deskbook.exception;

public class InputException extends Exception {

    private static final long serialVersionUID = 1L;

}
