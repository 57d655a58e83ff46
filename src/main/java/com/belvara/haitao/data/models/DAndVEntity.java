/*
 * A display and value pair with its size list and a cheapest-price flag.
 */
package com.belvara.haitao.data.models;

import java.io.Serializable;
import java.util.List;

public class DAndVEntity implements Serializable {

    public String display;

    public String value;

    public List<SkuSizeEntity> size_list;

    /**
     * 是否是最优价格
     */
    public String cheapest;

}
