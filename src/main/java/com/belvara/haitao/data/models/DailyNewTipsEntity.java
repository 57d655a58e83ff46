package com.belvara.haitao.data.models;

import java.io.Serializable;
import java.util.List;

/**
 * Home "daily new" card: an image, rolling tips and the target opened on click.
 */
public class DailyNewTipsEntity implements Serializable {
    public String image_url;
    public List<TagEntity> tips_list;
    public NavigatorTargetEntity action;
}
