package com.elnolin.embed.print;

import java.io.OutputStream;

/**
 * 打印数据接口,支持采用java标准<BR>
 * 抽象为以下最小打印单元
 * 
 * <pre>
 * 1、字符串和数字
 * 2、位图
 * </pre>
 * 
 *
 */
public interface IPrint {

    /**
     * Writes this element's bytes to out; commonProvider supplies framing bytes by command key.
     */
    public void print(OutputStream out, ICommonProvider commonProvider);

}
