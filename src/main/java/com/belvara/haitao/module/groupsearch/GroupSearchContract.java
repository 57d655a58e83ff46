/*
 * Pairs a view fed a list of GroupGoods2Entity with a presenter base that holds the current search
 * keywords in a public field.
 */
package com.belvara.haitao.module.groupsearch;

import com.belvara.haitao.base.DataPresenter;
import com.belvara.haitao.base.DataView;
import com.belvara.haitao.models.GroupGoods2Entity;

import java.util.List;

public interface GroupSearchContract {

    interface View extends DataView<List<GroupGoods2Entity>> {
    }

    abstract class Presenter extends DataPresenter<View> {
        public String mKeywords;
    }
}
