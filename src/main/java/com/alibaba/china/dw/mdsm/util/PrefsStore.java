/*
 * Static front over several SharedPreferences files. They hold login tokens and ids, VIP and
 * permission flags with the list of members who saw the deadline notice, tab visibility for the
 * daily and live screens, and an update flag with a start count. Each file is opened from the
 * first Activity passed and then kept in a static field that later calls reuse. loginPrefs is not
 * a file of its own: it is a scratch field that many methods overwrite with whichever file they
 * are using. Readers fall back to defaults (null, 0, false, or true for tabs) when a key is
 * missing.
 */
package com.alibaba.china.dw.mdsm.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.china.dw.mdsm.model.RangeInfo;
import com.alibaba.china.dw.mdsm.model.ViewState;

public final class PrefsStore {
    
	/**
	 * prefs caches whichever file name was first given to getPrefs; every call in these files
	 * passes loginInfo. These static fields are read and written without locking.
	 */
	private static SharedPreferences prefs, loginPrefs, 
			indexPrefs, permissionPrefs, updatePrefs;

    /**
     * index_config holds the tab-visibility switches read by the two visibility getters.
     */
    public static SharedPreferences getIndexPrefs(final Activity context) {
    	if (indexPrefs == null) {
    		indexPrefs = context.getSharedPreferences("index_config", Context.MODE_PRIVATE);
    	}
		return indexPrefs;
	}
    /**
     * prefsName matters only on the first call. Later calls return the cached file whatever name
     * they pass.
     */
    public static SharedPreferences getPrefs(final Activity context, final String prefsName) {
        if (prefs == null) {
            prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        }
        return prefs;
    }
    
    /**
     * 更新登录缓存
     */
	public static void saveLoginInfo(final Activity context, final RangeInfo rangeInfo) {
		// Each field is stored under its own name, as loadLoginInfo reads it. A null rangeInfo
		// throws.
		loginPrefs = getPrefs(context, "loginInfo");
		if (null != loginPrefs) {
			final SharedPreferences.Editor editor = loginPrefs.edit();
			// Each token is stored only together with its timeout. A token without a timeout is
			// skipped, leaving any older stored pair in place.
			if (rangeInfo.getAccessToken() != null && 
					rangeInfo.getAccessTokenTimeout() != null) {
				
				editor.putString("accessToken", rangeInfo.getAccessToken());
				editor.putLong("accessTokenTimeout", rangeInfo.getAccessTokenTimeout());
				editor.commit();
			}
			if (rangeInfo.getRefreshToken() != null &&
					rangeInfo.getRefreshTokenTimeout() != null) {
				
				editor.putString("refreshToken", rangeInfo.getRefreshToken());
				editor.putLong("refreshTokenTimeout", rangeInfo.getRefreshTokenTimeout());
				editor.commit();
				
			}
			// The ids are likewise stored only as a pair. If either is null, the previously stored
			// ids stay.
			if (rangeInfo.getMemberId() != null && rangeInfo.getAliId() != null) {
				editor.putString("memberId", rangeInfo.getMemberId());
				editor.putString("aliId", rangeInfo.getAliId());
			}
			// This commit writes the id pair. The token blocks above already committed through the
			// same editor.
			editor.commit();
		}

	}
	
	public static void saveVipStatus(
			final Activity context, 
			final ViewState viewState) {
		// The flags go into permission_info, the same file that holds the shown-notice list. isVip
		// comes from isEnabled and hasPermission from isVisible, and loadVipStatus maps them back
		// the same way.
		loginPrefs = getPermissionPrefs(context);
		if (null != loginPrefs) {
			final SharedPreferences.Editor editor = loginPrefs.edit();
			editor.putBoolean("isVip", viewState.isEnabled());
			editor.putBoolean("hasPermission", viewState.isVisible());
			editor.commit();
		}
	}
	
	public static void saveUpdateInfo(
			final Activity context, 
			final Boolean isUpdate, 
			final Integer startTimes) {
		// A null argument leaves that stored value unchanged, so a caller can update just one of
		// the two.
		updatePrefs = getUpdatePrefs(context, "updateVersionSp");
		if (null != updatePrefs) {
			final SharedPreferences.Editor editor = updatePrefs.edit();
			if (isUpdate != null) {
				editor.putBoolean("isUpdate", isUpdate);
			}
			if (startTimes != null) {
				editor.putInt("startTimes", startTimes);
			}
			editor.commit();
		}
	}

