/*
 * Shows one tappable entry that opens the customs helper screen for a delivery address.
 * dealCustomesHelper stores the entity and decides visibility; a tap or manualStart then starts
 * that screen for a result with request code 4. After fromSettleAccounts has been called, each tap
 * also logs an event.
 */
package com.belvara.haitao.ui.views.business;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.belvara.haitao.R;
import com.belvara.haitao.models.DeliveryAddressEntity;
import com.belvara.haitao.ui.activity.CustomsHelperActivity;
import com.belvara.haitao.utils.EventLogger;

public class ItemCustomesHelperView extends RelativeLayout implements View.OnClickListener {
    private RelativeLayout relative_customes_helper;
    private DeliveryAddressEntity mEntity;
    private boolean mIsFromSettleAccounts;


    public ItemCustomesHelperView(Context context) {
        this(context, null);
    }

    public ItemCustomesHelperView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ItemCustomesHelperView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        View contentView = View.inflate(getContext(), R.layout.hh_item_customes_helper_view, null);
        relative_customes_helper = (RelativeLayout) contentView.findViewById(R.id.relative_customes_helper);
        relative_customes_helper.setOnClickListener(this);
        addView(relative_customes_helper);
    }

    /**
     * 若收件人信息完善或者正在完善，此处隐藏解决神器入口
     */
    public void dealCustomesHelper(DeliveryAddressEntity entity) {
        this.mEntity = entity;
        // Hidden when idcard_uploaded equals "YES" in any letter case, or when card_front and
        // card_back are both non-empty; a null entity or any other data leaves it visible. For
        // example "yes" hides it, while card_front set with card_back empty shows it.
        if (null != mEntity && !TextUtils.isEmpty(mEntity.idcard_uploaded) && mEntity.idcard_uploaded.equalsIgnoreCase("YES") || null != mEntity && !TextUtils.isEmpty(mEntity.card_back) && !TextUtils.isEmpty(mEntity.card_front)) {
            this.setVisibility(GONE);
        } else {
            this.setVisibility(VISIBLE);
        }
    }

    public void fromSettleAccounts() {
        this.mIsFromSettleAccounts = true;
    }

    /**
     * Same launch as a tap but without the event log, and nothing happens before an entity is set.
     * The context must be an Activity, since it is cast to start the screen for a result.
     */
    public void manualStart() {
        if (null != mEntity) {
            Intent intent = CustomsHelperActivity.createIntent(getContext(), mEntity);
            ((Activity) getContext()).startActivityForResult(intent, 4);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.relative_customes_helper) {
            if (null != mEntity) {
                Intent intent = CustomsHelperActivity.createIntent(getContext(), mEntity);
                ((Activity) getContext()).startActivityForResult(intent, 4);
            }

            // Logged whether or not an entity is set, so a tap with no entity still counts.
            if (mIsFromSettleAccounts) {
                EventLogger.logEvent(22805);
            }
        }
    }
}
