/*
 * Holds one static image loader, which BaseApp sets at startup and which is null before that.
 */
package com.zaldelio.dianxesj.common;

import com.lidroid.xutils.BitmapUtils;

/**
 * 全局图片加载工具，由BaseApp创建
 */
public class Xutils {
	public static BitmapUtils bmpUtils;
}
