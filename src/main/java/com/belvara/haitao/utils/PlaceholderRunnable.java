package com.belvara.haitao.utils;

public final class PlaceholderRunnable implements Runnable {

    public static final PlaceholderRunnable instance = new PlaceholderRunnable();

    private PlaceholderRunnable(){
    }

    @Override
    public final void run() {
        // the call is not expected to return normally
        CommonUtil.fail();
        // If fail() returns, throwing null raises a NullPointerException, so run never completes
        // normally.
        throw null;
    }
}
