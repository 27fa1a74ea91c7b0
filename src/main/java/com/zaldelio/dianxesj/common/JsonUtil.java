/*
 * Turns server answers into entity objects by reflection. data unwraps the envelope, and fill
 * copies matching JSON values into an object's String and int fields up its class chain. list
 * builds one object per array element through the class's no-argument constructor. The public
 * parsers combine these for orders (with goods details and an optional assessment), pages of
 * goods, and category trees.
 */
package com.zaldelio.dianxesj.common;

import com.zaldelio.dianxesj.entity.Detail;
import com.zaldelio.dianxesj.entity.Order;
import com.zaldelio.dianxesj.me.Category;
import com.zaldelio.dianxesj.me.spkgl.Category_fl;
import com.zaldelio.dianxesj.me.spkgl.Commodity1;
import com.zaldelio.dianxesj.me.spkgl.Commodity_data1;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析服务器返回的数据。返回 {"code": "0000", "data": ...}，其他code或解析失败时得到空集合。
 */
public class JsonUtil {

	/** The data of a successful answer, or null. */
	private static Object data(String json) {
		if (json == null) {
			return null;
		}
		try {
			JSONObject object = new JSONObject(json);
			// code is compared as text, so only the exact string "0000" succeeds; a numeric code
			// reads as its digits and fails.
			return "0000".equals(object.optString("code")) ? object.opt("data") : null;
		} catch (JSONException e) {
			return null;
		}
	}

	/** Copies the JSON values whose names match the object's String and int fields. */
	private static <T> T fill(T entity, JSONObject json) {
		// Walks up the superclasses so inherited fields are filled too, stopping at Object.
		for (Class<?> c = entity.getClass(); c != Object.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				// Static fields and names absent from the JSON are skipped and keep their
				// constructor values. Fields of other types are left for the caller, as parseOrder
				// does for details and assess.
				if (Modifier.isStatic(field.getModifiers()) || !json.has(field.getName())) {
					continue;
				}
				field.setAccessible(true);
				try {
					if (field.getType() == String.class) {
						// optString turns a JSON number into its text, so 12.5 becomes "12.5".
						field.set(entity, json.optString(field.getName()));
					} else if (field.getType() == int.class) {
						// optInt turns "5" or 5.9 into 5, and a value it cannot parse into 0.
						field.setInt(entity, json.optInt(field.getName()));
					}
				} catch (IllegalAccessException e) {
					throw new IllegalStateException(e);
				}
			}
		}
		return entity;
	}

	private static <T> List<T> list(JSONArray array, Class<T> type) {
		List<T> list = new ArrayList<T>();
		// A null array gives an empty list.
		for (int i = 0; array != null && i < array.length(); i++) {
			try {
				// Each type needs a no-argument constructor; reflection failures surface as
				// IllegalStateException.
				list.add(fill(type.newInstance(), array.optJSONObject(i)));
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			}
		}
		return list;
	}

	/** The page of an order list answer {count, list}; empty when the answer failed. */
	public static List<Order> parseOrder(String json) {
		List<Order> orders = new ArrayList<Order>();
		Object data = data(json);
		if (data instanceof JSONObject) {
			// A missing or non-array list gives an empty result.
			JSONArray array = ((JSONObject) data).optJSONArray("list");
			for (int i = 0; array != null && i < array.length(); i++) {
				JSONObject item = array.optJSONObject(i);
				Order order = fill(new Order(), item);
				// Details are set separately because fill only sets String and int fields.
				order.setDetails(list(item.optJSONArray("details"), Detail.class));
				JSONObject assess = item.optJSONObject("assess");
				// setmAssess is called only when the order carries an assess object.
				if (assess != null) {
					order.setmAssess(fill(new Order.Assess(), assess));
				}
				orders.add(order);
			}
		}
		return orders;
	}

	/** A page of goods {count, list}. */
	public static Commodity_data1 Commodity(String json) {
		Object data = data(json);
		if (data instanceof JSONObject) {
			JSONObject object = (JSONObject) data;
			// count is read from the answer itself, apart from the number of items in this list.
			return new Commodity_data1(object.optInt("count"),
					list(object.optJSONArray("list"), Commodity1.class));
		}
		// A failed answer gives an object from the no-argument constructor.
		return new Commodity_data1();
	}

	/** The items of an answer whose data is a plain list, read into type's fields. */
	public static <T> List<T> dataList(String json, Class<T> type) {
		Object data = data(json);
		// Data that is an object rather than an array gives an empty list.
		return list(data instanceof JSONArray ? (JSONArray) data : null, type);
	}

	/** The store's goods categories. */
	public static List<Category_fl> Category_fl_List(String json) {
		return dataList(json, Category_fl.class);
	}

	/** The stock library's categories, each with its sub-categories. */
	public static List<Category> CategoryList1(String json) {
		Object data = data(json);
		JSONArray array = data instanceof JSONArray ? (JSONArray) data : null;
		List<Category> categories = list(array, Category.class);
		// list adds one entry per element in order, so index i matches the array; when the array
		// is null the list is empty and the loop never runs.
		for (int i = 0; i < categories.size(); i++) {
			// Sub-categories are read one level deep; their own cate1 is not read.
			categories.get(i).setCate1(list(array.optJSONObject(i).optJSONArray("cate1"), Category.class));
		}
		return categories;
	}
}
