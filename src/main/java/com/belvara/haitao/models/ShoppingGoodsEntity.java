/*
 * Cart line built on GoodsEntity, with selection state, count, owning mall and vouchers. deepClone
 * copies the whole object graph through Java serialization.
 */
package com.belvara.haitao.models;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.List;

public class ShoppingGoodsEntity extends GoodsEntity implements Serializable {

    /**
     * GoodsInsuranceMap reads this to write "YES" or "NO" for insurance rows.
     */
    public boolean isCheck = false;
    public String shopping_goods_id;//购物车的ID
    public String buy_count;
    public boolean local_is_special_offer; // 是否特殊活动产品
    public ShoppingMallEntity shoppingMallEntity;
    public List<VoucherEntity> local_display_voucher_list;//所选sku代金券列表

    /**
     * Writes this object to bytes and reads it back, so every reachable field must be
     * Serializable. Any exception is swallowed and null is returned, so callers must check the
     * result for null.
     */
    public Object deepClone() {
        Object clone = null;
        try {
            //序列化,写回到内存
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(bos);
            oos.writeObject(this);

            //反序列化,从内存中取出，返回拷贝
            ByteArrayInputStream bis = new ByteArrayInputStream(bos.toByteArray());
            ObjectInputStream ois = new ObjectInputStream(bis);
            clone = ois.readObject();
        } catch (Exception e) {
        }
        return clone;
    }
}
