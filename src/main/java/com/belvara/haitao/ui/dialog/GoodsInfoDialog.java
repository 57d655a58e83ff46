/*
 * Shows a full-width dialog with a goods item's details. It shows either one title and description
 * row per entry in goods_info_list plus an optional size-comparison row, or, when that list is
 * empty, the plain description with a translate toggle. The constructor inflates the layout, wires
 * the close taps and calls setupContent, which picks one of the two paths. On the description
 * path, setupTranslate binds a click handler that calls requestTranslate; its Rx callbacks swap
 * the text and re-enable the button, and the translated flag records which text is showing.
 * dismiss disposes the pending request before closing.
 */
package com.belvara.haitao.ui.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import io.reactivex.disposables.Disposable;

import com.belvara.haitao.R;
import com.belvara.haitao.api.ApiClient;
import com.belvara.haitao.models.GoodsDetailTranslateModel;
import com.belvara.haitao.data.models.GoodsEntity;
import com.belvara.haitao.data.models.PddInfoEntity;
import com.belvara.haitao.module.goodsdetail.SizeActivity;
import com.belvara.haitao.router.ActionUtils;
import com.belvara.haitao.utils.CollectionUtils;
import com.belvara.haitao.utils.UIUtil;
import com.belvara.haitao.utils.EventLogger;
import com.belvara.haitao.utils.TextDrawUtil;
import com.belvara.haitao.utils.TextViewHelper;
import com.belvara.taofen8.sdk.util.ScreenUtil;

import java.util.HashMap;
import java.util.Map;

public class GoodsInfoDialog extends Dialog {
    private final LinearLayout infoContainer;
    private GoodsEntity goods;
    private TextView descView;
    private final TextView goodsInfoView;
    private final RelativeLayout bottomLayout;
    private TextView translateView;

    /**
     * True while descView holds the server translation rather than goods.desc; it decides what the
     * next click on translateView does.
     */
    boolean translated = false;
    /**
     * Starts as a no-op placeholder so dismiss always has a non-null Disposable to check; calling
     * dispose on it does nothing, and requestTranslate replaces it with the real subscription.
     */
    protected Disposable disposable = new Disposable() {
        @Override
        public void dispose() {

        }

        @Override
        public boolean isDisposed() {
            return false;
        }
    };

    @SuppressLint("InflateParams")
    public GoodsInfoDialog(Context context, GoodsEntity goods) {
        super(context, R.style.hh_SupportDialog);
        final Window window = getWindow();
        window.setWindowAnimations(R.style.hh_DialogEnterStyle);    // 添加动画
        setCanceledOnTouchOutside(true);

        RelativeLayout mSupportSdkDialog = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.hh_dialog_goods_info, null);
        setContentView(mSupportSdkDialog);
        Display d = window.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = window.getAttributes();
        // Stretches the window to the full display width; the change takes effect only once the
        // attributes are passed back through setAttributes.
        p.width = d.getWidth();
        window.setAttributes(p);

        mSupportSdkDialog.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Tapping the root layout dismisses the dialog as well as the close icon.
        mSupportSdkDialog.findViewById(R.id.rootlayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        goodsInfoView = (TextView) mSupportSdkDialog.findViewById(R.id.tv_goods_info);
        final int dark = getContext().getResources().getColor(R.color.color_212121);
        final int gray = getContext().getResources().getColor(R.color.color_878787);
        // Applies two colour span styles, built from the dark and gray colour resources, to the
        // summary view.
        TextDrawUtil.setForegroundSpans(goodsInfoView, "",
                new TextDrawUtil.SpanStyle(dark,0,4), new TextDrawUtil.SpanStyle(gray, 4, 4));
        infoContainer = (LinearLayout) mSupportSdkDialog.findViewById(R.id.linear_goods_info);
        bottomLayout = (RelativeLayout) mSupportSdkDialog.findViewById(R.id.relative_bottom_btm);
        translateView = (TextView) mSupportSdkDialog.findViewById(R.id.tv_translate);

        // Every final view field is assigned above this check, because Java requires them to be
        // set on each path out of the constructor, including the early return.
        this.goods = goods;
        if (goods == null) {
            // With no goods there is nothing to show, so the dialog is closed and setupContent,
            // which dereferences goods, is skipped.
            dismiss();
            return;
        }

        setupContent();
    }

    /**
     * Called only from setupContent's description branch after descView has been inflated, so
     * descView is non-null here.
     */
    private void setupTranslate() {
        TextViewHelper.setTextSafe(descView, goods.desc);
        // 翻译
        if (!TextUtils.isEmpty(goods.translate_status)) {
            updateTranslateStatus();
        }

        translateView.setOnClickListener(v -> {
            // On the first tap the button is disabled until a result callback runs, so repeat taps
            // cannot start overlapping requests. A tap while translated restores the original
            // description and resets the flag, so the next tap translates again.
            if (!translated) {
                translateView.setEnabled(false);
                requestTranslate();

                EventLogger.logEvent(22811);
            } else {
                descView.setText(GoodsInfoDialog.this.goods.desc);
                TextViewHelper.setTextSafe(translateView, "");
                translated = false;
            }

        });
    }

