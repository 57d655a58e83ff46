package com.belvara.haitao.data.models.discovery.models;

import com.belvara.haitao.data.models.NewGoodsEntity;

import java.io.Serializable;
import java.util.List;

/**
 * A page of the goods related to an article.
 */
public class RelateGoodsModel implements Serializable {
    public List<NewGoodsEntity> relate_goods_list;
}
