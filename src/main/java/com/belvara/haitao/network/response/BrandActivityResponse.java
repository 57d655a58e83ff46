/*
 * Response for the brand activity call. Its serializable operation payload carries one page of
 * abridged goods, the page number as a string, and the brand's data.
 */
package com.belvara.haitao.network.response;

import com.belvara.haitao.models.GlobalBrandEntity;
import com.belvara.haitao.data.models.GoodsAbridgedEntity;

import java.io.Serializable;
import java.util.List;

public class BrandActivityResponse extends BaseResponse {

    public BrandActivityModel operation;

    public static class BrandActivityModel implements Serializable {

        public List<GoodsAbridgedEntity> goods_list;
        public String page_no;
        public GlobalBrandEntity brand;
    }
}
