/*
 * Compares the installed app version with the latest version reported by a remote endpoint.
 * hasNewVersion reads the local versionName, fetches the response text through FeedbackSender and
 * parses it with VersionInfoParser into a name and upgrade URL kept in the static latestVersion.
 * It then compares the dotted numbers part by part.
 */
package com.alibaba.china.dw.mdsm.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.alibaba.china.dw.mdsm.model.StringPair;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class VersionChecker {

	private static StringPair latestVersion;

	public static String getVersionName(Context context) {
		// This is returned if the package lookup fails. A null versionName from the package makes
		// hasNewVersion report no update.
		String result = "0.0.0";
		final PackageManager pm = context.getPackageManager();
		try {
			final PackageInfo pi = pm.getPackageInfo(context.getPackageName(),
					0);
			if (pi != null) {
				result = pi.versionName;
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 返回是否已经有新版本
	 */
	public static boolean hasNewVersion(final Context context) {
		final String preVersion = getVersionName(context);
		final String content = FeedbackSender
				.fetch("https://gw.open.1688.com/openapi/param2/1/cn.dw/dw.mdsm.client.version/YOUR_APP_KEY");
		latestVersion = VersionInfoParser.parseVersionInfo(content);

		if (preVersion != null && latestVersion != null
				&& latestVersion.getName() != null) {

			final String[] preVersionNos = preVersion.split("\\.");
			final String[] currentVersionNos = latestVersion.getName().split("\\.");

			final List<String> preVersions = new ArrayList<String>();
			final List<String> currentVersions = new ArrayList<String>();

			Collections.addAll(preVersions, preVersionNos);
			Collections.addAll(currentVersions, currentVersionNos);

			// A two-part version is padded with 0, so 1.2 compares as 1.2.0.
			if (preVersions.size() == 2) {
				preVersions.add(2, "0");
			}
			if (currentVersions.size() == 2) {
				currentVersions.add(2, "0");
			}
			if (preVersions.size() > 0 && currentVersions.size() > 0
					&& Integer.valueOf(currentVersions.get(0)) > Integer
							.valueOf(preVersions.get(0))) {
				return true;
			} else {
				// A lower part counts only when the parts above it are equal.
				if (preVersions.size() >= 2 && currentVersions.size() >= 2
						&& Integer.valueOf(currentVersions.get(0)).equals(Integer.valueOf(preVersions.get(0)))
						&& Integer.valueOf(currentVersions.get(1)) > Integer
								.valueOf(preVersions.get(1))) {
					return true;
				} else {
					if (preVersions.size() >= 3 && currentVersions.size() >= 3
							&& Integer.valueOf(currentVersions.get(0)).equals(Integer.valueOf(preVersions.get(0)))
							&& Integer.valueOf(currentVersions.get(1)).equals(Integer.valueOf(preVersions.get(1)))
							&& Integer.valueOf(currentVersions.get(2)) > Integer
									.valueOf(preVersions.get(2))) {
						return true;
					} else {
						return false;
					}
				}
			}
		}
		return false;
	}
}
