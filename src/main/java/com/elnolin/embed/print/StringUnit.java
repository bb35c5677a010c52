/*
 * Prints a text unit by encoding its content in the given charset, or GB2312 when null is passed,
 * and writing the bytes directly; the command provider is not used.
 */
package com.elnolin.embed.print;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

public class StringUnit implements IUnit {
    private static final String DEFAULT_CHARSET = "GB2312";
    private String content;

    private String charset = DEFAULT_CHARSET;

    public StringUnit(String content, String charset) {
        this.content = content;
        if (charset != null) {
            this.charset = charset;
        }
    }

    @Override
    public void print(OutputStream out, ICommonProvider commonProvider) {
        try {
            // Encoding errors and write errors are wrapped separately: the first reports the
            // charset and the second the content.
            out.write(content.getBytes(this.charset));
        } catch (UnsupportedEncodingException e) {
            throw new PrintException("MULTI_003313,MULTI_003249=" + this.charset, e);
        } catch (IOException e) {
            throw new PrintException("MULTI_003313,MULTI_003314=" + this.content, e);
        }

    }

}
