package com.elnolin.bo;

/**
 * 标识接口, 需标识ID接口都实现该接口<br>
 * 
 */
public interface ISignId {

}
