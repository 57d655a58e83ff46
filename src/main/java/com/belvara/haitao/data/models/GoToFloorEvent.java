/*
 * Event naming a floor type and offset, built only through fromArgs from a string map.
 */
package com.belvara.haitao.data.models;

import app.parse.NumberUtils;

import java.util.Map;

public class GoToFloorEvent {
    public String type;
    public int offset;

    private GoToFloorEvent() {
    }

    static public GoToFloorEvent fromArgs(Map<String, String> args) {
        GoToFloorEvent event = new GoToFloorEvent();
        // A null map gives type null and offset 0.
        if (args != null) {
            event.type = args.get("type");
            event.offset = NumberUtils.parseInt(args.get("offset"));
        }
        return event;
    }

    @Override
    public String toString() {
        return "GoToFloorEvent{type='" + type + '\'' + ", offset=" + offset + '}';
    }

}
