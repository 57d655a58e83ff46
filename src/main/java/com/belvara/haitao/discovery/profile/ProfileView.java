/*
 * Profile screen contract: a DataView whose data is a ProfileModel.
 */
package com.belvara.haitao.discovery.profile;

import com.belvara.haitao.base.DataView;
import com.belvara.haitao.data.models.discovery.models.ProfileModel;

public abstract interface ProfileView
        extends DataView<ProfileModel> {}
