/*
 * Lays out receipt text in fixed columns for a 32-column line, counting ASCII characters as one
 * column and all others as two. Each goods row is split on "$" into name, quantity and price.
 * Names wrap in chunks of at most 14 columns. line pads the name to 16 columns and the quantity to
 * 6, right-aligns the price in the rest, then trims trailing spaces.
 */
package com.zaldelio.dianxesj.common;

import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * 58mm蓝牙小票排版：每行32列，汉字占两列
 */
public class BluetoothPrintFormatUtil {

	// 名称、数量两栏的宽度，余下10列是右对齐的金额
	private static final int LINE = 32, NAME = 16, NUM = 6;

	/**
	 * 商品清单：表头（商品 数量 金额）后每个商品一行，分组名不为空时印在该组上面。
	 * 每个值为 "名称$数量$价格"。名称最多占14列（与数量至少隔两格），更长的名称折到下面几行，
	 * 数量和金额只在第一行。每行以 "\n" 结尾，行尾不留空格。
	 */
	public static String printMenuMSG(LinkedHashMap<String, LinkedList<String>> menuMsgMap) {
		StringBuilder sb = new StringBuilder(line("商品", "数量", "金额"));
		for (Map.Entry<String, LinkedList<String>> group : menuMsgMap.entrySet()) {
			// An empty group name prints no heading line.
			if (group.getKey().length() > 0) {
				sb.append(group.getKey()).append("\n");
			}
			for (String row : group.getValue()) {
				// Each row needs three fields and a non-empty price, since split drops trailing
				// empty strings.
				String[] f = row.split("\\$");
				String name = f[0], num = f[1], price = f[2];
				do {
					// 截出这一行放得下的名称
					int end = 0;
					// For the 8-character name 宫保鸡丁盖饭套餐 (16 columns), seven characters reach 14
					// and the eighth would make 16, so end is 7 and one character wraps. An empty
					// name still prints one line, because of the do-while.
					for (int w = 0; end < name.length() && w + width(name.charAt(end)) <= NAME - 2; end++) {
						w += width(name.charAt(end));
					}
					sb.append(line(name.substring(0, end), num, price));
					name = name.substring(end);
					// Quantity and price appear only on the first line of a wrapped name.
					num = price = "";
				} while (name.length() > 0);
			}
		}
		return sb.toString();
	}

	private static String line(String name, String num, String price) {
		// For the header, 商品 (4 columns) gets 12 spaces, 数量 gets 2, and the gap is 32-16-6-4 = 6
		// before 金额. A price wider than 10 columns gets no gap.
		String s = pad(name, NAME) + pad(num, NUM) + pad("", LINE - NAME - NUM - width(price)) + price;
		return s.replaceFirst(" +$", "") + "\n";
	}

	private static String pad(String s, int columns) {
		StringBuilder sb = new StringBuilder(s);
		for (int w = width(s); w < columns; w++) {
			sb.append(' ');
		}
		return sb.toString();
	}

	private static int width(String s) {
		int w = 0;
		for (int i = 0; i < s.length(); i++) {
			w += width(s.charAt(i));
		}
		return w;
	}

	// GB2312下汉字及全角符号占两个字节，打印两列
	private static int width(char c) {
		return c < 0x80 ? 1 : 2;
	}
}
