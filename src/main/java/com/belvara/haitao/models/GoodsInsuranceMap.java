/*
 * Builds a JSON array that records, for each shopping mall, whether its insurance row in a cart
 * list is ticked. Insurance rows are GoodsInsurance items linked to their mall.
 * dealInsureanceChecked walks the list, keeps a single GoodsInsuranceMap per shopping_mall_id, and
 * serialises the result with GsonUtil.array2Json. When a mall has several insurance rows, the last
 * one in list order sets its flag.
 */
package com.belvara.haitao.models;

import com.belvara.haitao.utils.GsonUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GoodsInsuranceMap implements Serializable {
    /**
     * Key used to merge rows; it is compared with equals on the mall's id, so a null id on the
     * mall throws NullPointerException.
     */
    public String shopping_mall_id;//商店id
    /**
     * dealInsureanceChecked only ever writes "YES" or "NO" here.
     */
    public String checked;//是否保险勾选，YES 表示勾选，NO 表示没有勾选

    /**
     * Example: rows [A ticked, B unticked, A unticked] give [{A, NO}, {B, NO}]: A is added as YES,
     * B is added as NO, then A is overwritten to NO.
     */
    public static String dealInsureanceChecked(List<ShoppingGoodsEntity> goodsList) {
        List<GoodsInsuranceMap> insuranceMaps = new ArrayList();
        // goodsList must not be null. An empty list skips the loop and serialises an empty list.
        if (goodsList.size() > 0) {
            for (ShoppingGoodsEntity goodsEntity : goodsList) {
                // Ordinary goods are skipped; only GoodsInsurance rows contribute.
                if (!(goodsEntity instanceof GoodsInsurance)) {
                    continue;
                }
                if (goodsEntity.isCheck) {
                    // The row's mall must be a ShoppingMallCashierEntity, otherwise this cast
                    // throws ClassCastException.
                    ShoppingMallCashierEntity mallEntity = (ShoppingMallCashierEntity) ((GoodsInsurance) goodsEntity).shoppingMallEntity;
                    boolean isAdd = true;
                    // Linear search for an existing entry for this mall: if found, overwrite its
                    // flag and skip adding, so each mall id appears once.
                    for (int i = 0; i < insuranceMaps.size(); i++) {
                        if (!mallEntity.shopping_mall_id.equals(insuranceMaps.get(i).shopping_mall_id))
                            continue;

                        insuranceMaps.get(i).checked = "YES";
                        isAdd = false;
                        break;
                    }
                    if (isAdd) {
                        GoodsInsuranceMap insuranceMap = new GoodsInsuranceMap();
                        insuranceMap.shopping_mall_id = mallEntity.shopping_mall_id;
                        insuranceMap.checked = "YES";
                        insuranceMaps.add(insuranceMap);
                    }
                } else {
                    // Mirrors the ticked branch, but writes "NO".
                    ShoppingMallCashierEntity entity = (ShoppingMallCashierEntity) ((GoodsInsurance) goodsEntity).shoppingMallEntity;
                    boolean isAdd = true;
                    for (int i = 0; i < insuranceMaps.size(); i++) {
                        if (!entity.shopping_mall_id.equals(insuranceMaps.get(i).shopping_mall_id))
                            continue;
                        insuranceMaps.get(i).checked = "NO";
                        isAdd = false;
                        break;
                    }
                    if (isAdd) {
                        GoodsInsuranceMap insuranceMap = new GoodsInsuranceMap();
                        insuranceMap.shopping_mall_id = entity.shopping_mall_id;
                        insuranceMap.checked = "NO";
                        insuranceMaps.add(insuranceMap);
                    }
                }
            }
        }
        return GsonUtil.array2Json(insuranceMaps);
    }
}
