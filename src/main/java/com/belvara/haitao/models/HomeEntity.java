package com.belvara.haitao.models;

import java.util.List;

/**
 * One home-feed row; type decides which of goods, tag_list or panorama is set.
 */
public class HomeEntity {

    public String type;//0商品 1标签 2全景
    public Goods2Entity goods;
    public List<HotTagEntity> tag_list;
    public PanoramaThemeEntity panorama;
}
