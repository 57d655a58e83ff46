/*
 * Event object carrying a single key string, set at construction.
 */
package com.belvara.haitao.module.searchresult;

public class OnSpanClickEvent {

    public String key;

    public OnSpanClickEvent(String key) {
        this.key = key;
    }
}
