/*
 * Size option as a pair of name and value strings.
 */
package com.belvara.haitao.models;

import java.io.Serializable;

public class SkuSizeEntity implements Serializable {

    public String size_value;
    public String size_name;
}
