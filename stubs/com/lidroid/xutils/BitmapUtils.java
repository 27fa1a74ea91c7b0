// Stand-in for xUtils 2's BitmapUtils (not the real library): loads the picture at a URL off the
// main thread and shows it, or the configured failure image. See README.
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BitmapUtils {

	private static final ExecutorService LOADER = Executors.newFixedThreadPool(2);

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private int failedImage;

	public BitmapUtils(Context context) {
	}

	public void configDefaultLoadFailedImage(int resId) {
		failedImage = resId;
	}

	public void display(final ImageView view, final String url) {
		LOADER.execute(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = null;
				try {
					InputStream in = new URL(url).openStream();
					try {
						bitmap = BitmapFactory.decodeStream(in);
					} finally {
						in.close();
					}
				} catch (Exception e) {
					bitmap = null;
				}
				final Bitmap loaded = bitmap;
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (loaded != null) {
							view.setImageBitmap(loaded);
						} else if (failedImage != 0) {
							view.setImageResource(failedImage);
						}
					}
				});
			}
		});
	}
}
