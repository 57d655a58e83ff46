/*
 * Holds a navigation target as three strings: key, type and args.
 */
package com.belvara.haitao.data.models;

import java.io.Serializable;

public class NavigatorTargetEntity implements Serializable {
    public String key;
    public String type;
    public String args;
}
