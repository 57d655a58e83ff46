/*
 * Wraps the package list of a shipment query in operation, next to the inherited common header.
 */
package com.belvara.haitao.network.response;

import com.belvara.haitao.data.models.PackageEntity;

import java.io.Serializable;
import java.util.List;

public class ExpressResponse extends BaseResponse {
    public ExpressModel operation;

    public static class ExpressModel implements Serializable {
        public List<PackageEntity> package_list;
    }
}
