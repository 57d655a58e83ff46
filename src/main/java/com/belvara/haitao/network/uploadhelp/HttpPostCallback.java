/*
 * Callback for a POST request: a JSONObject on success, a message on failure.
 */
package com.belvara.haitao.network.uploadhelp;

import org.json.JSONObject;

public interface HttpPostCallback {

    void requestFinished(RequestParams request, JSONObject data);

    void requestFailed(RequestParams request, String msg);
}