	/**
	 * As with getPrefs, only the first name passed opens a file.
	 */
	private static SharedPreferences getUpdatePrefs(
			final Activity context, 
			final String prefsName) {
		if (updatePrefs == null) {
			updatePrefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		}
		return updatePrefs;
	}
	
	/**
	 * 获取日日数据界面，选项卡是否可见
	 */
	public static boolean[] getDailyTabVisibility(final Activity context) {
		// The order is gmv, buyer, offer, uv, expose, dpv. Every switch defaults to true, so all
		// six tabs show until one is turned off.
		boolean[] colVisible = 
				new boolean[] {true, true, true, true, true, true};
		if ((loginPrefs = getIndexPrefs(context)) != null) {
	        colVisible[0] = loginPrefs.getBoolean("show_daily_gmv_tab", true);
	        colVisible[1] = loginPrefs.getBoolean("show_daily_buyer_tab", true);
	        colVisible[2] = loginPrefs.getBoolean("show_daily_offer_tab", true);
	        colVisible[3] = loginPrefs.getBoolean("show_daily_uv_tab", true);
	        colVisible[4] = loginPrefs.getBoolean("show_daily_expose_tab", true);
	        colVisible[5] = loginPrefs.getBoolean("show_daily_dpv_tab", true);
		}
		return colVisible;
	}
	
	/**
	 * 获取直播界面，选项卡是否可见
	 */
	public static boolean[] getLiveTabVisibility(final Activity context) {
		// The order is gmv, buyer, offer, with the same default of true.
		boolean[] colVisible = 
				new boolean[] {true, true, true};
		if ((loginPrefs = getIndexPrefs(context)) != null) {
	        colVisible[0] = loginPrefs.getBoolean("show_live_gmv_tab", true);
	        colVisible[1] = loginPrefs.getBoolean("show_live_buyer_tab", true);
	        colVisible[2] = loginPrefs.getBoolean("show_live_offer_tab", true);
		}
		return colVisible;
	}

	/**
	 * 获取用户ID
	 * @return memberId
	 */
	public static String getMemberId(final Activity context) {
		// The result is null when no login was saved or after clearLoginInfo.
		String memberId = null;
		if ((loginPrefs = getPrefs(context, "loginInfo")) != null) {
			memberId = loginPrefs.getString("memberId", null);
		}
		return memberId;
	}
	
	public static String getAccessToken(final Activity context) {
		String accessToken = null;
		if ((loginPrefs = getPrefs(context, "loginInfo")) != null) {
			accessToken = loginPrefs.getString("accessToken", null);
		}
		return accessToken;
	}
	
	public static String getRefreshToken(final Activity context) {
		// This returns the stored refresh token, or null when none is saved.
		String accessToken = null;
		if ((loginPrefs = getPrefs(context, "loginInfo")) != null) {
			accessToken = loginPrefs.getString("refreshToken", null);
		}
		return accessToken;
	}
	
	/**
	 * 清除登录缓存
	 */
	public static void clearLoginInfo(final Activity activity) {
		// Only the six keys that saveLoginInfo writes are removed; any other keys in the file
		// stay.
		if ((loginPrefs = getPrefs(activity, "loginInfo")) != null) {
			loginPrefs.edit()
			 .remove("accessToken")
			 .remove("accessTokenTimeout")
			 .remove("refreshToken")
			 .remove("refreshTokenTimeout")
			 .remove("memberId")
			 .remove("aliId")
			 .commit();
		}
	}
	
	/**
	 * 获取登录缓存Info
	 */
	public static RangeInfo loadLoginInfo(final Activity context) {
		// getLong defaults to 0, so a missing timeout reads as long expired in the two validity
		// checks below.
		loginPrefs = getPrefs(context, "loginInfo");
		
		final RangeInfo result = new RangeInfo();
		result.setAccessToken(loginPrefs.getString("accessToken", null));
		result.setAccessTokenTimeout(loginPrefs.getLong("accessTokenTimeout", 0L));
		
		result.setRefreshToken(loginPrefs.getString("refreshToken", null));
		result.setRefreshTokenTimeout(loginPrefs.getLong("refreshTokenTimeout", 0L));
		result.setMemberId(loginPrefs.getString("memberId", null));
		result.setAliId(loginPrefs.getString("aliId", null));
		
		return result;
	}
	
