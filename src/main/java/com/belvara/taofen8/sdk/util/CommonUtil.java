package com.belvara.taofen8.sdk.util;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import java.util.Collection;

public class CommonUtil {

  /**
   * Also treats the literal text "null" in any case as empty, so "NULL" or "Null" count as empty.
   */
  public static boolean isEmpty(CharSequence cs) {
    return TextUtils.isEmpty(cs) || "null".equalsIgnoreCase(cs.toString());
  }

  public static boolean isNotEmpty(CharSequence cs) {
    return !isEmpty(cs);
  }

  /**
   * Returns false for a null context, or for an activity that is finishing or already
   * destroyed; true otherwise.
   *
   * @param activity The Context or Activity to check.
   */
  public static boolean isActivityAlive(Context activity) {
    if (activity == null) {
      return false;
    }
    if (activity instanceof Activity) {
      Activity actualActivity = (Activity) activity;
      if (actualActivity.isFinishing() ||
          (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 &&
              actualActivity.isDestroyed())) {
        return false;
      }
    }
    return true;
  }

  /**
   * Null and zero-size collections both count as empty.
   */
  public static boolean isCollectionNotEmpty(Collection collection) {
    if (collection == null || collection.size() <= 0) {
      return false;
    } else {
      return true;
    }
  }
}
