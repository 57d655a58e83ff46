/*
 * Load modes for lists: Refresh with code 0 and More with code 1.
 */
package com.belvara.haitao.loadmode;

public enum LoadMode {
    Refresh(0, "刷新"), More(1, "更多");
    private int value;
    private String desc;

    private LoadMode(int value, String desc) {
        this.value = value;
        this.desc = desc;
    }
}
