/*
 * Holds the begin and end byte sequences of one print command, optionally with nested child
 * commands, and writes them around content. printBegin writes its own bytes and then each child's
 * begin; printEnd writes each child's end and then its own. An IOException becomes a
 * PrintException tagged with the command name.
 */
package com.elnolin.embed.print;

import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

/**
 * 封装打印公用数据
 * 
 */
public class Common {
    private String cmd;

    private byte[] begin;

    private byte[] end;

    private List<Common> childList = null;

    public Common(String cmd, List<Common> childList) {
        this.cmd = cmd;
        this.childList = childList;
    }

    public Common(String cmd, byte[] begin, byte[] end) {
        this.cmd = cmd;
        this.begin = begin;
        this.end = end;
    }

    public Common(String cmd, byte[] begin, byte[] end, List<Common> childList) {
        this.cmd = cmd;
        this.begin = begin;
        this.end = end;
        this.childList = childList;
    }

    public byte[] getBegin() {
        return begin;
    }

    public void setBegin(byte[] begin) {
        this.begin = begin;
    }

    public byte[] getEnd() {
        return end;
    }

    public void setEnd(byte[] end) {
        this.end = end;
    }

    public void printBegin(OutputStream out) {
        if (begin != null && begin.length > 0) {
            try {
                out.write(begin);
            } catch (IOException e) {
                throw new PrintException("MULTI_003311,CMD=" + this.cmd, e);
            }
        }
        if (childList == null || childList.isEmpty()) {
            return;
        }
        for (Common commond : childList) {
            commond.printBegin(out);
        }
    }

    /**
     * Children close in the same order they opened, not in reverse. For a parent A with children B
     * then C, the stream is A.begin, B.begin, C.begin, content, B.end, C.end, A.end.
     */
    public void printEnd(OutputStream out) {
        if (childList != null && !childList.isEmpty()) {
            for (Common commond : childList) {
                commond.printEnd(out);
            }
        }

        if (end != null && end.length > 0) {
            try {
                out.write(end);
            } catch (IOException e) {
                throw new PrintException("MULTI_003312,CMD=" + this.cmd, e);
            }
        }
    }

}
