package com.igexin.sdk.message;

/**
 * Stand-in for the Getui push SDK's notification message (the SDK is served by no registry).
 */
public class GTNotificationMessage {
}
