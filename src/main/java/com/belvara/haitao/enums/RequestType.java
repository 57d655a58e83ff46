/*
 * Two request kinds, Refresh with value 0 and More with value 1, each with a short text
 * description.
 */
package com.belvara.haitao.enums;

public enum RequestType {
    Refresh(0, "刷新"),
    More(1, "更多");

    private int value;
    private String desc;

    private RequestType(int value, String desc) {
        this.value = value;
        this.desc = desc;
    }

}
