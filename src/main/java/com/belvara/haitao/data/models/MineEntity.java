/*
 * Holds one entry of the "mine" screen: an icon, a name and a navigation target.
 */
package com.belvara.haitao.data.models;

import java.io.Serializable;

public class MineEntity implements Serializable {
    public String icon;
    public String name;
    public NavigatorTargetEntity navigator_target;
}
