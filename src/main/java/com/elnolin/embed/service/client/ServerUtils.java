/*
 * Builds the cash register server root URL for an IP, using the same fixed port as the other
 * clients.
 */
package com.elnolin.embed.service.client;

/**
 * 拼装服务器地址辅助类
 */
public class ServerUtils {

    private final static String SERVER_ROOT_URL_FMT = "http://%s:7070/elnolin";

    private ServerUtils() {
    }

    public static String getLocalServerRoot(String ip) {
        return String.format(SERVER_ROOT_URL_FMT, ip);
    }
}
