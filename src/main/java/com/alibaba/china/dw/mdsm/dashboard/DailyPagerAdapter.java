/*
 * Pages of daily metrics, each view tagged with the name of a DailyType. When the pager
 * instantiates a page, a DailyFetchThread calls fetchSummary off the main thread, which posts a
 * form request and parses the JSON reply into a TrendSummary; DailyHandler then calls
 * bindDailyView with it on the looper of the thread that built this adapter. bindDailyView fills
 * the date labels, the last-day digit row, the last-week and industry comparisons, and the trend
 * chart. The gmvMode field is set at the start of each bind and read by addTrendChart within the
 * same call, so GMV values are scaled by 100 in both places.
 */
package com.alibaba.china.dw.mdsm.dashboard;

import android.app.Activity;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.china.dw.screens.R;
import com.alibaba.china.dw.mdsm.chart.TrendChartBuilder;
import com.alibaba.china.dw.mdsm.constant.DailyType;
import com.alibaba.china.dw.mdsm.constant.DigitDrawable;
import com.alibaba.china.dw.mdsm.model.Sample;
import com.alibaba.china.dw.mdsm.model.TrendSummary;
import com.alibaba.china.dw.mdsm.util.DateUtils;
import com.alibaba.china.dw.mdsm.util.FeedbackSender;
import com.alibaba.china.dw.mdsm.util.NumberUtils;
import com.alibaba.china.dw.mdsm.util.PrefsStore;
import com.alibaba.china.dw.mdsm.view.ViewCallback;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.achartengine.chart.PointStyle;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class DailyPagerAdapter extends PagerAdapter {

    /**
     * The constructing thread must have a looper, because the handler binds to it when the adapter
     * is built.
     */
    final Handler handler = new DailyHandler(this);
    /**
     * Page views in pager order; a position indexes both this list and titles, and a view's tag
     * must be a DailyType constant name for a fetch to start.
     */
    final List pages;
    final Activity activity;
    final ViewCallback callback;
    private final List titles;
    /**
     * Package-visible and rewritten on every bind, so it reflects the page bound most recently.
     */
    boolean gmvMode;

    public DailyPagerAdapter(List pages, List titles,
                               Activity activity,
                               ViewCallback callback) {
    	this.pages = pages;
        this.titles = titles;
        this.activity = activity;
        this.callback = callback;
    }
	@Override
	public final int getCount() {
		return pages.size();
	}

	@Override
	public final CharSequence getPageTitle(int position) {
		// Titles are looked up by the same position as pages, while getCount uses pages alone, so
		// a shorter titles list throws IndexOutOfBoundsException.
		return (CharSequence) titles.get(position);
	}

	@Override
	public final Object instantiateItem(ViewGroup container, int position) {
		View view = (View) pages.get(position);
		Object dailyType = view.getTag();
		// A tag that is not a String or names no DailyType throws here; the exception is swallowed
		// and the page is still added, only without a fetch.
		try {
			DailyType model = DailyType.valueOf((String) dailyType);
			// The position travels with the thread and back through the handler, so the result
			// binds to the page that asked for it.
			DailyFetchThread thread = new DailyFetchThread(this, model, position);
			thread.start();
		} catch (Exception e) {
			// no logging here
		}
        container.addView(view);
		// The view itself is the page key, which isViewFromObject compares by identity.
		return pages.get(position);
	}

    /**
     * Called on the fetch thread. Returns null when the type, member id or access token is
     * missing, when the post yields no content, when the reply's successed flag is false, or when
     * the result object is empty; bindDailyView treats null as a failed request.
     */
    TrendSummary fetchSummary(DailyType model) {
        TrendSummary summary = null;
        String mid = PrefsStore.getMemberId(activity);
        String accessToken = PrefsStore.getAccessToken(activity);
        if (model != null && mid != null && accessToken != null) {
            List params = new ArrayList();
            params.add(new BasicNameValuePair("memberId", mid));
            // daily metric type
            params.add(new BasicNameValuePair("type", model.getValue()));
            // access token
            params.add(new BasicNameValuePair("access_token", accessToken));

            String content = FeedbackSender.post("https://gw.open.1688.com/openapi/param2/1/cn.dw/dw.mdsm.daily/YOUR_APP_KEY", params);
            if (content != null) {
                try {
                    JSONObject daily = new JSONObject(content);
                    boolean success = daily.getBoolean("successed");
                    if (success) {
                        JSONObject result = daily.getJSONObject("result");
                        if (result == null || result.length() == 0) {
                            return null;
                        }
                        summary = new TrendSummary();
                        // The binder depends on this mapping: maxValue holds the last-day amount,
                        // minValue the last-week amount, and avgValue the industry figure.
                        summary.setName(result.getString("categoryLevel2Name"));
                        summary.setAvgValue(result.getDouble("industry90Division"));
                        summary.setMaxValue(result.getDouble("lastDay"));
                        summary.setMinValue(result.getDouble("lastWeek"));
                        JSONArray trend = result.getJSONArray("trend");
                        // Without a trend array the summary gets no items, and addTrendChart then
                        // hides the chart.
                        if (trend != null && trend.length() > 0) {
                            int size = trend.length();
                            List samples = new ArrayList(size);
                            for (int i = 0; i < size; i++) {
                                JSONObject o = trend.getJSONObject(i);
                                Sample s = new Sample();
                                // Each entry needs a date string and an amount; a missing key
                                // throws JSONException, and since setItems runs only after the
                                // loop, the samples gathered so far are never set on the summary.
                                s.setDate(DateUtils.parseDate(o.getString("date")));
                                s.setValue(o.getDouble("amount"));
                                samples.add(s);
                            }
                            summary.setItems(samples);
                        }
                    }
                } catch (JSONException e) {
                    // keep whatever was parsed so far
                }
            }
        }
        return summary;
    }

    /**
     * Magnitudes below 0.01 are formatted at a hundredfold scale, parsed back with Double.valueOf
     * and divided by 100, so formatNumber's output must parse as a double; larger values are
     * formatted directly. The number is appended as given, with no multiplication by 100.
     */
    private static String formatPercent(double d) {
        StringBuffer buffer = new StringBuffer();
        if (Math.abs(d) < 0.01) {
            buffer.append(Double.valueOf(NumberUtils.formatNumber(d * 100)) / 100);
        } else {
            buffer.append(NumberUtils.formatNumber(d));
        }
        return buffer.toString();
    }

    /**
     * Runs on the handler's thread. A null summary shows the failure toast and finishes the
     * activity; otherwise currentItem picks the page view, so it must be a valid index into pages.
     */
    void bindDailyView(TrendSummary summary, int currentItem) {
        if (summary == null) {
            Toast.makeText(activity, R.string.daily_message_request_failed, Toast.LENGTH_SHORT).show();
            activity.finish();
        } else {
            View view = (View) pages.get(currentItem);
            Object dailyType = view.getTag();
            // In GMV mode every amount below is divided by 100 before display, e.g. 123456 becomes
            // 1234.56.
            gmvMode = dailyType != null && DailyType.GMV.getValue().equals((String) dailyType);
            Date lastDay = DateUtils.addDays(new Date(), -1);
            // Last week is counted back from yesterday, so it falls eight days before today on the
            // same weekday as yesterday, which is why both labels use lastDayDOW.
            Date lastWeek = DateUtils.addDays(lastDay, -7);
            String lastDayDOW = DateUtils.weekdayName(lastDay);
            TextView lastDayDate = ((TextView) view.findViewById(R.id.daily_lastday_date));
            TextView lastWeekDate = ((TextView) view.findViewById(R.id.daily_lastweek_date));

            lastDayDate.setText(new StringBuilder(DateUtils.formatDate(lastDay))
                    .append(",").append(lastDayDOW).toString());
            lastWeekDate.setText(new StringBuilder(DateUtils.formatDate(lastWeek))
                    .append(",").append(lastDayDOW).toString());

            LinearLayout lastDayView = (LinearLayout) view.findViewById(R.id.daily_lastday);
            ViewGroup.LayoutParams drawableParams = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            Double lastDayAmount = summary.getMaxValue();
            lastDayAmount = (gmvMode) ? lastDayAmount/100 : lastDayAmount;
            // Zero hides the digit row and puts a plain 0 in the backup text instead.
            if (lastDayAmount == 0) {
                lastDayView.setVisibility(View.GONE);
                TextView backup = (TextView) view.findViewById(R.id.daily_lastday_backup);
                backup.setText("0");
            } else {
                lastDayView.removeAllViews();
                // Rounded to a whole number and drawn as one digit image per character, e.g.
                // 1234.56 rounds to 1235 and adds four images; removeAllViews above keeps a rebind
                // from appending a second row.
                String lastDayValueStr = String.valueOf(Math.round(lastDayAmount));
                for (int i = 0; i < lastDayValueStr.length(); i++) {
                    DigitDrawable digit = DigitDrawable.fromValue(
                            Integer.valueOf(String.valueOf(lastDayValueStr.charAt(i))));
                    // A null from fromValue leaves that digit out instead of failing.
                    if (digit != null) {
                        ImageView img = new ImageView(activity);
                        img.setImageResource(digit.getResId());
                        lastDayView.addView(img, drawableParams);
                    }
                }
            }

            TextView lastWeekDayView = (TextView) view.findViewById(R.id.daily_lastweek);
            TextView lastWeekChanged = (TextView) view.findViewById(R.id.daily_lastweek_changed_percent);
            Double lastWeekAmount = summary.getMinValue();
            lastWeekAmount = (gmvMode) ? lastWeekAmount/100 : lastWeekAmount;
            // Zero hides the whole last-week block, which also keeps the ratio below from dividing
            // by zero.
            if (lastWeekAmount == 0) {
                view.findViewById(R.id.daily_lastweek_layout).setVisibility(View.GONE);
                TextView backup = (TextView) view.findViewById(R.id.daily_lastweek_backup);
                backup.setText("0");
            } else {
                lastWeekDayView.setText(NumberUtils.formatNumber(Math.round(lastWeekAmount)));
                // The change is the difference divided by last week's amount, e.g. 150 against 100
                // gives 0.5, which formatPercent prints before the percent sign.
                lastWeekChanged.setText(" " + formatPercent((lastDayAmount - lastWeekAmount)
                        / lastWeekAmount) + "%");
                // Only a decrease gets the down arrow; an equal or higher amount sets no drawable
                // here.
                if (lastDayAmount < lastWeekAmount) {
                    lastWeekChanged.setCompoundDrawablesWithIntrinsicBounds(
                            activity.getResources().getDrawable(R.drawable.daily_compare_down),
                            null, null, null);
                }
            }

            TextView category = (TextView) view.findViewById(R.id.daily_category_name);
            TextView industry = (TextView) view.findViewById(R.id.daily_industry_90_division);
            TextView industryChanged = (TextView) view.findViewById(R.id.daily_industry_changed_percent);
            category.setText(summary.getName());
            Double avgValue = summary.getAvgValue();
            avgValue = (gmvMode) ? avgValue/100 : avgValue;
            // The industry figure is truncated toward zero by longValue, whereas the last-week
            // figure is rounded.
            industry.setText(NumberUtils.formatNumber(avgValue.longValue()));
            // A zero industry figure hides the comparison, so the division below never has a zero
            // divisor.
            if (avgValue == 0) {
                view.findViewById(R.id.daily_industry_compare_layout).setVisibility(View.GONE);
            } else {
                Double lastDayValue = summary.getMaxValue();
                lastDayValue = (gmvMode) ? lastDayValue / 100 : lastDayValue;
                double percentLast = (lastDayValue - avgValue) / avgValue;
                String desc;
                // Only a strictly higher last-day value gets the up wording; a value equal to the
                // industry figure counts as down.
                if (lastDayValue - avgValue > 0) {
                    desc = activity.getResources().getString(R.string.daily_desc_compare_up);
                } else {
                    desc = activity.getResources().getString(R.string.daily_desc_compare_down);
                }
                industryChanged.setText(new StringBuilder(desc).append(formatPercent(percentLast)).append("% ").toString());
                // below the industry value
                if (lastDayValue < avgValue) {
                    industryChanged.setCompoundDrawablesWithIntrinsicBounds(null, null,
                            activity.getResources().getDrawable(R.drawable.daily_face_cry),
                            null);

                }
            }

            // The chart comes last, after gmvMode has been set for this page.
            addTrendChart(summary, view);

        }
    }

    /**
     * Data counts as present when any sample is above zero, checked before scaling, so a GMV
     * sample of 40 still counts even though it rounds to 0. In GMV mode each sample is divided by
     * 100 and rounded in place, changing the summary's own items.
     */
    private void addTrendChart(TrendSummary summary, View view) {
        List items = summary.getItems();
        boolean hasNoData = true;
        if (items != null) {
            for (Object samp : items) {
                Sample sample = (Sample) samp;
                if (sample.getValue() > 0) {
                    hasNoData = false;
                }
                if (gmvMode) {
                    sample.setValue(Double.valueOf(Math.round(sample.getValue() / 100)));
                }
            }
        }
        // A null list, or one with no positive value, hides both the separator and the chart
        // container.
        if (hasNoData) {
            view.findViewById(R.id.daily_trend_separator).setVisibility(View.GONE);
            view.findViewById(R.id.daily_trend_layout_container).setVisibility(View.GONE);
        } else {
            Date today = new Date();
            Date lastDay = DateUtils.addDays(today, -1);
            // The chart title spans from seven days before today to yesterday, joined by a tilde.
            Date lastWeek = DateUtils.addDays(today, -7);
            StringBuilder buffer = new StringBuilder();
            buffer.append(DateUtils.formatDate(lastWeek)).append("~")
                    .append(DateUtils.formatDate(lastDay));
            TrendChartBuilder builder = new TrendChartBuilder(activity,
                    colorOf(R.color.daily_chart_axis),
                    colorOf(R.color.daily_chart_margin),
                    colorOf(R.color.daily_chart_bg),
                    colorOf(R.color.daily_chart_grid));
            builder.populate(buffer.toString(), items,
                    colorOf(R.color.daily_chart_line),
                    colorOf(R.color.daily_chart_line_area),
                    PointStyle.SQUARE);
            LinearLayout layout = (LinearLayout) view.findViewById(R.id.daily_trend_layout);

            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            View trendView = builder.getView(activity);
            // A page laid out again is fetched and bound again: its old chart goes first.
            layout.removeAllViews();
            layout.addView(trendView, params);
        }
    }

    private int colorOf(int id) {
        // Resolves a color resource id to its ARGB value through the activity's resources.
        return activity.getResources().getColor(id);
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the same view instance that instantiateItem added for this position.
        container.removeView((View) pages.get(position));
    }

    @Override
    public final boolean isViewFromObject(View view, Object object) {
        // Identity works because instantiateItem returns the page view itself as the key.
        return view == object;
    }
}
