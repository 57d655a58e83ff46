/*
 * Form screen for adding a new delivery address or editing an existing one. A background load
 * reads a province/city/district tree from the bundled area.json and puts a placeholder entry at
 * index 0 of each level. It then fills three linked spinners: picking a province rebuilds the city
 * spinner, and picking a city rebuilds the district spinner. In edit mode, mProvinceStr, mCityStr
 * and mAreaStr first hold the saved names, which the first selection callback of each spinner uses
 * to try to restore the saved choice. After that they hold the live selection. On save, the id
 * card view fields, the text fields and these strings are copied into mDeliveryAddress and
 * checked. The add or modify request is then picked from mOperationType, which dealData sets, and
 * the address is returned to the caller as the activity result.
 */
package com.belvara.haitao.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.reflect.TypeToken;
import com.belvara.common.retrofit.SchedulersCompat;
import com.belvara.haitao.utils.CustomToast;
import com.belvara.haitao.R;
import com.belvara.haitao.api.ApiClient;
import com.belvara.haitao.prefs.PrefsWriter;
import com.belvara.haitao.business.AddressCheckUtil;
import com.belvara.haitao.data.models.CityEntity;
import com.belvara.haitao.models.DeliveryAddressEntity;
import com.belvara.haitao.data.models.ProvinceEntity;
import com.belvara.haitao.network.response.AddDeliveryAddressResponse;
import com.belvara.haitao.network.response.AddressTip;
import com.belvara.haitao.network.response.ModifyDeliveryAddressResponse;
import com.belvara.haitao.ui.BaseActivity;
import com.belvara.haitao.ui.dialog.AddressTipsDialog;
import com.belvara.haitao.ui.views.business.IdCardView;
import com.belvara.haitao.utils.CollectionUtils;
import com.belvara.haitao.utils.UIUtil;
import com.belvara.haitao.utils.GsonUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import androidx.annotation.NonNull;

public class AddressAddActivity extends BaseActivity implements TextView.OnEditorActionListener {
    private static final int FAST_CLICK_DELAY_TIME = 1000;  // 快速点击间隔
    /**
     * Static, so it is shared by every instance of this screen. It stays 0 until the first check,
     * so the first click is never treated as fast.
     */
    private static long lastClickTime;

    /**
     * Placeholder labels that sit at index 0 of each spinner. hasSelectPorvince treats any of them
     * as "nothing chosen", and the restore guards skip them.
     */
    private static final String DEFAULT_PROVINCE = "- 省份";
    private static final String DEFAULT_CITY = "- 城市";
    private static final String DEFAULT_AREA = "- 县/区";

    private IdCardView idcardview_add;
    private TextInputLayout til_mobile;
    private EditText et_mobile;
    private LinearLayout linear_province;
    private EditText et_address;
    private Spinner spinner_province;
    private Spinner spinner_city;
    private Spinner spinner_area;
    private TextView tv_province;
    private ArrayAdapter<String> mCityAdapter;
    private ArrayAdapter<String> mAreaAdapter;

