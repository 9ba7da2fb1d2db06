/*
 * Pages of live metrics, each view tagged with a LiveType name, with a chart builder for each page
 * kept in charts at the same index. Construction loads the login info and starts two pollers at
 * once: GmvPoller posts current-value strings to LiveCurrentHandler, which calls bindCurrentValue,
 * and TrendPoller posts to TrendMessageHandler. Instantiating a page, or calling loadInitialPage,
 * starts a TrendFetchThread for it, and LiveModelHandler hands each TrendReport to bindLiveView,
 * which fills the page and then calls bindChart. setPrimaryItem points both pollers at the shown
 * page, and pausePolling, resumePolling and stopPolling relay to both pollers.
 */
package com.alibaba.china.dw.mdsm.dashboard;

import android.app.Activity;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.china.dw.screens.R;
import com.alibaba.china.dw.mdsm.chart.BarChartBuilder;
import com.alibaba.china.dw.mdsm.constant.DigitCode;
import com.alibaba.china.dw.mdsm.constant.LiveType;
import com.alibaba.china.dw.mdsm.data.DataProvider;
import com.alibaba.china.dw.mdsm.model.ChartData;
import com.alibaba.china.dw.mdsm.model.RangeInfo;
import com.alibaba.china.dw.mdsm.model.TrendReport;
import com.alibaba.china.dw.mdsm.loader.GmvPoller;
import com.alibaba.china.dw.mdsm.loader.TrendPoller;
import com.alibaba.china.dw.mdsm.util.PrefsStore;
import com.alibaba.china.dw.mdsm.view.ViewCallback;

import java.util.List;

import org.achartengine.chart.PointStyle;

public final class LiveTrendManager extends PagerAdapter {

	Handler liveModelHandler;
	Handler currentValueHandler;
    Handler trendHandler;
	final List pages;
	final com.alibaba.china.dw.mdsm.view.ViewCallback callback;
    private final Activity activity;
    private final List titles;
    /**
     * Per-page BarChartBuilder objects indexed like pages; bindChart casts the entry at the page
     * index.
     */
    private final List charts;
    /**
     * -1 means no page has been made primary yet, so the first setPrimaryItem call always updates
     * the pollers.
     */
    private int selectedIndex = -1;
    final RangeInfo loginInfo;
	final DataProvider dataProvider = new com.alibaba.china.dw.mdsm.data.impl.DataProviderImpl();
	private GmvPoller gmvPoller;
    private TrendPoller trendPoller;

	public LiveTrendManager(List pages,
                              List titles,
                              List charts,
                              Activity activity, ViewCallback callback) {
		// The handlers are assigned before the pollers are built, because the pollers are given
		// currentValueHandler and trendHandler.
		liveModelHandler = new LiveModelHandler(this);
		currentValueHandler = new LiveCurrentHandler(this);
        trendHandler = new TrendMessageHandler(this);
		this.pages = pages;
        this.titles = titles;
        this.activity = activity;
        this.charts = charts;
        this.callback = callback;
        // Loaded before the pollers are created, since both receive it.
        loginInfo = PrefsStore.loadLoginInfo(activity);
        gmvPoller = new GmvPoller(currentValueHandler, loginInfo);
        gmvPoller.start();
        trendPoller = new TrendPoller(trendHandler, loginInfo);
        trendPoller.start();
	}


