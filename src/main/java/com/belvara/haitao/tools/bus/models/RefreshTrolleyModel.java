/*
 * Bus event object holding a single refresh flag set at construction.
 */
package com.belvara.haitao.tools.bus.models;

/**
 * Bus Model 刷新购物车
 */

public class RefreshTrolleyModel {
    public boolean refresh;

    public RefreshTrolleyModel(boolean refresh){
        this.refresh = refresh;
    }
}
