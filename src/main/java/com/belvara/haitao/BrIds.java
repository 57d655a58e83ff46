package com.belvara.haitao;

/**
 * Data-binding variable ids (what the data-binding compiler writes as BR).
 */
public class BrIds {
    public static final int _all = 0;
    public static final int viewModel = 1;
}
