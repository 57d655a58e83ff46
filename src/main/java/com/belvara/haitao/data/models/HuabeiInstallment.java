package com.belvara.haitao.data.models;

public class HuabeiInstallment {

    public String installment_id;//分期 ID
    public String settlement_first;//首期到账
    public String settlement_last;//末期到账
    public String interest_free;//是否免息; 1-免息；2-不免息（默认）
    public String btn_title;// 按钮文案
    public String title;//文案
    public String message;//文案
    public boolean localChecked = false;


    /**
     * Only "1" means interest free. null and every other value, including the default "2", mean
     * not free.
     */
    public boolean isFree() {
        return "1".equals(interest_free);
    }

}
