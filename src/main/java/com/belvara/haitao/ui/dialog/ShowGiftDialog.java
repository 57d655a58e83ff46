/*
 * Shows a full-width dialog anchored to the bottom of the screen that lists gift entries. Each row
 * shows a voucher title, a gift title, a description and an image loaded through GlideUtils. The
 * constructor sizes and places the window and keeps the list. onCreate then inflates the layout,
 * wires the close icon to dismiss and hands the list to an inner adapter that reads it as rows are
 * drawn.
 */
package com.belvara.haitao.ui.dialog;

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

import com.belvara.common.glide.GlideUtils;
import com.belvara.haitao.R;
import com.belvara.haitao.data.models.GiftEntity;
import com.belvara.taofen8.sdk.util.ScreenUtil;

import java.util.List;

public class ShowGiftDialog extends Dialog {
    private ImageView closeBtn;
    /**
     * Stored as the caller's reference and read by GiftAdapter once onCreate runs; it may be null,
     * which shows an empty list.
     */
    private List<GiftEntity> gift_list;
    private ListView giftList;

    public ShowGiftDialog(@NonNull Context context, List<GiftEntity> list) {
        super(context, R.style.hh_Theme_UserDialog);
        getWindow().setWindowAnimations(R.style.hh_DialogEnterStyle);
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        // Zero decor padding lets the MATCH_PARENT width reach both screen edges.
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        // Height is two thirds of the screen height, truncated to int: a 1920 px screen gives 1280
        // px.
        params.height = (int) (ScreenUtil.getScreenHeight(getContext()) * 2 * 1.0 / 3);
        window.setAttributes(params);
        gift_list = list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hh_dialog_show_gift);
        closeBtn = (ImageView) findViewById(R.id.iv_close);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        giftList = (ListView) findViewById(R.id.gift_list);
        giftList.setAdapter(new GiftAdapter(gift_list));
    }

    private class GiftAdapter extends BaseAdapter {

        private List<GiftEntity> gifts;

        public GiftAdapter(List<GiftEntity> list) {
            gifts = list;
        }

        @Override
        public int getCount() {
            // A null list yields zero rows, so getItem and getView are not reached for it.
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
            // Each call inflates a new row from the item layout and fills it from the GiftEntity
            // at that position; gift_img is passed to GlideUtils together with the dialog context
            // and the target view.
            View giftView = getLayoutInflater().inflate(R.layout.hh_dialog_show_gift_item, null);
            TextView voucherTitle = (TextView) giftView.findViewById(R.id.tv_voucher_title);
            TextView giftTitle = (TextView) giftView.findViewById(R.id.tv_gift_title);
            TextView giftDesc = (TextView) giftView.findViewById(R.id.tv_gift_desc);
            ImageView giftImg = (ImageView) giftView.findViewById(R.id.iv_gift_img);
            GiftEntity gift = (GiftEntity) getItem(position);
            giftDesc.setText(gift.gift_desc);
            giftTitle.setText(gift.gift_title);
            voucherTitle.setText(gift.voucher_title);
            GlideUtils.load(getContext(),gift.gift_img,giftImg);
            return giftView;
        }
    }
}
