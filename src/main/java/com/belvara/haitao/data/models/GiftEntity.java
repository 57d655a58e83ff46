/*
 * A gift attached to an order, with image, type, title, description and voucher label.
 */
package com.belvara.haitao.data.models;

import java.io.Serializable;

public class GiftEntity implements Serializable {
     public String gift_id;
     public String gift_img;
     public String gift_type;
     public String gift_title;
     public String gift_desc;
     public String voucher_title;//代金券 标识
}
