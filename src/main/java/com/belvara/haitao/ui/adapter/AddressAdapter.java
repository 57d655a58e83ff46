/*
 * Fills a ListView with delivery addresses, one inflated row per entity, and reuses rows through
 * the AddressHolder kept in each view's tag. Two flags set how rows look. In select mode, or when
 * the default tag is hidden, a tick icon marks the chosen or default address. Otherwise the
 * default address gets a red text prefix. A row tap either opens the edit screen for that address
 * or, in select mode, moves the tick and returns the address to the calling Activity.
 */
package com.belvara.haitao.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belvara.haitao.R;
import com.belvara.haitao.models.DeliveryAddressEntity;
import com.belvara.haitao.ui.activity.AddressEditActivity;
import com.belvara.haitao.utils.CollectionUtils;
import com.belvara.taofen8.sdk.util.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

public class AddressAdapter extends BaseAdapter implements View.OnClickListener {
    private List<DeliveryAddressEntity> addresses = new ArrayList<>();
    private Context context;
    private String selectedId;

    /**
     * Tick icon of the last row that was bound or tapped as selected; onClick hides it before
     * showing the new one, so only one tick stays visible.
     */
    private View selectedIcon;
    private boolean hideDefaultTag;

    /**
     * Fixed at construction; it decides both what a row tap does and whether rows carry a tick.
     */
    private boolean selectMode = false;

    public AddressAdapter(Context context, boolean selectMode) {
        this.context = context;
        this.selectMode = selectMode;
    }

    /**
     * The white label on the blue background, with its leading icon, needs both ID photo sides to
     * be non-empty; if either side is missing the label is grey. Each branch sets text, colour,
     * background, icon and padding, so a reused row never keeps the other branch's look.
     */
    private void bindAuthButton(AddressHolder holder, DeliveryAddressEntity entity) {
        if (entity == null) return;
        if (!TextUtils.isEmpty(entity.card_front) && !TextUtils.isEmpty(entity.card_back)) {
            holder.authButton.setText("身份证照片");
            holder.authButton.setTextColor(context.getResources().getColor(R.color.white));
            holder.authButton.setBackgroundResource(R.drawable.hh_8bc1ff_r2);
            holder.authButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.hh_auth_right, 0, 0, 0);
            holder.authButton.setCompoundDrawablePadding(ScreenUtil.dpToPx(context, 2.0F));
        } else {
            holder.authButton.setText("无身份证照片");
            holder.authButton.setTextColor(context.getResources().getColor(R.color.color_a6a6a6));
            holder.authButton.setBackgroundResource(R.drawable.hh_f3f3f3_bg);
            holder.authButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            holder.authButton.setCompoundDrawablePadding(0);
        }
    }


    /**
     * Only stores the values and triggers no refresh, so rows change on their next getView. Call
     * it before rows are first built, because the tick view is looked up only when a row is
     * created. The id is compared only in select mode.
     */
    public void setSelected(String id, boolean hideDefaultTag) {
        selectedId = id;
        this.hideDefaultTag = hideDefaultTag;
    }

    public void setAddresses(List<DeliveryAddressEntity> addresses) {
        this.addresses = addresses;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null or empty list counts as zero rows.
        return CollectionUtils.isNotEmpty(addresses) ? addresses.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return addresses.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row id is simply the position.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        DeliveryAddressEntity entity = addresses.get(i);
        AddressHolder holder;
        if (view == null) {
            holder = new AddressHolder();
            view = View.inflate(context, R.layout.hh_address_item, null);
            holder.name = (TextView) view.findViewById(R.id.name);
            holder.mobile = (TextView) view.findViewById(R.id.mobile);
            holder.address = (TextView) view.findViewById(R.id.address);
            holder.authButton = (TextView) view.findViewById(R.id.auth);
            // selectIcon is looked up only when the view is first created, in the two modes that
            // show it: select mode, or a hidden default tag. Otherwise it stays null for the life of
            // this view.
            if (selectMode || hideDefaultTag) {
                holder.selectIcon = view.findViewById(R.id.select_icon);
            }
            view.setTag(holder);
            view.setOnClickListener(this);
        } else {
            holder = (AddressHolder) view.getTag();
        }
        // The entity is stored on the holder because the shared click listener reads it back
        // through the view tag.
        holder.entity = entity;
        holder.name.setText(entity.receiver);
        holder.mobile.setText(entity.mobile);

        bindAuthButton(holder, entity);

        // The four address parts are joined with no separator between them.
        String addressText = entity.state + entity.city + entity.district + entity.address;
        if (hideDefaultTag || selectMode) {
            // The tick shows when select mode is on and this row's id equals selectedId, or when
            // the default tag is not hidden and the row is the default. Example: select mode, tag
            // shown, selectedId "7", row id "3" with is_default "YES" gives a visible tick, since
            // the default check ignores case.
            if ((selectMode && !TextUtils.isEmpty(selectedId) && selectedId.equals(entity.delivery_address_id)) || (!hideDefaultTag && "yes".equalsIgnoreCase(entity.is_default))) {
                holder.selectIcon.setVisibility(View.VISIBLE);
                // Remembering this icon lets a later tap hide it.
                selectedIcon = holder.selectIcon;
            } else {
                holder.selectIcon.setVisibility(View.INVISIBLE);
            }
            holder.address.setText(addressText);
        } else {
            if ("yes".equalsIgnoreCase(entity.is_default)) {
                // Default rows get this prefix painted red; the span covers exactly the prefix
                // characters, from 0 to preText.length().
                String preText = context.getString(R.string.hh_default_t);
                SpannableString ss = new SpannableString(preText + addressText);
                int color = context.getResources().getColor(R.color.red_e9306d);
                ss.setSpan(new ForegroundColorSpan(color), 0, preText.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.address.setText(ss);
            } else {
                holder.address.setText(addressText);
            }
        }
        return view;
    }

    @Override
    public void onClick(View view) {
        AddressHolder holder = (AddressHolder) view.getTag();
        final DeliveryAddressEntity entity = holder.entity;
        // Outside select mode a tap opens the edit screen and passes this entity as the "address"
        // extra.
        if (!selectMode) {
            Intent intent = new Intent(context, AddressEditActivity.class);
            intent.putExtra("address", entity);
            context.startActivity(intent);
        } else {
            // In select mode the previous tick is hidden and the tapped row's tick is shown at
            // once.
            if (selectedIcon != null)
                selectedIcon.setVisibility(View.INVISIBLE);
            holder.selectIcon.setVisibility(View.VISIBLE);
            // After 100 ms the address is returned with RESULT_FIRST_USER and the screen closes,
            // so the moved tick is on screen briefly first. The context must be an Activity for
            // these casts to work.
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent data = new Intent();
                    data.putExtra("address", entity);
                    ((Activity) context).setResult(Activity.RESULT_FIRST_USER, data);
                    ((Activity) context).finish();
                }
            }, 100);
        }
    }

    /**
     * Caches a row's views together with the entity bound to it; selectIcon stays null in rows
     * built outside the two tick modes.
     */
    public class AddressHolder {
        TextView name, mobile, address;
        TextView authButton;
        DeliveryAddressEntity entity;
        View selectIcon;
    }
}
