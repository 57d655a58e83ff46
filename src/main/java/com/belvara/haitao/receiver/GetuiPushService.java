/*
 * Empty subclass of the push SDK's PushService; it inherits all of its behaviour.
 */
package com.belvara.haitao.receiver;

import com.igexin.sdk.PushService;

public class GetuiPushService extends PushService {
}
