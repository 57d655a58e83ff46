/*
 * Search screen view that receives Search3Model results and errors.
 */
package com.belvara.haitao.module.searchresult;

import com.belvara.haitao.base.DataView;
import com.belvara.haitao.data.models.Search3Model;

public interface SearchView  extends DataView<Search3Model> {
}
