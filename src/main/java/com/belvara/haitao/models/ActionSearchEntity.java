/*
 * Serializable holder for search keywords with their source and source type.
 */
package com.belvara.haitao.models;

import java.io.Serializable;

public class ActionSearchEntity implements Serializable{
    public String keywords;
    public String source;
    public String source_type;
}
