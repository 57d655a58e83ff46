/*
 * Unwraps each response to its operation field; in RxJava 2, a null operation makes just() throw
 * NullPointerException.
 */
package com.belvara.haitao.network.func;

import com.belvara.haitao.network.response.RxResponse;

import io.reactivex.functions.Function;
import io.reactivex.Observable;

public class FuncPickOperation<T> implements Function<RxResponse<T>, Observable<T>> {

    @Override
    public Observable<T> apply(RxResponse<T> response) throws Exception {
        return Observable.just(response.operation);
    }
}
