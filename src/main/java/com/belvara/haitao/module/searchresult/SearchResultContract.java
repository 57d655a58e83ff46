/*
 * Pairs the search result view, which receives Search3Model pages, with an abstract presenter that
 * collects query parameters through chained setters and turns them into a request map. Subclasses
 * supply the request itself and manage mPageNo, which getOptions reads.
 */
package com.belvara.haitao.module.searchresult;

import com.belvara.haitao.base.DataPresenter;
import com.belvara.haitao.base.DataView;
import com.belvara.haitao.data.models.Search3Model;

import java.util.HashMap;
import java.util.Map;

public interface SearchResultContract {
    interface View extends DataView<Search3Model> {

    }

    abstract class Presenter extends DataPresenter<View> {

        /**
         * discountFirst stores one of these strings rather than a boolean, so the request sends
         * YES or NO after that setter is called and null before it.
         */
        private static final String YES = "YES";
        private static final String NO = "NO";
        String search_arg;
        String selected_brands;
        String category_info;
        String selected_categories;
        String source_type;
        String keywords;
        String sort_type;
        String source;
        String hotWords;
        String discount_first;

        /**
         * Each setter returns this so calls can be chained, and each value stays until it is
         * overwritten, across both pages and refreshes.
         */
        public Presenter searchArg(String search_arg) {
            this.search_arg = search_arg;
            return this;
        }

        public Presenter selectedCates(String categories) {
            this.selected_categories = categories;
            return this;
        }

        public Presenter cateInfo(String cateInfo) {
            this.category_info = cateInfo;
            return this;
        }

        public Presenter selectedBrands(String brands) {
            this.selected_brands = brands;
            return this;
        }

        public Presenter sourceType(String sourceType) {
            this.source_type = sourceType;
            return this;
        }

        public Presenter keywords(String keywords) {
            this.keywords = keywords;
            return this;
        }

        public Presenter hotWords(String words) {
            this.hotWords = words;
            return this;
        }

        public Presenter source(String source) {
            this.source = source;
            return this;
        }

        public Presenter discountFirst(boolean discountFirst) {
            this.discount_first = discountFirst ? YES : NO;
            return this;
        }

        public Presenter sortType(String type) {
            this.sort_type = type;
            return this;
        }

        /**
         * Builds a fresh map on every call from the current fields. Unset fields go in as null
         * values, which HashMap accepts. page_no comes from mPageNo, so the page number must be
         * updated before this runs.
         */
        public Map<String, String> getOptions() {
            Map<String, String> options = new HashMap<>(32);
            options.put("hotWords", hotWords); // 热词
            options.put("sort_type", sort_type);  // 排序
            options.put("discount_first", discount_first); // 是否需要折扣优先
            options.put("keywords", keywords); // 关键字
            options.put("source", source); // 入口来源
            options.put("source_type", source_type); // 入口来源类型
            options.put("category_info", category_info); // 分类信息
            options.put("selected_brands", selected_brands); // 选择的品牌
            options.put("selected_categories", selected_categories); // 选择的品类
            options.put("search_arg", search_arg);  // 筛选项
            options.put("page_no", String.valueOf(mPageNo));  // 页码
            // The page size is fixed here at 24, and the presenter steps mPageNo by one page at a
            // time.
            options.put("page_size", "24");  // 每页数量
            return options;
        }

    }
}
