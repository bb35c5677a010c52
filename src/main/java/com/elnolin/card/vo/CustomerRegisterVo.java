package com.elnolin.card.vo;

/**
 * 注册会员信息
 */
public class CustomerRegisterVo {
}
