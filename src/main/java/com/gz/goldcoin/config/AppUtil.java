/*
 * Keeps process-wide state in static fields: lobby data, the version, member and mail beans,
 * dialog flags, invite codes and device ids, read and written through getters and setters with no
 * synchronization. It also reads values fixed by the build (the channel meta-data and the
 * OpenInstall switch) and reports whether the device looks like an emulator. enterRoom sends a
 * machine's JSON to the Activity for its game type. The fields last as long as the process and
 * hold their initial values until something sets them.
 */
package com.gz.goldcoin.config;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.bean.GameItem;
import com.example.bean.CardVoucherBean;
import com.example.bean.HomeEmailData;
import com.example.bean.IndexBean;
import com.example.bean.VersionBean;
import com.example.http.bean.MemberCenterBean;
import com.game.activity.OpenFireGameActivity;
import com.gz.goldcoin.R;
import com.prilaVo.BakeriaActivity;
import com.prilaVo.BouncingBallActivity;
import com.prilaVo.CircusActivity;
import com.prilaVo.DieDieLeActivity;
import com.prilaVo.GoldLegendActivity;
import com.prilaVo.NewVerticalGameActivity;
import com.prilaVo.PrilaVoActivity;
import com.prilaVo.SkyPowerActivity;
import com.prilaVo.WaWaJiActivity;

import java.util.ArrayList;
import java.util.List;

import common.util.AppUtils;

/**
 * Process-wide app state (lobby data, invite codes, device ids) and the build's channel.
 */
public class AppUtil {
    /**
     * Both dialog flags start false and change only through their setters.
     */
    private static boolean isOpenDiscountDlg = false;
    private static boolean popupDia = false;
    private static CardVoucherBean cardVoucherBean;
    private static IndexBean indexBean;
    /**
     * Starts as an empty list, so getIndexGroupStringNameList returns an empty list before any
     * lobby data arrives.
     */
    private static List<IndexBean.GroupList> indexGroupList = new ArrayList<>();
    private static VersionBean versionModel;
    private static MemberCenterBean memberCenterBean;
    private static HomeEmailData emailBean;
    private static String inviteCode = "";
    private static String openinstallInviteCode = "";
    /**
     * deviceId is only written, through setDeviceId. getDeviceId does not read it and asks
     * TelephonyManager instead.
     */
    private static String deviceId = "";
    private static String oaid = "";
    /** 大厅列表样式 of this build. */
    private static String style = "1";

    /**
     * 渠道号: the manifest meta-data app_channel of this build.
     */
    public static String getChannel(Context context) {
        try {
            // String.valueOf turns the meta-data value into text whatever its type, so a numeric
            // channel such as 123 comes back as "123". A missing key gives the text "null".
            return String.valueOf(context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData.get("app_channel"));
        } catch (PackageManager.NameNotFoundException e) {
            // A NameNotFoundException gives empty text. Other failures are not caught here.
            return "";
        }
    }

    /**
     * Lobby list style: "1" lays the machine groups of type 1 and 2 out in two columns.
     */
    public static String getStyle() {
        // No method in this class changes style, so this returns "1".
        return style;
    }

    /**
     * OpenInstall is used only when R.string.isOpenInstall is "1".
     */
    public static boolean isNeedInitOpeninstall(Context context) {
        // Compares a string resource, so the switch is fixed by the app's resources rather than
        // changed at run time.
        return "1".equals(context.getString(R.string.isOpenInstall));
    }

