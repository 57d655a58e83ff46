/*
 * Search results screen. It shows a keyword from the intent in an autocomplete box, loads paged
 * results into a pull-to-refresh list, and offers saved history as suggestions. onCreate loads the
 * history and runs the first request; submitting from the keyboard saves the keyword, reloads the
 * history and starts again at page 1. requestSearchResults cancels any running request before it
 * sends the next one. Its subscriber replaces the list on page 1, appends on later pages, or shows
 * the empty view when page 1 has nothing. After any submitted search, finishing returns result
 * code 1.
 */
package com.belvara.haitao.ui.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.belvara.haitao.R;
import com.belvara.haitao.data.models.Goods2Entity;
import com.belvara.haitao.network.ApiClient;
import com.belvara.haitao.network.response.GetSearchResultResponse;
import com.belvara.haitao.storage.SearchHistory;
import com.belvara.haitao.ui.BaseActivity;
import com.belvara.haitao.ui.adapter.GoodsListAdapter;
import com.belvara.haitao.ui.views.refresh.LxListView;
import com.belvara.haitao.ui.views.refresh.LxRefresh;
import com.belvara.haitao.ui.views.refresh.utils.PullRefreshListener;
import com.belvara.haitao.utils.CommonUtils;
import com.belvara.haitao.utils.KeyboardUtils;
import com.belvara.haitao.utils.SearchBoxUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Subscriber;

public class SearchListActivity extends BaseActivity implements TextWatcher, View.OnClickListener, TextView.OnEditorActionListener, PullRefreshListener {

    AutoCompleteTextView searchInput;
    ImageView clearButton;
    private LxListView listView;

    GoodsListAdapter adapter;

    private String keyword;

    /**
     * Next page to request. It is reset to 1 by a submit or a pull-down and advanced only when
     * results arrive.
     */
    int pageNo = 1;

    LxRefresh refreshLayout;
    View progressView;

    boolean isLoadMore;
    /**
     * Marks that a later page came back empty. A pull-up then only stops the indicator until a
     * page with results clears the flag.
     */
    boolean noMoreData = false;
    /**
     * Becomes true on the first submitted search, and makes finish report result code 1.
     */
    private boolean hasSearched = false;

