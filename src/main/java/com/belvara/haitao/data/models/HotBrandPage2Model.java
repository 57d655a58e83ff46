/*
 * Holds a hot-brand page: a placeholder string and a list of brand groups.
 */
package com.belvara.haitao.data.models;

import java.util.List;

public class HotBrandPage2Model {
    public String hot_placeholder;
    public List<HotBrandEntity> hot_brand_list;
}
