package com.elnolin.embed.print;

/**
 * 单元,支持采用java标准<BR>
 * 抽象为以下最小打印单元
 * 
 * <pre>
 * 1、字符串和数字
 * 2、位图
 * </pre>
 * 
 *
 */
public interface IUnit extends IPrint {

}
