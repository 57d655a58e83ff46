/*
 * Shows a three-page introduction pager with a page indicator, under a full-screen or translucent
 * window. onCreate sets the layout and the window flags, and initViews inflates the three pages,
 * wraps them in ViewPagerAdapter and attaches the Indicator to the pager.
 */
package com.belvara.haitao.ui.activity;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import androidx.viewpager.widget.ViewPager;

import com.belvara.haitao.R;
import com.belvara.haitao.ui.BaseActivity;
import com.belvara.haitao.ui.adapter.ViewPagerAdapter;
import com.belvara.haitao.ui.views.Indicator;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.hh_activity_guide);
        // Translucent status and navigation bars exist only from KitKat on, so older versions fall
        // back to plain full screen.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            //透明状态栏
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            //透明导航栏
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION, WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }

    }

    @Override
    protected void initIntent() {

    }

    @Override
    protected void initViews() {
        //加载ViewPager
        LayoutInflater lf = getLayoutInflater();
        // The order of the adds sets the page order, and the page count must stay equal to the 3
        // passed to resetIndicator below.
        List<View> views = new ArrayList<View>();
        View view1 = lf.inflate(R.layout.hh_guide1, null);
        View view2 = lf.inflate(R.layout.hh_guide2, null);
        View view3 = lf.inflate(R.layout.hh_guide3, null);
        views.add(view1);
        views.add(view2);
        views.add(view3);
        ViewPagerAdapter adapter = new ViewPagerAdapter(views,
                GuideActivity.this);
        ViewPager viewPager = ((ViewPager) findViewById(R.id.vp_guide));
        if (viewPager != null) {
            viewPager.setAdapter(adapter);
        }
        ((Indicator)findViewById(R.id.linear_points)).attach2ViewPager(viewPager);
        ((Indicator)findViewById(R.id.linear_points)).resetIndicator(3);
    }
}
