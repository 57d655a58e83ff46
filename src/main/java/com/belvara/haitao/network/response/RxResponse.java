/*
 * Generic reply whose operation payload type is chosen by T where it is used, with the same common
 * header checks.
 */
package com.belvara.haitao.network.response;

public class RxResponse<T> extends BaseResponse {
    public T operation;
}