    /**
     * Switches between the result list and the shared empty layout. When showing the empty layout,
     * it fills in the search-empty text and icon and hides that layout's button.
     */
    private void showEmptyView(boolean show) {
        if (show) {
            refreshLayout.setVisibility(View.GONE);
            findViewById(R.id.empty).setVisibility(View.VISIBLE);
            TextView title = (TextView) findViewById(R.id.title);
            title.setText(R.string.hh_search_empty);
            ((ImageView) findViewById(R.id.icon)).setImageResource(R.drawable.hh_empty_shopcar);
            findViewById(R.id.btn).setVisibility(View.GONE);
        } else {
            refreshLayout.setVisibility(View.VISIBLE);
            findViewById(R.id.empty).setVisibility(View.GONE);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The clear button is visible exactly when the box holds at least one character.
        if (s.toString().length() > 0) {
            clearButton.setVisibility(View.VISIBLE);
        } else {
            clearButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }


    @Override
    protected void readIntentParams() {
        keyword = getIntent().getStringExtra("keyword");
    }

    @Override
    public void finish() {
        if (hasSearched) {
            // Only a screen where the user submitted a search sets a result. Otherwise the default
            // result is left as it is.
            setResult(1);
        }
        super.finish();
    }

    @Override
    protected void initViews() {
        progressView = findViewById(R.id.searchlist_progress);
        refreshLayout = (LxRefresh) findViewById(R.id.searchlist_lx_refresh);
        listView = (LxListView) findViewById(R.id.searchlist_lx_listview);
        refreshLayout.setOnPullRefreshListener(this);

        searchInput = (AutoCompleteTextView) findViewById(R.id.actv_keyword);
        clearButton = (ImageView) findViewById(R.id.iv_clear);

        // The spinner is shown before onCreate fires the first request, and the response or error
        // callback hides it again.
        progressView.setVisibility(View.VISIBLE);

        adapter = new GoodsListAdapter(this, new ArrayList<Goods2Entity>());
        listView.setAdapter(refreshLayout, adapter);
        searchInput.setOnEditorActionListener(this);
        searchInput.setOnClickListener(this);
        searchInput.addTextChangedListener(this);
        clearButton.setOnClickListener(this);

        // The first request searches for this intent keyword, which is null when the extra is
        // absent.
        SearchBoxUtils.showKeyword(this, searchInput, keyword);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_clear:
                // Because keyword is cleared here, the restore check below finds it empty and the
                // field stays blank.
                keyword = "";
                searchInput.setText("");
                //再次弹起键盘
                if(!searchInput.isFocusable()){
                    // Restores focus and the keyboard when the box was made non-focusable.
                    searchInput.setFocusable(true);
                    searchInput.setFocusableInTouchMode(true);
                    searchInput.requestFocus();
                    KeyboardUtils.showKeyboard(this, searchInput);

                    if (!TextUtils.isEmpty(keyword)) {
                        searchInput.setText(keyword);
                        searchInput.setSelection(keyword.length());
                    }
                }
                break;
            case R.id.actv_keyword:
                // Tapping a non-focusable box makes it editable again, raises the keyboard and
                // restores the last keyword with the cursor at its end.
                if(!searchInput.isFocusable()){
                    searchInput.setFocusable(true);
                    searchInput.setFocusableInTouchMode(true);
                    searchInput.requestFocus();
                    KeyboardUtils.showKeyboard(SearchListActivity.this, searchInput);

                    if (!TextUtils.isEmpty(keyword)) {
                        searchInput.setText(keyword);
                        searchInput.setSelection(keyword.length());
                    }
                }

                break;
            default:
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hh_search_list);

        // History is loaded before the first request so suggestions are ready when the user edits
        // the keyword.
        loadSearchHistory();
        requestSearchResults();
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Accepts every common IME action, plus an Enter key press delivered as ACTION_DOWN. Any
        // other action returns false so default handling continues.
        if (actionId == EditorInfo.IME_ACTION_SEND ||
                actionId == EditorInfo.IME_ACTION_GO ||
                actionId == EditorInfo.IME_ACTION_SEARCH ||
                actionId == EditorInfo.IME_ACTION_NEXT ||
                actionId == EditorInfo.IME_ACTION_DONE ||
                (event != null && event.getAction() == KeyEvent.ACTION_DOWN &&
                        event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
            // The keyword is taken from the box; empty input is consumed without starting a
            // search.
            keyword = searchInput.getText().toString();
            if (!TextUtils.isEmpty(keyword)) {
                // The keyword is saved to history before the list is rebuilt below, so the new
                // word appears among the suggestions.
                SearchBoxUtils.showKeyword(this, searchInput, keyword);
                // 保存历史记录
                SearchHistory.save(keyword);
                progressView.setVisibility(View.VISIBLE);
                // A submit always restarts paging, so its results replace the previous list.
                pageNo = 1;
                hasSearched = true;
                // Hides an earlier empty view so the new results can be seen.
                showEmptyView(false);
                requestSearchResults();
                KeyboardUtils.hideKeyboard(SearchListActivity.this);
                // Rebuilt after the save above so the suggestion list includes the keyword just
                // submitted.
                loadSearchHistory();
            }
            //处理事件
            return true;
        }
        return false;
    }

    @Override
    public void onPullDownRefresh() {
        pageNo = 1;
        requestSearchResults();
    }

    @Override
    public void onPullUpRefresh() {
        if (noMoreData) {
            refreshLayout.refreshReset();
        } else {
            requestSearchResults();
        }

    }

    private void requestSearchResults() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("method", "ht.ginza.getSearchResult");
        params.put("keywords", keyword);
        params.put("page_no", String.valueOf(pageNo));
        params.put("page_size", "24");

        // Example: after page 1 has loaded, pageNo is 2, so the next pull-up sends page_no 2 with
        // isLoadMore true and appends.
        isLoadMore = pageNo > 1;

        // Cancels a request still in flight so an older search cannot deliver results after a
        // newer one was started.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
        subscription = ApiClient.getInstance().getSearchResult(params)
                .subscribe(new Subscriber<GetSearchResultResponse.GetSearchResultModel>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        progressView.setVisibility(View.GONE);
                        refreshLayout.refreshReset();
                        CommonUtils.handleError(SearchListActivity.this, e);
                    }

                    public void handleSearchResponse(GetSearchResultResponse.GetSearchResultModel model) {
                        // A response that reaches a finishing screen is dropped before any view
                        // changes.
                        if (isFinishing()) {
                            return;
                        }
                        if (model != null) {
                            // An empty page 1 means the search found nothing and shows the empty
                            // view. An empty later page marks the end of the results instead.
                            if (model.search_list == null || model.search_list.size() == 0) {
                                if (isLoadMore) {
                                    noMoreData = true;
                                    Toast.makeText(SearchListActivity.this, R.string.hh_no_more, Toast.LENGTH_SHORT).show();
                                } else {
                                    showEmptyView(true);
                                }
                            } else {
                                // Advanced only for a page with results, so the next pull-up asks
                                // for the following page.
                                pageNo++;
                                noMoreData = false;

                                List<Goods2Entity> goods = Goods2Entity.turnToGoods2Entity(model.search_list);
                                if (isLoadMore) {
                                    adapter.addData(goods);
                                } else {
                                    adapter.setData(goods);
                                }
                            }
                        }

                        // This reset sits outside the null check, so the spinner and the indicator
                        // stop for every response that gets this far, a null model included.
                        progressView.setVisibility(View.GONE);
                        refreshLayout.refreshReset();
                    }

                    @Override
                    public void onNext(GetSearchResultResponse.GetSearchResultModel result) {
                        handleSearchResponse(result);
                    }
                });

    }

    private void loadSearchHistory() {
        // When the history is null or empty, the box keeps whatever suggestion adapter it already
        // had.
        ArrayList<String> historyKeywords = SearchHistory.getAll();
        if (historyKeywords != null && historyKeywords.size() > 0) {
            String[] words = historyKeywords.toArray(new String[historyKeywords.size()]);
            // This local adapter shadows the goods adapter field and only feeds the keyword
            // suggestions.
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(SearchListActivity.this, android.R.layout.simple_list_item_1, words);
            searchInput.setAdapter(adapter);
            // Keeps the suggestion list closed after the adapter is replaced.
            searchInput.dismissDropDown();
        }
    }
}
