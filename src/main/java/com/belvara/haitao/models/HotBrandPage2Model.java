/*
 * Hot-brand page payload: brand groups plus the default search placeholder.
 */
package com.belvara.haitao.models;

import java.util.List;

public class HotBrandPage2Model {

    public List<HotBrandEntity> hot_brand_list;
    public String hot_placeholder;//默认提示词
}
