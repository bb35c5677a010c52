package com.elnolin.embed.cash.remote.server;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/***
 * 服务端应答: 状态行(如"200 OK"), 内容类型, 附加头和内容
 *
 */
public class Response {
    /**
     * Full status line text, code and reason, e.g. "206 Partial Content".
     */
    public String status;

    /**
     * Null sends no Content-Type header.
     */
    public String mimeType;

    public InputStream data;

    public Properties header = new Properties();

    public Response() {
    }

    public Response(String status, String mimeType, InputStream data) {
        this.status = status;
        this.mimeType = mimeType;
        this.data = data;
    }

    /**
     * The text goes out as UTF-8, the charset the clients decode with.
     */
    public Response(String status, String mimeType, String txt) {
        this(status, mimeType, new ByteArrayInputStream(txt.getBytes(StandardCharsets.UTF_8)));
    }

    public void addHeader(String name, String value) {
        header.put(name, value);
    }
}
