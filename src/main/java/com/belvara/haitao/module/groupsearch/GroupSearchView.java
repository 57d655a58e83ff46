package com.belvara.haitao.module.groupsearch;

import com.belvara.haitao.base.DataView;
import com.belvara.haitao.models.GroupGoods2Entity;

import java.util.List;

/**
 * View for {@link GroupSearchActivity}.
 */
public interface GroupSearchView extends DataView<List<GroupGoods2Entity>> {
}
