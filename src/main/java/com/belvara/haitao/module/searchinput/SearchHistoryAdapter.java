/*
 * Shows the search history as list rows and can also build a horizontal row of hot keywords.
 * Tapping a history row or a hot keyword logs an event and opens the search result screen for that
 * word. mFrom, set through setFrom, picks the event code by comparing against
 * SearchActivity.FROM_HOME and is also passed to the result screen. The context must be an
 * Activity, because the result screen is started with startActivityForResult.
 */
package com.belvara.haitao.module.searchinput;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvara.haitao.R;
import com.belvara.haitao.module.searchresult.NewSearchActivity;
import com.belvara.haitao.utils.EventLogger;

import java.util.ArrayList;

public class SearchHistoryAdapter extends BaseAdapter implements View.OnClickListener {

    private ArrayList<String> mHistoryList;
    private Context mContext;

    private int mFrom;

    public SearchHistoryAdapter(Context context, ArrayList<String> historyList) {

        this.mContext = context;
        this.mHistoryList = historyList;
    }

    public void fillHotKeys(HorizontalScrollView normalSV, ArrayList<String> hotWords) {

        LinearLayout ll = null;
        // The row is built only once; if the scroll view already has a child, later calls do
        // nothing, even when they pass different hot words.
        if (normalSV.getChildCount() == 0) { // 未添加
            ll = new LinearLayout(mContext);

            // The first item is a fixed header label with no click listener, so tapping it does
            // not start a search.
            View item = View.inflate(mContext, R.layout.hh_search_hotitem_h, null);
            TextView actv = (TextView) item.findViewById(R.id.actv_keyword);
            actv.setText(R.string.hh_hotsearch);
            actv.setTextColor(mContext.getResources().getColor(R.color.color_212121));
            actv.setBackgroundColor(mContext.getResources().getColor(R.color.hh_c_ffffff));

            ll.addView(item);

            for (String word : hotWords) {
                item = View.inflate(mContext, R.layout.hh_search_hotitem_h, null);
                actv = (TextView) item.findViewById(R.id.actv_keyword);
                actv.setText(word);
                // The adapter itself handles clicks, and onClick tells keyword items from history
                // rows by the view id actv_keyword.
                actv.setOnClickListener(this);
                ll.addView(item);
            }

            FrameLayout.LayoutParams lp =
                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT);
            normalSV.addView(ll, lp);
        }
    }

    @Override
    public int getCount() {
        return mHistoryList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Holder holder = null;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.hh_search_historyitem, null);
            holder = new Holder();
            holder.history = (TextView) convertView.findViewById(R.id.history);
            // The listener and the holder are set once per inflated row. onClick reads the holder
            // from the tag to get the row's current text, so recycled rows report the word they
            // now show.
            convertView.setOnClickListener(this);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        holder.history.setText(mHistoryList.get(position));
        return convertView;
    }

    class Holder {
        TextView history;
    }

    @Override
    public void onClick(View v) {
        // Any view other than actv_keyword is taken to be a history row and must carry a Holder
        // tag.
        int viewId = v.getId();
        String words;
        if (viewId == R.id.actv_keyword) {
            // 热词
            words = ((TextView) v).getText().toString();
            if (mFrom == SearchActivity.FROM_HOME) {
                EventLogger.sendLog(15020, "lable_name=" + words + "");
            } else {
                EventLogger.sendLog(11100, "lable_name=" + words + "");
            }

        } else {
            // 历史
            Holder holder = (Holder) v.getTag();
            words = holder.history.getText().toString();
            if (SearchActivity.FROM_HOME == mFrom) {
                EventLogger.sendLog(15030, "lable_name=" + words + "");
            } else {
                EventLogger.sendLog(11060, "lable_name=" + words + "");
            }
        }

        // Both paths end here with the chosen word; the cast below needs mContext to be an
        // Activity, and any other Context throws ClassCastException.
        Intent intent = NewSearchActivity.createIntent(mContext, words, "", "0", mFrom);
        ((Activity) mContext).startActivityForResult(intent, 0);

    }

    public void setFrom(int mFrom) {
        this.mFrom = mFrom;
    }
}
