/*
 * View contract receiving SearchRecommendModel data through DataView's generic methods.
 */
package com.belvara.haitao.module.searchinput;

import com.belvara.haitao.base.DataView;
import com.belvara.haitao.data.models.SearchRecommendModel;

public interface SearchView extends DataView<SearchRecommendModel> {


}
