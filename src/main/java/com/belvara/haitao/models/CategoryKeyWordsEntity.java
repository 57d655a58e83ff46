/*
 * A category keyword with its tag name and an is_hot flag string.
 */
package com.belvara.haitao.models;

/**
 * 热词
 * */

public class CategoryKeyWordsEntity {
    public String tag_name;
    public String keyword;
    public String is_hot;

}
