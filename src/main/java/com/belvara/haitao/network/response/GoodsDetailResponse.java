/*
 * Carries a product page: the goods item, its mall, promotion goods and brands, wildcard spec
 * entries, and a few display strings and flags.
 */
package com.belvara.haitao.network.response;

import com.belvara.haitao.models.GlobalBrandEntity;
import com.belvara.haitao.data.models.GoodsAbridgedEntity;
import com.belvara.haitao.data.models.GoodsEntity;
import com.belvara.haitao.data.models.MallEntity;
import com.belvara.haitao.data.models.RedefineDeailsEntity;
import com.belvara.haitao.utils.GsonUtil;

import java.io.Serializable;
import java.util.List;

public class GoodsDetailResponse extends BaseResponse {
    public GoodsDetailModel operation;

    public static class GoodsDetailModel implements Serializable {

        /**
         * Parses a JSON string straight into the model through the shared Gson helper. The result
         * has no response wrapper and no common header, so filterWebServiceErrors does not apply
         * to it.
         */
        public static GoodsDetailModel toObject(String json) {
            return GsonUtil.fromJson(json, GoodsDetailModel.class);
        }

        public GoodsEntity goods;
        public MallEntity mall;
        public String about_us_url;
        public boolean is_topGoods;
        public List<GoodsAbridgedEntity> promotion_goods_list;
        public String support_qq;
        public String wildcard_pictures; //0：不需要打开通配符入口 1：需要打开入口
        public List<RedefineDeailsEntity> redefine_deails; //通配符规格
        public List<GlobalBrandEntity> promotion_brand_list;
    }
}
