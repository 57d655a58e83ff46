/*
 * Wraps the server's list of first-level category entities in operation, beside the common header
 * inherited from BaseResponse.
 */
package com.belvara.haitao.network.response;

import com.belvara.haitao.data.models.CategoryL1Entity;

import java.io.Serializable;
import java.util.List;

public class CategoryHierarchyResponse extends BaseResponse {
    public CategoryL1Entities operation;

    public static class CategoryL1Entities implements Serializable {
        public List<CategoryL1Entity> l1_category_list;
    }
}
