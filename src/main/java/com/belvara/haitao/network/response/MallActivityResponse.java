/*
 * Response for the mall activity call. Its serializable operation payload carries one page of
 * abridged goods, the page number as a string, and the mall's data.
 */
package com.belvara.haitao.network.response;

import com.belvara.haitao.data.models.GoodsAbridgedEntity;
import com.belvara.haitao.data.models.MallEntity;

import java.io.Serializable;
import java.util.List;

public class MallActivityResponse extends BaseResponse {

    public MallActivityModel operation;

    public static class MallActivityModel implements Serializable {

        public List<GoodsAbridgedEntity> goods_list;
        public String page_no;
        public MallEntity mall;
    }
}
