/*
 * Holds the search criteria as strings and turns them into request parameters. Each setter stores
 * its value and returns this, so calls can be chained. toParams reads the fields together with the
 * inherited page counter, so the setters and the page update must come before it in order to take
 * effect in a request.
 */
package com.belvara.haitao.module.searchresult;

import com.belvara.haitao.base.RxPresenter;

import java.util.HashMap;
import java.util.Map;

public abstract class SearchRequest extends RxPresenter<SearchView> {

    String hotWords;
    String discountFirst;
    String keywords;
    String source;
    String sourceType;
    String categoryInfo;
    String selectedBrands;
    String selectedCategories;
    String sortType;
    String searchArg;

    public SearchRequest setCategoryInfo(String categoryInfo) {
        this.categoryInfo = categoryInfo;
        return this;
    }

    public SearchRequest setDiscountFirst(boolean discountFirst) {
        // Only true sends "YES"; false sends an empty string rather than leaving the value out.
        this.discountFirst = discountFirst ? "YES" : "";
        return this;
    }

    public SearchRequest setHotWords(String hotWords) {
        this.hotWords = hotWords;
        return this;
    }

    public SearchRequest setKeywords(String keywords) {
        this.keywords = keywords;
        return this;
    }

    public SearchRequest setSearchArg(String searchArg) {
        this.searchArg = searchArg;
        return this;
    }

    public SearchRequest setSelectedBrands(String selectedBrands) {
        this.selectedBrands = selectedBrands;
        return this;
    }

    public SearchRequest setSelectedCategories(String selectedCategories) {
        this.selectedCategories = selectedCategories;
        return this;
    }

    public SearchRequest setSortType(String sortType) {
        this.sortType = sortType;
        return this;
    }

    public SearchRequest setSource(String source) {
        this.source = source;
        return this;
    }

    public SearchRequest setSourceType(String sourceType) {
        this.sourceType = sourceType;
        return this;
    }

    /**
     * Every key is always put, even when its field is still null, so the map may hold null values.
     */
    public Map<String, String> toParams() {

        Map<String, String> params = new HashMap<>(32);
        params.put("hotWords", hotWords);
        params.put("sort_type", sortType);
        params.put("discount_first", discountFirst);
        params.put("keywords", keywords);
        params.put("source", source);
        params.put("source_type", sourceType);
        params.put("category_info", categoryInfo);
        params.put("selected_brands", selectedBrands);
        params.put("selected_categories", selectedCategories);
        params.put("search_arg", searchArg);
        // page comes from the base class; for example, page 3 gives page_no "3" alongside the
        // fixed page_size of "24".
        params.put("page_no", String.valueOf(page));
        params.put("page_size", "24");
        return params;
    }
}
