/*
 * Translated goods description text with a list of PddInfoEntity items.
 */
package com.belvara.haitao.models;

import com.belvara.haitao.data.models.PddInfoEntity;

import java.util.List;

/**
 * 翻译模块
 */
public class GoodsDetailTranslateModel {
    public String translation;
    public List<PddInfoEntity> info_list;
}
