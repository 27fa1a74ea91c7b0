package com.zaldelio.dianxesj.common;

import java.util.LinkedHashMap;
import java.util.LinkedList;

// SKELETON: to be written
public class BluetoothPrintFormatUtil {
	public static String printMenuMSG(LinkedHashMap<String, LinkedList<String>> menuMsgMap) {
		return "";
	}
}
