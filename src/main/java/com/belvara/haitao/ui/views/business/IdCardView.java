/*
 * Shows a form for the recipient's name and ID number, an ID photo area and up to three tip lines.
 * setDeliveryAddress fills the two fields from an entity and hands that same entity to the photo
 * view. getDeliveryAddress later takes the photo view's entity when it returns one, otherwise the
 * stored one, and copies the current field text into it. Upload state and the Rx subscription go
 * to the photo view, and updateTips shows or hides each tip line depending on whether its text is
 * empty.
 */
package com.belvara.haitao.ui.views.business;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.reactivex.disposables.Disposable;

import com.google.android.material.textfield.TextInputLayout;
import com.belvara.haitao.R;
import com.belvara.haitao.models.DeliveryAddressEntity;
import com.belvara.haitao.utils.UIUtil;
import com.belvara.haitao.utils.TextDrawUtil;

/**
 * 身份证
 */

public class IdCardView extends LinearLayout {
    private EditText et_receiver;                             //名字
    private EditText et_idcard;                               //身份证
    private TextInputLayout til_receiver;                 //hint name
    private TextInputLayout til_idcard;                   //hint idcard

    private IdCardPhoto idcard_photo;                         //图片
    private DeliveryAddressEntity mDeliveryAddressEntity;

    private TextView tv_11;
    private TextView tv_22;
    private TextView tv_33;
    public boolean mIsUpLoad = false;

    public IdCardView(Context context) {
        this(context, null);
    }

    public IdCardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IdCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // Inflated without a parent and then added as this layout's only child, so every lookup
        // below goes through contentView.
        View contentView = View.inflate(getContext(), R.layout.hh_idcard_view, null);
        et_receiver = (EditText) contentView.findViewById(R.id.et_receiver);
        UIUtil.modifyEditTextBottomLine(et_receiver, getContext().getResources().getColor(R.color.color_ebebeb));

        et_idcard = (EditText) contentView.findViewById(R.id.et_idcard);
        UIUtil.modifyEditTextBottomLine(et_idcard, getContext().getResources().getColor(R.color.color_ebebeb));

        til_receiver = (TextInputLayout) contentView.findViewById(R.id.til_receiver);
        til_idcard = (TextInputLayout) contentView.findViewById(R.id.til_idcard);

        tv_11 = (TextView) contentView.findViewById(R.id.tv_11);
        tv_22 = (TextView) contentView.findViewById(R.id.tv_22);
        tv_33 = (TextView) contentView.findViewById(R.id.tv_33);

        // The tip is drawn in two colors: characters 0 to 19 use the darker color and index 20 to
        // the end the lighter one. The split is a fixed character index, so editing the sentence
        // moves where the color changes.
        String tv33 = "请务必上传收件人与身份证名字一致的证件照，可优先清关并缩短物流时间，照片仅供示例商城入关使用，请放心上传。";
        int darkColor = getContext().getResources().getColor(R.color.color_505050);
        int lightColor = getContext().getResources().getColor(R.color.color_b5b5b5);
        TextDrawUtil.SpanStyle darkSpan = new TextDrawUtil.SpanStyle(darkColor, 0, 20);
        TextDrawUtil.SpanStyle lightSpan = new TextDrawUtil.SpanStyle(lightColor, 20, tv33.length());
        TextDrawUtil.setForegroundSpans(tv_33, tv33, darkSpan, lightSpan);

        idcard_photo = (IdCardPhoto) contentView.findViewById(R.id.idcard_photo);
        addView(contentView);
    }


    /**
     * 获取地址,身份证,以及图片
     */
    public DeliveryAddressEntity getDeliveryAddress() {
        // Prefers the photo view's entity; if it returns null, the entity last passed to
        // setDeliveryAddress is reused. Either way receiver and card_id are then overwritten from
        // the two fields, so the result holds what is typed now.
        DeliveryAddressEntity DeliveryAddress = idcard_photo.getDeliveryAddress();
        if (null != DeliveryAddress) {
            mDeliveryAddressEntity = DeliveryAddress;
        }
        mDeliveryAddressEntity.receiver = et_receiver.getText().toString();
        mDeliveryAddressEntity.card_id = et_idcard.getText().toString();
        return mDeliveryAddressEntity;
    }

    public boolean getIsUpLoad() {
        // False when the photo view was not found; otherwise reads the photo view's flag rather
        // than this class's public field.
        return null != idcard_photo && idcard_photo.mIsUpLoad;
    }

    public void setDeliveryAddress(DeliveryAddressEntity deliveryAddressEntity) {
        this.mDeliveryAddressEntity = deliveryAddressEntity;
        // When text is filled in by code, the hint animation is turned off so the floating label
        // sits raised at once; it is turned back on when the value is empty. Only the name field
        // moves its cursor to the end.
        if (!TextUtils.isEmpty(deliveryAddressEntity.receiver)) {
            et_receiver.setText(deliveryAddressEntity.receiver);
            til_receiver.setHintAnimationEnabled(false);
            et_receiver.setSelection(deliveryAddressEntity.receiver.length());
        } else {
            til_receiver.setHintAnimationEnabled(true);
        }
        if (!TextUtils.isEmpty(deliveryAddressEntity.card_id)) {
            et_idcard.setText(deliveryAddressEntity.card_id);
            til_idcard.setHintAnimationEnabled(false);
        } else {
            til_idcard.setHintAnimationEnabled(true);
        }
        // The photo view gets the same instance, so its changes and the typed fields end up in one
        // object.
        idcard_photo.setDeliveryAddress(deliveryAddressEntity);
    }

    public void setSubscription(Disposable subscriptionCallback) {
        // Ignored when the photo view was not found in the layout.
        if (null != idcard_photo) {
            idcard_photo.setSubscription(subscriptionCallback);
        }
    }

    public void updateTips(String s1, String s2, String s3) {

        // Each tip line is hidden when its text is null or empty and shown with that text
        // otherwise. Setting tv_33 here replaces the two-color text built in initView with plain
        // text.
        if (s1 == null || s1.isEmpty()) {
            tv_11.setVisibility(GONE);
        } else {
            tv_11.setText(s1);
            tv_11.setVisibility(VISIBLE);
        }

        if (s2 == null || s2.isEmpty()) {
            tv_22.setVisibility(GONE);
        } else {
            tv_22.setText(s2);
            tv_22.setVisibility(VISIBLE);
        }

        if (s3 == null || s3.isEmpty()) {
            tv_33.setVisibility(GONE);
        } else {
            tv_33.setText(s3);
            tv_33.setVisibility(VISIBLE);
        }
    }
}
