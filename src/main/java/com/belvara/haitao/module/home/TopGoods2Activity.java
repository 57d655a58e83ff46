/*
 * Shows the overseas discount goods screen. It sets the toolbar title and turns the right toolbar
 * icon into a padded share button. A click on that button opens the share dialog with a fixed
 * title, description, page address and image, and the last two are built on AppConfig.host. No
 * intent extras are read.
 */
package com.belvara.haitao.module.home;

import android.os.Bundle;
import android.view.View;

import com.belvara.haitao.R;
import com.belvara.haitao.config.AppConfig;
import com.belvara.haitao.data.models.ShareEntity;
import com.belvara.haitao.router.ActionUtils;
import com.belvara.haitao.ui.BaseActivity;
import com.belvara.taofen8.sdk.util.ScreenUtil;

public class TopGoods2Activity extends BaseActivity {
    @Override
    protected void initIntent() {
    }

    @Override
    protected void initViews() {
        setToolbarText("海外商城折扣区");
        iv_toolbar_right.setVisibility(View.VISIBLE);
        iv_toolbar_right.setVisibility(View.VISIBLE);
        // Padding is converted from dp so the icon keeps the same inset at any screen density: 6dp
        // above and below, 5dp left and right.
        int verticalPadding = ScreenUtil.dpToPx(this, 6.f);
        int horizontalPadding = ScreenUtil.dpToPx(this, 5.f);
        iv_toolbar_right.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
        iv_toolbar_right.setImageResource(R.drawable.hh_detail_share);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.hh_activity_top_goods);
    }

    @Override
    public void onRightClick(View v) {
        // The base handler runs before the share entity is built.
        super.onRightClick(v);

        ShareEntity shareEntity = new ShareEntity();
        shareEntity.title = "海外官网好货搜罗，实时更新";
        shareEntity.desc = "60家海外官网好货跟踪，最热、最新，最实惠，喜欢我就收藏我哟";
        shareEntity.url = "https://m."+AppConfig.host+"/pageCenter/hobuy";
        shareEntity.image = "https://img."+AppConfig.host+"/011706206b0308c6e0154b8580447ab6b91a03ef.png";
        ActionUtils.showShareDialog(this, shareEntity);
    }
}
