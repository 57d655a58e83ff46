package com.belvara.haitao.data.models;

import java.io.Serializable;
import java.util.List;

/**
 * One page of the home discount goods, with the banner shown above the first page.
 */
public class ChoiceGoodsModel implements Serializable {
    public List<DiscountThemeEntity> goods_list;
    public ActionImageEntity img_banner;
}
