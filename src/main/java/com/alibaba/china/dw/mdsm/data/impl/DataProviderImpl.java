/*
 * Fetches a member's live figures from three gateway apis that share one request shape. memberId,
 * aliId, the type's name and the access token are posted, and only the answer's "result" object is
 * read. That object becomes an eight-digit string, a ChartData of two hourly series, or a
 * TrendReport that carries both. A failed request or an answer without "result" gives null.
 */
package com.alibaba.china.dw.mdsm.data.impl;

import com.alibaba.china.dw.mdsm.constant.LiveType;
import com.alibaba.china.dw.mdsm.data.DataProvider;
import com.alibaba.china.dw.mdsm.model.ChartData;
import com.alibaba.china.dw.mdsm.model.DataPoint;
import com.alibaba.china.dw.mdsm.model.TrendReport;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The live figures from the gateway: {"result": ...} answers of dw.mdsm.live.current,
 * dw.mdsm.live.trend and dw.mdsm.live.report.
 */
public final class DataProviderImpl implements DataProvider {

    private static JSONObject result(String api, LiveType type, String memberId, String aliId, String accessToken) {
        JSONObject answer = LiveDataSourceFactory.post(api, "memberId", memberId, "aliId", aliId,
                "type", type.name(), "access_token", accessToken);
        // optJSONObject gives null when "result" is absent or is not an object, and every caller
        // treats that as failure.
        return answer == null ? null : answer.optJSONObject("result");
    }

    @Override
    public String getCurrentValue(LiveType type, String memberId, String aliId, String accessToken) {
        JSONObject result = result("dw.mdsm.live.current", type, memberId, aliId, accessToken);
        // A missing value reads as 0, giving "00000000"; e.g. 12030 gives "00012030", and a value
        // of more than eight digits prints in full, uncut.
        return result == null ? null : String.format("%08d", result.optLong("value"));
    }

    @Override
    public ChartData getTrend(LiveType type, String memberId, String aliId, String accessToken) {
        return chartData(result("dw.mdsm.live.trend", type, memberId, aliId, accessToken));
    }

    @Override
    public TrendReport fetchReport(LiveType type, String memberId, String aliId, String accessToken) {
        JSONObject result = result("dw.mdsm.live.report", type, memberId, aliId, accessToken);
        if (result == null) {
            return null;
        }
        TrendReport report = new TrendReport();
        // The current figure goes into code and the history day's total into amount.
        report.setCode(result.optLong("value"));
        report.setAmount(result.optLong("amount"));
        report.setData(chartData(result));
        return report;
    }

    /**
     * {"date": "yyyy-MM-dd", "hours": [figure by hour of the history day], "days": [figure by hour
     * of today]}
     */
    private static ChartData chartData(JSONObject result) {
        if (result == null) {
            return null;
        }
        ChartData data = new ChartData();
        if (result.has("date")) {
            data.setDate(result.optString("date"));
        }
        data.setHours(points(result.optJSONArray("hours")));
        data.setDays(points(result.optJSONArray("days")));
        return data;
    }

    private static List points(JSONArray values) {
        List points = new ArrayList();
        // The array index becomes the hour key, so entry n is hour n. A missing array gives an
        // empty list, and a non-numeric entry reads as 0.
        for (int hour = 0; values != null && hour < values.length(); hour++) {
            DataPoint point = new DataPoint();
            point.setKey(Long.valueOf(hour));
            point.setValue(Long.valueOf(values.optLong(hour)));
            points.add(point);
        }
        return points;
    }
}
