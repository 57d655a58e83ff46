package com.belvara.haitao.data.models;

import java.io.Serializable;

/**
 * Express fee of an order or sku: the total and its mall and transfer parts.
 */
public class ExpressFeeEntity implements Serializable {
    public String fee_amount;
    public String mall_fee;
    public String transfer_fee;
}
