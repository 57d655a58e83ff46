/*
 * Brand group: a description and its list of brands.
 */
package com.belvara.haitao.models;

import java.util.List;

public class HotBrandEntity {

    public String desc;
    public List<GlobalBrandEntity> brand_list;
}
