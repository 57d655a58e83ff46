/*
 * Holds one hot-goods entry, which wraps either a normal product or a group-buy product, with a
 * type, a badge and a reason.
 */
package com.belvara.haitao.data.models;

import java.io.Serializable;

public class HotGoodsEntity implements Serializable {
    public String ratings;//icon 角标
    public GoodsAbridgedEntity globalGoods;
    public String type;
    public GroupGoodsAbridgedEntity groupGoods;
    public String reason;

}
