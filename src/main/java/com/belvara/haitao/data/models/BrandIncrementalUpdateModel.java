/*
 * Holds brands changed since latest_time, for an incremental brand update.
 */
package com.belvara.haitao.data.models;

import com.belvara.haitao.brand.Brand;

import java.util.List;

public class BrandIncrementalUpdateModel {

    public String latest_time;

    public List<Brand> brand_info_list;
}
