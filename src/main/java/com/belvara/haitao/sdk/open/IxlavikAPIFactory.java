/*
 * Builds a handler on the application context and keeps the most recent one, which getIxlavikAPI
 * returns; it is null before any create call.
 */
package com.belvara.haitao.sdk.open;

import android.content.Context;

import androidx.annotation.NonNull;

public class IxlavikAPIFactory {
    private static IIxlaVikApi sIIxlaVikApi;

    private IxlavikAPIFactory() {
        throw new RuntimeException(getClass().getSimpleName() + " should not be instantiated");
    }

    /**
     * Each call creates a new handler, but only the first one initialises the handler's shared
     * state.
     */
    public static IIxlaVikApi createIxlavikAPI(@NonNull Context context, String partnerId) {
        sIIxlaVikApi = new IxlaVikSDKHandler(context.getApplicationContext(), partnerId);
        return sIIxlaVikApi;
    }

    public static IIxlaVikApi getIxlavikAPI() {
        return sIIxlaVikApi;
    }
}
