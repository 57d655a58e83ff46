/*
 * Carries a single search keyword as a public mutable field.
 */
package com.belvara.haitao.module.searchresult;

public class SearchWord {
    public String keyword;

    public SearchWord(String keyword) {
        this.keyword = keyword;

    }
}
