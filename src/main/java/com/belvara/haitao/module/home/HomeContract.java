/*
 * Defines the home screen's view callbacks and a presenter base that builds paged request
 * parameters. The startup page number comes from the inherited mPageNo, while the choice-goods
 * list keeps its own choicePageNum, starting at 1.
 */
package com.belvara.haitao.module.home;

import com.belvara.haitao.base.DataPresenter;
import com.belvara.haitao.base.DataView;
import com.belvara.haitao.data.models.ChoiceGoodsModel;
import com.belvara.haitao.data.models.StartupModel;
import com.belvara.haitao.utils.LogUtils;

import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;

public interface HomeContract {
    interface View extends DataView<StartupModel> {

        void showLoadMoreData(ChoiceGoodsModel data);

        void showLoadMoreData(StartupModel data);

        void onLoadMoreError(Throwable e);
    }

    abstract class Presenter extends DataPresenter<View> {

        String category_id;
        int choicePageNum = 1;

        protected abstract Disposable refresh(boolean fromCache);
        protected abstract Disposable loadMore();

        public Map<String, String> getStartupOptions() {
            Map<String, String> data = new HashMap<>();
            data.put("page_size", "24");
            data.put("page_no", "" + mPageNo);
            LogUtils.printMap(data);
            return data;
        }

        /**
         * Each call builds a new map and logs it. With choicePageNum 3 it yields tag_id -1,
         * page_size 24 and page_no 3, whatever mPageNo holds.
         */
        public Map<String, String> getChoiceGoodsOptions() {
            Map<String, String> data = new HashMap<>();
            data.put("tag_id", "-1");
            data.put("page_size", "24");
            data.put("page_no", "" + choicePageNum);
            LogUtils.printMap(data);
            return data;
        }

        /**
         * The value is read only when getChoiceGoodsOptions runs, so it must be set before the
         * next request's map is built.
         */
        public void setChoicePageNum(int choicePageNum) {
            this.choicePageNum = choicePageNum;
        }
    }
}
