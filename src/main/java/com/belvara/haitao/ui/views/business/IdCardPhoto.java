/*
 * Lets the user pick a front and a back ID-card photo, shows each one in its slot and uploads it
 * at once, storing the returned photo URL in a DeliveryAddressEntity. A tap on a slot records
 * which side was chosen, a dialog offers the image sources, and the picked image is copied to a
 * local file before it is displayed and uploaded. Throughout, type "0" means front and "1" means
 * back. Each upload goes through UploadApi first; the first error of a fresh upload retries once
 * through RequestManager, and a second error resets that side to a failure image. All upload
 * subscriptions are disposed when the view leaves the window.
 */
package com.belvara.haitao.ui.views.business;

import app.framework.base.storage.StorageUtils;
import app.image.ImageLoader;
import app.image.PhotoPicker;
import app.image.PickedPhoto;
import app.image.PickerListener;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import io.reactivex.disposables.Disposable;

import com.google.gson.JsonSyntaxException;
import com.belvara.haitao.R;
import com.belvara.haitao.models.DeliveryAddressEntity;
import com.belvara.haitao.data.models.UploadPhotoModel;
import com.belvara.haitao.network.UploadApi;
import com.belvara.haitao.network.uploadhelp.HttpPostCallback;
import com.belvara.haitao.network.uploadhelp.RequestManager;
import com.belvara.haitao.network.uploadhelp.RequestParams;
import com.belvara.haitao.ui.views.imageview.AspectRateImageView;
import com.belvara.haitao.ui.views.refresh.utils.CircularProgress;
import com.belvara.haitao.utils.GsonUtil;
import com.belvara.haitao.utils.UIUtil;
import com.belvara.taofen8.sdk.util.ScreenUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class IdCardPhoto extends LinearLayout implements View.OnClickListener {

    private ImageView iv_cross_front;
    private ImageView iv_cross_back;
    private ImageView iv_onlyuse_front;
    private ImageView iv_onlyuse_back;
    private AspectRateImageView ariv_front;
    private AspectRateImageView ariv_back;
    private RelativeLayout relative_front;
    private RelativeLayout relative_back;
    private CircularProgress cp_front;
    /**
     * Side chosen by the last tap, 0 for front or 1 for back; it is read when the picker returns
     * to decide which slot gets the photo.
     */
    private int currentPosition = 0;
    private String deletePath;
    private CircularProgress cp_back;
    private int width;
    /**
     * Entity whose card_front and card_back are rewritten by upload results and returned by
     * getDeliveryAddress.
     */
    private DeliveryAddressEntity mDeliveryAddressEntity;

    /**
     * A single flag for both sides: it is set when either upload starts and cleared by the first
     * success or final failure of either side.
     */
    public boolean mIsUpLoad = false;
    /**
     * Most recent upload of either side. The per-side fields hold the same disposable, so a new
     * pick can cancel just its own side.
     */
    private Disposable mSubscription;
    private Disposable mFrontSubscription;
    private Disposable mBackSubscription;
    /**
     * Allows one retry per side; reset to true on every new upload and cleared once the retry has
     * been made.
     */
    private boolean mErrorTryFrontAgain = true;
    private boolean mErrorTryBackAgain = true;

    public IdCardPhoto(Context context) {
        this(context, null);
    }

    public IdCardPhoto(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IdCardPhoto(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void onUploadSuccess(String type, UploadPhotoModel model) throws Exception {
        cardUploadSuccess(type, model);
    }

    /**
     * Does nothing for null or already-disposed handles.
     */
    private static void disposeSubscription(Disposable subscription) {
        if (subscription != null && !subscription.isDisposed()) {
            subscription.dispose();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Disposing here stops result callbacks from touching views after the view is detached.
        disposeSubscription(mSubscription);
        disposeSubscription(mFrontSubscription);
        disposeSubscription(mBackSubscription);
    }

    /**
     * The error is shown to the user first. For each side, the first error of a fresh upload hands
     * the same file path to toUploadAgain; a later error, or a type other than 0 or 1, goes to
     * cardUploadFailed.
     */
    private void onUploadError(String type, String iamgeShotPath, Throwable e) throws Exception {
        UIUtil.showError(getContext(), e);
        if ("0".equals(type) && mErrorTryFrontAgain) {
            toUploadAgain(type, iamgeShotPath);
            if (e.getMessage() != null && null != e.getMessage().getClass()
                    && null != e.getMessage().getClass().getName()) {
                String str = "uploadPhotoError " + e.getMessage().getClass().getName();
            }
            mErrorTryFrontAgain = false;
        } else if ("1".equals(type) && mErrorTryBackAgain) {
            toUploadAgain(type, iamgeShotPath);
            mErrorTryBackAgain = false;
        } else {
            cardUploadFailed(type);
        }
    }

    private void cardUploadFailed(String type) {
        // Skips all updates when there is no context or its activity is finishing; the cast needs
        // an Activity context.
        if (getContext() == null || ((Activity) getContext()).isFinishing()) {
            return;
        }
        mIsUpLoad = false;
        Toast.makeText(getContext(), "上传失败", Toast.LENGTH_SHORT).show();
        // The 50 dp padding shrinks the failure icon inside the slot; loadIdCardImage resets it to
        // zero for the next photo.
        int padding = ScreenUtil.dpToPx(getContext(), 50);
        if ("0".equals(type)) {
            // Clearing the stored URL means the entity no longer holds a front photo after a
            // failed upload.
            mDeliveryAddressEntity.card_front = "";
            cp_front.setVisibility(GONE);
            ariv_front.setImageResource(R.drawable.hh_dissatisfied);
            ariv_front.setPadding(padding, padding, padding, padding);
        } else if ("1".equals(type)) {
            mDeliveryAddressEntity.card_back = "";
            cp_back.setVisibility(GONE);
            ariv_back.setImageResource(R.drawable.hh_dissatisfied);
            ariv_back.setPadding(padding, padding, padding, padding);
        }
    }

    private void cardUploadSuccess(String type, UploadPhotoModel model) {
        if (getContext() == null || ((Activity) getContext()).isFinishing()) {
            return;
        }
        mIsUpLoad = false;
        if ("0".equals(type)) {
            // A null model still hides the progress and shows the success message, but leaves the
            // stored URL unchanged.
            if (mDeliveryAddressEntity != null && model != null) {
                mDeliveryAddressEntity.card_front = model.photo_url;
            }
            cp_front.setVisibility(GONE);
            Toast.makeText(getContext(), "正面上传成功", Toast.LENGTH_SHORT).show();
        } else if ("1".equals(type)) {
            if (mDeliveryAddressEntity != null && model != null) {
                mDeliveryAddressEntity.card_back = model.photo_url;
            }
            cp_back.setVisibility(GONE);
            Toast.makeText(getContext(), "反面上传成功", Toast.LENGTH_SHORT).show();
        }
    }

    private void onImageSourceChosen(final DialogInterface dialog, int which) {
        PickerListener listener = new PickerListener() {
            @Override
            public void onResult(@Nullable ArrayList<PickedPhoto> result) {
                // Only the first picked photo is used, even if the multi-photo picker returns
                // several.
                if (null != result && result.size() > 0) {
                    Uri uri = result.get(0).uri;
                    if (uri != null) {
                        try {
                            // Copies the content to a local file named after the current time in
                            // milliseconds, because the upload takes a file path. Any failure here
                            // is printed, and the slot stays unchanged.
                            String saveFilePath = StorageUtils.saveToFile(getContext(), getContext().getContentResolver().openInputStream(uri)
                                    , System.currentTimeMillis() + ".jpg");
                            if (currentPosition == 0) {
                                setImageFrontPath(saveFilePath);
                            } else {
                                setImageBackPath(saveFilePath);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onCancel() {

            }
        };

        // Item 0 opens the multi-photo picker, item 1 opens the single-photo picker, and any other
        // item just closes the dialog.
        switch (which) {
            case 0:
                PhotoPicker.pickPhotos((Activity) getContext(), listener);
                break;
            case 1:
                PhotoPicker.pickSinglePhoto((Activity) getContext(), listener);
                break;
            default:
                dialog.dismiss();
                break;
        }
    }

    private void initView() {
        // Inflates the slot layout without a parent and adds it as a child; only the two slot
        // containers get click handling.
        View view = View.inflate(getContext(), R.layout.hh_idcard_photo, null);
        ariv_front = (AspectRateImageView) view.findViewById(R.id.ariv_front);
        ariv_back = (AspectRateImageView) view.findViewById(R.id.ariv_back);

        iv_cross_front = (ImageView) view.findViewById(R.id.iv_cross_front);
        iv_cross_back = (ImageView) view.findViewById(R.id.iv_cross_back);

        iv_onlyuse_front = (ImageView) view.findViewById(R.id.iv_onlyuse_front);
        iv_onlyuse_back = (ImageView) view.findViewById(R.id.iv_onlyuse_back);

        relative_front = (RelativeLayout) view.findViewById(R.id.relative_front);
        relative_back = (RelativeLayout) view.findViewById(R.id.relative_back);

        relative_front.setOnClickListener(this);
        relative_back.setOnClickListener(this);

        cp_front = (CircularProgress) view.findViewById(R.id.cp_front);
        cp_back = (CircularProgress) view.findViewById(R.id.cp_back);
        addView(view);
    }

    private void loadIdCardImage(String path, AspectRateImageView imageView) {
        // Clears any padding left by a failure image before the new image is shown.
        imageView.setPadding(0, 0, 0, 0);
        // An empty path only resets the padding.
        if (!TextUtils.isEmpty(path)) {
            int width = imageView.getMeasuredWidth();
            int height = imageView.getMeasuredHeight();

            // 未测量出尺寸时不指定大小加载
            if (0 == height || 0 == width) {
                // Before layout both sizes are 0, so the image loads at its own size; once the
                // view is measured, for example at 600×380, it is requested at that size.
                ImageLoader.display(imageView, path);
            } else {
                ImageLoader.displaySized(imageView, path, width, height);
            }
        }
    }

    private void requestUploadIdCard(final String type, final String imagePath) {
        final Map<String, String> request = new HashMap<>();
        request.put("method", "ht.path.uploadPhoto");
        request.put("type", type);
        // Marks the upload and resets this side's retry allowance before subscribing. The previous
        // upload of the same side is disposed so an older result cannot overwrite the newer photo.
        mIsUpLoad = true;
        if ("0".equals(type)) {
            mErrorTryFrontAgain = true;
            disposeSubscription(mFrontSubscription);
        } else if ("1".equals(type)) {
            mErrorTryBackAgain = true;
            disposeSubscription(mBackSubscription);
        }
        // Results arrive through the two lambdas. The subscription is then filed under its side so
        // that a later pick for that side can cancel it.
        mSubscription = UploadApi.getIns().uploadPhoto(request, imagePath).subscribe(
                uploadPhotoModel -> onUploadSuccess(type, uploadPhotoModel),
                throwable -> onUploadError(type, imagePath, throwable));
        if ("0".equals(type)) {
            mFrontSubscription = mSubscription;
        } else if ("1".equals(type)) {
            mBackSubscription = mSubscription;
        }
    }

    private void showImageDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setItems(R.array.hh_array_image, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                onImageSourceChosen(dialog, which);
            }
        });
        builder.show();
    }

    private void toUploadAgain(final String type, String imageShotPath) {
        RequestParams params = new RequestParams();
        params.put("method", "ht.path.uploadPhoto");
        params.put("type", type);
        RequestParams.FileParam param = new RequestParams.FileParam(imageShotPath, "png");
        // The fallback posts the same file as a multipart field named card_front or card_back,
        // with the same method and type as the first request.
        params.putFile("0".equals(type) ? "card_front" : "card_back", param);
        RequestManager.getInstance().upload(params, new HttpPostCallback() {
            @Override
            public void requestFailed(RequestParams param, String errorMsg) {
                cardUploadFailed(type);
                Toast.makeText(getContext(),errorMsg, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void requestFinished(RequestParams param, JSONObject msg) {
                // A null response leaves the slot and its progress as they are, and a body that
                // does not parse as UploadPhotoModel counts as a failure.
                if (msg != null) {
                    try {
                        UploadPhotoModel model = GsonUtil.fromJson(msg.toString(), UploadPhotoModel.class);
                        cardUploadSuccess(type, model);
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                        cardUploadFailed(type);
                    }
                }
            }
        });
    }

    /**
     * Returns the same entity that was passed to setDeliveryAddress, with URLs updated by
     * completed uploads; it is null before that call.
     */
    public DeliveryAddressEntity getDeliveryAddress() {
        return mDeliveryAddressEntity;
    }

    @Override
    public void onClick(View v) {
        // The chosen side is stored before the dialog opens, because the picker result is matched
        // to it later.
        int id = v.getId();
        if (id == R.id.relative_front) {
            currentPosition = 0;
            showImageDialog();
        } else if (id == R.id.relative_back) {
            currentPosition = 1;
            showImageDialog();
        }
    }

    /**
     * The argument must be non-null because its fields are read directly. A side with a stored URL
     * shows that image, hides iv_cross and shows iv_onlyuse; a side without one keeps its empty
     * state.
     */
    public void setDeliveryAddress(DeliveryAddressEntity deliveryAddressEntity) {
        mDeliveryAddressEntity = deliveryAddressEntity;
        if (!TextUtils.isEmpty(deliveryAddressEntity.card_front)) {
            loadIdCardImage(deliveryAddressEntity.card_front, ariv_front);
            iv_cross_front.setVisibility(GONE);
            iv_onlyuse_front.setVisibility(VISIBLE);
        }
        if (!TextUtils.isEmpty(deliveryAddressEntity.card_back)) {
            loadIdCardImage(deliveryAddressEntity.card_back, ariv_back);
            iv_cross_back.setVisibility(GONE);
            iv_onlyuse_back.setVisibility(VISIBLE);
        }
    }

    /**
     * Shows the back photo with its progress indicator and starts its upload at once;
     * setImageFrontPath does the same for type 0.
     */
    public void setImageBackPath(String path) {
        loadIdCardImage(path, ariv_back);
        iv_cross_back.setVisibility(GONE);
        iv_onlyuse_back.setVisibility(VISIBLE);
        cp_back.setVisibility(VISIBLE);
        requestUploadIdCard("1", path);
    }

    public void setImageFrontPath(String path) {
        loadIdCardImage(path, ariv_front);
        iv_cross_front.setVisibility(GONE);
        iv_onlyuse_front.setVisibility(VISIBLE);
        cp_front.setVisibility(VISIBLE);
        requestUploadIdCard("0", path);
    }

    /**
     * 配置照片
     */
    public void setInvisiblePhotos(boolean invisible) {
        if (invisible) {
            View photo = findViewById(R.id.relative_photos);
            photo.setVisibility(GONE);
        }
    }

    /**
     * Replaces the tracked subscription so it is disposed on detach as well; the per-side fields
     * are not changed, and the previous value is not disposed here.
     */
    public void setSubscription(Disposable subscription) {
        mSubscription = subscription;
    }
}
