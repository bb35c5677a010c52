package com.elnolin.eatery;

/**
 * 系统打印机，由Platform持有
 */
public class SystemPrinter {
}
