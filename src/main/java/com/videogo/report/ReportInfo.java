/*
 * Base for report objects. A subclass marks fields with @Serializable, and getJSONString writes
 * those fields as JSON text under the annotation names, reading them by reflection from one chosen
 * class level.
 */
package com.videogo.report;

import com.videogo.restful.annotation.Serializable;
import com.videogo.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Field;

/**
 * 上报信息基类：把带@Serializable注解的字段按注解的名称转为JSON
 */
public class ReportInfo {

	/**
	 * 转为JSON字符串，子类可以重写以加入明细信息
	 */
	public String getJSONString() {
		return getJSONString(getClass());
	}

	/**
	 * 只转换cls这一层声明的字段（不含父类和子类的字段），值为null的字段不输出，没有字段时为"{}"
	 */
	public String getJSONString(Class<?> cls) {
		JSONObject json = new JSONObject();
		// Only fields declared on cls are read, so fields of a parent or subclass need a separate
		// call with that class.
		for (Field field : cls.getDeclaredFields()) {
			Serializable serializable = field.getAnnotation(Serializable.class);
			if (serializable == null) {
				continue;
			}
			try {
				field.setAccessible(true);
				// JSONObject.put with a null value removes the key, which is how null fields stay
				// out of the output.
				json.put(serializable.name(), field.get(this));
			} catch (IllegalAccessException e) {
				// A failing field is logged and skipped; the remaining fields are still written.
				LogUtil.errorLog("ReportInfo", "getJSONString " + field.getName(), e);
			} catch (JSONException e) {
				LogUtil.errorLog("ReportInfo", "getJSONString " + field.getName(), e);
			}
		}
		return json.toString();
	}
}
