/*
 * Lets the user pick a paired Bluetooth printer. If Bluetooth is on, the paired devices are listed
 * at once. Otherwise the system is asked to turn it on, and the list is filled only when that
 * request comes back OK. Picking a row stores the device's name and address through CommonUtil and
 * closes the screen.
 */
package com.zaldelio.dianxesj.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldelio.dianxesj.R;
import com.zaldelio.dianxesj.common.BaseActivity;
import com.zaldelio.dianxesj.common.CommonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择蓝牙打印机：蓝牙未开时请求打开，列出已配对的设备，选中后保存名称和地址并返回订单详情
 */
public class PrintDataActivity extends BaseActivity {

	private static final int REQUEST_ENABLE_BT = 2;

	private BluetoothAdapter mBluetoothAdapter;

	private ListView lv;

	/**
	 * Holds the bonded devices in the same order as the rows, so a row position indexes straight
	 * into it; it stays null until showDevices runs.
	 */
	private List<BluetoothDevice> devices;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_print_data);
		((TextView) findViewById(R.id.tv_title_back)).setText("选择打印机");
		lv = (ListView) findViewById(R.id.lv_print_data);
		lv.setEmptyView(findViewById(R.id.tv_print_data_empty));
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Rows exist only after showDevices has filled devices, so the position is always
				// in range here.
				BluetoothDevice device = devices.get(position);
				CommonUtil.setBluetoothName(PrintDataActivity.this, device.getName());
				CommonUtil.setBluetoothAddress(PrintDataActivity.this, device.getAddress());
				finish();
			}
		});
		mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		if (mBluetoothAdapter.isEnabled()) {
			showDevices();
		} else {
			// 请求打开蓝牙
			startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), REQUEST_ENABLE_BT);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// If the user declines, no adapter is set and the empty view set in onCreate stays shown.
		if (requestCode == REQUEST_ENABLE_BT && resultCode == RESULT_OK) {
			showDevices();
		}
	}

	// 已配对的设备：名称和地址
	private void showDevices() {
		// getBondedDevices returns a Set, so it is copied into a list to give rows and devices one
		// fixed shared order.
		devices = new ArrayList<BluetoothDevice>(mBluetoothAdapter.getBondedDevices());
		List<String> rows = new ArrayList<String>();
		for (BluetoothDevice device : devices) {
			rows.add(device.getName() + "\n" + device.getAddress());
		}
		lv.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
	}

	// 标题栏返回(layout_title_back 的 onClick)
	public void onBack(View v) {
		finish();
	}
}
