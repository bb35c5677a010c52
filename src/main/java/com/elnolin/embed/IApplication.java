/*
 * Declares the one call through which the application hands out its Platform.
 */
package com.elnolin.embed;

import com.elnolin.eatery.Platform;

/**
 * 应用，提供平台对象
 */
public interface IApplication {

    Platform getPlatform();
}
