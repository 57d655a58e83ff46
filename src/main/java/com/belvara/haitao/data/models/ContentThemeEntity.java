/*
 * A content item with image, title, lead text and a navigation target.
 */
package com.belvara.haitao.data.models;

import java.io.Serializable;

public class ContentThemeEntity implements Serializable {
    public String content_id;
    public String image_url;
    public String title;
    public String desc;//导语
    public NavigatorTargetEntity action;
}
