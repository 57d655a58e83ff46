/*
 * Holds the trolley list, a goods count string and an all-selected flag.
 */
package com.belvara.haitao.models;

import java.util.List;

public class TrolleyModel {
    public String goods_num;
    public boolean local_all_selected;
    public List<TrolleyEntity> trolley_list;
}