	/**
	 * AccessToken是否有效
	 */
	public static boolean isAccessTokenValid(final Activity context) {
		final RangeInfo rangeInfo = loadLoginInfo(context);
		final Long current = System.currentTimeMillis();
		// The timeout is compared with the current epoch milliseconds, so stored timeouts must be
		// absolute times in milliseconds. A missing timeout of 0 or a null token gives false.
		return rangeInfo.getAccessToken() != null 
				&& rangeInfo.getAccessTokenTimeout() > current;
	}
	/**
	 * RefreshToken是否有效
	 */
	public static boolean isRefreshTokenValid(final Activity context) {
		final RangeInfo rangeInfo = loadLoginInfo(context);
		final Long current = System.currentTimeMillis();
		return rangeInfo.getRefreshToken() != null 
				&& rangeInfo.getRefreshTokenTimeout() > current;
	}
	
	/**
	 * 获取VIP缓存
	 */
	public static ViewState loadVipStatus(final Activity context) {
		loginPrefs = getPermissionPrefs(context);
		
		final ViewState result = new ViewState();
		// Missing flags read as false, meaning no VIP and no permission.
		result.setEnabled(loginPrefs.getBoolean("isVip", false));
		result.setVisible(loginPrefs.getBoolean("hasPermission", false));
		
		return result;
	}
	
	/**
	 * 清除VIP缓存
	 */
	public static void clearVipStatus(final Activity activity) {
		// The shown-notice list in the same file is left untouched.
		if ((loginPrefs = getPermissionPrefs(activity)) != null) {
			loginPrefs.edit()
			 .remove("isVip")
			 .remove("hasPermission")
			 .commit();
		}
	}

	/**
	 * 标记为已显示过提示框
	 */
	public static void markMessageShown(final Activity context) {
		// The member id is appended with a trailing comma. For example, an empty list becomes
		// "123," and then "123,456,". Marking the same member twice stores a duplicate entry,
		// which isMessageShown still matches.
		loginPrefs = getPermissionPrefs(context);
		String memberId = getMemberId(context);
		if (null != loginPrefs && !TextUtils.isEmpty(memberId)) {
			final StringBuilder memberIds = new StringBuilder(loginPrefs.getString(
					"messagShownMemberIds", ""));
			memberIds.append(memberId).append(",");
			loginPrefs.edit().putString("messagShownMemberIds", 
					memberIds.toString()).commit();
		}
	}
	/**
	 * 是否显示过提示框
	 */
	public static boolean isMessageShown(final Activity context) {
		loginPrefs = getPermissionPrefs(context);
		String memberId = getMemberId(context);
		
		// For example, with "123,456," stored and member 56, the text ",56," is not found in
		// ",123,456,", so the result is false. Member 456 is found.
		String memberIds = loginPrefs.getString("messagShownMemberIds", "");
		
		// This matches ",id," in the list with a leading comma, so that a longer id ending in
		// the same digits does not count. The key spelling must stay identical to the one used in
		// markMessageShown.
		return memberIds != null 
				&& memberId != null 
				&& ("," + memberIds).contains(new StringBuilder(",").append(memberId).append(",").toString());
	}
	
	/**
	 * 是否设置update
	 */
	public static boolean isUpdateFlagSet(final Activity context) {
		// The result is false until saveUpdateInfo has stored a flag.
		boolean status = false;
		
		if ((updatePrefs = getUpdatePrefs(context, 
				"updateVersionSp")) != null) {
			status = updatePrefs.getBoolean("isUpdate", false);
		}
		
		return status;
	}
	
	/**
	 * 启动次数
	 */
	public static int getStartTimes(final Activity context) {
		int times = 0;
		
		if ((updatePrefs = getUpdatePrefs(context, "updateVersionSp")) != null) {
			// The result is 0 until saveUpdateInfo has stored a count.
			times = updatePrefs.getInt("startTimes", 0);
		}
		
		return times;
	}

	/**
	 * permission_info holds the VIP flags and the shown-notice member list.
	 */
	private static SharedPreferences getPermissionPrefs(final Activity context) {
		if (permissionPrefs == null) {
			permissionPrefs = context.getSharedPreferences(
					"permission_info", Context.MODE_PRIVATE);
		}
		return permissionPrefs;
	}
}
