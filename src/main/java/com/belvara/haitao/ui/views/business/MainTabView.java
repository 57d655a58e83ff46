/*
 * Bottom bar of five tabs that reports taps and shows which tab is selected. A tap only records
 * the tab's index and passes it to the listener; selected states change only in switchSelected.
 * The home tab starts out selected, and getTabIndex maps any int to one of the five indices.
 */
package com.belvara.haitao.ui.views.business;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.IntDef;

import com.belvara.haitao.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class MainTabView extends LinearLayout implements View.OnClickListener {

    /**
     * Tab indices; these are the values allowed by TabIndex and delivered to
     * MainTabSelectedListener.
     */
    public static final int TAB_HOME = 0;
    public static final int TAB_HOBUY = 1;
    public static final int TAB_CATEGORY = 2;
    public static final int TAB_TROLLEY = 3;
    public static final int TAB_MINE = 4;

    //tab点击
    private MainTabSelectedListener mMainTabSelectedListener;

    private View           tab_home, tab_hobuy, tab_category, tab_trolley, tab_mine;
    private View           hobuy_redPoint;//hobuyTab的红点
    private View           iv_tab_home;

    /**
     * Last tapped tab; starts at TAB_HOME and keeps its old value when a click id matches no tab.
     */
    private int mIndex;

    @Retention (RetentionPolicy.SOURCE)
    @IntDef ({TAB_HOME, TAB_HOBUY, TAB_CATEGORY, TAB_TROLLEY, TAB_MINE})
    public @interface TabIndex {
    }


    public MainTabView( Context context) {
        this(context, null);
    }

    public MainTabView( Context context,  AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MainTabView( Context context,  AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // Attached first so findViewById on this view can reach the inflated children.
        addView(inflate(getContext(), R.layout.hh_maintab, null));

        iv_tab_home = findViewById(R.id.iv_tab_home);

        tab_home = findViewById(R.id.tab_home);
        tab_home.setOnClickListener(this);

        tab_hobuy = findViewById(R.id.tab_hobuy);
        tab_hobuy.setOnClickListener(this);
        // Looked up inside tab_hobuy only.
        hobuy_redPoint = tab_hobuy.findViewById(R.id.tv_red_point);

        tab_category = findViewById(R.id.tab_category);
        tab_category.setOnClickListener(this);

        tab_trolley = findViewById(R.id.tab_trolley);
        tab_trolley.setOnClickListener(this);

        tab_mine = findViewById(R.id.tab_mine);
        tab_mine.setOnClickListener(this);

        mIndex = TAB_HOME;
        tab_home.setSelected(true);
    }

    @Override
    public void onClick( View v) {
        // A tap changes no selected state itself; with no listener set it only updates mIndex.
        int id = v.getId();
        if (id == R.id.tab_home) {
            mIndex = TAB_HOME;

        } else if (id == R.id.tab_hobuy) {
            mIndex = TAB_HOBUY;

        } else if (id == R.id.tab_category) {
            mIndex = TAB_CATEGORY;

        } else if (id == R.id.tab_trolley) {
            mIndex = TAB_TROLLEY;

        } else if (id == R.id.tab_mine) {
            mIndex = TAB_MINE;

        }

        if (null != mMainTabSelectedListener) {
            mMainTabSelectedListener.onMainTabSelected(mIndex);
        }
    }

    /**
     * update tab
     */
    public void switchSelected( int index) {
        // Only TAB_HOME also touches iv_tab_home, marking it selected; other indices leave it as
        // it was.
        switch (index) {
            case TAB_HOME:
                if (null != iv_tab_home) {
                    iv_tab_home.setSelected(true);
                }
                break;
        }

        // Each tab is selected by equality with index, so exactly one tab is selected for 0 to 4
        // and none for any other value.
        tab_home.setSelected(index == TAB_HOME);
        tab_hobuy.setSelected(index == TAB_HOBUY);
        tab_category.setSelected(index == TAB_CATEGORY);
        tab_trolley.setSelected(index == TAB_TROLLEY);
        tab_mine.setSelected(index == TAB_MINE);
    }


    //hobuy tab上的红点
    public void setHobuyRedPoint( boolean isShow) {
        // Does nothing if the hobuy tab has no red point view.
        if (hobuy_redPoint != null) {
            hobuy_redPoint.setVisibility(isShow ? VISIBLE : GONE);
        }
    }

    public void setMainTabSelectedListener( MainTabSelectedListener mainTabSelectedListener) {
        mMainTabSelectedListener = mainTabSelectedListener;
    }

    /**
     * Values 1 to 4 come back unchanged and every other int, such as 0, -1 or 7, becomes TAB_HOME.
     */
    public static int getTabIndex( int index) {
        switch (index) {
            case TAB_HOBUY:
                return TAB_HOBUY;

            case TAB_CATEGORY:
                return TAB_CATEGORY;

            case TAB_TROLLEY:
                return TAB_TROLLEY;

            case TAB_MINE:
                return TAB_MINE;
        }

        return TAB_HOME;
    }

    public interface MainTabSelectedListener {
        void onMainTabSelected( @TabIndex int index);
    }
}
