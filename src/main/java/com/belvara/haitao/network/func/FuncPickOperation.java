package com.belvara.haitao.network.func;

import com.belvara.haitao.network.response.RxResponse;

import io.reactivex.d.h;
import io.reactivex.l;

/**
 * Unwraps the envelope and emits only its operation field downstream.
 */
public class FuncPickOperation<T> implements h<RxResponse<T>, l<T>> {

    @Override
    public l<T> apply(RxResponse<T> userLevelRxResponse) throws Exception {
        return l.just(userLevelRxResponse.operation);
    }
}
