package com.belvara.haitao.data.models;

import java.io.Serializable;

/**
 * WeChat pay request data from the server.
 */
public class WxRespEntity implements Serializable {
    public String app_id;
    public String partner_id;
    public String prepay_id;
    public String package_value;
    public String nonce_str;
    public String timestamp;
    public String sign;
}
