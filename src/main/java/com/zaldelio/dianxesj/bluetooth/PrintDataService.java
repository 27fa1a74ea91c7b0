package com.zaldelio.dianxesj.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;

// SKELETON: to be written
public class PrintDataService {
	public PrintDataService(Context context, Handler handler) {
	}

	public void connect(BluetoothDevice device) {
	}

	public int getState() {
		return 0;
	}

	public void write(byte[] out) {
	}

	public void printSize(int size) {
	}

	public void printCenter() {
	}

	public void printLeft() {
	}
}
