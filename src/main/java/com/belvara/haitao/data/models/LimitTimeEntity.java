/*
 * Data holders for a titled list of time-limited activities. Each activity keeps its times as
 * strings and records the device clock, in milliseconds, when it is constructed.
 */
package com.belvara.haitao.data.models;

import java.util.List;

public class LimitTimeEntity {
    public String title;
    public List<LimitTimeActivityEntity> limit_time_activities;

    public static class LimitTimeActivityEntity {
        public String activity_id;
        public String start_time;
        public String end_time;
        public String system_time;
        public long currTime;
        public ActionImageEntity img;
        public String event_type;

        public LimitTimeActivityEntity() {
            // The device clock is read at construction, so currTime records when this object was
            // built, not any time from the payload.
            currTime = System.currentTimeMillis();
        }
    }
}
