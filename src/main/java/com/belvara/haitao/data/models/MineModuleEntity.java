/*
 * Holds one module of the "mine" screen. Each module carries a type and title plus optional
 * payloads: banners, logistics entries, recommended goods, user info and a single entry.
 */
package com.belvara.haitao.data.models;

import java.io.Serializable;
import java.util.List;
import com.belvara.haitao.models.UserEntity;

public class MineModuleEntity implements Serializable {
    public String type;//模块ID
    public String title;                        // 标题
    public String coupon_reminder; //代金券
    public List<ActionImageEntity> banner_list; // 模块列表,广告
    public List<LogisticsInfo> logistics_list; //快递需要动态设置
    public NewGoods2Entity recommend_goods_2;// 模块列表,推荐商品
    public UserEntity userEntity; //个人相关信息
    public MineEntity mineEntity;//我的infoVN的类型，每个一个元素，其中也有member,collection等情况;
}
