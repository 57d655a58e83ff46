/*
 * Support item with title, description, image and tip lines, plus a navigation target.
 */
package com.belvara.haitao.data.models;

import java.io.Serializable;
import java.util.List;

public class SupportEntity implements Serializable {


    public NavigatorTargetEntity action;
    public String title;
    public String desc;
    public String img_url;
   public List<String > tips;

    public SupportEntity() {

    }

    /**
     * Convenience constructor for text-only entries; action, image and tips stay null.
     */
    public SupportEntity(String title,String desc) {
        this.title = title;
        this.desc = desc;
    }



}
