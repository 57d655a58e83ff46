/*
 * A user's delivery address with receiver, region, contact, ID card data and linked express
 * details, parsed from JSON through Gson.
 */
package com.belvara.haitao.models;

import com.belvara.haitao.utils.GsonUtil;

import java.io.Serializable;

/**
 *  用户收货地址实体
 */
public class DeliveryAddressEntity implements Serializable {
    /** 地址id */
    public String delivery_address_id;
    /** 收件人 */
    public String receiver;
    /** 省 */
    public String state;
    /** 市 */
    public String city;
    /** 区 */
    public String district;
    /** 详细地址 */
    public String address;
    /** 电话 */
    public String mobile;
    /** 邮编 */
    public String zip_code;
    /** 是否是默认地址 */
    public String is_default;
    /** 身份证号*/
    public String card_id;
    /**身份证正面 **/
    public String card_front;
    /**身份证反面 **/
    public String card_back;
    /**
     * 身份证校验状态 0(未上传,默认状态) 1(匹配成功,匹配失败不允许提交) 2(校验成功) 3(校验失败,不允许修改,不允许提交)
     */
    public String identify_status;
    /**关联物流单**/
    public String express_no;
    /**识别快递公司**/
    public String express_company;
    public String idcard_uploaded;

    /**
     * Every field, including flags such as is_default, identify_status and idcard_uploaded, is
     * held as a String rather than a number or boolean.
     */
    public static DeliveryAddressEntity toObject(String jsonStr) {
        return GsonUtil.fromJson(jsonStr, DeliveryAddressEntity.class);
    }
}
