/*
 * Builds the settings screen: onCreate registers the activity with ExitApplication, puts itself
 * and its three text views in static fields where code outside the instance can reach them, and
 * wires each row to a listener. onResume reads the stored live and daily tab choices, builds a
 * name summary into summaryText and posts both arrays in one message to ConfigCountHandler. That
 * handler takes the message on a later turn of the main looper, not during onResume. countSelected
 * and count are static helpers that turn the arrays into totals and chosen counts.
 */
package com.alibaba.china.dw.screens;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.alibaba.china.dw.mdsm.util.DialogHelper;
import com.alibaba.china.dw.mdsm.util.PrefsStore;
import com.alibaba.china.dw.mdsm.util.VersionChecker;

import java.util.HashMap;
import java.util.Map;

/**
 * My config: how many live and daily tabs are chosen, with ways to change them, to help, feedback,
 * the index, logout and exit, and the app's version.
 */
public class MyConfigActivity extends Activity {

    static MyConfigActivity instance;

    static TextView liveCountView;

    static TextView dailyCountView;

    static TextView summaryView;

    static String summaryText;

    private final ConfigCountHandler countHandler = new ConfigCountHandler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_config);
        ExitApplication.getInstance().addActivity(this);
        // The static fields are overwritten by every new instance, so they always name the views
        // of the latest one created.
        instance = this;
        liveCountView = (TextView) findViewById(R.id.config_live_count);
        dailyCountView = (TextView) findViewById(R.id.config_daily_count);
        summaryView = (TextView) findViewById(R.id.config_summary);
        findViewById(R.id.config_live).setOnClickListener(new MyConfigToLiveConfigClickListener(this));
        findViewById(R.id.config_daily).setOnClickListener(new MyConfigToDailyConfigClickListener(this));
        findViewById(R.id.config_to_index).setOnClickListener(new MyConfigOpenIndexListener(this));
        findViewById(R.id.config_to_index_bottom).setOnClickListener(new MyConfigOpenIndexAltListener(this));
        findViewById(R.id.config_logout).setOnClickListener(new LogoutClickListener(this));
        findViewById(R.id.config_help).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startActivity(new Intent(MyConfigActivity.this, HelpActivity.class));
            }
        });
        findViewById(R.id.config_feedback).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startActivity(new Intent(MyConfigActivity.this, FeedbackActivity.class));
            }
        });
        findViewById(R.id.config_exit).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                DialogHelper.showConfirmExitDialog(MyConfigActivity.this);
            }
        });
        ((TextView) findViewById(R.id.config_version)).setText(getString(PrefsStore.isUpdateFlagSet(this)
                ? R.string.config_version_update : R.string.config_version, VersionChecker.getVersionName(this)));
    }

    /**
     * The counts are shown anew each time the screen shows, from the stored choices.
     */
    @Override
    protected void onResume() {
        super.onResume();
        boolean[] live = PrefsStore.getLiveTabVisibility(this);
        boolean[] daily = PrefsStore.getDailyTabVisibility(this);
        // Each title array must be at least as long as its choice array. For example, live {true,
        // false, true} with titles A, B, C gives "A, C". If no daily tab is chosen, the daily half
        // is empty, so the text becomes "A, C / ".
        summaryText = summary(live, getResources().getStringArray(R.array.live_tab_titles)) + " / "
                + summary(daily, getResources().getStringArray(R.array.daily_tab_titles));
        // The message has what 0. Whoever reads it has to use the same "liveIndexArray" and
        // "dailyIndexArray" key strings to find the arrays.
        Message msg = countHandler.obtainMessage(0);
        Bundle data = new Bundle();
        data.putBooleanArray("liveIndexArray", live);
        data.putBooleanArray("dailyIndexArray", daily);
        msg.setData(data);
        countHandler.sendMessage(msg);
    }

    /**
     * Joins the names whose flag is true, in array order. It returns an empty string when nothing
     * is chosen or the array is empty.
     */
    private static String summary(boolean[] chosen, String[] names) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < chosen.length; i++) {
            if (chosen[i]) {
                // The separator goes before every name but the first, so the text never starts or
                // ends with a comma.
                text.append(text.length() > 0 ? ", " : "").append(names[i]);
            }
        }
        return text.toString();
    }

    /**
     * @return the totals and the chosen counts: liveIndexTotal, liveIndexSelectedNum,
     * dailyIndexTotal, dailyIndexSelectedNum
     */
    static Map<String, Integer> countSelected(boolean[] live, boolean[] daily) {
        // For example, live {true, false, true} and an empty daily array give totals 3 and 0 and
        // chosen counts 2 and 0.
        Map<String, Integer> counts = new HashMap<String, Integer>();
        counts.put("liveIndexTotal", live.length);
        counts.put("liveIndexSelectedNum", count(live));
        counts.put("dailyIndexTotal", daily.length);
        counts.put("dailyIndexSelectedNum", count(daily));
        return counts;
    }

    /**
     * Counts the true entries; an empty array gives 0.
     */
    private static int count(boolean[] chosen) {
        int n = 0;
        for (boolean c : chosen) {
            n += c ? 1 : 0;
        }
        return n;
    }
}
