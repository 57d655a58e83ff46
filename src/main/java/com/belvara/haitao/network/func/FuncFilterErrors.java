/*
 * Rx flatMap step that hands each response to its own filterWebServiceErrors and emits whatever
 * Observable that returns.
 */
package com.belvara.haitao.network.func;

import com.belvara.haitao.network.response.RxResponse;

import io.reactivex.functions.Function;
import io.reactivex.Observable;

public class FuncFilterErrors<T> implements Function<RxResponse<T>, Observable<RxResponse<T>>> {

    @Override
    public Observable<RxResponse<T>> apply(RxResponse<T> response) {
        return response.filterWebServiceErrors();
    }
}
