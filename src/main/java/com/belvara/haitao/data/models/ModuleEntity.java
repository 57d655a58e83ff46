package com.belvara.haitao.data.models;

import java.io.Serializable;
import java.util.List;

public class ModuleEntity implements Serializable {
    public String type;//模块ID
    public String title;
    public String subtitle;
    public String mark;   // 关键词标记, 使黑色文本中的关键字高亮
    public String web_url;// 查看物流使用
    public ActionImageEntity action_image;  // 模块列表, 关键词: 不忍撕
    public NewGoods2Entity recommend_goods_2;// 模块列表, 关键词: 不慌
    public List<SupportEntity> tips_list;   // 模块列表, 关键词: 不卖
    /**
     * Rows of string cells. Java 2D arrays are jagged, so rows may differ in length.
     */
    public String[][] table; // 模块列表，关键词 ：吐槽
}
