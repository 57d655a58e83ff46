package com.igexin.sdk.message;

/**
 * Stand-in for the Getui push SDK's command result (the SDK is served by no registry).
 */
public class GTCmdMessage {
}
