package com.elnolin.bo;

/**
 * 
 * <p>
 * 标识接口, 可编组的entity都需实现该接口<br>
 * 
 */
public interface InterfaceObject {

}
