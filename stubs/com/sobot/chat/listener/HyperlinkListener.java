package com.sobot.chat.listener;

/**
 * Stand-in for the Sobot chat SDK's link callback (the SDK is served by no registry).
 */
public interface HyperlinkListener {
    void onUrlClick(String url);

    void onEmailClick(String email);

    void onPhoneClick(String phone);
}
