/*
 * Null-tolerant close helpers. A Closeable is closed with any IOException swallowed, and an
 * HttpClient is released by shutting down its connection manager.
 */
package com.elnolin.embed.util;

import java.io.Closeable;
import java.io.IOException;

import org.apache.http.client.HttpClient;

/**
 * IO工具，关闭时忽略异常
 */
public class IOUtils {

	public static void close(Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException ignore) {
			}
		}
	}

	public static void close(HttpClient httpClient) {
		if (httpClient != null) {
			httpClient.getConnectionManager().shutdown();
		}
	}

}
