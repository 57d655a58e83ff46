/*
 * Shows a list of gifts in a bottom-anchored window that spans the screen width and two thirds of
 * its height. The constructor sets the window's gravity, padding and size and stores the list.
 * onCreate runs when the dialog is first shown; it sets the content and attaches a GiftAdapter
 * that renders one row for each GiftEntity. Tapping outside the window or the close icon dismisses
 * it.
 */
package com.belvara.haitao.ui.dialog;

import app.image.ImageLoader;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.belvara.haitao.R;
import com.belvara.haitao.data.models.GiftEntity;
import com.belvara.taofen8.sdk.util.ScreenUtil;

import java.util.List;

public class GiftDialog extends Dialog {

    private ImageView closeButton;
    private ListView giftList;

    private List<GiftEntity> gifts;

    public GiftDialog(@NonNull Context context, List<GiftEntity> gifts) {
        super(context, R.style.hh_Theme_UserDialog);
        getWindow().setWindowAnimations(R.style.hh_DialogEnterStyle);  //设置窗口弹出动画
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        //去掉dialog默认的padding
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        // Two thirds of the screen height, truncated: a 1920-pixel screen gives 1280, and a
        // 1000-pixel screen gives 666.
        lp.height = (int) (ScreenUtil.getScreenHeight(getContext()) * 2 * 1.0 / 3);
        window.setAttributes(lp);

        // Kept until onCreate, where the adapter is built from it.
        this.gifts = gifts;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hh_dialog_show_gift);

        closeButton = findViewById(R.id.iv_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GiftDialog.this.dismiss();
            }
        });

        giftList = findViewById(R.id.gift_list);
        GiftAdapter giftAdapter = new GiftAdapter(gifts);
        giftList.setAdapter(giftAdapter);
    }

    private class GiftAdapter extends BaseAdapter {

        private List<GiftEntity> gifts;

        public GiftAdapter(List<GiftEntity> gifts) {
            this.gifts = gifts;
        }

        @Override
        public int getCount() {
            // A null list counts as empty, so the list asks the adapter for no rows.
            return gifts == null ? 0 : gifts.size();
        }

        @Override
        public Object getItem(int position) {
            return gifts.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call with the dialog's inflater and filled from the
            // gift at this position.
            View giftItem = getLayoutInflater().inflate(R.layout.hh_dialog_show_gift_item, null);
            TextView voucherTitle = giftItem.findViewById(R.id.tv_voucher_title);
            TextView giftTitle = giftItem.findViewById(R.id.tv_gift_title);
            TextView giftDesc = giftItem.findViewById(R.id.tv_gift_desc);
            ImageView giftImg = giftItem.findViewById(R.id.iv_gift_img);

            GiftEntity gift = (GiftEntity) getItem(position);
            giftDesc.setText(gift.gift_desc);
            giftTitle.setText(gift.gift_title);
            voucherTitle.setText(gift.voucher_title);
            ImageLoader.display(giftImg, gift.gift_img);
            return giftItem;
        }
    }
}