	/**
	 * Runs on the handler's thread. A null report ends the activity with the failure toast. The
	 * tag must name a LiveType; valueOf throws IllegalArgumentException for an unknown name, and
	 * nothing here catches it.
	 */
	void bindLiveView(TrendReport model, int selectedIndex) {
        if (model == null) {
            finishWithError();
            return;
        }
        View view = (View) pages.get(selectedIndex);
        Object sortKey = view.getTag();
        LiveType type = LiveType.valueOf((String) sortKey);
        TextView desc = (TextView) view.findViewById(R.id.txt_index_of_history_desc);
        // Only the three listed types set a description; any other type leaves the text as it was.
        if (LiveType.GMV.equals(type)) {
            desc.setText(getStringRes(R.string.live_historyday_gmv_desc));
        } else if (LiveType.BUYER.equals(type)) {
            desc.setText(getStringRes(R.string.live_historyday_buyer_desc));
        } else if (LiveType.OFFER.equals(type)) {
            desc.setText(getStringRes(R.string.live_historyday_offer_desc));
        }

		TextView valueView = (TextView) view.findViewById(R.id.txt_index_value);
		valueView.setText(model.formatAmount());

		// digit image views
		ImageView[] imageViews = imageViews(view);

        // pad the value
        if (model.getCode() > 0) {
            // codeStr is read at the same slot index as the image, so it must have at least eight
            // characters. Slots up to 7 minus the code's digit count are blanked, e.g. code 123
            // blanks slots 0 to 4 and shows characters 5 to 7. A code of zero or less leaves the
            // images as they were.
            String codeStr = model.formatCode();
            int length = String.valueOf(model.getCode()).length();
            for (int i  = 0; i <= 7; i++) {
                DigitCode digit;
                if (i <= 7 - length) {
                    digit = DigitCode.fromValue(-1);
                } else {
                    digit = DigitCode.fromValue(Integer.parseInt(String.valueOf(codeStr.charAt(i))));
                }
                if (digit != null) {
                    imageViews[i].setImageResource(digit.getResId());
                }
            }
        }

        // A null chart in the report also ends the activity, through bindChart.
        bindChart(model.getData(), selectedIndex);
	}

    /**
     * currentValue must hold at least eight decimal digit characters, because parseInt throws on
     * anything else. A null or empty value, or all eight zeros, returns early and leaves the
     * digits as they were.
     */
    void bindCurrentValue(String currentValue, int selectedIndex) {
        if (currentValue == null || currentValue.length() == 0 || "00000000".equals(currentValue)) {
            return;
        }
        View view = (View) pages.get(selectedIndex);

        // digit image views
        ImageView[] imageViews = imageViews(view);

        // pad view
        boolean fillFlag = false;
        // Leading zeros are blanked until the first nonzero digit, after which zeros are drawn,
        // e.g. 00012030 shows three blanks, then 1, 2, 0, 3, 0.
        for (int i  = 0; i <= 7; i++) {
            int digitCode = Integer.parseInt(String.valueOf(currentValue.charAt(i)));
            DigitCode digit;
            if (digitCode == 0) {
                if (!fillFlag) {
                    digit = DigitCode.fromValue(-1);
                } else {
                    digit = DigitCode.fromValue(digitCode);
                }
            } else {
                fillFlag = true;
                digit = DigitCode.fromValue(digitCode);
            }

            if (digit != null) {
                imageViews[i].setImageResource(digit.getResId());
            }
        }
    }


    /**
     * Clears the page's builder and re-adds up to two series, so repeated calls replace the data
     * instead of stacking it. When both lists are null or empty, refresh runs with no series.
     */
    void bindChart(ChartData model, int selectedIndex) {
        if (model == null) {
           finishWithError();
           return;
        }
        View view = (View) pages.get(selectedIndex);
        TextView dateView = (TextView) view.findViewById(R.id.txt_legend_history_date);
        dateView.setText(model.getDate());
        BarChartBuilder builder = (BarChartBuilder) charts.get(selectedIndex);
        builder.clearSeries();
        List hours = model.getHours();
        if (hours != null && !hours.isEmpty()) {
            // Hours are labelled with the report date and days with the localized today string.
            builder.addSeries(model.getDate(), model.getHours(),
                    activity.getResources().getColor(R.color.live_chart_line_1),
                    activity.getResources().getColor(R.color.live_chart_area_1),
                    5.0f,
                    PointStyle.SQUARE);
        }
        List days = model.getDays();
        if (days != null && !days.isEmpty()) {
            builder.addSeries(activity.getResources().getString(R.string.live_today_cn),
                    days,
                    activity.getResources().getColor(R.color.live_chart_line_2),
                    activity.getResources().getColor(R.color.live_chart_area_2),
                    20.0f,
                    PointStyle.SQUARE);
        }

        builder.refresh();
    }

