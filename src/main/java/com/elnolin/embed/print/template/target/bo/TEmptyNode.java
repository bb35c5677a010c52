/*
 * Passes width as the leading space count, with a null command and empty text.
 */
package com.elnolin.embed.print.template.target.bo;

/**
 * 占位节点：没有命令和文本，只输出width个空格，用于对齐换行后的各列
 */
public class TEmptyNode extends TNode {

    public TEmptyNode(int width) {
        super(null, "", width, 0);
    }
}
