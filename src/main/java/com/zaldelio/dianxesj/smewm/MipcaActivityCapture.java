/*
 * Barcode scanner. Once the preview surface exists it opens the camera, previews into the surface
 * and feeds each frame to a zxing MultiFormatReader. The first frame that decodes ends the screen
 * with RESULT_OK and the text under "result". Frames without a code are skipped. When the surface
 * is destroyed, the preview stops and the camera is released.
 */
package com.zaldelio.dianxesj.smewm;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.zaldelio.dianxesj.R;
import com.zaldelio.dianxesj.common.BaseActivity;

import java.io.IOException;

/**
 * 扫描条形码：相机预览帧交给zxing识别，识别到第一个条码即以RESULT_OK返回，条码内容在result里
 */
public class MipcaActivityCapture extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {

	private Camera camera;
	/**
	 * One reader is reused for every frame and reset after each attempt.
	 */
	private MultiFormatReader reader = new MultiFormatReader();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_capture);
		((SurfaceView) findViewById(R.id.sv_capture)).getHolder().addCallback(this);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Opens the first back-facing camera only when the surface exists, so the preview has a
		// display to draw on.
		camera = Camera.open();
		try {
			camera.setPreviewDisplay(holder);
		} catch (IOException e) {
			e.printStackTrace();
		}
		// The callback is set before startPreview, so the first frames already reach
		// onPreviewFrame.
		camera.setPreviewCallback(this);
		camera.startPreview();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (camera != null) {
			// The callback is cleared first so no frame arrives while the camera is stopped and
			// released; camera is set to null so a second call does nothing.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		// The preview size is read on every frame. At 640×480, the crop below covers the whole
		// frame: 307200 luminance bytes from offset 0.
		Camera.Size size = camera.getParameters().getPreviewSize();
		// NV21帧的前width*height字节就是亮度
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0,
				size.width, size.height, false);
		try {
			// decode throws a ReaderException subtype when no barcode is found, which leads to the
			// catch below.
			Result result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)));
			// Unhook before finishing, so a later frame cannot decode again and set a second
			// result.
			camera.setPreviewCallback(null);
			setResult(RESULT_OK, new Intent().putExtra("result", result.getText()));
			finish();
		} catch (ReaderException e) {
			// 这一帧里没有条码，等下一帧
		} finally {
			// Runs after both success and failure, so the next frame starts from a clean reader.
			reader.reset();
		}
	}
}
