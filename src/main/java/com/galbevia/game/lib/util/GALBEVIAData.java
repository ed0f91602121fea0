/*
 * Turns request parameter maps into a Base64 form value, and checks server replies by
 * Base64-decoding them and parsing them as JSON. Both directions use UTF-8 and NO_WRAP, so the
 * encoded text has no line breaks.
 */
package com.galbevia.game.lib.util;

import android.content.Context;
import android.util.Base64;

import com.galbevia.game.LogUtil;

import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求参数加密与返回数据解密：JSON 经 Base64(NO_WRAP) 编码
 */
public class GALBEVIAData {

	/**
	 * 请求参数转为表单字段 data 的值
	 */
	public static String getData(Map<String, Object> map) {
		String json = new JSONObject(map).toString();
		return Base64.encodeToString(json.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
	}

	/**
	 * 解密服务器返回的数据，格式不对时返回 null
	 */
	public static String decode(Context context, String text) {
		try {
			String json = new String(Base64.decode(text, Base64.NO_WRAP), StandardCharsets.UTF_8);
			// Re-serializing through JSONObject rejects text that isn't a JSON object; the
			// returned string may differ in spacing from the decoded bytes.
			return new JSONObject(json).toString();
		} catch (IllegalArgumentException e) {
			LogUtil.showLogError("解密失败 " + e.getMessage());
		} catch (JSONException e) {
			LogUtil.showLogError("解密失败 " + e.getMessage());
		}
		return null;
	}
}
