/*
 * Holds one action button: its label, its navigation target, its colors, a tip, an optional alert
 * and whether it can be tapped.
 */
package com.belvara.haitao.data.models;

import java.io.Serializable;

public class NavigatorActionEntity implements Serializable {

    //这个是所有需要按钮的地方
    public String action_name;//按钮文字
    public NavigatorTargetEntity action_target;
    public String bg_color;//按钮背景色
    public String button_tips;//按钮背景下测文字（只有批量操作时有这个参数）
    public String action_color; //按钮背景字体颜色
    /**
     * A string flag rather than a boolean; its accepted values are not defined here.
     */
    public String touch_enable; //是否允许点击
    public AlertEntity alert;
    public String action_tips;
}
