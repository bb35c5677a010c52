package com.elnolin.embed.orderpo;

/**
 * 点菜宝平台, 与Platform并列创建
 */
public class OrderPoPlatform {
}
