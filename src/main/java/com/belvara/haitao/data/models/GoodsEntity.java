/*
 * Holds the full product-detail record for one product. It extends the shorter product record with
 * images, parameter lists, pricing, SKU data, a share entry and action buttons. A product can be
 * built from JSON through toObject, or copied from a shorter record through abridgedConver. The
 * three getSelectSku variants share the same walk over selected_sku.seq and sku.dimensions to turn
 * the selected SKU into readable text. They differ only in the text placed between a dimension and
 * its option, and between one pair and the next.
 */
package com.belvara.haitao.data.models;

import android.text.TextUtils;

import com.belvara.haitao.utils.GsonUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import com.belvara.haitao.models.DimensionEntity;
import com.belvara.haitao.models.GlobalBrandEntity;
import com.belvara.haitao.models.GoodsLimitDiscountEntity;

/**
 * Serializable, so every field type reachable from here must also be serializable for the whole
 * object to be written out.
 */
public class GoodsEntity extends GoodsAbridgedEntity implements Serializable {

    public List<GoodsImageEntity> goods_image_list;
    public List<GoodsImageEntity> top_goods_image_list;
    public List<PddInfoEntity> goods_info_list;// 商品参数信息
    public List<PddInfoEntity> goods_info_list_en;// 商品参数信息--英文
    public GoodsLimitDiscountEntity goods_limit_discount; // 限时特惠活动
    public String goods_discount;// 商品折扣标签
    public String category;// 商品所属分类
    public String size_chart_url;
    public GoodsShareEntity share_entity;

    public String category_id;
    public RangePriceEntity range_price;
    public SkuEntity sku;
    public NavigatorActionEntity pay_action; //去支付的按钮
    public ModuleEntity top_module;
    public String redPacketOnBag;//红包
    public String translation;//翻译版本
    public String translate_status;//翻译里面的一些状态
    /**
     * Typed as ArrayList rather than List, which ties any code that assigns it to that concrete
     * class.
     */
    public ArrayList<PddEntity> pdd_list;
    public GlobalBrandEntity brand;  //品牌详情跳转的字段
    public GoodsLimitDiscountEntity sale_countdown; // 秒杀活动
    public String buying_advice;//购买指南
    /**
     * Builds a detail record from a short record by copying only the fields assigned below; every
     * field declared in GoodsEntity itself stays null. The list and object fields are shared with
     * the source, not copied, so changing one record's voucher_list contents affects the other. A
     * null argument throws NullPointerException.
     */
    public static GoodsEntity abridgedConver(GoodsAbridgedEntity goodsAbridged){
        GoodsEntity goodsEntity = new GoodsEntity();
        goodsEntity.goods_id = goodsAbridged.goods_id;
        goodsEntity.voucher_list = goodsAbridged.voucher_list;
        goodsEntity.desc = goodsAbridged.desc;
        goodsEntity.status = goodsAbridged.status;
        goodsEntity.selected_sku = goodsAbridged.selected_sku;
        goodsEntity.attr_type = goodsAbridged.attr_type;
        goodsEntity.country = goodsAbridged.country;
        goodsEntity.country_icon = goodsAbridged.country_icon;
        goodsEntity.from_icon = goodsAbridged.from_icon;
        goodsEntity.from_site = goodsAbridged.from_site;
        goodsEntity.goods_category = goodsAbridged.goods_category;
        goodsEntity.mall_name = goodsAbridged.mall_name;
        goodsEntity.pc_country_icon = goodsAbridged.pc_country_icon;
        goodsEntity.short_title = goodsAbridged.short_title;
        goodsEntity.title = goodsAbridged.title;
        goodsEntity.total_stroge = goodsAbridged.total_stroge;
        return goodsEntity;
    }

    /**
     * Parses a JSON string into a GoodsEntity through the project's Gson helper; what happens on
     * malformed input depends on that helper.
     */
    public static GoodsEntity toObject(String json) {
        return GsonUtil.fromJson(json, GoodsEntity.class);
    }

