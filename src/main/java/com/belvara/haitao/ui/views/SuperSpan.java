/*
 * Image span carrying a search keyword. ImageSpan has no click handling, so callers invoke onClick
 * themselves, and it posts a SearchWord with that keyword through BusManager.
 */
package com.belvara.haitao.ui.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.style.ImageSpan;
import android.view.View;

import com.belvara.haitao.module.searchresult.SearchWord;
import com.belvara.haitao.tools.bus.BusManager;

public class SuperSpan extends ImageSpan{

    public String mKey;

    public SuperSpan(Context context, Bitmap bitmap, String key) {
        super(context.getApplicationContext(), bitmap);
        this.mKey = key;
    }

    public void onClick(View view) {
        BusManager.getInstance().post(new SearchWord(mKey));
    }

}