    /**
     * Null from the intent means new-address mode; dealData then replaces it with an empty entity,
     * so it is non-null after a successful area load.
     */
    private DeliveryAddressEntity mDeliveryAddress;
    /**
     * Holds the request method string; uploadAddress compares it to choose between the add request
     * and the modify call. It stays null if the area load fails, because dealData never runs.
     */
    private String mOperationType;
    List<ProvinceEntity> mProvinceEntities;
    /**
     * Each of these three holds a saved name from the edited address until the matching spinner's
     * first callback, then the text of the currently selected item.
     */
    private String mProvinceStr;
    private String mCityStr;
    private String mAreaStr;
    /**
     * List of districts for the saved city, taken from dealDefaultCity and used by dealDefaultArea
     * to find the index to select.
     */
    private List<String> mDefaultAreaBelongList;
    private List<CityEntity> mDefaultCityBelongList;
    /**
     * Each flag turns true only after a restore attempt, which happens on the first callback where
     * the matching string is non-empty and not the placeholder. Later callbacks then just track
     * the user's choice.
     */
    private boolean mAreaHasLoad;
    private boolean mCityHasLoad;
    private boolean mProvinceHasLoad;
    private boolean mGobackOrginal = false;  // 保存成功后是否返回原界面

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hh_addressadd);
        // Both the area tree load and the tips request start here, right after the layout is set.
        initData();
    }

    @Override
    protected void initIntent() {
        // "goback" decides whether dealAddressData targets SettleAccountsActivity or
        // AddressActivity; "address" is the entity to edit, if there is one.
        mGobackOrginal = getIntent().getBooleanExtra("goback", false);
        mDeliveryAddress = (DeliveryAddressEntity) getIntent().getSerializableExtra("address");
    }

    @Override
    protected void initViews() {
        tv_toolbar_right.setText(R.string.hh_save);
        tv_toolbar_right.setVisibility(View.VISIBLE);

        ScrollView scrollroot = (ScrollView) findViewById(R.id.scrollroot);
        scrollroot.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {

            }
        });
        idcardview_add = (IdCardView) findViewById(R.id.idcardview_add);
        // Hands the current mSubscription reference to the id card view. initData and
        // uploadAddress later assign new disposables to this field.
        idcardview_add.setSubscription(mSubscription);
        til_mobile = (TextInputLayout) findViewById(R.id.til_mobile);
        et_mobile = (EditText) findViewById(R.id.et_mobile);
        UIUtil.modifyEditTextBottomLine(et_mobile, getResources().getColor(R.color.color_ebebeb));
        et_address = (EditText) findViewById(R.id.et_address);
        UIUtil.modifyEditTextBottomLine(et_address, getResources().getColor(R.color.color_ebebeb));
        // Lets the keyboard's Done action or the Enter key on the address field trigger a save
        // (see onEditorAction).
        et_address.setOnEditorActionListener(this);
        spinner_province = (Spinner) findViewById(R.id.spinner_province);
        spinner_city = (Spinner) findViewById(R.id.spinner_city);
        spinner_area = (Spinner) findViewById(R.id.spinner_area);
        linear_province = (LinearLayout) findViewById(R.id.linear_province);
        tv_province = (TextView) findViewById(R.id.tv_province);

        tv_toolbar_right.setOnClickListener(v -> onSaveClick(v));
    }

    private void initData() {
        // The asset read runs on the schedulers that applyNewSchedulers supplies, and the result
        // goes to onAreaLoaded. The error and completion handlers do nothing, so a failed parse
        // leaves the spinners unfilled with no message.
        mSubscription = Observable.<Boolean>create(emitter -> subscribeAreaLoad(emitter))
                .compose(SchedulersCompat.applyNewSchedulers())
                .subscribe(aBoolean -> onAreaLoaded(aBoolean), throwable -> {
                }, () -> {
                });

        ApiClient.getInstance().getAddressTips(new HashMap<String, String>()).subscribe(new Observer<AddressTip>() {
            @Override
            public void onSubscribe(@NonNull Disposable d) {

            }

            @Override
            public void onNext(@NonNull AddressTip addressTip) {
                try {
                    // An exception while updating the tips is routed to this observer's own
                    // onError, so it shows up as the same error UI as a request failure.
                    idcardview_add.updateTips(addressTip.people_tips, addressTip.id_card_tips, addressTip.photo_tips);
                } catch (Exception e) {
                    onError(e);
                }
            }

            @Override
            public void onError(@NonNull Throwable e) {
                UIUtil.showError(AddressAddActivity.this, e);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Emits a single result and then completes. On an exception it emits the error and returns, so
     * onComplete is never called after onError.
     */
    private void subscribeAreaLoad(ObservableEmitter<Boolean> emitter) throws Exception {
        try {
            emitter.onNext(loadArea());
        } catch (Exception e) {
            emitter.onError(e);
            return;
        }
        emitter.onComplete();
    }

    private void onAreaLoaded(Boolean isAreaLoaded) throws Exception {
        if (isAreaLoaded) {
            dealData();
        } else {
            // Without area data the whole province row is hidden. dealData is skipped, so the
            // edit/new setup does not happen either.
            linear_province.setVisibility(View.GONE);
            tv_province.setVisibility(View.GONE);
        }
    }

    private void dealData() {
        // Edit mode: the saved province/city/district go into the selection strings so that the
        // first spinner callbacks can try to restore them.
        if (mDeliveryAddress != null) {
            tv_toolbar_text.setText(R.string.hh_address_edit);
            if (!TextUtils.isEmpty(mDeliveryAddress.mobile)) {
                et_mobile.setText(mDeliveryAddress.mobile);
                til_mobile.setHintAnimationEnabled(false);
            } else {
                til_mobile.setHintAnimationEnabled(true);
            }
            et_address.setText(mDeliveryAddress.address);
            mProvinceStr = mDeliveryAddress.state;
            mCityStr = mDeliveryAddress.city;
            mAreaStr = mDeliveryAddress.district;
            mOperationType = "ht.ginza.modifyDeliveryAddress";
        } else {
            // The tips dialog appears only while the "new_address_tips" preference is false; this
            // code never sets that flag.
            if (!PrefsWriter.getInstance().getBoolean("new_address_tips")) {
                AddressTipsDialog addressTipsDialog = new AddressTipsDialog(this);
                addressTipsDialog.show();
            }
            tv_toolbar_text.setText(R.string.hh_address_new);
            mOperationType = "ht.ginza.addDeliveryAddress";
            mDeliveryAddress = new DeliveryAddressEntity();
        }
        idcardview_add.setDeliveryAddress(mDeliveryAddress);
        // Must run after the selection strings are set, because the province spinner's first
        // callback reads mProvinceStr.
        dealProvinces();
    }

    private void dealArea(String city) {
        final String[] areas = getAreas(city);
        // When the city has no districts, the old district adapter and listener stay in place.
        if (areas == null || areas.length == 0) {
            return;
        }
        mAreaAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, areas);

        mAreaAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_area.setAdapter(mAreaAdapter);
        spinner_area.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Runs the restore only once, and only when a real saved district exists. It runs
                // before mAreaStr is overwritten, because dealDefaultArea looks up the saved name.
                if (!mAreaHasLoad && !TextUtils.isEmpty(mAreaStr) && !mAreaStr.equals(DEFAULT_AREA)) {
                    dealDefaultArea();
                    mAreaHasLoad = true;
                }
                mAreaStr = (String) parent.getAdapter().getItem(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    private void dealCities(String province) {
        final String[] cities = getCities(province);
        // As in dealArea, a province with no cities leaves the previous city adapter in place.
        if (cities == null || cities.length == 0) {
            return;
        }
        mCityAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, cities);

        mCityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_city.setAdapter(mCityAdapter);
        spinner_city.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The saved city is looked up before mCityStr is overwritten. dealDefaultCity also
                // fills mDefaultAreaBelongList, which the district restore needs.
                if (!mCityHasLoad && !TextUtils.isEmpty(mCityStr) && !mCityStr.equals(DEFAULT_CITY)) {
                    dealDefaultCity();
                    mCityHasLoad = true;
                }
                mCityStr = (String) parent.getAdapter().getItem(position);
                // Each city selection rebuilds the district spinner with a new adapter and
                // listener.
                dealArea(mCityStr);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    private void dealDefaultArea() {
        if (CollectionUtils.isNotEmpty(mDefaultAreaBelongList)
                && !TextUtils.isEmpty(mAreaStr)) {
            int pos = getAreaPos(mDefaultAreaBelongList, mAreaStr);
            // setSelection is called only when the current adapter has more items than pos. A
            // saved index outside the list on screen is skipped.
            if (spinner_area.getAdapter().getCount() > pos) {
                spinner_area.setSelection(pos);
            }
        }
    }

    private void dealDefaultCity() {
        if (CollectionUtils.isNotEmpty(mDefaultCityBelongList) && !TextUtils.isEmpty(mCityStr)) {
            // getCityPos also records the index of the match in local_pos, which is used below as
            // the spinner position.
            CityEntity cityEntity = getCityPos(mDefaultCityBelongList, mCityStr);
            if (cityEntity == null) {
                return;
            }
            mDefaultAreaBelongList = cityEntity.areas;
            if (spinner_city.getAdapter().getCount() > cityEntity.local_pos) {
                spinner_city.setSelection(cityEntity.local_pos);
            }
        }
    }

    private void dealDefaultProvince() {
        // mProvinceEntities includes the placeholder at index 0, so local_pos equals the position
        // in the province spinner.
        ProvinceEntity provinceEntity = getProvincePos(mProvinceEntities, mProvinceStr);
        if (provinceEntity == null) {
            return;
        }
        mDefaultCityBelongList = provinceEntity.cities;
        if (spinner_province.getAdapter().getCount() > provinceEntity.local_pos) {
            spinner_province.setSelection(provinceEntity.local_pos);
        }
    }

    private void dealProvinces() {
        if (CollectionUtils.isNotEmpty(mProvinceEntities)) {
            String[] provinces = getProvinces(mProvinceEntities);
            // getProvinces returns null for an empty list. Because the list is non-empty after the
            // check above, this return acts only as a guard.
            if (provinces == null || provinces.length == 0) {
                return;
            }
            ArrayAdapter arrayAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, provinces);

            arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinner_province.setAdapter(arrayAdapter);

            spinner_province.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // The first callback usually reports position 0, the placeholder. If a real
                    // saved province exists, it is selected here, and that selection fires this
                    // callback again with the saved position.
                    if (!mProvinceHasLoad && !TextUtils.isEmpty(mProvinceStr) && !mProvinceStr.equals(DEFAULT_PROVINCE)) {
                        dealDefaultProvince();
                        mProvinceHasLoad = true;
                    }
                    mProvinceStr = (String) parent.getAdapter().getItem(position);
                    // The line above moves the province string to the current item, so the city
                    // spinner always matches the visible province.
                    dealCities(mProvinceStr);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        }
    }

    private void onSaveClick(View view) {
        try{
            // A tap within 1000 ms of the previous check is ignored. Each check, including one
            // that is ignored, resets the timer.
            if (isFastClick()) return;
        // While an id card photo is still uploading, the user chooses between waiting ("再等等",
        // which only closes the dialog) and saving now ("不等了").
        if (idcardview_add.getIsUpLoad()) {
            new AlertDialog.Builder(this).setTitle("提示").setMessage("身份证照片正在上传中, 需要等待上传完成吗?").setPositiveButton("再等等", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).setNegativeButton("不等了", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    uploadAddress();
                }
            }).create().show();
        } else {
            uploadAddress();
        }}catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 判断是否快速点击
     */
    public static boolean isFastClick() {
        // Example: checks at t=0, 600 and 1500 ms give false, true and true. The 600 ms check
        // moves lastClickTime, and 1500 − 600 = 900 is under 1000.
        boolean flag = false;
        long curClickTime = System.currentTimeMillis();
        if ((curClickTime - lastClickTime) < FAST_CLICK_DELAY_TIME) {
            flag = true;
        }
        lastClickTime = curClickTime;
        return flag;
    }


    /**
     * Returns the index of the first equal entry. It returns 0 both when there is no match and
     * when the list is empty, the same as a match at index 0.
     */
    private int getAreaPos(List<String> defaultBelongList, String area) {
        if (CollectionUtils.isNotEmpty(defaultBelongList)) {
            for (int i = 0; i < defaultBelongList.size(); i++) {
                if (area.equals(defaultBelongList.get(i))) {
                    return i;
                }
            }
        }
        return 0;
    }

    private String[] getAreas(String city) {
        List<String> areas = new ArrayList<>();
        // Scans every province with no early exit, so when two cities share a name, the last one
        // found wins. The placeholder city "- 城市" matches the placeholder entry, whose only
        // district is "- 县/区".
        for (ProvinceEntity provinceEntity : mProvinceEntities) {
            for (CityEntity cityEntity : provinceEntity.cities) {
                if (city.equals(cityEntity.city)) {
                    areas = cityEntity.areas;
                }
            }
        }
        // Returns null rather than an empty array, and dealArea treats both the same way.
        if (CollectionUtils.isNotEmpty(areas)) {
            String[] array = new String[areas.size()];
            for (int i = 0; i < areas.size(); i++) {
                array[i] = areas.get(i);
            }
            return array;
        }
        return null;
    }

    private String[] getCities(String province) {
        List<CityEntity> cities = new ArrayList<>();
        for (ProvinceEntity provinceEntity : mProvinceEntities) {
            // As in getAreas, the last province whose name matches wins.
            if (province.equals(provinceEntity.state)) {
                cities = provinceEntity.cities;
            }
        }
        if (CollectionUtils.isNotEmpty(cities)) {
            String[] array = new String[cities.size()];
            for (int i = 0; i < cities.size(); i++) {
                array[i] = cities.get(i).city;
            }
            return array;
        }
        return null;
    }

    private CityEntity getCityPos(List<CityEntity> defaultBelongList, String city) {
        if (CollectionUtils.isNotEmpty(defaultBelongList)) {
            for (int i = 0; i < defaultBelongList.size(); i++) {
                // Writes each visited entry's list index into local_pos, stopping at the match.
                // The returned entity's local_pos is therefore its own index; entries after it
                // keep their earlier values.
                defaultBelongList.get(i).local_pos = i;
                if (city.equals(defaultBelongList.get(i).city)) {
                    return defaultBelongList.get(i);
                }
            }
        }
        return null;
    }

    private ProvinceEntity getProvincePos(List<ProvinceEntity> mProvinceEntities, String state) {
        if (CollectionUtils.isNotEmpty(mProvinceEntities)) {
            for (int i = 0; i < mProvinceEntities.size(); i++) {
                // Same index-stamping as getCityPos, applied to provinces.
                mProvinceEntities.get(i).local_pos = i;
                if (state.equals(mProvinceEntities.get(i).state)) {
                    return mProvinceEntities.get(i);
                }
            }
        }
        return null;
    }

    private String[] getProvinces(List<ProvinceEntity> provinceEntities) {
        if (CollectionUtils.isNotEmpty(provinceEntities)) {
            String[] array = new String[provinceEntities.size()];
            for (int i = 0; i < provinceEntities.size(); i++) {
                // Index 0 is the placeholder province that loadArea inserts, so the spinner starts
                // on "- 省份".
                array[i] = provinceEntities.get(i).state;
            }
            return array;
        }
        return null;
    }

    private boolean hasSelectPorvince() {
        // True only when all three saved fields and all three selection strings are non-empty and
        // none is a placeholder. uploadAddress copies the strings into the entity first, so both
        // groups test the same values there.
        return !(TextUtils.isEmpty(mDeliveryAddress.state) || TextUtils.isEmpty(mDeliveryAddress.city) || TextUtils.isEmpty(mDeliveryAddress.district))
                && !(TextUtils.isEmpty(mProvinceStr) || TextUtils.isEmpty(mCityStr) || TextUtils.isEmpty(mAreaStr))
                && !(DEFAULT_PROVINCE.equals(mProvinceStr) || DEFAULT_CITY.equals(mCityStr) || DEFAULT_AREA.equals(mAreaStr));
    }

    private boolean loadArea() {
        // 获取默认的省市信息
        try (InputStream input = getResources().getAssets().open("area.json")) {
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            int length;
            byte[] buffer = new byte[1024];
            // Copies the asset in chunks of up to 1024 bytes until read returns −1, then decodes
            // the whole buffer as UTF-8.
            while ((length=input.read(buffer, 0, 1024))!=-1) {
                output.write(buffer, 0, length);
            }
            String json = new String(output.toByteArray(), "utf-8");
            mProvinceEntities = GsonUtil.json2Array(json, new TypeToken<List<ProvinceEntity>>() {
            });
            // Builds a placeholder chain (one province, one city, one district) so that every
            // spinner has a "nothing chosen" item at index 0.
            ProvinceEntity default_province = new ProvinceEntity();
            default_province.state = DEFAULT_PROVINCE;
            default_province.cities = new ArrayList<>();
            CityEntity default_city = new CityEntity();
            default_city.city = DEFAULT_CITY;
            default_city.areas = new ArrayList<>();
            default_city.areas.add(DEFAULT_AREA);
            default_province.cities.add(default_city);
            mProvinceEntities.add(0, default_province);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        }
    return false;
    }

    private void uploadAddress() {
        // Receiver, id number and both photo fields come from the id card view; the mobile number
        // and street address come from this screen's text fields.
        mDeliveryAddress.receiver = idcardview_add.getDeliveryAddress().receiver;
        mDeliveryAddress.card_id = idcardview_add.getDeliveryAddress().card_id;
        mDeliveryAddress.card_front = idcardview_add.getDeliveryAddress().card_front;
        mDeliveryAddress.card_back = idcardview_add.getDeliveryAddress().card_back;
        mDeliveryAddress.mobile = et_mobile.getText().toString();
        mDeliveryAddress.state = mProvinceStr;
        mDeliveryAddress.city = mCityStr;
        mDeliveryAddress.district = mAreaStr;
        mDeliveryAddress.address = et_address.getText().toString();
        // hasSelectPorvince is evaluated after the strings are copied in, and validation failure
        // stops the save. AddressCheckUtil receives this activity and the entity.
        if (!AddressCheckUtil.checkAddress(this, mDeliveryAddress, hasSelectPorvince())) {
        return;
    }
        if (mOperationType.equals("ht.ginza.addDeliveryAddress")) {
        // A progress dialog is shown here, and dealAddressData cancels it on success.
        UIUtil.launchDialogProgress(this);
        Map<String, String> params = new HashMap<>();
        params.put("method", mOperationType);
        // The whole entity is sent as JSON under "delivery_address", with the method name sent
        // alongside.
        params.put("delivery_address", GsonUtil.toJson(mDeliveryAddress));
        mSubscription = ApiClient.getInstance().addDeliveryAddress(params).subscribe(new Consumer<AddDeliveryAddressResponse.AddDeliveryAddressModel>() {
            @Override
            public void accept(AddDeliveryAddressResponse.AddDeliveryAddressModel addDeliveryAddressModel) throws Exception {
                // The server id is stored only when it is non-empty; otherwise any id already in
                // the entity is kept.
                if (addDeliveryAddressModel != null && !TextUtils.isEmpty(addDeliveryAddressModel.delivery_address_id)) {
                    mDeliveryAddress.delivery_address_id = addDeliveryAddressModel.delivery_address_id;
                }
                dealAddressData();
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                UIUtil.showError(AddressAddActivity.this, throwable);
            }
        });
    } else if (mOperationType.equals("ht.ginza.modifyDeliveryAddress")) {
        // Edit mode hands the request to AddressCheckUtil, with mCompositeSubscription holding the
        // subscription.
        AddressCheckUtil.modifyDeliveryAddress(mCompositeSubscription, this, mDeliveryAddress, new AddressCheckUtil.ModifyAddressListener() {
            @Override
            public void modifyAddressSuccess(ModifyDeliveryAddressResponse.ModifyDeliveryAddressModel model) {
                if (model != null && !TextUtils.isEmpty(model.delivery_address_id)) {
                    mDeliveryAddress.delivery_address_id = model.delivery_address_id;
                }
                dealAddressData();
            }

            @Override
            public void modifyAddressFailure(Throwable throwable) {
                UIUtil.showError(AddressAddActivity.this, throwable);
            }
        });
    }
    }

    private void dealAddressData() {
        // The target class follows the "goback" extra. The entity goes back as the "address" extra
        // in the result intent.
        Intent intent = new Intent(this, mGobackOrginal ? SettleAccountsActivity.class: AddressActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("address", mDeliveryAddress);
        // setResult must come before finish for the caller to receive RESULT_OK with this intent.
        setResult(RESULT_OK, intent);
        finish();
        UIUtil.cancelDialogProgress();
        CustomToast.show(getResources().getString(R.string.hh_save_success));
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Done covers keyboards that report the action id. The Enter check covers hardware keys,
        // and event can be null when the action comes from the keyboard.
        if (actionId == EditorInfo.IME_ACTION_DONE || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
            onSaveClick(et_address);
            // Returns true so the keyboard does not also run its default action.
            return true;
        }
        return false;
    }
}
