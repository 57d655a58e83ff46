/*
 * Titled list of limited-time activities. Each nested activity keeps the server times as strings,
 * plus currTime, the device clock in milliseconds captured at creation.
 */
package com.belvara.haitao.models;

import java.util.List;

public class LimitTimeEntity {

    public String title;
    public List<LimitTimeActivityEntity> limit_time_activities;

    /**
     * Static, so instances exist without an enclosing LimitTimeEntity.
     */
    public static class LimitTimeActivityEntity {

        public String activity_id;//活动id
        public String event_type;//活动类型， PRE_SELL-预售，ACTIVITY-活动模板
        public ActionImageEntity img;//活动banner
        public String start_time;//活动开始时间
        public String end_time;//活动结束时间
        public String system_time;//系统时间
        public long currTime = System.currentTimeMillis();
    }
}
