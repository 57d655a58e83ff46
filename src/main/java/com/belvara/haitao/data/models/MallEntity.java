package com.belvara.haitao.data.models;

import java.io.Serializable;
import java.util.List;

/**
 * Mall details on top of the mall_id and vouchers from MallVoucherEntity. mall_type is "0" for
 * self-operated and "1" for third party.
 */
public class MallEntity extends MallVoucherEntity implements Serializable {

    public List<ContentThemeEntity> content_list; // 用户态
    public List<SupportEntity> explain_list; // 用户态
    public List<GoodsAbridgedEntity> goods_list; // 用户态

    public String mall_type;          // (0=自营,1=第三方) 用户态
    public String title;
    public String desc;
    public String country;            // 自营样式
    public String mall_bg;            // 自营背景
    public String tagLabel;           // 自营标签：全球直邮、保税直邮
    public String explain_title;      // 自营仓库
    public NavigatorTargetEntity action;          //商家样式（目前的，只板块样式）
    public String avatar;             // 商家头像
    public String instructions;       // 商家样式
    public String search_arg;

    public List<String> tag_list; //0=传值为自营,1=传值为真  第三方
    public String delivery_days; // 1 = 保税仓
    public String mall_express_desc;    // express_desc 快递 第三方
    /**
     * Client-side selection flag, false by default.
     */
    public boolean local_mall_selected; // 本地 是否选中

    public String mall_voucher_desc; //优惠券标签文案


}
