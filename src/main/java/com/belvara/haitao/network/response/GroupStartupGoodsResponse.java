/*
 * Carries one page of group goods summaries under operation, with the page number kept as a
 * string.
 */
package com.belvara.haitao.network.response;

import com.belvara.haitao.models.GroupGoodsAbridgedEntity;

import java.io.Serializable;
import java.util.List;

public class GroupStartupGoodsResponse extends BaseResponse {
    public GroupStartupGoodsModel operation;

    public static class GroupStartupGoodsModel implements Serializable {
        public List<GroupGoodsAbridgedEntity> goods_list;
        public String page_no;
    }
}
