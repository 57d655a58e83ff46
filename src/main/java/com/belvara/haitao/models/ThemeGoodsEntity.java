/*
 * Pairs a type string with a bonded group goods summary and a global goods summary.
 */
package com.belvara.haitao.models;

import java.io.Serializable;

public class ThemeGoodsEntity implements Serializable {
    public GroupGoodsAbridgedEntity bonded_goods;
    public GoodsAbridgedEntity global_goods;
    public String type;
}
