/*
 * Empty class that, unlike the others here, does not extend BaseResponse.
 */
package com.belvara.haitao.network.response;

public class TempResponse {
}
