/*
 * Holds a titled list of limited-time activities. Each activity has its times, an image and a
 * local creation timestamp.
 */
package com.belvara.haitao.data.models;

import java.util.List;

public class LimitActivityEntity {

    public String title;
    public List<LimitTimeActivityEntity> limit_time_activities;

    public static class LimitTimeActivityEntity {
        public String activity_id;
        public String event_type;
        public String start_time;
        public String end_time;
        public String system_time;
        public ActionImageEntity img;
        /**
         * The local clock at construction, kept next to the server's system_time and the start and
         * end strings of this activity.
         */
        public long currTime = System.currentTimeMillis();
    }
}
