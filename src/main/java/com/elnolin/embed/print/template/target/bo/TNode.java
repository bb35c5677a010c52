/*
 * Immutable output node; the two-argument constructor gives zero space on both sides, and
 * TEmptyNode sets only the leading count.
 */
package com.elnolin.embed.print.template.target.bo;

/**
 * 排版后的一个输出节点：左侧空格数、打印命令、文本、右侧空格数
 */
public class TNode {
    private String cmd;

    private String text;

    private int preSpace;

    private int endSpace;

    public TNode(String cmd, String text) {
        this(cmd, text, 0, 0);
    }

    public TNode(String cmd, String text, int preSpace, int endSpace) {
        this.cmd = cmd;
        this.text = text;
        this.preSpace = preSpace;
        this.endSpace = endSpace;
    }

    public String getCmd() {
        return cmd;
    }

    public String getText() {
        return text;
    }

    public int getPreSpace() {
        return preSpace;
    }

    public int getEndSpace() {
        return endSpace;
    }
}
