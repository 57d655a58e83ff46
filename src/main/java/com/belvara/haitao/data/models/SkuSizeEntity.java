/*
 * Serializable holder pairing a size name with its value, both kept as plain strings.
 */
package com.belvara.haitao.data.models;

import java.io.Serializable;

public class SkuSizeEntity implements Serializable {

    public String size_name;
    public String size_value;

}
