package com.belvara.haitao.data.models.discovery.models;

import com.belvara.haitao.data.models.NewGoodsEntity;
import com.belvara.haitao.data.models.discovery.entities.DiscoveryEntity;

import java.io.Serializable;
import java.util.List;

/**
 * A discovery post with the goods related to it.
 */
public class DiscoveryDetailModel implements Serializable {
    public DiscoveryEntity discovery;
    public String relate_goods_count;
    public List<NewGoodsEntity> relate_goods_list;
}
