/*
 * Shows the shopping Q&A tab. The QAndAEntity passed to dealDataToDisplay is kept, and once
 * initView has bound the views, its q_and_a detail becomes one inflated question-and-answer row
 * per entry inside linear_normal_question. isAtTop reports the scroll position.
 */
package com.belvara.haitao.module.goodsdetail;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.belvara.haitao.R;
import com.belvara.haitao.data.models.QAndADetailEntity;
import com.belvara.haitao.data.models.QAndAEntity;
import com.belvara.haitao.data.models.QAndAInfoEntity;
import com.belvara.haitao.utils.CollectionUtils;
import com.belvara.taofen8.sdk.util.ScreenUtil;

public class GoodsDetailChildQAFragment extends BottomBaseFragment {
    LinearLayout linear_normal_question; // 购物常见问题
    private ScrollView scroll_view;

    private QAndAEntity mShopping;

    /**
     * A null entity hides the whole section. Before initView the entity is only kept; initView
     * shows it.
     */
    public void dealDataToDisplay(QAndAEntity shopping) {//模块1
        mShopping = shopping;
        if (mView == null) {
            return;
        }
        if (null != shopping) {
            dealShoppingProblem(shopping.q_and_a);
        } else {
            linear_normal_question.setVisibility(View.GONE);
        }
    }

    private void dealShoppingProblem(QAndADetailEntity shopping) {
        // A null detail hides the section. An empty desc_list still shows the section but adds no
        // rows.
        if (shopping == null) {
            linear_normal_question.setVisibility(View.GONE);
            return;
        }
        linear_normal_question.setVisibility(View.VISIBLE);
        if (!CollectionUtils.isNotEmpty(shopping.desc_list)) {
            return;
        }
        for (QAndAInfoEntity qAndAInfoEntity : shopping.desc_list) {
            View question_answer = View.inflate(mActivity, R.layout.hh_question_answer, null);
            TextView tv_question = (TextView) question_answer.findViewById(R.id.tv_question);
            TextView tv_answer = (TextView) question_answer.findViewById(R.id.tv_answer);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // Each row is spaced 15dp from the one above, converted to pixels for the device; for
            // example, that is 45 px at density 3.
            params.topMargin = ScreenUtil.dpToPx(mActivity, 15);
            tv_question.setText(qAndAInfoEntity.question);
            tv_answer.setText(qAndAInfoEntity.answer);
            linear_normal_question.addView(question_answer, params);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.hh_fragment_detail_child_qa;
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        scroll_view = (ScrollView) mView.findViewById(R.id.scroll_view); // 滚动事件
        linear_normal_question = (LinearLayout) mView.findViewById(R.id.linear_normal_question); // 购物常见问题
        // Only a kept non-null entity is shown here, so with none the section keeps the layout's
        // visibility.
        if (mShopping != null) {
            dealDataToDisplay(mShopping);
        }
    }

    @Override
    public boolean isAtTop() {
        // True only at vertical offset 0.
        return scroll_view.getScrollY() == 0;
    }
}
