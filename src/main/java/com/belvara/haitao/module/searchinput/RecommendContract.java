/*
 * Ties the search-recommendation view, which receives a SearchRecommendModel, to a presenter that
 * holds the typed input text.
 */
package com.belvara.haitao.module.searchinput;

import com.belvara.haitao.base.DataPresenter;
import com.belvara.haitao.base.DataView;
import com.belvara.haitao.data.models.SearchRecommendModel;

public interface RecommendContract {
    interface View extends DataView<SearchRecommendModel> {

    }

    abstract class Presenter extends DataPresenter<View> {
        public String input;
    }
}
