/*
 * Lets the user type a redeem code, submit it to getRedeem and read the redemption rules below the
 * input. The submit handler rejects an empty code with a toast; otherwise it sends the code as
 * "redeemCode". In onNext it shows the server's explain text and, for redeem_status "0", notifies
 * the RedeemListener and closes the dialog. The dismissed flag, set by dismiss, stops a response
 * that arrives after closing from calling the listener. The rules are rendered as one styled
 * TextView each inside a height-limited scroll view.
 */
package com.belvara.haitao.ui.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import com.belvara.haitao.utils.CustomToast;
import com.belvara.haitao.R;
import com.belvara.haitao.api.ApiClient;
import com.belvara.haitao.data.models.RedeemModel;
import com.belvara.haitao.ui.views.LimitHeightScrollView;
import com.belvara.haitao.utils.CollectionUtils;
import com.belvara.haitao.utils.UIUtil;
import com.belvara.taofen8.sdk.util.ScreenUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RedeemDialog extends Dialog {
    private final EditText codeInput;
    private final TextView redeemButton;
    private final LinearLayout descTitleLayout;
    private final View gradientView;
    private final LinearLayout descContainer;
    private final LimitHeightScrollView scrollView;
    /**
     * Set in dismiss and checked in onNext, because the request's Disposable is not kept, so
     * closing the dialog does not cancel the request.
     */
    private boolean dismissed;
    private Context context;

    @SuppressLint("InflateParams")
    public RedeemDialog(Context context, List<String> redeemRules, RedeemListener listener) {
        super(context, R.style.hh_Theme_UserDialog);
        setCanceledOnTouchOutside(true);

        this.context = context;
        RelativeLayout mSupportSdkDialog = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.hh_dialog_redeem, null);
        setContentView(mSupportSdkDialog);
        Display d = getWindow().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = getWindow().getAttributes();
        p.width = d.getWidth();
        getWindow().setAttributes(p);

        findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        codeInput = (EditText) findViewById(R.id.et_redeem);
        redeemButton = (TextView) findViewById(R.id.tv_to_redeem);
        redeemButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String redeemCode = codeInput.getText().toString();
                // An empty code shows a toast and sends no request.
                if (TextUtils.isEmpty(redeemCode)) {
                    CustomToast.show("");
                    return;
                }

                Map<String, String> params = new HashMap<>();
                params.put("redeemCode", redeemCode);
                ApiClient.getInstance().getRedeem(params)
                        .subscribe(new Observer<RedeemModel>() {
                            @Override
                            public void onSubscribe(Disposable d) {

                            }

                            @Override
                            public void onNext(RedeemModel redeemModel) {
                                if (redeemModel == null) {
                                    return;
                                }

                                try {
                                    // The explain toast is shown even when the dialog has already
                                    // closed; only the listener call and the dismissal are
                                    // skipped.
                                    if (!TextUtils.isEmpty(redeemModel.explain)) {
                                        CustomToast.show(redeemModel.explain);
                                    }

                                    if (dismissed) {
                                        return;
                                    }

                                    // Only status "0" counts as success; any other status, or a
                                    // null listener, leaves the dialog open so the user can try
                                    // another code.
                                    if (listener != null && "0".equals(redeemModel.redeem_status)) {
                                        listener.onRedeemed();
                                        dismiss();
                                    }
                                } catch (Exception e) {
                                    // Exceptions from the toast or the listener are routed to
                                    // onError, so they show as an error instead of escaping the
                                    // callback.
                                    onError(e);
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                UIUtil.showError(RedeemDialog.this.context, e);
                            }

                            @Override
                            public void onComplete() {

                            }
                        });
            }
        });

        descTitleLayout = (LinearLayout) findViewById(R.id.linear_desc_title);
        scrollView = (LimitHeightScrollView) findViewById(R.id.scroll_view);
        gradientView = findViewById(R.id.view_gradient);
        // Caps the rules area; the listener shows the gradient only while the content exceeds the
        // cap.
        scrollView.setMaxHeight(3);
        scrollView.setHeightListener(new LimitHeightScrollView.HeightListener() {
            @Override
            public void overeHeight(boolean exceed) {
                gradientView.setVisibility(exceed ? View.VISIBLE : View.GONE);
            }
        });

        descContainer = (LinearLayout) findViewById(R.id.linear_redeem_desc);
        // With a null or empty rule list, the title, scroll view and container are hidden and the
        // constructor returns; every final field is already assigned, as Java requires.
        if (CollectionUtils.isEmpty(redeemRules)) {
            descTitleLayout.setVisibility(View.GONE);
            scrollView.setVisibility(View.GONE);
            descContainer.setVisibility(View.GONE);
            return;
        }

        // Clears whatever the layout placed in the container before adding one row per rule.
        descContainer.removeAllViews();
        for (String rule : redeemRules) {
            TextView textView = new TextView(this.context);
            // Each rule is full width with 13dp below it, 12sp text, 1dp of extra line spacing and
            // the gray colour resource.
            textView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            textView.setPadding(0, 0, 0, ScreenUtil.dpToPx(this.context, 13.0F));
            textView.setText(rule);
            textView.setTextSize(12);
            textView.setLineSpacing(ScreenUtil.dpToPx(this.context, 1.0F), 1);
            textView.setTextColor(this.context.getResources().getColor(R.color.color_808080));

            descContainer.addView(textView);
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();

        // Set after super.dismiss, so it is already true for any later onNext.
        dismissed = true;
    }

    /**
     * Callback for a redemption that the server reports with status "0"; it is called just before
     * the dialog closes.
     */
    public interface RedeemListener {
        void onRedeemed();
    }


}
