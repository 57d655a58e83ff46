/*
 * A search keyword with a text hot flag.
 */
package com.belvara.haitao.data.models;

public class GetSearchKeyWordsEntity {

    /**
     * 搜索词汇
     */
    public String key_word;

    /**
     * 是否热门词汇
     */
    public String is_hot;

    /**
     * 热门词汇
     */
    public boolean isHot() {
        // Case-insensitive match on "YES", so "yes" counts and null or "1" do not.
        return "YES".equalsIgnoreCase(is_hot);
    }

    public GetSearchKeyWordsEntity() {
    }

    public GetSearchKeyWordsEntity(String key_word, String is_hot) {
        this.key_word = key_word;
        this.is_hot = is_hot;
    }
}
