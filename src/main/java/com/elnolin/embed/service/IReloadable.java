/*
 * Declares a single no-argument reload hook with no return value.
 */
package com.elnolin.embed.service;

/**
 * 可重新加载，由BeanFactory.reload()调用
 */
public interface IReloadable {
    void reload();
}