    /**
     * Adds one inflated row per entry of goods_info_list to infoContainer, in list order.
     */
    private void addInfoItems() {
        for (PddInfoEntity pddInfoEntity : goods.goods_info_list) {
            View infoView = View.inflate(getContext(), R.layout.hh_goods_info, null);
            TextView itemTitle = (TextView) infoView.findViewById(R.id.tv_info_title);
            TextView itemDesc = (TextView) infoView.findViewById(R.id.tv_info_desc);
            itemTitle.setText(pddInfoEntity.title);
            itemDesc.setText(pddInfoEntity.desc);
            infoContainer.addView(infoView);
        }

        // When the SKU has a size dimension, one more row is appended whose description is styled
        // as a button with a size-compare icon. Tapping it opens SizeActivity for this goods_id
        // and logs event 14180 with the product id and a position tag.
        if (ActionUtils.hasSizeDimension(goods.sku)) {
            View infoView = View.inflate(getContext(), R.layout.hh_goods_info, null);
            TextView itemTitle = (TextView) infoView.findViewById(R.id.tv_info_title);
            TextView itemDesc = (TextView) infoView.findViewById(R.id.tv_info_desc);

            itemTitle.setText("");
            itemDesc.setText("");
            itemDesc.setBackgroundResource(R.drawable.hh_br_212121_1r);
            itemDesc.setCompoundDrawablesWithIntrinsicBounds(R.drawable.hh_size_compare, 0, 0, 0);
            itemDesc.setCompoundDrawablePadding(ScreenUtil.dpToPx(getContext(), 2.0F));
            itemDesc.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SizeActivity.startActivity(getContext(), GoodsInfoDialog.this.goods.goods_id);

                    EventLogger.sendLog(14180, "product_id=" + GoodsInfoDialog.this.goods.goods_id + "&position=加购");
                }
            });
            infoContainer.addView(infoView);
        }

        // The 12dp horizontal padding is applied only on this list path, not on the description
        // path.
        infoContainer.setPadding(ScreenUtil.dpToPx(getContext(), 12.0F), 0, ScreenUtil.dpToPx(getContext(), 12.0F), 0);
    }

    /**
     * Statuses "0" and "1" both reveal the bottom bar with the same help text; "2" and every other
     * value hide the translate view instead.
     */
    private void updateTranslateStatus(){
        if (goods.translate_status.equals("0")){
            bottomLayout.setVisibility(View.VISIBLE);
            translateView.setText(R.string.hh_translate_shelf_help);
        }else if(goods.translate_status.equals("1")){
            bottomLayout.setVisibility(View.VISIBLE);
            translateView.setText(R.string.hh_translate_shelf_help);
        }else if (goods.translate_status.equals("2")){
            translateView.setVisibility(View.GONE);
        } else {
            translateView.setVisibility(View.GONE);
        }
    }

    /**
     * A null model leaves everything as it was; otherwise descView shows the translation and
     * translated becomes true, so the next tap restores goods.desc.
     */
    private void onTranslated(GoodsDetailTranslateModel model) throws Exception {
        if (model != null) {
            translated = true;
            TextViewHelper.setTextSafe(descView, model.translation);
            TextViewHelper.setTextSafe(translateView, "");
        }
    }

    /**
     * Shows the error and re-enables the button; translated stays false, so another tap retries.
     */
    private void onTranslateError(Throwable e) throws Exception {
        UIUtil.showError(getContext(), e);
        translateView.setEnabled(true);
    }

    /**
     * Re-enables the button once the stream finishes after onTranslated has run.
     */
    private void onTranslateComplete() throws Exception {
        translateView.setEnabled(true);
    }

    private void requestTranslate() {
        if (goods == null) return;
        Map<String, String> params = new HashMap<>();
        params.put("method", "ht.seattle.goodsDetailTranslate");
        params.put("goods_id", goods.goods_id);
        // The subscription is kept in disposable so dismiss can cancel a request still in flight.
        disposable  = ApiClient.getInstance().getGoodsDetailTranslate(params).subscribe(
            (model) -> onTranslated(model),
            (e) -> onTranslateError(e),
            () -> onTranslateComplete()
        );
    }

    @Override
    public void dismiss() {
        // Only a live subscription is disposed before the normal dismissal.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        super.dismiss();
    }

    /**
     * A non-empty goods_info_list takes priority; the description and translate toggle appear only
     * when the list is empty and goods.desc is non-empty. If both are empty, the container is left
     * as inflated.
     */
    public void setupContent() {
        if (CollectionUtils.isNotEmpty(goods.goods_info_list)) {
            addInfoItems();
        } else if (!TextUtils.isEmpty(goods.desc)) {
            View infoView = View.inflate(getContext(), R.layout.hh_dialog_goods_info_desc, null);
            descView = (TextView) infoView.findViewById(R.id.tv_goods_desc);
            infoContainer.addView(infoView);

            setupTranslate();
        }
    }
}
