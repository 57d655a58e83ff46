/*
 * Builds the request parameter map for one page of a profile's posts from profileId, the inherited
 * page counter and a fixed page size of 12.
 */
package com.belvara.haitao.discovery.profile;

import com.belvara.haitao.base.RxPresenter;

import java.util.HashMap;
import java.util.Map;

public abstract class ProfileBasePresenter
        extends RxPresenter<ProfileView>
{
    public String profileId;

    public Map<String, String> buildParams()
    {
        Map<String, String> params = new HashMap<>(32);
        // profileId has to be assigned before this runs; ProfileDetailActivity.requestData does
        // that just before each load.
        params.put("profile_id", this.profileId);
        params.put("page_no", String.valueOf(this.page));
        params.put("page_size", "12");
        return params;
    }
}