    /**
     * Turns the selected SKU into "Dimension:Option" pairs joined by ';'. Segment i of seq, split
     * on '_', is matched against dimension i by position. For example, take seq "2_5" with
     * dimensions Color {1=Red, 2=Blue} and Size {5=M}: the result is "Color:Blue;Size:M". The
     * method returns "" when the selection, its seq, the sku or its dimension list is missing.
     */
    public String getSelectSku() {
        if (selected_sku == null || TextUtils.isEmpty(selected_sku.seq) || sku == null || sku.dimensions == null) {
            return "";
        }
        StringBuilder result = new StringBuilder();
        final String[] items = selected_sku.seq.split("_");
        if (items != null && items.length > 0) {
            for (int i = 0; i < items.length; i++) {
                String value = items[i];
                // A seq with more segments than there are dimensions stops here, so the extra
                // segments are ignored.
                if (i >= sku.dimensions.size()) {
                    break;
                }
                // An empty segment, as in "1__3", is skipped, but i still advances, so the later
                // segments stay lined up with their dimensions.
                if (TextUtils.isEmpty(value))
                    continue;
                DimensionEntity dimension = sku.dimensions.get(i);
                if (null == dimension || null == dimension.values) {
                    continue;
                }
                // The label is written before the option search, so a segment that matches no
                // option still produces "Color:" with nothing after it.
                result.append(dimension.display + ":");
                for (int k = 0; k < dimension.values.size(); k++) {
                    DAndVEntity option = dimension.values.get(k);
                    if (null == option) {
                        continue;
                    }
                    // The first option whose value equals the segment wins; any later duplicates
                    // are never reached.
                    if (value.equals(option.value)) {
                        result.append(option.display);
                        break;
                    }
                }
                result.append(";");
            }
            // Removes the separator added after the last pair. This leaves "" when no dimension
            // produced output.
            if (!TextUtils.isEmpty(result) && result.toString().endsWith(";")) {
                result.deleteCharAt(result.length() - 1);
            }
        }
        return result.toString();
    }

    /**
     * The same walk as getSelectSku, but each pair is written as "Dimension: Option" on its own
     * line. For example, seq "2_5" gives "Color: Blue\nSize: M". It also returns "" under the same
     * missing-data conditions.
     */
    public String getSelectSkuLines() {
        if (selected_sku == null || TextUtils.isEmpty(selected_sku.seq) || sku == null || sku.dimensions == null) {
            return "";
        }
        StringBuilder result = new StringBuilder();
        final String[] items = selected_sku.seq.split("_");
        if (items != null && items.length > 0) {
            for (int i = 0; i < items.length; i++) {
                String value = items[i];
                if (i >= sku.dimensions.size()) {
                    break;
                }
                if (TextUtils.isEmpty(value))
                    continue;
                DimensionEntity dimension = sku.dimensions.get(i);
                if (null == dimension || null == dimension.values) {
                    continue;
                }
                result.append(dimension.display + ": ");
                for (int k = 0; k < dimension.values.size(); k++) {
                    DAndVEntity option = dimension.values.get(k);
                    if (null == option) {
                        continue;
                    }
                    if (value.equals(option.value)) {
                        result.append(option.display);
                        break;
                    }
                }
                result.append("\n");
            }
            // Drops only the final newline, so a selection with one pair returns that single line
            // with no line break.
            if (!TextUtils.isEmpty(result) && result.toString().endsWith("\n")) {
                result.deleteCharAt(result.length() - 1);
            }
        }
        return result.toString();
    }

    /**
     * The same walk as getSelectSku, but the pairs are separated by two spaces. For example, seq
     * "2_5" gives "Color: Blue  Size: M".
     */
    public String getSelectSkuSpace() {
        if (selected_sku == null || TextUtils.isEmpty(selected_sku.seq) || sku == null || sku.dimensions == null) {
            return "";
        }
        StringBuilder result = new StringBuilder();
        final String[] items = selected_sku.seq.split("_");
        if (items != null && items.length > 0) {
            for (int i = 0; i < items.length; i++) {
                String value = items[i];
                if (i >= sku.dimensions.size()) {
                    break;
                }
                if (TextUtils.isEmpty(value))
                    continue;
                DimensionEntity dimension = sku.dimensions.get(i);
                if (null == dimension || null == dimension.values) {
                    continue;
                }
                result.append(dimension.display + ": ");
                for (int k = 0; k < dimension.values.size(); k++) {
                    DAndVEntity option = dimension.values.get(k);
                    if (null == option) {
                        continue;
                    }
                    if (value.equals(option.value)) {
                        result.append(option.display);
                        break;
                    }
                }
                result.append("  ");
            }
            if (!TextUtils.isEmpty(result) && result.toString().endsWith("  ")) {
                // The separator is two characters long, so both characters are deleted rather than
                // just the last one.
                result.delete(result.length() - 2, result.length());
            }
        }
        return result.toString();
    }
}