    /**
     * Opens the game room of a findMachineById answer (the raw JSON text).
     */
    public static void enterRoom(Activity activity, String json) {
        // AppUtils.fromJson turns the raw text into a GameItem. The chosen Activity then receives
        // the same text, not the parsed object.
        GameItem gameItem = AppUtils.fromJson(json, GameItem.class);
        // machine_types first, as the rooms do when they switch machine
        int machineTypes = gameItem.data.getMachine_types();
        String machineType = gameItem.data.getMachine_type();
        // A machine_types match takes priority: an item with machine_types 9005 opens
        // CircusActivity even when machine_type is "1". When neither value matches, for example
        // machine_types 0 with machine_type "4", nothing opens.
        if (machineTypes == 9003) {
            GoldLegendActivity.launch(activity, json);
        } else if (machineTypes == 9004) {
            SkyPowerActivity.launchWithGameItem(activity, json);
        } else if (machineTypes == 9005) {
            CircusActivity.startCircus(activity, json);
        } else if (machineTypes == 9006) {
            BakeriaActivity.launch(activity, json);
        } else if (machineTypes == 9007) {
            BouncingBallActivity.startBouncingBall(activity, json);
        } else if (machineTypes == 9010) {
            DieDieLeActivity.launch(activity, json);
        } else if (machineTypes == 9020) {
            NewVerticalGameActivity.startGameActivity(activity, json);
        } else if ("1".equals(machineType)) {
            WaWaJiActivity.launch(activity, json);
        } else if ("2".equals(machineType)) {
            PrilaVoActivity.start2(activity, json);
        } else if ("3".equals(machineType)) {
            OpenFireGameActivity.start(activity, json);
        }
    }

    public static boolean getIsOpenDiscountDlg() {
        return isOpenDiscountDlg;
    }

    public static void setIsOpenDiscountDlg(boolean open) {
        isOpenDiscountDlg = open;
    }

    public static boolean getPopupDia() {
        return popupDia;
    }

    public static void setPopupDia(boolean shown) {
        popupDia = shown;
    }

    public static CardVoucherBean getCardVoucherBean() {
        return cardVoucherBean;
    }

    public static void setCardVoucherBean(CardVoucherBean bean) {
        cardVoucherBean = bean;
    }

    public static IndexBean getIndexBean() {
        return indexBean;
    }

    public static void setIndexBean(IndexBean bean) {
        indexBean = bean;
    }

    public static List<IndexBean.GroupList> getIndexGroupList() {
        return indexGroupList;
    }

    public static void setIndexGroupList(List<IndexBean.GroupList> list) {
        indexGroupList = list;
    }

    /**
     * The group names, in the order of getIndexGroupList.
     */
    public static List<String> getIndexGroupStringNameList() {
        // Builds a new list on each call, so changes to it don't reach indexGroupList.
        List<String> names = new ArrayList<>();
        for (IndexBean.GroupList group : indexGroupList) {
            names.add(group.getGroup_name());
        }
        return names;
    }

    public static VersionBean getVersionModel() {
        return versionModel;
    }

    public static void setVersionModel(VersionBean bean) {
        versionModel = bean;
    }

    public static void setMemberCenterBean(MemberCenterBean bean) {
        memberCenterBean = bean;
    }

    public static HomeEmailData getEmailBean() {
        return emailBean;
    }

    public static void setEmailBean(HomeEmailData bean) {
        emailBean = bean;
    }

    /**
     * UMeng link invite code; "" when there is none.
     */
    public static String getInviteCode() {
        return inviteCode == null ? "" : inviteCode;
    }

    public static void setInviteCode(String code) {
        inviteCode = code;
    }

    /**
     * OpenInstall invite code; "" when there is none.
     */
    public static String getOpeninstallInviteCode() {
        return openinstallInviteCode == null ? "" : openinstallInviteCode;
    }

    public static void setOpeninstallInviteCode(String code) {
        openinstallInviteCode = code;
    }

    /**
     * The phone's IMEI; needs READ_PHONE_STATE and works below Android Q only.
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getDeviceId(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm.getDeviceId();
    }

    /**
     * The id the device logged in with.
     */
    public static void setDeviceId(String id) {
        deviceId = id;
    }

    /**
     * The OAID that OaidHelper got; "" until then.
     */
    public static String getOaid() {
        return oaid;
    }

    public static void setOaid(String id) {
        oaid = id;
    }

    /**
     * True on an emulator image (generic/SDK builds, Genymotion, goldfish/ranchu hardware).
     */
    public static boolean isEmulator() {
        // Any single match is enough. For example, a device whose Build.HARDWARE contains "ranchu"
        // counts as an emulator whatever its fingerprint.
        return Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.startsWith("unknown")
                || Build.MODEL.contains("google_sdk")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for")
                || Build.MANUFACTURER.contains("Genymotion")
                || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"))
                || "google_sdk".equals(Build.PRODUCT)
                || Build.HARDWARE.contains("goldfish")
                || Build.HARDWARE.contains("ranchu");
    }
}
