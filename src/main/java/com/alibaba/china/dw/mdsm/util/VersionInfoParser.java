/*
 * Turns the version-check response text into a StringPair: version from the JSON result object
 * becomes the name, and upgradeUrl becomes the value. Null content, invalid JSON or a missing
 * result or version key leave an empty pair, and a parse error is logged. A missing upgradeUrl
 * alone leaves only the name set, and a pair is returned in every case.
 */
package com.alibaba.china.dw.mdsm.util;

import android.util.Log;

import com.alibaba.china.dw.mdsm.model.StringPair;

import org.json.JSONObject;

public final class VersionInfoParser {

	/**
	 * 解析更新信息
	 * 
	 * @return [更新版本，更新URL]
	 */
	public static StringPair parseVersionInfo(final String content) {
		StringPair info = new StringPair();
		if (null != content) {
			try {
				JSONObject jo = (new JSONObject(content)).getJSONObject("result");
				if (jo != null && jo.length() != 0) {
					String updateTime = jo.getString("version");
					info.setName(updateTime);
					String updateUrl = jo.getString("upgradeUrl");
					info.setValue(updateUrl);
				}
			} catch (Exception e) {
				Log.e("getNewVersion error!", e.getMessage());
			}
		}
		return info;
	}

}
