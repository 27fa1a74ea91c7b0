/*
 * Robolectric tests of rules the order screens and printing rely on, each run on data built in the
 * test. They cover the 58mm receipt menu layout, parseOrder on failed answers, a recycled list
 * row, and turning a bitmap into print bytes.
 */
package com.zaldelio.dianxesj.order;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.view.View;

import com.zaldelio.dianxesj.R;
import com.zaldelio.dianxesj.adapter.OrderAdapter;

import com.zaldelio.dianxesj.common.BluetoothPrintFormatUtil;
import com.zaldelio.dianxesj.common.JsonUtil;
import com.zaldelio.dianxesj.common.PicFromPrintUtils;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

/** The rules printing and the order lists rest on. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class OrderRulesTest {

	@Test
	public void menuColumnsFitA58mmLineAndLongNamesWrap() {
		// LinkedHashMap keeps the category order; the "" category prints no heading line, and each
		// item is name$quantity$amount.
		LinkedHashMap<String, LinkedList<String>> menu = new LinkedHashMap<String, LinkedList<String>>();
		menu.put("", new LinkedList<String>(Arrays.asList("可乐 2L$2$7.00", "Sprite$10$35.50")));
		menu.put("水果", new LinkedList<String>(Arrays.asList("新疆阿克苏冰糖心苹果特级$1$129.90",
				"Long english goods name$3$1.00")));
		// Each line is 32 columns, CJK characters counting two; the name field is 16 wide and
		// names are cut at 14 columns, so "Long english g" (14) and "新疆阿克苏冰糖" (7×2) wrap the rest
		// onto the next line, and amounts end at column 32.
		assertEquals("商品            数量        金额\n"
				+ "可乐 2L         2           7.00\n"
				+ "Sprite          10         35.50\n"
				+ "水果\n"
				+ "新疆阿克苏冰糖  1         129.90\n"
				+ "心苹果特级\n"
				+ "Long english g  3           1.00\n"
				+ "oods name\n", BluetoothPrintFormatUtil.printMenuMSG(menu));
	}

	@Test
	public void failedOrderAnswersGiveNoOrders() {
		// Null, non-JSON, an error code, and code 0000 whose data is not an object must each yield
		// an empty list.
		for (String answer : new String[] { null, "<html>502 Bad Gateway</html>", "{\"code\":\"0001\",\"data\":\"False\"}",
				"{\"code\":\"0000\",\"data\":\"True\"}" }) {
			assertTrue(answer, JsonUtil.parseOrder(answer).isEmpty());
		}
	}

	@Test
	public void recycledRowShowsTheButtonOfItsOrdersState() {
		OrderAdapter rows = new OrderAdapter(RuntimeEnvironment.getApplication(), JsonUtil.parseOrder(
				"{\"code\":\"0000\",\"data\":{\"count\":2,\"list\":[{\"state\":\"7\"},{\"state\":\"2\"}]}}"), new Handler());
		View row = rows.getView(0, null, null);
		assertEquals(View.GONE, row.findViewById(R.id.tv_order_lv_item_songda).getVisibility());
		// Row 0 (state 7) hides the button; reusing that row for state 2 must show it again, not
		// keep GONE.
		assertEquals(View.VISIBLE, rows.getView(1, row, null).findViewById(R.id.tv_order_lv_item_songda).getVisibility());
	}

	@Test
	public void pictureBecomesDoubleDensityBands() {
		Bitmap picture = Bitmap.createBitmap(2, 25, Bitmap.Config.ARGB_8888);
		picture.eraseColor(Color.WHITE);
		picture.setPixel(0, 0, Color.BLACK);
		picture.setPixel(1, 23, Color.DKGRAY);
		picture.setPixel(0, 24, Color.BLACK);
		// The expected array is two 12-byte groups that begin alike; the pixel in the 25th row
		// forces the second.
		assertArrayEquals(new byte[] { 0x1B, 0x2A, 33, 2, 0, (byte) 0x80, 0, 0, 0, 0, 1, 10,
				0x1B, 0x2A, 33, 2, 0, (byte) 0x80, 0, 0, 0, 0, 0, 10 }, PicFromPrintUtils.draw2PxPoint(picture));
	}
}
