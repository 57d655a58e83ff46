/*
 * Static holder for one shared UpdateModel, null until assigned.
 */
package com.belvara.haitao.business.manager;

import com.belvara.haitao.data.models.UpdateModel;

public class UpdateManager {
    public static UpdateModel updateModel = null;
}
