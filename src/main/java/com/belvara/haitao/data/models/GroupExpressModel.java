package com.belvara.haitao.data.models;

import com.belvara.haitao.models.ExpressNodeEntity;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of ht.path.groupExpress: the tracking of a group order.
 */
public class GroupExpressModel implements Serializable {
    public String express_no;
    public String express_company;
    public String arrive_in_x_days;
    public List<ExpressNodeEntity> express_node_list;
}
