/*
 * Extends HttpPostCallback with integer progress updates, each tagged with its RequestParams.
 */
package com.belvara.haitao.network.uploadhelp;

public interface HttpPostProgressCallback extends HttpPostCallback {


    void progressPublish(RequestParams request, int progress);
}
