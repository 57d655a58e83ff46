/*
 * Pairs two abridged group goods so that one row can show two columns. Both use the data.models
 * class imported here, not the same-named class in this package.
 */
package com.belvara.haitao.models;

import java.io.Serializable;
import com.belvara.haitao.data.models.GroupGoodsAbridgedEntity;

//拼团首页显示 使用 2列显示模式实体
public class GroupGoods2Entity implements Serializable {
    public GroupGoodsAbridgedEntity item1;
    public GroupGoodsAbridgedEntity item2;

}
