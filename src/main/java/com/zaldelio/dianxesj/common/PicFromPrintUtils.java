package com.zaldelio.dianxesj.common;

import android.graphics.Bitmap;

// SKELETON: to be written
public class PicFromPrintUtils {
	public static byte[] draw2PxPoint(Bitmap bitmap) {
		return new byte[0];
	}
}
