/*
 * Sends the user to a screen where the app's permissions can be changed, choosing the screen from
 * the device's Build.BRAND and Build.MANUFACTURER. openPermissionSettings compares both values,
 * ignoring case, against the xiaomi, huawei and oppo names. On a match it starts a vendor settings
 * activity by explicit component; for any other device it falls back to the system app details
 * page. Every activity is started from AppContext's application context, so AppContext.init must
 * have run first.
 */
package com.obvibex.justibian.util;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

/**
 * 有关权限的工具
 */
public class PermissionUtil {

    /**
     * 是否为小米手机
     */
    public static boolean isXiaomi() {
        // True when either Build.BRAND or Build.MANUFACTURER equals the xiaomi name ignoring case,
        // the same test openPermissionSettings uses to pick the MIUI page.
        return ManufacturerNames.xiaomi.equalsIgnoreCase(Build.BRAND) ||
                ManufacturerNames.xiaomi.equalsIgnoreCase(Build.MANUFACTURER);
    }

    /**
     * 开启权限设置界面
     */
    public static void openPermissionSettings() {

        String brand = Build.BRAND;
        Logger.d("homepage", "手机品牌：" + brand);
        String manufacturer = Build.MANUFACTURER;
        Logger.d("homepage", "手机：" + manufacturer);

        // A failure to start a vendor page, such as an ActivityNotFoundException when the
        // component does not exist on the device, is caught here and only logged. The caller gets
        // no signal, and no fallback page is tried after such a failure.
        try {

            if (ManufacturerNames.xiaomi.equalsIgnoreCase(brand)
                    || ManufacturerNames.xiaomi.equalsIgnoreCase(manufacturer)) {
                openMiuiPermissionPage();
            } else if (ManufacturerNames.huawei.equalsIgnoreCase(brand)
                    || ManufacturerNames.huawei.equalsIgnoreCase(manufacturer)) {
                openHuaweiPermissionPage();

            } else if (ManufacturerNames.oppo.equalsIgnoreCase(brand)
                    || ManufacturerNames.oppo.equalsIgnoreCase(manufacturer)) {

                openOppoPermissionPage();

            } else {
                openAppDetailSettings();
            }

        } catch (Exception e) {

            Logger.d("IDialogExplainListener", "处理权限页面跳转时出错了！");

        }
    }

    /**
     * 打开 Oppo 权限设置界面
     */
    private static void openOppoPermissionPage() {

        Intent intent = new Intent();
        // FLAG_ACTIVITY_NEW_TASK is required because the intent is started from an application
        // context rather than an Activity. The target is named by an explicit ComponentName, with
        // the package passed in the packageName extra.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("packageName", "com.obvibex.justibian.ui");
        ComponentName comp = new ComponentName("com.color.safecenter",
                "com.color.safecenter.permission.PermissionManagerActivity");
        intent.setComponent(comp);
        AppContext.getAppContext().startActivity(intent);
    }

    /**
     * 打开 Huawei 权限设置界面
     */
    private static void openHuaweiPermissionPage() {

        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        //华为权限管理
        intent.putExtra("packageName", "com.obvibex.justibian.ui");
        ComponentName comp = new ComponentName("com.huawei.systemmanager",
                "com.huawei.permissionmanager.ui.MainActivity");
        intent.setComponent(comp);
        AppContext.getAppContext().startActivity(intent);
    }

    /**
     * 打开 MIUI 权限设置界面
     */
    private static void openMiuiPermissionPage() {
        // Tries PermissionsEditorActivity first. If starting it throws, it tries
        // AppPermissionsEditorActivity with the same action and extra_pkgname. If both fail, the
        // RuntimeException reaches openPermissionSettings, which logs it.
        try {
            Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setClassName("com.miui.securitycenter",
                    "com.miui.permcenter.permissions.PermissionsEditorActivity");
            intent.putExtra("extra_pkgname", AppContext.getAppContext().getPackageName());
            AppContext.getAppContext().startActivity(intent);
        } catch (Exception e) {
            try {
                Intent localIntent = new Intent("miui.intent.action.APP_PERM_EDITOR");
                localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                localIntent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.AppPermissionsEditorActivity");
                localIntent.putExtra("extra_pkgname", AppContext.getAppContext().getPackageName());
                AppContext.getAppContext().startActivity(localIntent);
            } catch (Exception e1) {
                throw new RuntimeException("");
            }
        }
    }

    /**
     * 打开当前应用的 详情 设置界面
     */
    private static void openAppDetailSettings() {
        // Opens the standard system details page for this package through a package: URI built
        // with Uri.fromParts; every device not matched by a vendor name lands here.
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", AppContext.getAppContext().getPackageName(), null));
        AppContext.getAppContext().startActivity(intent);
    }

    /**
     * 手机生产商
     */
    private static final class ManufacturerNames {

        //小米
        public static String xiaomi = "xiaomi";

        // 华为
        public static String huawei = "huawei";

        public static String meizu = "meizu";

        public static String oppo = "oppo";

        // 三星
        public static String samsung = "samsung";

    }
}
