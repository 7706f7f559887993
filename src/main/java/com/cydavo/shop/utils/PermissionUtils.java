/*
 * Checks and requests Android runtime permissions for a BaseActivity, and shows the explanation
 * and settings dialogs around those requests. The check methods call PermissionListener.onGranted
 * at once when everything is already granted. Otherwise they start a system request whose result
 * arrives in the activity, which passes permissions and grantResults to the handle...Result
 * methods; those call onGranted or show a toast. Every dialog goes through showDialog and the one
 * static dialog field, so only one of them is on screen at a time.
 */
package com.cydavo.shop.utils;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;

import com.cydavo.shop.R;
import com.cydavo.shop.app.TTApplication;
import com.cydavo.shop.base.activity.BaseActivity;
import com.cydavo.ttutil.ToastUtil;
import com.cydavo.ttutil.log.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 权限相关工具类
 */

public class PermissionUtils {

    /*
        * 接口定义
        * */
    public interface PermissionListener {
        /**
         * 权限申请回调
         */
        public void onGranted();
    }

    /**
     * Last dialog built by showDialog, shared by every caller; while it is showing, further
     * showDialog calls are dropped and their listeners never run.
     */
    private static Dialog dialog;


    /**
     * 跳转到应用详情页面
     *
     * @param activity
     */
    public static void openAppSettings(BaseActivity activity) {
        // Opens the system details page for this package, where the user can switch permissions on
        // by hand; Uri.fromParts builds a URI of the form package:<name>.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
        intent.setData(uri);
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            // If starting the settings page throws, the error is logged and finishAll is called on
            // the application's activity stack instead.
            Logger.error("startAppInfo method:", e.toString());
            TTApplication.getInstance().getActivityStack().finishAll();
        }
    }


    /**
     * 隐私权限检测
     *
     * @param activity
     */
    public static void checkStorageAndPhonePermissions(BaseActivity activity, PermissionListener permissionListener) {
        // Request codes used below: 1 asks for both permissions, 2 for phone state only and 3 for
        // storage only; the activity's permission result handling sees these codes.
        boolean hasStorage = false;
        boolean hasReadPhone = false;
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) { // 是否已经授予权限
            hasStorage = true;
        }
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) { // 是否已经授予权限
            hasReadPhone = true;
        }
        // onGranted runs only here, synchronously, when both permissions are already granted; in
        // every other branch the outcome reaches the activity later under the request code, and
        // this method calls no listener.
        if (hasReadPhone && hasStorage) {//都有
            if (permissionListener != null) {
                permissionListener.onGranted();
            }
        } else if (!hasStorage && !hasReadPhone) {
            // With both permissions missing, the system request goes out directly only when the
            // rationale flag is true for both. Otherwise, as on a first request or after the user
            // chose not to be asked again, the explanation dialog comes first and requests on
            // confirm.
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.READ_PHONE_STATE) && ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE}, 1);
            } else {
                showPermissionDialog(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE}, activity.getString(R.string.get_permission_tip), 1);
            }
        } else if (!hasStorage) {
            // The single-permission branches follow one rule: rationale false shows the
            // explanation dialog first, and rationale true requests at once.
            if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                showPermissionDialog(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, activity.getString(R.string.get_permission_tip), 3);
            } else {
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 3);
            }
        } else if (!hasReadPhone) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.READ_PHONE_STATE)) {
                showPermissionDialog(activity, new String[]{Manifest.permission.READ_PHONE_STATE}, activity.getString(R.string.get_permission_tip), 2);
            } else {
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_PHONE_STATE}, 2);
            }
        }
    }


    /**
     * 弹出权限说明弹窗，确认后请求权限
     * @param activity
     * @param permission
     * @param tip
     * @param requestCode
     */
    private static void showPermissionDialog(final BaseActivity activity, final String[] permission, String tip, final int requestCode) {
        // Confirm sends the permission request and closes the dialog; cancel only closes it, so no
        // request is made and no listener is called.
        showDialog(activity, tip, new DialogInterface.OnClickListener() {//请求弹窗
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ActivityCompat.requestPermissions(activity, permission, requestCode);
                dialog.dismiss();
            }
        }, new DialogInterface.OnClickListener() {//取消
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }, new DialogInterface.OnKeyListener() {//监听物理按键返回
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning true consumes BACK, so the dialog stays up until one of its buttons is
                // pressed.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                } else {
                    return false;
                }
            }
        });
    }




    //============================================
    // 权限弹窗
    //============================================

    /**
     * 权限对话框
     *
     * @param activity
     * @param message
     * @param confirmListener
     * @param cancelListener
     */
    public static void showDialog(final BaseActivity activity, String message, DialogInterface.OnClickListener confirmListener, DialogInterface.OnClickListener cancelListener, DialogInterface.OnKeyListener onKeyListener) {
        // A new dialog is built only when none exists or the last one is no longer showing.
        // setCancelable(false) keeps BACK and outside touches from closing it, and an AlertDialog
        // button still dismisses it after its listener runs, even when that listener is null.
        if (dialog == null || !dialog.isShowing()) {
            dialog = new AlertDialog.Builder(activity).setMessage(message)
                    .setPositiveButton(activity.getString(R.string.confirm), confirmListener)
                    .setNegativeButton(activity.getString(R.string.cancel), cancelListener)
                    .setOnKeyListener(onKeyListener)
                    .setCancelable(false)
                    .create();
            dialog.show();
        }
    }


    /**
     * 设置弹窗
     *
     * @param activity
     * @param cameraPermission
     * @param title
     * @param requestCode
     */
    public static void showSettingsDialog(final BaseActivity activity, String cameraPermission, String title, int requestCode) {
        //用户选择了不再提醒，对于有些权限组，比如相机组，弹不出权限提示框，就可以跳转权限设置页面，让用户手动开启权限
        boolean isCameraReminded = ActivityCompat.shouldShowRequestPermissionRationale(activity, cameraPermission);
        // Shown only when the rationale flag is false, which after a denial means the user chose
        // not to be asked again and no system request would appear; confirm then opens the app
        // settings page. title is used as the dialog message, and cancel only dismisses.
        if (!isCameraReminded) {
            showDialog(activity, title, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    openAppSettings(activity);
                }
            }, null, null);
        }
    }


    //============================================
    // 检查相机和存储权限
    //============================================

    /**
     * 检查相机权限和存储权限是否开启
     * 有未开启的权限，则请求这些权限
     *
     * @param activity
     */
    public static void checkCameraAndStoragePermissions(BaseActivity activity, PermissionListener permissionListener, int permissionCode) {
        // Only the denied permissions are requested, under permissionCode, and their result comes
        // back to the activity for handleCameraPermissionResult; when both are already granted,
        // onGranted runs at once instead.
        List<String> permissionsList = new ArrayList<>();
        Boolean needRequest = false;
        try {
            if (!collectDeniedPermission(activity, permissionsList, Manifest.permission.CAMERA)) {//相机，判断权限是否开启
                needRequest = true;
            }
            if (!collectDeniedPermission(activity, permissionsList, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {//存储
                needRequest = true;
            }
            if (permissionsList.size() > 0) {//有权限没有通过，需要申请
                ActivityCompat.requestPermissions(activity,
                        permissionsList.toArray(new String[permissionsList.size()]),
                        permissionCode);
            } else {
                //回调
                if (null != permissionListener) {
                    permissionListener.onGranted();
                }
            }
        } catch (Exception e) {
            // An exception here is printed and swallowed, so neither a request nor onGranted
            // follows.
            e.printStackTrace();
        }
    }


    /**
     * 收集没有获得授权的权限
     *
     * @param permissionsList
     * @return
     */
    private static boolean collectDeniedPermission(BaseActivity activity, List<String> permissionsList, String permission) {
        // Appends permission to permissionsList and returns false when it is not granted; when it
        // is granted, returns true and leaves the list as it was.
        boolean isOpen = true;
        if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
            permissionsList.add(permission);
            isOpen = false;
        }
        return isOpen;
    }


    /**
     * 检查相机和存储权限申请回调
     *
     * @param activity
     * @param permissionListener
     * @param permissions
     * @param grantResults
     */
    public static void handleCameraPermissionResult(BaseActivity activity, PermissionListener permissionListener, String[] permissions, int[] grantResults) {
        // Both keys are seeded as granted, so a permission left out of the request because it was
        // already granted still counts as granted, and get never returns null for the unboxing
        // below. The loop reads permissions and grantResults index by index, so grantResults needs
        // an entry for each permission.
        Map<String, Integer> perms = new HashMap<String, Integer>();
        perms.put(Manifest.permission.CAMERA, PackageManager.PERMISSION_GRANTED);
        perms.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
        // Iterate through the array. It puts all the permissions in
        // 'perms', if the permission is in the array. Also checks if the
        // requested permissions are granted or not.
        for (int i = 0; i < permissions.length; i++) {
            //填充集合，以权限为key，请求的权限通过的数值作为value
            perms.put(permissions[i], grantResults[i]);
        }
        // Both entries must be granted. Example: only CAMERA was requested and denied, so CAMERA
        // maps to PERMISSION_DENIED while storage keeps its seed, and the camera toast is shown
        // without onGranted.
        if (perms.get(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                && perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            // All Permissions Granted，申请的权限同时通过
            //回调
            if (null != permissionListener) {
                permissionListener.onGranted();
            }
        } else {
            ToastUtil.show(activity.getString(R.string.get_permission_camera));
        }
    }

    //============================================
    // 检查账户权限
    //============================================

    /**
     * 账号权限申请回调
     *
     * @param activity
     * @param permissionListener
     * @param permissions
     * @param grantResults
     */
    public static void handleAccountPermissionResult(BaseActivity activity, PermissionListener permissionListener, String[] permissions, int[] grantResults) {
        // Same pattern with one key: GET_ACCOUNTS is seeded as granted so a result without it
        // counts as granted, and the loop overwrites it with the real grantResults entry when
        // present.
        Map<String, Integer> perms = new HashMap<>();
        perms.put(Manifest.permission.GET_ACCOUNTS, PackageManager.PERMISSION_GRANTED);
        for (int i = 0; i < permissions.length; i++) {
            //填充集合，key为权限值，value为申请结果
            perms.put(permissions[i], grantResults[i]);
        }
        if (perms.get(Manifest.permission.GET_ACCOUNTS) == PackageManager.PERMISSION_GRANTED) {
            if (null != permissionListener) {
                permissionListener.onGranted();
            }

        } else {
            ToastUtil.show(activity.getString(R.string.get_permission_get_account));
        }
    }


}
