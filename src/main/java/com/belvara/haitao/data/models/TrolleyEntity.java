/*
 * One merchant's cart group: money totals as strings, fee details, goods, vouchers, gifts and
 * express fee, plus client-side fields prefixed local_ for list handling.
 */
package com.belvara.haitao.data.models;

import java.io.Serializable;
import java.util.List;

public class TrolleyEntity implements Serializable {

    public String goods_price;//订单总金额(不含折扣)
    public String goods_amount;//订单折后金额(含税费）实际支付给网关的金额
    public String voucher_amount;//优惠券金额
    public String goods_real_price;//商品总金额(商品数x单价)

    public FeeEntity tax;//税费明细
    public FeeEntity service_fee;//服务费
    public String price_amount; //当前支持退款的商品的总金额

    /**
     * Defaults to "0" so the gift count reads as zero when no value is set.
     */
    public String gift_num = "0";

    public List<TrolleyGoodsEntity> trolley_goods_list;//购物车商品列表（global_goods商品单品、套装:join_goods_voucher:商品参与满赠，优惠券商品:coupons_goods_voucher、bonded_goods组合购子项	）
    /**
     * Each row pairs a fee with an action, as described in SupplementEntity.
     */
    public List<SupplementEntity> supplement_list;// 订单信息补充
    public List<VoucherEntity> voucher_list;// 网关可用优惠券列表
    public List<VoucherEntity> local_voucher_list; // 用于展示的优惠券列表，在上面优惠券列表基础上进行排序，删除。
    public List<GiftEntity> gift_list;// 满赠列表
    public List<GiftEntity> subtotal_gift_list;
    public ExpressFeeEntity express_fee;
    public ExplainEntity service_explain;
    public MallEntity mall;

    //local data mark cart item list local data
    public int local_item_size = 0;
    public int local_item_last_size = 0;//真实数据的数量，不包含组合购的多余子选项
    public boolean local_retset_fold = false;

}
