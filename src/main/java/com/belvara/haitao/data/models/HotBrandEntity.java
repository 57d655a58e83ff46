/*
 * Holds a brand group: server brand lists and a description, plus local lists and counters that
 * start at 0.
 */
package com.belvara.haitao.data.models;

import java.util.List;
import com.belvara.haitao.models.GlobalBrandEntity;

public class HotBrandEntity {
    public List<GlobalBrandEntity> brand_list;
    public List<GlobalBrand4Entity> local_brand_4list;
    public int local_item_size = 0;
    public int local_item_last_size = 0;

    public String desc;
}
