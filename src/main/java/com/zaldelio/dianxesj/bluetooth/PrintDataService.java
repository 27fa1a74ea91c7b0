/*
 * Keeps one Bluetooth RFCOMM output stream to a printer and tracks its state. connect sets the
 * state to connecting at once; a background thread then opens the socket, flushes whatever was
 * written in the meantime and sets connected, or on failure drops that buffer, sets none and posts
 * a toast. Each state change is posted to the handler with the activity's message codes. write
 * buffers while connecting, sends while connected and drops data otherwise, and the print helpers
 * send ESC/POS control bytes through it.
 */
package com.zaldelio.dianxesj.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.zaldelio.dianxesj.activity.OrderXqActivity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.UUID;

/**
 * 蓝牙打印机连接：以串口协议(SPP)打开RFCOMM通道，连接在后台线程进行，结果通过Handler告诉界面
 */
public class PrintDataService {

	/**
	 * The Serial Port Profile service UUID, which the printer must offer for
	 * createRfcommSocketToServiceRecord to find its channel.
	 */
	private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

	// 连接状态：0 未连接，2 连接中，3 已连接
	public static final int STATE_NONE = 0;
	public static final int STATE_CONNECTING = 2;
	public static final int STATE_CONNECTED = 3;

	private final Handler mHandler;
	private int mState = STATE_NONE;
	private OutputStream mOutStream;
	// 连接中写下的内容，连上后先发给打印机
	private final ByteArrayOutputStream mPending = new ByteArrayOutputStream();

	public PrintDataService(Context context, Handler handler) {
		mHandler = handler;
	}

	private synchronized void setState(int state) {
		mState = state;
		// arg1 carries the new state and arg2 is unused; sending inside the synchronized method
		// queues the messages in the order the states were set.
		mHandler.obtainMessage(OrderXqActivity.MESSAGE_STATE_CHANGE, state, -1).sendToTarget();
	}

	public synchronized int getState() {
		return mState;
	}

	/** 后台连接打印机，成功后发送设备名称，失败发送提示 */
	public void connect(final BluetoothDevice device) {
		setState(STATE_CONNECTING);
		new Thread() {
			@Override
			public void run() {
				try {
					BluetoothSocket socket = device.createRfcommSocketToServiceRecord(SPP_UUID);
					socket.connect();
					mOutStream = socket.getOutputStream();
					// The flush and the switch to connected share the lock that write checks, so
					// nothing can enter the buffer after the flush, and no direct write can reach
					// the stream before the buffered bytes.
					synchronized (PrintDataService.this) {
						mOutStream.write(mPending.toByteArray());
						mPending.reset();
						setState(STATE_CONNECTED);
					}
				} catch (IOException e) {
					synchronized (PrintDataService.this) {
						// Buffered bytes are discarded so a later connect does not send them.
						mPending.reset();
						setState(STATE_NONE);
					}
					send(OrderXqActivity.MESSAGE_TOAST, OrderXqActivity.TOAST, "无法连接设备");
					return;
				}
				// Reached only after a successful connect, since the failure path returns.
				send(OrderXqActivity.MESSAGE_DEVICE_NAME, OrderXqActivity.DEVICE_NAME, device.getName());
			}
		}.start();
	}

	private void send(int what, String key, String value) {
		Message msg = mHandler.obtainMessage(what);
		Bundle bundle = new Bundle();
		bundle.putString(key, value);
		msg.setData(bundle);
		mHandler.sendMessage(msg);
	}

	/** 已连接时写给打印机，连接中先存下 */
	public void write(byte[] out) {
		synchronized (this) {
			// Buffering happens under the lock so it cannot race the connecting thread's flush;
			// the direct stream write below runs outside the lock.
			if (mState == STATE_CONNECTING) {
				mPending.write(out, 0, out.length);
				return;
			}
		}
		// In state none the data is dropped without any message.
		if (getState() != STATE_CONNECTED) {
			return;
		}
		try {
			mOutStream.write(out);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** 字符大小 GS ! n，0为正常，数字越大字越大 */
	public void printSize(int size) {
		// Only the low 8 bits of size are sent as n.
		write(new byte[] { 0x1D, 0x21, (byte) size });
	}

	/** 居中 ESC a 1 */
	public void printCenter() {
		write(new byte[] { 0x1B, 0x61, 1 });
	}

	/** 左对齐 ESC a 0 */
	public void printLeft() {
		write(new byte[] { 0x1B, 0x61, 0 });
	}
}
