/*
 * Checks whether a cash register server answers at a given IP, and loads bitmaps by delegating to
 * MobileUtils.
 */
package com.elnolin.embed.service.client;

import android.graphics.Bitmap;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.elnolin.embed.util.MobileUtils;
import com.elnolin.embed.util.ValidateUtil;

import org.apache.commons.lang3.StringUtils;

public class NetWorkUtils {

    /**
     * The single %s is filled with the IP; the port, path and m=test_connection parameter are
     * fixed.
     */
    private final static String URL = "http://%s:7070/elnolin/.cash_register?m=test_connection";
    private final static ObjectMapper OBJECT_MAPPER = new ObjectMapper();

    /**
     * Returns true only when the IP passes ValidateUtil.isValidIP, the GET returns a non-blank
     * body, and that body parses as a JSON string equal to connection_success. Any exception,
     * including a body that is not a JSON string, is swallowed and yields false, so callers cannot
     * tell an unreachable host from a bad reply.
     */
    public static boolean isConnected(String ip) {
        boolean isConnected = false;
        try {
            if (ValidateUtil.isValidIP(ip)) {
                String url = String.format(URL, ip);
                String re = MobileUtils.get(url);
                if (StringUtils.isNotBlank(re)) {
                    String refer = OBJECT_MAPPER.readValue(re, String.class);
                    if ("connection_success".equals(refer)) {
                        isConnected = true;
                    }
                }
            }
        } catch (Exception e) {

        }

        return isConnected;
    }

    public static Bitmap getBitmap(String imageUri) {
        return MobileUtils.getBitmap(imageUri);
    }

}
