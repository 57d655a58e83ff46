/*
 * Defines the contract for a paged profile page. Its presenter sends the public profile_id, which
 * must be set before options are built, with the inherited page counter and a fixed page size of
 * 12.
 */
package com.belvara.haitao.discovery.profile;

import com.belvara.haitao.base.DataPresenter;
import com.belvara.haitao.base.DataView;
import com.belvara.haitao.data.models.discovery.models.ProfileModel;

import java.util.HashMap;
import java.util.Map;

public interface ProfileContract {
    interface View extends DataView<ProfileModel> {

    }

    abstract class Presenter extends DataPresenter<View> {
        public String profile_id;

        public Map<String, String> getOptions() {
            Map<String, String> options = new HashMap<>(32);
            options.put("profile_id", profile_id);
            options.put("page_no", String.valueOf(mPageNo));
            options.put("page_size", "12");
            return options;
        }
    }
}
