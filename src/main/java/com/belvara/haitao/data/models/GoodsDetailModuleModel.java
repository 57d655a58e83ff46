package com.belvara.haitao.data.models;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of the goods detail module request: the modules of the detail page.
 */
public class GoodsDetailModuleModel implements Serializable {
    public List<ModuleEntity> module_list;
}
