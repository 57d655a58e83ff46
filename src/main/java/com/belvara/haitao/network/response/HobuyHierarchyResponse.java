/*
 * Carries one page of a goods section with a title, tag list and goods list. Unlike most models
 * here, HobuyModel is not Serializable.
 */
package com.belvara.haitao.network.response;

import com.belvara.haitao.data.models.GoodsTagEntity;
import com.belvara.haitao.data.models.NewGoodsEntity;

import java.util.List;

//惠购
public class HobuyHierarchyResponse extends BaseResponse {
    public HobuyModel operation;

    public static class HobuyModel {
        public String title;
        public String page_no;
        public String page_szie;
        public List<GoodsTagEntity> tag_list;
        public List<NewGoodsEntity> goods_list;
    }
}
