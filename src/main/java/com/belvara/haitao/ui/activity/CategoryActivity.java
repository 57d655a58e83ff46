/*
 * Shows a category page of hot brands and categories in a pull-to-refresh list, and opens search
 * when the search box is tapped. A load runs on first start and on each pull. It sends a request
 * whose only parameter is method ht.daimaru.categoryPage. CategoryPageObserver then writes the
 * result into this activity's adapter, refresh layout, search hint and hotPlaceholder, which is
 * why those fields are package-visible.
 */
package com.belvara.haitao.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.belvara.haitao.R;
import com.belvara.haitao.network.ApiClient;
import com.belvara.haitao.ui.BaseActivity;
import com.belvara.haitao.ui.adapter.CategoryAdapter;

import java.util.HashMap;
import java.util.Map;

@Deprecated
public class CategoryActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    CategoryAdapter categoryAdapter;
    SwipeRefreshLayout refreshLayout;
    EditText searchEdit;

    /**
     * Stays null until a response carries a non-empty hot_placeholder, and is passed to the search
     * screen as it stands.
     */
    String hotPlaceholder;

    @Override
    protected void initViews() {
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh);
        refreshLayout.setOnRefreshListener(this);

        searchEdit = ((EditText) findViewById(R.id.edt_search));
        searchEdit.setLongClickable(false);
        searchEdit.setOnClickListener(this);

        categoryAdapter = new CategoryAdapter(this.context);
        ((RecyclerView) findViewById(R.id.rv_cat)).setAdapter(categoryAdapter);

        //load when first start
        refreshLayout.setRefreshing(true);
        loadCategoryPage();
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onRefresh() {
        loadCategoryPage();
    }

    private void loadCategoryPage() {
        Map<String, String> apiMap = new HashMap<>();
        apiMap.put("method", "ht.daimaru.categoryPage");
        // Each load replaces the subscription field, so only the latest request is held there.
        subscription = ApiClient.getInstance().getCategoryPage(apiMap).subscribe(new CategoryPageObserver(CategoryActivity.this));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.edt_search:
                // to search activity
                Intent searchIntent = SearchActivity.createIntent(CategoryActivity.this.context, hotPlaceholder, 219);
                startActivity(searchIntent);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hh_activity_category);
    }
}
