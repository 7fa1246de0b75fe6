/*
 * Holds two separate helpers. The first clears a stored auto-login flag. The second checks the
 * draw-over-other-apps permission on API 23 and later. The first time that check fails, it shows a
 * prompt through showMissingPermissionDialog. A flag in a private preferences file makes sure the
 * prompt appears only once, so later failing calls just return false. The dialog's positive button
 * opens the system overlay settings page for this package.
 */
package com.solvemex.gamesdk.util;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

@SuppressLint("NewApi")
public class CancelAuto
{

    /**
     * 取消自动登录
     */
    public static final void cancelAuto(Context context)
    {
        // The file name and the key are both "isauto", so any reader of the flag must use that
        // same pair. commit() writes synchronously, so the value is stored before the method
        // returns.
        SharedPreferences sp = context.getSharedPreferences(
                "isauto", Context.MODE_PRIVATE);
        sp.edit().putBoolean("isauto", false).commit();
    }

    /**
     * 判断悬浮窗权限。
     *
     * @param context
     * @return true，有悬浮窗权限，可以使用悬浮窗。<br>
     * false，无悬浮窗权限。当前如果第一次调用，则提示开启权限，第二次调用，则不提示，仅返回
     * false。
     */
    public static boolean checkDrawOverlay(final Context context)
    {
        boolean result = true;
        // Below API 23 the overlay permission is granted at install time, so result stays true
        // without any check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            if (!Settings.canDrawOverlays(context))
            {
                // 是否曾经提示过权限
                SharedPreferences sp = context.getSharedPreferences(
                        "FloatAdsManager", Context.MODE_PRIVATE);// 仅悬浮窗第一次使用！
                // The flag is committed before the dialog is shown. If the user cancels or ignores
                // the dialog, this path still never shows it again.
                if (!sp.getBoolean("ACTION_MANAGE_OVERLAY_PERMISSION", false))
                {
                    SharedPreferences.Editor editor = sp.edit();
                    editor.putBoolean("ACTION_MANAGE_OVERLAY_PERMISSION", true);
                    editor.commit();

                    showMissingPermissionDialog(context);
                }

                // 无悬浮窗权限
                result = false;
            }
        }
        return result;
    }

    /**
     * Display the dialog that points to the permission setting interface
     */
    private static void showMissingPermissionDialog(final Context context)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("幫助");
        builder.setMessage("當前應用缺少權限。\n\n請打開允許蓋過其他應用程式。");

        // 拒绝
        builder.setNegativeButton("取消", null);
        builder.setPositiveButton("設置", new DialogInterface.OnClickListener()
        {

            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                // The "package:" URI opens the settings entry for this app itself rather than the
                // general list of overlay apps.
                Intent intent = new Intent(
                        Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri
                        .parse("package:" + context.getPackageName()));
                context.startActivity(intent);
            }
        });
        // With cancel disabled, back presses and outside touches do nothing, so the user has to
        // pick one of the two buttons.
        builder.setCancelable(false);
        builder.show();
    }

}
