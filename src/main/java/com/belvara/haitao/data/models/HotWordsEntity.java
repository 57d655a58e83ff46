/*
 * Holds one search hot word, with two display strings and the navigation target that tapping it
 * uses.
 */
package com.belvara.haitao.data.models;

public class HotWordsEntity {
    public String redWord;//搜索词
    public String blackWord;
    public NavigatorTargetEntity action;

}
