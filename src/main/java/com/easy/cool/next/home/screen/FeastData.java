package com.easy.cool.next.home.screen;

import net.vallara.feast.model.request.FeastListResponse;

/**
 * What a house-ad page shows: the ad's bean and where the page was opened from.
 */
public class FeastData {
    private final FeastListResponse.DataBean.FeastBean feastBean;
    private final int source;

    public FeastData(FeastListResponse.DataBean.FeastBean feastBean, int source) {
        this.feastBean = feastBean;
        this.source = source;
    }

    public int getCpid() {
        return feastBean == null ? 0 : feastBean.getCpid();
    }

    /**
     * Where the page was opened from (FeastActivity.start's "from"; see AdModeUtils).
     */
    public int getSource() {
        return source;
    }

    public FeastListResponse.DataBean.FeastBean getFeastBean() {
        return feastBean;
    }
}
