/*
 * Registers a begin and end byte sequence per command name in the constructor, and getCommond
 * combines the registered entries named in a colon-joined string. Bitmaps are scaled to at most
 * getMaxImageWidth dots, then encoded either as 24-row column bands or as one raster block, each
 * pixel printed only if it passes the isBlack test.
 */
package com.elnolin.embed.print.provider;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.elnolin.embed.print.AsciiCode;
import com.elnolin.embed.print.Common;
import com.elnolin.embed.print.ICommonProvider;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 通用ESC/POS打印机（80mm）的打印命令
 * 
 */
public class DefaultESCPOSProvider implements ICommonProvider, AsciiCode {

	/**
	 * 恢复正常字号（GS ! 设置字符大小，FS ! 设置汉字大小）
	 */
	private static final byte[] NORMAL_SIZE = { GS, '!', 0x00, FS, '!', 0x00 };

	private Map<String, Common> commonMap = new HashMap<String, Common>();

	public DefaultESCPOSProvider() {
		// fd（普通文本）等未登记的命令不输出任何字节
		regist(W2, new byte[] { GS, '!', 0x10, FS, '!', 0x04 }, NORMAL_SIZE);
		regist(H2, new byte[] { GS, '!', 0x01, FS, '!', 0x08 }, NORMAL_SIZE);
		byte[] w2h2 = { GS, '!', 0x11, FS, '!', 0x0C };
		regist(W2H2, w2h2, NORMAL_SIZE);
		// Same begin array as W2H2, so both orders of the names give one size.
		regist(H2W2, w2h2, NORMAL_SIZE);
		regist(ALIGN_LEFT, new byte[] { ESC, 'a', 0 }, null);
		regist(ALIGN_CENTER, new byte[] { ESC, 'a', 1 }, new byte[] { ESC, 'a', 0 });
		regist(ALIGN_RIGHT, new byte[] { ESC, 'a', 2 }, new byte[] { ESC, 'a', 0 });
		regist(LINE, null, new byte[] { LF });
		// These overridable calls run during construction, so a subclass override is used before
		// that subclass's own fields are set.
		regist(BILL, initPrinter(), endPrint());
		regist(CUT, new byte[] { GS, 'V', 1 }, null);
	}

	private void regist(String cmd, byte[] begin, byte[] end) {
		commonMap.put(cmd, new Common(cmd, begin, end));
	}

	/**
	 * cmd为以:分隔的命令组合（如w2:fd），依次输出各命令的开始字节，结束时依次输出各命令的结束字节。
	 * 命令不区分大小写，不认识的命令不输出字节。
	 */
	@Override
	public Common getCommond(String cmd) {
		List<Common> childList = new ArrayList<Common>();
		for (String key : cmd.split(":")) {
			// Names are trimmed and upper-cased with an English locale, so registered keys must be
			// upper case; blank parts and unknown names add nothing.
			Common common = commonMap.get(key.trim().toUpperCase(Locale.ENGLISH));
			if (common != null) {
				childList.add(common);
			}
		}
		return new Common(cmd, childList);
	}

	@Override
	public byte[] openCashDrawer() {
		return new byte[] { ESC, 'p', 0, 25, (byte) 250 };
	}

	/**
	 * 按列取模的位图（ESC * 33，24点双密度），每24行像素为一条
	 */
	@Override
	public byte[] transImage8(Bitmap bitmap) {
		Bitmap image = scale(bitmap);
		int width = image.getWidth();
		int height = image.getHeight();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		write(out, new byte[] { ESC, '3', 24 });
		for (int y = 0; y < height; y += 24) {
			// Dot width goes low byte first: 576 is sent as 0x40, 0x02.
			write(out, new byte[] { ESC, '*', 33, (byte) width, (byte) (width >> 8) });
			for (int x = 0; x < width; x++) {
				// Three bytes per column cover the band's 24 rows, the top row of each byte in its
				// highest bit.
				for (int k = 0; k < 3; k++) {
					int b = 0;
					for (int bit = 0; bit < 8; bit++) {
						int row = y + k * 8 + bit;
						// Rows past the image end stay blank: a height of 30 gives a second band
						// with 6 real rows.
						if (row < height && isBlack(image, x, row)) {
							b |= 0x80 >> bit;
						}
					}
					out.write(b);
				}
			}
			out.write(LF);
		}
		write(out, new byte[] { ESC, '2' });
		return out.toByteArray();
	}

	/**
	 * 光栅位图（GS v 0）
	 */
	@Override
	public byte[] transImage(Bitmap bitmap) {
		Bitmap image = scale(bitmap);
		int width = image.getWidth();
		int height = image.getHeight();
		// Rounds up: width 100 needs 13 bytes per row, the last 4 bits left white.
		int widthBytes = (width + 7) / 8;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		write(out, new byte[] { GS, 'v', '0', 0, (byte) widthBytes, (byte) (widthBytes >> 8),
				(byte) height, (byte) (height >> 8) });
		for (int y = 0; y < height; y++) {
			for (int i = 0; i < widthBytes; i++) {
				int b = 0;
				for (int bit = 0; bit < 8; bit++) {
					int x = i * 8 + bit;
					if (x < width && isBlack(image, x, y)) {
						b |= 0x80 >> bit;
					}
				}
				out.write(b);
			}
		}
		return out.toByteArray();
	}

	@Override
	public byte[] getSelectPrinter() {
		return new byte[] { ESC, '=', 1 };
	}

	@Override
	public byte[] beep() {
		return new byte[] { ESC, 'B', 3, 2 };
	}

	/**
	 * 初始化打印机并进入汉字模式
	 */
	@Override
	public byte[] initPrinter() {
		return new byte[] { ESC, '@', FS, '&' };
	}

	/**
	 * 走纸4行后切纸
	 */
	@Override
	public byte[] endPrint() {
		return new byte[] { ESC, 'd', 4, GS, 'V', 1 };
	}

	/**
	 * 最大打印宽度（点）
	 */
	protected int getMaxImageWidth() {
		return 576;
	}

	private Bitmap scale(Bitmap bitmap) {
		int max = getMaxImageWidth();
		if (bitmap.getWidth() <= max) {
			return bitmap;
		}
		// Integer arithmetic keeps the ratio: 1152 by 400 at a 576 limit becomes 576 by 200.
		return Bitmap.createScaledBitmap(bitmap, max, bitmap.getHeight() * max / bitmap.getWidth(), true);
	}

	private static boolean isBlack(Bitmap image, int x, int y) {
		int pixel = image.getPixel(x, y);
		if (Color.alpha(pixel) < 128) {
			return false;
		}
		// Luminance weighted by 1000 against 128: pure red gives 76245 and prints, while grey 128
		// gives exactly 128000 and does not.
		return Color.red(pixel) * 299 + Color.green(pixel) * 587 + Color.blue(pixel) * 114 < 128000;
	}

	private static void write(ByteArrayOutputStream out, byte[] bytes) {
		out.write(bytes, 0, bytes.length);
	}
}
