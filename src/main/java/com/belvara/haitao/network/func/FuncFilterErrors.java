package com.belvara.haitao.network.func;

import com.belvara.haitao.network.response.RxResponse;

import io.reactivex.d.h;
import io.reactivex.l;

/**
 * Turns a response into an error or lets it pass; runs first.
 */
public class FuncFilterErrors<T> implements h<RxResponse<T>, l<RxResponse<T>>> {

    @Override
    public l<RxResponse<T>> apply(RxResponse<T> response) {
        return response.filterWebServiceErrors();
    }
}
