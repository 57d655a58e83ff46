package com.belvara.haitao.models;

/**
 * 翻译模块
 */
public class GoodsDetailTranslateModel {
    public String translation;
}
