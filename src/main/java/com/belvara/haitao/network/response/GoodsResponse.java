/*
 * Wraps a list of full goods entities in a serializable operation model under the common header.
 */
package com.belvara.haitao.network.response;

import com.belvara.haitao.data.models.GoodsEntity;

import java.io.Serializable;
import java.util.List;

public class GoodsResponse extends BaseResponse {
    public GoodsModel operation;

    public static class GoodsModel implements Serializable {
        public List<GoodsEntity> goods_list;
    }
}
