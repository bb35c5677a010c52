/*
 * Changes only the image width limit, so wide bitmaps are scaled down further.
 */
package com.elnolin.embed.print.provider;

/**
 * 58mm打印机的打印命令，与通用ESC/POS相同，位图最宽384点
 * 
 */
public class Sprt58POSProvider extends DefaultESCPOSProvider {

	@Override
	protected int getMaxImageWidth() {
		return 384;
	}
}
