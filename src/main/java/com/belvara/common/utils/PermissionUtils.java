/*
 * Android runtime-permission helpers that find which permissions are not granted and request only
 * those, first showing an explanatory dialog when the system says a rationale is due.
 * dealSinglePermission picks between the dialog path and a direct request, and both paths end in
 * requestPermissions. toCheckStorage combines findDeniedPermissions and dealSinglePermission for
 * the write-storage permission. Below API 23, findDeniedPermissions returns null and
 * requestPermissions does nothing, so toCheckStorage reports the permission as held there. A
 * request's answer arrives later in the activity's onRequestPermissionsResult under the request
 * code passed in.
 */
package com.belvara.common.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * 运行时权限辅助类
 */
public class PermissionUtils {


    /**
     * Request codes let the activity's result callback tell which request is being answered.
     */
    public  static  final  int PERMISSION_CAMERA=100;//相机权限
    public  static  final  int PERMISSION_STORAGE=99;//存储权限

    /**
     * 权限申请相关操作
     * @param activity 当前页面
     * @param showToatast  提示信息
     * @param requestCode 申请code
     * @param permission  申请权限字符串
     */
    public static void dealSinglePermission(final Activity activity , String showToatast, final int requestCode, final String permission) {
        //如果应用之前请求过此权限但用户拒绝了请求此方法将返回 true
        if (shouldShowRequestPermissionRationale(activity,permission)){
            // Here the request waits until the user taps the button; the dialog stays cancelable,
            // so backing out of it dismisses it without any request.
            new AlertDialog.Builder(activity)
                    .setTitle("提示")
                    .setMessage(showToatast)
                    .setPositiveButton("知道了", new DialogInterface.OnClickListener(){
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            //请求权限
                            requestPermissions(activity, requestCode, permission);
                            // Dismissed only after the request has been issued.
                            dialog.dismiss();
                        }
                    })
                    .create()
                    .show();

        } else {
            //请求权限
            requestPermissions(activity,requestCode,permission);
        }
    }



    /**
     * 检查是否已获得存储权限，没有的话申请该权限
     *
     * @param activity 当前页面
     * @param msg   提示信息
     * @return 已获得权限返回true
     */
    public static boolean toCheckStorage(Activity activity,String msg){

        // Below API 23 this is null, which the check below treats as nothing denied.
        List<String> deniedPermissions = findDeniedPermissions(activity, "android.permission.WRITE_EXTERNAL_STORAGE");
        if (deniedPermissions != null&&!deniedPermissions.isEmpty()) {
            // Returns false at once; the grant or denial comes later in the activity callback with
            // code 99, so the caller must check again there.
            dealSinglePermission(activity,msg,PERMISSION_STORAGE,"android.permission.WRITE_EXTERNAL_STORAGE");
            return false;
        }

        return true;
    }




    /**
     * 这个函数可以被调用
     * 当没有权限的时，忽略此权限，或者申请过一次此权限，但用户拒绝了申请。
     *
     * 如果用户剥夺了权限并选中了“不再询问”，
     * 那么调用此方法时将返回false
     * ```java
     * if (shouldShowRequestPermissionRationale(Camera)) {
     *      new AlertDialog....... .show();
     * } else {
     *      ActivityCompat.requestPermissions(activity, PERMISSIONS_LOCATION, requestCode);
     * }
     *```
     * @param permission 要请求的权限
     * @return true or false
     */
    public static boolean shouldShowRequestPermissionRationale(final Activity activity,String permission) {

        // Becomes false again once the user has picked "don't ask again", so dealSinglePermission
        // then requests without a dialog.
        return  ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
    }



    /**
     *当前的系统不低于6.0
     * @return
     */
    public static boolean isOverMarshmallow() {
        // API 23 is where runtime permission checks begin.
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M);
    }

    /**
     * 查找尚未获得的权限
     * @param permission 需要获得的权限s
     * @return 返回尚未获得的权限s
     */
    @TargetApi(Build.VERSION_CODES.M)
    public static List<String> findDeniedPermissions(final Activity activity, final String... permission) {
        // Returns null rather than an empty list, so callers must check for null, as both callers
        // here do.
        if (!isOverMarshmallow()) {
            return null;
        }
        List<String> denyPermissions = new ArrayList<>();
        for (String value : permission) {
            // The guard above keeps this API 23 call from running on older systems.
            if (activity.checkSelfPermission(value)
                    != PackageManager.PERMISSION_GRANTED) {
                // Order and duplicates of the input are kept.
                denyPermissions.add(value);
            }
        }
        return denyPermissions;

    }

    /**
     * 请求权限
     * @param permission 需要权限的 s
     * @param requestCode 请求权限 code
     */
    @TargetApi(Build.VERSION_CODES.M)
    public static void requestPermissions(Activity activity,int requestCode, String... permission) {
        // Older systems grant permissions at install time, so there is nothing to request.
        if (!isOverMarshmallow()) {
            return;
        }
        // Filtering again means granted ones are not asked for: called with camera and storage
        // while only camera is held, only storage is requested.
        List<String> deniedPermissions = findDeniedPermissions(activity,permission);
        if (deniedPermissions != null && deniedPermissions.size() > 0) {
            // When nothing is denied no request is made, so the activity's result callback is not
            // called.
            activity.requestPermissions(deniedPermissions.toArray(new String[deniedPermissions.size()]), requestCode);
        }
    }




}
