/*
 * Carries one page of themes directly at the top level, with no operation wrapper. It turns its
 * text paging fields into typed values.
 */
package com.belvara.haitao.network.response;

import app.parse.NumberUtils;

import com.belvara.haitao.data.models.ThemeEntity;

import java.util.List;

//热卖专区
public class HotMallsModelResponse extends BaseResponse {
    public String page_size;
    public String page_no;
    public String is_last_page;
    public List<ThemeEntity> theme_list;

    /**
     * Only the exact text YES counts as the last page. Any other value, including null, means more
     * pages follow.
     */
    public boolean lastPage() {
        return "YES".equals(is_last_page);
    }

    public int pageNo() {
        return NumberUtils.toInt(page_no);
    }

    /**
     * Falls back to 24 when page_size does not parse, so "10" gives 10.
     */
    public int pageSize() {
        return NumberUtils.parseIntOr(page_size, 24);
    }
}
