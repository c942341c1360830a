package com.easy.cool.next.home.screen;

import net.vallara.feast.model.request.FeastListResponse;

/**
 * A house ad's news page.
 */
public class NewsFeastData extends FeastData {

    public NewsFeastData(FeastListResponse.DataBean.FeastBean feastBean, int source) {
        super(feastBean, source);
    }
}
