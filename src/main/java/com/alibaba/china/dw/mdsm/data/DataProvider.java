package com.alibaba.china.dw.mdsm.data;

import com.alibaba.china.dw.mdsm.constant.LiveType;
import com.alibaba.china.dw.mdsm.model.ChartData;
import com.alibaba.china.dw.mdsm.model.TrendReport;

/**
 * The live figures of a member. Each call blocks on the network and gives null on failure.
 */
public interface DataProvider {

    /**
     * @return today's figure so far as eight digits, e.g. "00012030"
     */
    String getCurrentValue(LiveType type, String memberId, String aliId, String accessToken);

    /**
     * @return the hourly figures of the history day and of today so far
     */
    ChartData getTrend(LiveType type, String memberId, String aliId, String accessToken);

    /**
     * @return today's figure, the history day's total and both hourly series
     */
    TrendReport fetchReport(LiveType type, String memberId, String aliId, String accessToken);
}
