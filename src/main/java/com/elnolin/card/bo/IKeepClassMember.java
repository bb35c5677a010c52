/*
 * Declares an empty marker interface with no methods or constants.
 */
package com.elnolin.card.bo;

public interface IKeepClassMember {
}
