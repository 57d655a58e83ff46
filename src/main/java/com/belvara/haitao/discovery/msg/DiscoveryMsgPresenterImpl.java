/*
 * Loads one page of discovery messages. It sets the inherited page counter, builds the query from
 * it, and forwards the reply or error to the view only while it is attached.
 */
package com.belvara.haitao.discovery.msg;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import com.belvara.haitao.data.models.discovery.models.DiscoveryMsgModel;
import com.belvara.haitao.discovery.DiscoveryApi;

public class DiscoveryMsgPresenterImpl extends DiscoveryMsgPresenter{
	
	public DiscoveryMsgPresenterImpl(DiscoveryMsgView view) {
		attachView(view);
	}
	
	@Override
	protected Disposable createObservable(boolean dismiss, final boolean isRefresh) {
		// A refresh restarts at page 1, and a load-more increments before the request, so the
		// first pull-up after a refresh asks for page 2.
		if (isRefresh) {
			page = 1;
		} else {
			page++;
		}
		return DiscoveryApi.getInstance().discoveryMsg(buildParams())
				.subscribe(new Consumer<DiscoveryMsgModel>() {
					@Override
					public void accept(DiscoveryMsgModel discoveryMsgModel) throws Exception {
						if (isViewAttached()) {
							view.showData(discoveryMsgModel,isRefresh);
						}
					}
				}, new Consumer<Throwable>() {
					@Override
					public void accept(Throwable throwable) throws Exception {
						if (isViewAttached()) {
							view.onError(throwable);
						}
					}
				});
	}
}
