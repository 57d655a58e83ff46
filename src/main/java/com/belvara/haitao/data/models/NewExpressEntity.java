/*
 * Holds one express-tracking node: its type, title, description, image, an optional action, a tip
 * flag and the list of tracking steps. The sample in the block comment shows the JSON shape that
 * toObject parses. In that sample, the action is an action-button object and express_node_list
 * holds title, description and time entries.
 */
package com.belvara.haitao.data.models;

import com.belvara.haitao.utils.GsonUtil;

import java.io.Serializable;
import java.util.List;
import com.belvara.haitao.models.ExpressNodeEntity;

public class NewExpressEntity implements Serializable {

    /**
     * node_type : 1
     * node_title : 已签收
     * node_desc : 快件已安全签收
     * node_img : 快件已安全签收
     * action : {"action_name":"","action_target":{"key":"","type":"","args":""},"bg_color":"","action_color":"","touch_enable":""}
     * is_showTip : 1
     * express_node_list : [{"node_title":"","node_desc":"","node_time":""}]
     */

    public String node_type;
    public String node_title;
    public String node_desc;
    public String node_img;
    public NavigatorActionEntity action;
    /**
     * A string flag, given as "1" in the sample above.
     */
    public String is_showTip;
    public List<ExpressNodeEntity> express_node_list;

    /**
     * Parses a tracking node from JSON through the project's Gson helper.
     */
    public static NewExpressEntity toObject(String data) {
        return GsonUtil.fromJson(data, NewExpressEntity.class);
    }
}
