package com.belvara.haitao.data.models;

import java.io.Serializable;
import java.util.List;

/**
 * Title and items of an explanation dialog.
 */
public class ExplainEntity implements Serializable {
    public String title;
    public List<SupportEntity> explain_list;
}
