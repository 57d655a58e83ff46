/*
 * Holds an update model in one static field, shared app-wide.
 */
package com.belvara.haitao.appconfig;

import com.belvara.haitao.data.models.UpdateModel;

public class UpdateHolder {
    public static UpdateModel updateModel;
}
