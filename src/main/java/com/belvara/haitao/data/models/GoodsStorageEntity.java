package com.belvara.haitao.data.models;

import java.io.Serializable;

/**
 * Stock of a goods in the warehouse; stroge_show_desc is the text shown for it.
 */
public class GoodsStorageEntity implements Serializable {
    public String stroge_show_desc;
}
