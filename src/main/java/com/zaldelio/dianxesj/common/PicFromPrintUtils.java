/*
 * Converts a bitmap into ESC/POS 24-dot double-density bit-image commands, one per 24-pixel band,
 * printing a dot for each pixel darker than middle gray.
 */
package com.zaldelio.dianxesj.common;

import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * 图片转为打印机点阵数据
 */
public class PicFromPrintUtils {

	/**
	 * 24点双密度位图(ESC * 33 nL nH)：每24行像素为一条，每列3个字节，高位在上，深色像素打黑点；每条后换行
	 */
	public static byte[] draw2PxPoint(Bitmap bitmap) {
		int w = bitmap.getWidth(), h = bitmap.getHeight(), bands = (h + 23) / 24;
		// Each band takes 5 command bytes, 3 bytes per column and a line feed, so 6 + 3w. A 384x50
		// bitmap has 3 bands of 1158 bytes, 3474 in all.
		byte[] data = new byte[bands * (6 + w * 3)];
		int k = 0;
		for (int band = 0; band < bands; band++) {
			data[k++] = 0x1B;
			data[k++] = 0x2A;
			data[k++] = 33;
			// nL and nH give the width as its low and high byte: 384 is 128 and 1.
			data[k++] = (byte) (w % 256);
			data[k++] = (byte) (w / 256);
			for (int x = 0; x < w; x++) {
				for (int y = band * 24; y < band * 24 + 24; y += 8) {
					int b = 0;
					for (int n = y; n < y + 8; n++) {
						// Rows below the bitmap pad the last band as white.
						b = b << 1 | (n < h && isDark(bitmap.getPixel(x, n)) ? 1 : 0);
					}
					data[k++] = (byte) b;
				}
			}
			data[k++] = 10;
		}
		return data;
	}

	// 灰度小于128为深色
	private static boolean isDark(int color) {
		// The weights are per hundred and 12800 is 128 times 100, so the weighted sum compares
		// gray against 128 without a division.
		return Color.red(color) * 30 + Color.green(color) * 59 + Color.blue(color) * 11 < 12800;
	}
}
