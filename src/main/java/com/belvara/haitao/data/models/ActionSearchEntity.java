/*
 * Turns stored search parameters into an Activity launch, choosing the search screen and its
 * arguments from source_type.
 */
package com.belvara.haitao.data.models;

import android.content.Context;
import android.content.Intent;

import com.belvara.haitao.module.searchresult.MallSearchActivity;
import com.belvara.haitao.module.searchresult.NewSearchActivity;

import java.io.Serializable;

public class ActionSearchEntity implements Serializable {

    public String source_type;

    public String source;

    public String keywords;

    public String category_info;

    public String search_arg;

    /**
     * Maps source_type to an Intent: "1" opens the mall search with keywords, "2" a brand search,
     * "5" brand plus category, and "4" a category search without keywords. Any other value, null
     * included, opens the general search and passes source_type itself along. The Intent is
     * started at once on the given context.
     */
    public void goToSearch(Context context) {
        Intent intent;
        if ("1".equals(source_type)) {
            intent = MallSearchActivity.createIntent(context, keywords, source, search_arg, 221);
        } else if ("2".equals(source_type)) {
            intent = NewSearchActivity.createBrandIntent(context, keywords, source, category_info, search_arg);
        } else if ("5".equals(source_type)) {
            intent = NewSearchActivity.createBrandWithCategoryIntent(context, source, category_info, search_arg);
        } else if ("4".equals(source_type)) {
            intent = NewSearchActivity.createCategoryIntent(context, source, category_info, search_arg);
        } else {
            intent = NewSearchActivity.createIntent(context, keywords, source, source_type, 221);
        }
        context.startActivity(intent);
    }

}
