/*
 * Logoff reply whose operation is a single LogoffEntity under the common header.
 */
package com.belvara.haitao.network.response;

import com.belvara.haitao.data.models.LogoffEntity;

public class LogoffResponse extends BaseResponse {
    public LogoffEntity operation;
}
