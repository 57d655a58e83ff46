/*
 * Carries a titled list of feed goods in the nested model held by operation, extending
 * BaseResponse.
 */
package com.belvara.haitao.network.response;

import com.belvara.haitao.models.FeedGoodsEntity;

import java.io.Serializable;
import java.util.List;

public class StartupGoods2Response extends BaseResponse {
    public StartupGoods2Model operation;

    public static class StartupGoods2Model implements Serializable {
        public List<FeedGoodsEntity> feed_goods_list;
        public String title;
    }
}
