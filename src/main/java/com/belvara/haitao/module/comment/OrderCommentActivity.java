/*
 * Lets the user comment on the goods in one order. On creation it requests the order's commentable
 * items, using the order number and express number from the launch intent. It then either closes,
 * when nothing is left to comment on, or fills the list with an OrderCommentAdapter. Each row's
 * submit goes through the adapter callback to submitComment. The server's reply is shown as a
 * toast, and a successful reply closes the screen. Both requests are added to
 * mCompositeSubscription.
 */
package com.belvara.haitao.module.comment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belvara.haitao.utils.CustomToast;
import com.belvara.haitao.R;
import com.belvara.haitao.api.ApiClient;
import com.belvara.haitao.data.models.CommentModel;
import com.belvara.haitao.data.models.OrderCommentEntity;
import com.belvara.haitao.data.models.OrderCommentModel;
import com.belvara.haitao.ui.BaseActivity;
import com.belvara.haitao.utils.UIUtil;

import java.util.HashMap;
import java.util.Map;

public class OrderCommentActivity extends BaseActivity {

    private static final String KEY_ORDER_NO = "order_no";
    private static final String KEY_EXPRESS_NO = "express_no";

    private String orderNo;
    private String expressNo;

    private TextView tv_tips;
    private RecyclerView rv_list;

    /**
     * The server message is shown whether the request succeeded or not. Only a success value of
     * "true", in any letter case, closes the screen, so a failure leaves the form open for another
     * try.
     */
    private void handleCommentResult(CommentModel data) throws Exception {
        if (!TextUtils.isEmpty(data.msg)) {
            CustomToast.show(data.msg);
        }

        if ("true".equalsIgnoreCase(data.success)) {
            finish();
        }
    }

    /**
     * Posts one row's comment; score may be an empty string when the row offers no score choice. A
     * null entity and any request error both show the same failure toast.
     */
    private void submitComment(OrderCommentEntity entity, String content, String score) {
        if (entity != null) {
            Map<String, String> body = new HashMap<>();

            body.put("order_no", orderNo);
            body.put("goods_id", entity.goods_id);
            body.put("score", score);
            body.put("comment_type", entity.comment_type);
            body.put("comment", content);

            mCompositeSubscription.add(ApiClient.getInstance().getComment(body)
                    .subscribe(
                            data -> handleCommentResult(data),
                            error -> CustomToast.show("评价失败")));
        } else {
            CustomToast.show("评价失败");
        }
    }

    private void dealData(OrderCommentModel data) {
        if (data != null) {
            // A null or empty list means nothing remains to comment on, so the screen tells the
            // user and closes.
            if (data.order_comment_list != null && data.order_comment_list.size() > 0) {
                if (TextUtils.isEmpty(data.tips)) {
                    tv_tips.setVisibility(View.GONE);
                } else {
                    tv_tips.setText(data.tips);
                    tv_tips.setVisibility(View.VISIBLE);
                }

                // The callback is set before setAdapter because each view holder copies the
                // callback when it is created. Rows created before setCallback would keep a null
                // callback and ignore submits.
                OrderCommentAdapter adapter = new OrderCommentAdapter(this);
                adapter.setData(data.order_comment_list);
                adapter.setCallback((entity, content, score) -> submitComment(entity, content, score));
                rv_list.setAdapter(adapter);
            } else {
                CustomToast.show("您已评价");
                finish();
            }
        } else {
            // A missing response body is reported through the common error display.
            UIUtil.showError(this, new NullPointerException(""));
        }
    }

    private void onCommentError(Throwable e) throws Exception {
        UIUtil.showError(this, e);
    }

    private void initData() {
        Map<String, String> body = new HashMap<>();

        // Empty strings are sent when the intent carried no such extra; both values stay null when
        // there were no extras at all.
        body.put("order_no", orderNo);
        body.put("express_no", expressNo);

        mCompositeSubscription.add(ApiClient.getInstance().getOrderComment(body)
                .subscribe(
                        data -> dealData(data),
                        error -> onCommentError(error)));
    }

    public static void start(Context context, String orderNo, String expressNo) {
        Intent intent = new Intent(context, OrderCommentActivity.class);
        intent.putExtra(KEY_ORDER_NO, orderNo);
        intent.putExtra(KEY_EXPRESS_NO, expressNo);
        context.startActivity(intent);
    }

    @Override
    protected void initIntent() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            orderNo = bundle.getString(KEY_ORDER_NO, "");
            expressNo = bundle.getString(KEY_EXPRESS_NO, "");

            tv_toolbar_text.setText("评价");
        }
    }

    @Override
    protected void initViews() {
        tv_tips = findViewById(R.id.tv_tips);
        rv_list = findViewById(R.id.rv_list);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hh_activity_order_comment);

        // Requested right after the layout is set. dealData uses tv_tips and rv_list, so initViews
        // must have found them before the reply arrives.
        initData();
    }
}
