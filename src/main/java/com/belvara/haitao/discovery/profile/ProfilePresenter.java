/*
 * Loads one page of a profile's discovery posts through DiscoveryApi and passes the model or error
 * to the attached ProfileView. The page counter is reset or advanced before the request parameters
 * are built. Results arriving after the view detaches are dropped.
 */
package com.belvara.haitao.discovery.profile;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import com.belvara.haitao.data.models.discovery.models.ProfileModel;
import com.belvara.haitao.discovery.DiscoveryApi;

public class ProfilePresenter
        extends ProfileBasePresenter
{
    public ProfilePresenter(ProfileView profileView)
    {
        setView(profileView);
    }

    /**
     * isRefresh true resets to page 1, false advances one page. The counter must change before
     * buildParams reads it.
     */
    @Override
    protected Disposable createObservable(boolean isLocal, final boolean isRefresh)
    {
        // After pages 1 and 2 have loaded, a load-more sets page to 3; a refresh always sets it
        // back to 1.
        if (isRefresh) {
            this.page = 1;
        } else {
            this.page += 1;
        }
        return DiscoveryApi.getInstance().profile(buildParams()).subscribe(new Consumer<ProfileModel>()
        {
            public void accept(ProfileModel profileModel)
                    throws Exception
            {
                // The isRefresh flag is passed on so showData knows whether to replace or append.
                if (ProfilePresenter.this.isViewAttached()) {
                    ProfilePresenter.this.view.showData(profileModel, isRefresh);
                }
            }
        }, new Consumer<Throwable>()
        {
            public void accept(Throwable throwable)
                    throws Exception
            {
                if (ProfilePresenter.this.isViewAttached()) {
                    ProfilePresenter.this.view.onError(throwable);
                }
            }
        });
    }
}
