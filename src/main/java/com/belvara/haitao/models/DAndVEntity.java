/*
 * One value of a spec dimension: display text, value key, and the sizes chosen next.
 */
package com.belvara.haitao.models;

import java.io.Serializable;
import java.util.List;

/**
 * 规格[维度和值]的关系
 */
public class DAndVEntity implements Serializable {
    public String display;//规格对应显示
    public String value;
    public List<SkuSizeEntity> size_list;//继续选尺码的数据
}