    private void loadTrend(LiveType sortKey, int selectedIndex) {
        TrendFetchThread thread = new TrendFetchThread(this, sortKey, selectedIndex);
        thread.start();
	}

	/**
	 * Looks up the eight digit slots in id order imgView0 to imgView7, so array slot i matches
	 * character i in both digit binders.
	 */
	private static ImageView[] imageViews(View v) {
		return new ImageView[] {
				(ImageView) v.findViewById(R.id.imgView0),
                (ImageView) v.findViewById(R.id.imgView1),
                (ImageView) v.findViewById(R.id.imgView2),
                (ImageView) v.findViewById(R.id.imgView3),
                (ImageView) v.findViewById(R.id.imgView4),
                (ImageView) v.findViewById(R.id.imgView5),
                (ImageView) v.findViewById(R.id.imgView6),
                (ImageView) v.findViewById(R.id.imgView7)
		};
	}

    private CharSequence getStringRes(int id) {
        return activity.getResources().getString(id);
    }

    /**
     * Shared failure path for both binders: shows the request-failed toast and finishes the
     * activity.
     */
    final void finishWithError() {
        Toast.makeText(activity, R.string.daily_message_request_failed, Toast.LENGTH_SHORT).show();
        activity.finish();
    }


	@Override
	public final int getCount() {
		return pages.size();
	}

	@Override
	public final CharSequence getPageTitle(int position) {
		return (CharSequence) titles.get(position);
	}

	@Override
	public final Object instantiateItem(ViewGroup container, int position) {
		View view = (View) pages.get(position);
		Object sortKey = view.getTag();
		try {
			// An unknown or non-String tag is logged, and the page is still added without a fetch.
			loadTrend(LiveType.valueOf((String) sortKey), position);
		} catch (Exception e) {
            Log.e("--", e.getMessage(), e);
		}
        container.addView(view);
		return pages.get(position);
	}

    @Override
    public final void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        // Repeated calls for the same page leave the pollers alone; on a change both pollers get
        // the new index and metric type.
        if (selectedIndex != position) {
            selectedIndex = position;
            gmvPoller.setIndex(selectedIndex);
            View view = (View) pages.get(position);
            // The tag must name a LiveType, as valueOf throws otherwise, and this call is not
            // guarded.
            LiveType type = LiveType.valueOf((String) view.getTag());
            gmvPoller.setMetricType(type);
            trendPoller.setIndex(position);
            trendPoller.setMetricType(type);
        }
    }

	@Override
	public final boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	public final void loadInitialPage() {
		// With no selection yet, page 0 is loaded; the selection is left to the pager, which hands
		// the shown page's type to the pollers.
		int index = selectedIndex == -1 ? 0 : selectedIndex;
		// pages must hold at least one view whose tag names a LiveType, since neither is checked
		// here.
		loadTrend(LiveType.valueOf((String) ((View) pages.get(index)).getTag()),
                index);
	}

	@Override
	public final void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) pages.get(position));
	}

    public final void resumePolling() {
        if (gmvPoller != null) {
            gmvPoller.resumePolling();
        }
        if (trendPoller != null) {
            trendPoller.resumePolling();
        }
    }

    public final void pausePolling() {
        if (gmvPoller != null) {
            gmvPoller.pause();
        }
        if (trendPoller != null) {
            trendPoller.pause();
        }
    }

    /**
     * Ends both pollers' threads, for a manager that is no longer shown.
     */
    public final void stopPolling() {
        if (gmvPoller != null) {
            // interrupt only sets the threads' interrupt flag; how they end depends on the
            // pollers' own loops.
            gmvPoller.interrupt();
        }
        if (trendPoller != null) {
            trendPoller.interrupt();
        }
    }
}
