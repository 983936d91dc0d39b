/*
 * Drives the app's recharge flow under Robolectric. Each test starts from a phone login into the
 * lobby, opens the shop's package list, opens a package's pay dialog and taps a pay button, then
 * checks the request the app logged on the server object and the toast, dialog or intent that
 * follows. The helpers count(), last() and sent() read the server's request log. open() and pay()
 * wait on that log before a test asserts anything. WeChat is installed in setUp with its
 * certificate and a content provider that records mini-program launches. PayResults collects every
 * PayResultEvent the app posts. tearDown resets the static paid flags, EventBus subscribers and
 * ActivityStack, because they outlive a single test.
 */
package com.gz.goldcoin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.gz.goldcoin.ui.activity.HomeHelpActivity;
import com.gz.goldcoin.ui.activity.RechargeActivity;
import com.gz.goldcoin.ui.dialog.RechargeCoinDialog;
import com.gz.goldcoin.ui.dialog.RechargeCouponDialog;
import com.gz.goldcoin.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.unionpay.UPPayAssistEx;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import app.activity.ActivityStack;
import app.common.base.core.dialog.RealNameDialog;
import app.common.base.core.event.AliPayEvent;
import app.common.base.core.event.KqPayEvent;
import app.common.base.core.event.PayFailedEvent;
import app.common.base.core.event.UnionPayEvent;
import app.common.base.core.event.WechatMiniPayEvent;
import app.common.base.core.event.WechatPayEvent;
import app.common.base.core.event.YbPayEvent;
import app.common.base.core.event.YinShengPayEvent;
import app.event.PayResultEvent;
import app.recharge.dialog.RechargeDialog;
import standin.GameServer;
import standin.ShopPart;

/**
 * The shop and payment: lobby 商城 → the packages → RechargeCoinDialog → its pay
 * buttons, against the stand-in server and the billing stand-ins (unpaid unless a test says so).
 * WeChat is played by the test: its mini-program provider notes each launch, and a WeChat Pay
 * result goes back to the app's WXPayEntryActivity as WeChat would send it.
 */
public class ShopTest extends AppTestBase {

    /** WeChat's side of a mini-program launch (content://com.tencent.mm.sdk.comm.provider). */
    public static class WeChatApp extends ContentProvider {
        /**
         * Static because Robolectric creates the provider instance itself, so tests read the
         * launches through the class. setUp clears it before each test.
         */
        static final List<String> launches = new ArrayList<>();

        @Override
        public boolean onCreate() {
            // Returning true reports the provider as ready, so the content resolver keeps routing
            // queries to it.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Only the launch path is recorded. args[1] and args[2] are joined with a space, which
            // gives entries such as "gh_kq pages/kq" in lobbyRoutesEachPayEvent. Any other path is
            // ignored.
            if (uri.getPath().equals("/launchWXMiniprogram")) launches.add(args[1] + " " + args[2]);
            // A null cursor is the only answer the app gets back, so nothing in the tests depends
            // on what WeChat returns.
            return null;
        }

        @Override
        public String getType(Uri uri) {
            // The remaining ContentProvider methods are required overrides that the tests never
            // reach, so they return empty values.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    /** The WeChat app's signing certificate, which the opensdk checks before it talks to WeChat. */
    private static final String WECHAT_CERT = "308202eb30820254a00302010202044d36f7a4300d06092a864886f70d01010505003081b9310b300906035504061302"
            + "383631123010060355040813094775616e67646f6e673111300f060355040713085368656e7a68656e31353033060355"
            + "040a132c54656e63656e7420546563686e6f6c6f6779285368656e7a68656e2920436f6d70616e79204c696d69746564"
            + "313a3038060355040b133154656e63656e74204775616e677a686f7520526573656172636820616e6420446576656c6f"
            + "706d656e742043656e7465723110300e0603550403130754656e63656e74301e170d3131303131393134333933325a17"
            + "0d3431303131313134333933325a3081b9310b300906035504061302383631123010060355040813094775616e67646f"
            + "6e673111300f060355040713085368656e7a68656e31353033060355040a132c54656e63656e7420546563686e6f6c6f"
            + "6779285368656e7a68656e2920436f6d70616e79204c696d69746564313a3038060355040b133154656e63656e742047"
            + "75616e677a686f7520526573656172636820616e6420446576656c6f706d656e742043656e7465723110300e06035504"
            + "03130754656e63656e7430819f300d06092a864886f70d010101050003818d0030818902818100c05f34b231b083fb13"
            + "23670bfbe7bdab40c0c0a6efc87ef2072a1ff0d60cc67c8edb0d0847f210bea6cbfaa241be70c86daf56be08b723c859"
            + "e52428a064555d80db448cdcacc1aea2501eba06f8bad12a4fa49d85cacd7abeb68945a5cb5e061629b52e3254c37355"
            + "0ee4e40cb7c8ae6f7a8151ccd8df582d446f39ae0c5e930203010001300d06092a864886f70d0101050500038181009c"
            + "8d9d7f2f908c42081b4c764c377109a8b2c70582422125ce545842d5f520aea69550b6bd8bfd94e987b75a3077eb04ad"
            + "341f481aac266e89d3864456e69fba13df018acdc168b9a19dfd7ad9d9cc6f6ace57c746515f71234df3a053e33ba93e"
            + "ce5cd0fc15f3e389a3f365588a9fcb439e069d3629cd7732a13fff7b891499";

    /** The payment outcomes the app posts (0 paid, 1 error, 2 cancelled). */
    public static class PayResults {
        /**
         * Codes are appended in posting order, so tests can check the sequence, as
         * wechatPayResultComesBackThroughThePayEntry does with indexes 0 and 1.
         */
        final List<Integer> codes = new ArrayList<>();

        @Subscribe
        public void onResult(PayResultEvent event) {
            codes.add(event.code);
        }
    }

    /**
     * Registered on the default EventBus in setUp and unregistered in tearDown, so each test sees
     * only its own results.
     */
    private final PayResults results = new PayResults();
    private ShopPart shop;
    private GameServer.User user;

    @Before
    public void setUp() {
        // The shop view of the same server, used to read the orders it created (lastOrder) and to
        // credit them (paid).
        shop = ShopPart.of(server);
        user = server.addPhoneUser("13800000007");
        // Starting balance. After a paid 30-yuan package that yields 330 coins, the balance
        // becomes 500 + 330 = 830, as checked in the Alipay success test.
        user.coins = 500;
        // WeChat is installed: its package with its certificate, and its mini-program provider
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        wechat.signatures = new Signature[]{new Signature(WECHAT_CERT)};
        wechat.applicationInfo = new ApplicationInfo();
        wechat.applicationInfo.packageName = "com.tencent.mm";
        wechat.applicationInfo.metaData = new Bundle();
        // The opensdk reads this meta-data entry from WeChat's application info, so the package
        // carries it the way an installed WeChat would.
        wechat.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", "com.tencent.mm.plugin.pay.WXPayEntry");
        // Registers the package with Robolectric's package manager, so a query for it from the app
        // or the opensdk finds it installed.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
        // The launch list is static and survives between tests, so it has to be emptied before the
        // provider is set up again.
        WeChatApp.launches.clear();
        // Registers WeChatApp under the authority that the opensdk queries for mini-program
        // launches.
        Robolectric.setupContentProvider(WeChatApp.class, "com.tencent.mm.sdk.comm.provider");
        EventBus.getDefault().register(results);
    }

    @After
    public void tearDown() {
        // PayTask and UPPayAssistEx keep their paid flag in static state. Resetting it keeps a
        // test that pays from turning later tests' payments into successes.
        PayTask.setPaid(false);
        UPPayAssistEx.setPaid(false);
        EventBus.getDefault().unregister(results);
        // The default EventBus is a process-wide singleton. An activity left registered from this
        // test would still receive pay events posted by the next one.
        for (Activity activity : ActivityStack.activityStack) {
            if (EventBus.getDefault().isRegistered(activity)) EventBus.getDefault().unregister(activity);
        }
        // Cleared so the next test's lobby does not start with this test's activities on the
        // stack.
        ActivityStack.activityStack.clear();
    }

    // ---- helpers ----

    private TTLMainActivity lobby() throws Exception {
        // The helpers from AppTestBase return the splash screen after the phone login, and
        // follow() then returns the activity it started next.
        Activity splash = phoneLogin(user);
        TTLMainActivity lobby = (TTLMainActivity) follow(splash);
        // The splash screen stays registered otherwise, and it would also receive the events the
        // tests post.
        EventBus.getDefault().unregister(splash);
        // The lobby is treated as loaded only once both its index data and its mail list have been
        // requested.
        waitUntil(() -> count("getIndexData") > 0 && count("getEmailList") > 0);
        settle();
        return lobby;
    }

    /** The lobby's 商城 tab: the shop with its packages loaded. */
    private ListView shop() throws Exception {
        TTLMainActivity lobby = lobby();
        lobby.findViewById(R.id.ll_shop).performClick();
        // The shop tab starts RechargeActivity. follow() builds it and packages() waits for its
        // list.
        return packages(follow(lobby));
    }

    private ListView packages(Activity shopScreen) {
        assertTrue(shopScreen instanceof RechargeActivity);
        ListView lv = shopScreen.findViewById(R.id.lv);
        // The list's adapter is set only when the packages arrive, so a null adapter means the
        // list has not loaded yet.
        waitUntil(() -> lv.getAdapter() != null);
        return lv;
    }

    /** Taps package at position: the pay dialog it opens, its coupons loaded. */
    private RechargeCoinDialog open(ListView lv, int position) {
        // The coupon-request count is taken before the tap, so the wait below only accepts a
        // request this tap caused.
        int before = count("getUserCoupon");
        lv.performItemClick(null, position, position);
        // The tap shows the dialog directly, so the latest dialog Robolectric recorded is this
        // package's pay dialog.
        RechargeCoinDialog dialog = (RechargeCoinDialog) ShadowDialog.getLatestDialog();
        // A first recharge on the one-time package loads no coupons, so waiting for a coupon
        // request would never end. shopListsThePackagesAndATapOpensItsPayDialog checks that the
        // count stays the same.
        if (!(dialog.firstPay && dialog.isOne)) {
            // The request must also carry the dialog's current page. For example, with couponPage
            // 2 the wait needs a getUserCoupon body containing "page":"2", which makes it wait
            // until paging has reached the page the dialog settled on.
            waitUntil(() -> count("getUserCoupon") > before && last("getUserCoupon").contains("\"page\":\"" + dialog.couponPage + "\""));
        }
        settle();
        return dialog;
    }

    /** Clicks a pay button and waits for the call it makes and what follows. */
    private String pay(Dialog dialog, int button, String call) {
        // Counting before the click means the wait ends only on a new request for this call, even
        // when earlier tests in the same method used the same endpoint.
        int before = count(call);
        dialog.findViewById(button).performClick();
        waitUntil(() -> count(call) > before);
        settle();
        // Returns the logged line, "path body", which sent() parses. When the click made no such
        // request, waitUntil is the step that fails the test.
        return last(call);
    }

    /** The JSON body of a logged request (sent as a JSON string by the app's Retrofit). */
    private static JsonObject sent(String request) {
        // The log line is "path body", so everything after the first space is the body. For
        // example, `alipay {"list_id":"2"}` yields {"list_id":"2"}.
        JsonElement body = JsonParser.parseString(request.substring(request.indexOf(' ') + 1));
        // A body that parses to a JSON string was encoded twice, so its content is parsed again.
        // For example, "{\"is_first\":\"1\"}" becomes the object {"is_first":"1"}.
        return (body.isJsonPrimitive() ? JsonParser.parseString(body.getAsString()) : body).getAsJsonObject();
    }

    private int count(String call) {
        synchronized (server.requests) {
            // A call matches both with and without the GameServer.PATH prefix. The trailing space
            // keeps a name such as "newWechatPay" from also counting a longer name that starts
            // with it.
            return (int) server.requests.stream().filter(r -> r.startsWith(call + " ") || r.startsWith(GameServer.PATH + call + " ")).count();
        }
    }

    private String last(String call) {
        // The scan runs while holding the request list's monitor, the same lock count() takes.
        synchronized (server.requests) {
            String found = null;
            for (String r : server.requests) {
                // The loop keeps overwriting found, so the latest match wins. It returns null when
                // nothing matched, which the tests use to show that no order was sent.
                if (r.startsWith(call + " ") || r.startsWith(GameServer.PATH + call + " ")) found = r;
            }
            return found;
        }
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static boolean shown(Dialog dialog, int id) {
        return dialog.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** WeChat's part: the pay result handed to the app's wxapi pay entry. */
    private void wechatAnswers(int errCode) {
        // A WeChat pay response with the given errCode. The tests use -2 for a cancelled payment
        // and 0 for a paid one.
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = RuntimeEnvironment.getApplication().getPackageName();
        args.targetClassName = WXPayEntryActivity.class.getName();
        args.bundle = new Bundle();
        // The opensdk marks a message from WeChat with this token key and value, and the app's
        // entry activity reads the response from the same bundle.
        args.bundle.putString(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
        resp.toBundle(args.bundle);
        // The wrapper reports WeChat's package name, so the message appears to come from the
        // WeChat app.
        MMessageActV2.send(new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public String getPackageName() {
                return "com.tencent.mm";
            }
        }, args);
        // Robolectric records started activities instead of launching them, so the intent sent to
        // WXPayEntryActivity is taken here and the activity is built from it by hand.
        Intent toEntry = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Robolectric.buildActivity(WXPayEntryActivity.class, toEntry).setup();
        settle();
    }

    private void payway(TTLMainActivity lobby, String payway) {
        // The server's payway string lists the enabled pay tags separated by "#", such as
        // "13#14#17".
        server.payway = payway;
        int before = count("getIndexData");
        // A mail refresh makes the lobby request getIndexData again, so the app reloads the new
        // payway and the current real-name state. The wait below confirms that the reload was
        // requested.
        EventBus.getDefault().post(new app.common.base.core.event.EmailRefreshEvent());
        waitUntil(() -> count("getIndexData") > before);
        settle();
    }

    // ---- the shop ----

    @Test
    public void shopListsThePackagesAndATapOpensItsPayDialog() throws Exception {
        ListView lv = shop();
        // The list holds one row per server package, and each row's item is its display text.
        assertEquals(server.rechargeItems.size(), lv.getAdapter().getCount());
        assertEquals("金币  ¥30 得 330金币", lv.getAdapter().getItem(1));

        RechargeCoinDialog dialog = open(lv, 1);
        assertEquals("¥30", text(dialog, R.id.tv_money));
        assertEquals("充值30元得330币", text(dialog, R.id.tv_money_tips));
        dialog.findViewById(R.id.tv_tips).performClick();
        // The tips link starts HomeHelpActivity, read here from the intents Robolectric recorded.
        assertEquals(HomeHelpActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        dialog.findViewById(R.id.iv_close).performClick();
        assertFalse(dialog.isShowing());

        // first recharge on the one-time package: double coins, no coupons, is_first sent
        int coupons = count("getUserCoupon");
        // Package 0 is the one-time package. The unchanged coupon count shows that no coupons were
        // requested for the first recharge.
        dialog = open(lv, 0);
        assertEquals("充值6元得240币", text(dialog, R.id.tv_money_tips));
        assertEquals(coupons, count("getUserCoupon"));
        assertEquals("1", sent(pay(dialog, R.id.tv_ali_pay, "alipay")).get("is_first").getAsString());
        // The order credits the 240 coins promised in the dialog's text rather than the package's
        // regular amount.
        assertEquals(240, shop.lastOrder().coins);
    }

    @Test
    public void roomsOpenTheShopOnTheCharterPackages() throws Exception {
        server.onlyAlipayForBigPay = true;
        TTLMainActivity lobby = lobby();
        // as the rooms' 包机 buttons open it
        Intent intent = new Intent(lobby, RechargeActivity.class).putExtra("is_baoji", true);
        // The activity is built directly with is_baoji=true, because it is opened outside the
        // lobby's shop tab.
        ListView lv = packages(Robolectric.buildActivity(RechargeActivity.class, intent).setup().get());
        // The charter list request sends is_baoji as "4", not the boolean extra itself.
        assertEquals("4", sent(last("getRecharge_BaojiList")).get("is_baoji").getAsString());
        assertEquals("任玩包机  ¥398 得 4000金币", lv.getAdapter().getItem(0));
        // the charter is no big payment: WeChat stays offered
        assertTrue(shown(open(lv, 0), R.id.tv_wechat_pay));
    }

    // ---- the pay dialog: coupons, buttons, guards ----

    @Test
    public void couponsArePagedAndTheFirstAllowedOneIsPreselected() throws Exception {
        server.addVoucher(user, "加赠100%", 100, "1");
        for (int i = 0; i < 10; i++) server.addVoucher(user, "加赠60%", 60, "1");
        // Added last but preselected below, so the 100% and 60% vouchers added before it are not
        // allowed for the 30-yuan package.
        GameServer.Voucher ten = server.addVoucher(user, "加赠10%", 10, "1");
        ListView lv = shop();
        RechargeCoinDialog dialog = open(lv, 1);
        // pages 0 and 1, then the empty page 2 ends the paging
        assertEquals(3, count("getUserCoupon"));
        assertEquals("加赠10%", text(dialog, R.id.tv_coupon_name));
        // A 10% voucher on 330 coins adds 33, which gives the "+33" in the dialog text.
        assertEquals("充值30元得330+33币", text(dialog, R.id.tv_money_tips));
        // The chosen voucher's id goes into the order body as voucher_id.
        assertEquals(ten.id, sent(pay(dialog, R.id.tv_ali_pay, "alipay")).get("voucher_id").getAsString());
    }

    @Test
    public void voucherMoneyLimitsDecideThePreselectionAndThePicker() throws Exception {
        GameServer.Voucher hundred = server.addVoucher(user, "加赠100%", 100, "1");
        GameServer.Voucher fifty = server.addVoucher(user, "加赠50%", 50, "1");
        ListView lv = shop();
        // 98 reaches the 50% voucher's limit (98) but not the 100% one's (298)
        RechargeCoinDialog dialog = open(lv, 2);
        assertEquals(fifty.id, dialog.currentCouponId);
        // A 50% voucher on 1100 coins adds 550.
        assertEquals("充值98元得1100+550币", text(dialog, R.id.tv_money_tips));
        // 298 takes the first in server order
        dialog.dismiss();
        assertEquals(hundred.id, open(lv, 3).currentCouponId);
        // 30 reaches neither: nothing preselected
        dialog = open(lv, 1);
        // "0" is the id the dialog keeps when no coupon is selected.
        assertEquals("0", dialog.currentCouponId);
        assertEquals("不使用优惠券", text(dialog, R.id.tv_coupon_name));

        // the picker lists them with their limits; only an allowed one can be picked
        dialog.findViewById(R.id.ll_yhq).performClick();
        RechargeCouponDialog picker = (RechargeCouponDialog) ShadowDialog.getLatestDialog();
        // Three rows appear: the "no coupon" row at position 0 and the two vouchers.
        waitUntil(() -> picker.llCoupon.getChildCount() == 3);
        settle();
        LinearLayout rows = picker.llCoupon;
        assertEquals("加赠100%（充值满298元可用）", ((TextView) rows.getChildAt(1)).getText().toString());
        rows.getChildAt(1).performClick();
        // The 100% voucher needs 298 yuan, so tapping it on the 30-yuan package leaves the picker
        // open and the selection unchanged.
        assertTrue(picker.isShowing());
        // Row 0 clears the coupon, closes the picker and restores the plain 330 coins in the text.
        rows.getChildAt(0).performClick();
        assertFalse(picker.isShowing());
        assertEquals("不使用优惠券", text(dialog, R.id.tv_coupon_name));
        assertEquals("充值30元得330币", text(dialog, R.id.tv_money_tips));
    }

    @Test
    public void payButtonsFollowTheServersTagsAndBigPay() throws Exception {
        // Tag "2" carries a note, which the Alipay button appends to its label.
        server.paywayComments.put("2", "推荐");
        server.onlyAlipayForBigPay = true;
        ListView lv = shop();
        // the default "1#2": kq WeChat and Alipay, with the channel's note
        RechargeCoinDialog dialog = open(lv, 1);
        // All texts on the regular dialog are kept, so they can be compared with the big-payment
        // dialog below.
        List<String> buttons = texts(dialog.getWindow().getDecorView());
        assertTrue(shown(dialog, R.id.tv_wechat_pay));
        assertTrue(text(dialog, R.id.tv_ali_pay).contains("推荐"));
        assertFalse(shown(dialog, R.id.tv_ysf_pay) || shown(dialog, R.id.tv_new_wechat_pay) || shown(dialog, R.id.tv_yb_ali_pay));
        // 298 is a big payment while the server allows only Alipay for it
        dialog = open(lv, 3);
        assertFalse(shown(dialog, R.id.tv_wechat_pay));
        assertTrue(shown(dialog, R.id.tv_ali_pay));
        // The big-payment dialog shows fewer texts, because the WeChat options disappear.
        assertTrue(buttons.size() > texts(dialog.getWindow().getDecorView()).size());
    }

    @Test
    public void alipayHistoryHidesWechatWhenTheServerSaysSo() throws Exception {
        server.wxPayIsHidden = 1;
        TTLMainActivity lobby = lobby();
        // "user_paid_Ali" is the preference the app sets to "1" after a successful Alipay payment.
        // Together with wxPayIsHidden=1, it hides WeChat.
        lobby.getSharedPreferences("CoinTTL", Context.MODE_PRIVATE).edit().putString("user_paid_Ali", "1").apply();
        lobby.findViewById(R.id.ll_shop).performClick();
        RechargeCoinDialog dialog = open(packages(follow(lobby)), 1);
        assertFalse(shown(dialog, R.id.tv_wechat_pay));
        assertTrue(shown(dialog, R.id.tv_ali_pay));
    }

    @Test
    public void realNameAndPurchaseLimitGuardThePayButtons() throws Exception {
        server.requireRealName = true;
        // Sets a limit of 2 on the package at position 2, and the line below records two
        // purchases, so open(lv, 2) later reaches the limit.
        server.rechargeItems.get(2).limit = 2;
        user.bought.put("3", 2);
        TTLMainActivity lobby = lobby();
        lobby.findViewById(R.id.ll_shop).performClick();
        ListView lv = packages(follow(lobby));
        // a new user without real name: told, the form shown, nothing ordered
        RechargeCoinDialog dialog = open(lv, 1);
        // The click is made without pay(), because no order request is expected to arrive.
        dialog.findViewById(R.id.tv_ali_pay).performClick();
        assertEquals("请先实名认证", ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowDialog.getLatestDialog() instanceof RealNameDialog);
        assertNull(last("alipay"));

        // with real name: bought as often as allowed (2 of 2) is refused before asking the server
        user.realName = true;
        // The payway stays the same, but the reload lets the app see that the user now has a real
        // name.
        payway(lobby, server.payway);
        dialog = open(lv, 2);
        dialog.findViewById(R.id.tv_ali_pay).performClick();
        assertEquals("已达最大次数", ShadowToast.getTextOfLatestToast());
        assertNull(last("alipay"));
        // The dialog stays open after the refusal, so the user can choose another package.
        assertTrue(dialog.isShowing());
        // The first field of the log line is the request path, so this shows that the order
        // reached the server under its full path.
        assertEquals("/CoinGame_Web/alipay", pay(open(lv, 1), R.id.tv_ali_pay, "alipay").split(" ")[0]);
    }

    @Test
    public void theNewWechatButtonSkipsThePurchaseLimitAndTheServerRefuses() throws Exception {
        // Tag "12" alone enables only the new WeChat button used here.
        server.payway = "12";
        server.rechargeItems.get(2).limit = 1;
        user.bought.put("3", 1);
        RechargeCoinDialog dialog = open(shop(), 2);
        pay(dialog, R.id.tv_new_wechat_pay, "newWechatPay");
        // The client does not check the limit for this button, so the request is sent and the
        // server's refusal arrives as the toast.
        waitUntil(() -> "已达最大次数".equals(ShadowToast.getTextOfLatestToast()));
        // A null last order shows that the server created none.
        assertNull(shop.lastOrder());
    }

    @Test
    public void eachPayButtonOrdersOnItsOwnChannel() throws Exception {
        // The tags enable every button in the table below at once.
        server.payway = "1#9999#2#3#4#5#6#7#8#10#11#12#101";
        ListView lv = shop();
        // Each row gives the button's resource name, the endpoint it calls and the extra key=value
        // pairs expected in its body. An empty third field means only the common pairs are
        // checked.
        String[][] buttons = {
                {"tv_wechat_pay", "kqPay", ""}, {"tv_hftx_wechat_pay", "hftxPay", ""},
                {"tv_yb_wechat_pay", "ybPay", "payway=SDK_PAY channel=WECHAT"},
                {"tv_yinsheng_wechat_pay", "yinShengPay", "channel=WECHAT"},
                {"tv_wechatmini_pay", "wechatMiniPay", ""},
                {"tv_ali_pay", "alipay", ""}, {"tv_ysf_pay", "unionpay", ""},
                {"tv_yb_ali_pay", "ybPay", "payway=H5_PAY channel=ALIPAY"},
                {"tv_yinsheng_ali_pay", "yinShengPay", "channel=ALIPAY"},
                {"tv_wechat_app_pay", "wechatPay", ""}, {"tv_new_wechat_pay", "newWechatPay", "channel=WECHAT"},
                {"tv_fuyou_wechat_pay", "fuYouPay", "channel=WECHAT"},
                {"tv_fuyou_ali_pay", "fuYouPay", "channel=ALIPAY"}};
        for (String[] b : buttons) {
            RechargeCoinDialog dialog = open(lv, 1);
            // Buttons are named by string in the table, so their ids are looked up by name in the
            // app's resources.
            int id = RuntimeEnvironment.getApplication().getResources().getIdentifier(b[0], "id", "com.gz.goldcoin");
            assertTrue(b[0], shown(dialog, id));
            JsonObject body = sent(pay(dialog, id, b[1]));
            // For example, the yb WeChat button expects "list_id=2 type=1 payway=SDK_PAY
            // channel=WECHAT". The trim removes the trailing space left by rows with an empty
            // third field.
            String expected = "list_id=2 type=1 " + b[2];
            for (String pair : expected.trim().split(" ")) {
                // Each pair is split on "=" into a body key and its expected string value. The
                // message names the button and the pair that failed.
                assertEquals(b[0] + " " + pair, pair.split("=")[1], body.get(pair.split("=")[0]).getAsString());
            }
            assertFalse(dialog.isShowing());
            // The order method starts with the endpoint name, so each button is shown to have
            // ordered on its own channel.
            assertTrue(shop.lastOrder().method.startsWith(b[1]));
        }
        // the mini programs WeChat was asked to open: kq, hftx, yb, yinSheng, wechatMini
        String order = "pages/pay/index?orderId=";
        assertEquals(5, WeChatApp.launches.size());
        assertTrue(WeChatApp.launches.get(0).startsWith(shop.miniProgramId + " " + order));
        // Launch 2 is the yb button's, and launch 3 the yinSheng button's, following the table's
        // order.
        assertTrue(WeChatApp.launches.get(2).startsWith(shop.miniProgramId + " pages/pay/index?tn="));
        assertTrue(WeChatApp.launches.get(3).startsWith(shop.miniProgramId + " pages/index/index?businessData="));
        // fuYou pages open in the browser; Alipay, yb/yinSheng Alipay and UnionPay answered cancelled
        Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertTrue(browser.getDataString().startsWith("https://pay.fuyou.example/h5?orderId="));
        waitUntil(() -> results.codes.size() >= 4);
        // Exactly four cancellations (code 2) are expected, because the payment flags are left
        // unpaid.
        assertEquals(4, results.codes.stream().filter(c -> c == 2).count());
    }

    @Test
    public void tagsChooseTheYinShengAndWechatEndpoints() throws Exception {
        TTLMainActivity lobby = lobby();
        lobby.findViewById(R.id.ll_shop).performClick();
        ListView lv = packages(follow(lobby));
        // Each row gives the payway tags, the endpoint both yinSheng buttons should call and the
        // endpoint of the new WeChat button.
        String[][] configs = {{"13#14#17", "yinShengDaTuPay", "newYuMoWechatPay"}, {"15#16#12", "yinShengYuMoPay", "newWechatPay"}};
        for (String[] c : configs) {
            // The tags are reloaded through the lobby, so the shop already open on lv sees the new
            // set.
            payway(lobby, c[0]);
            pay(open(lv, 1), R.id.tv_yinsheng_wechat_pay, c[1]);
            assertEquals("WECHAT", sent(last(c[1])).get("channel").getAsString());
            pay(open(lv, 1), R.id.tv_yinsheng_ali_pay, c[1]);
            assertEquals("ALIPAY", sent(last(c[1])).get("channel").getAsString());
            // The pay() wait only passes if the button called the endpoint expected for the
            // current tags.
            pay(open(lv, 1), R.id.tv_new_wechat_pay, c[2]);
        }
    }

    // ---- the pay routes: unpaid by default, paid when the test says so ----

    @Test
    public void unpaidAlipayLeavesTheCoinsAndAPaidOneRunsTheSuccessPath() throws Exception {
        ListView lv = shop();
        pay(open(lv, 1), R.id.tv_ali_pay, "alipay");
        // PayTask is unpaid by default, so Alipay answers with code 2.
        waitUntil(() -> results.codes.contains(2));
        assertEquals("支付取消", ShadowToast.getTextOfLatestToast());
        assertFalse(shop.lastOrder().paid);
        // An unpaid order leaves the balance at its starting 500 coins.
        assertEquals(500, user.coins);
        Context app = RuntimeEnvironment.getApplication();
        assertEquals("0", app.getSharedPreferences("CoinTTL", Context.MODE_PRIVATE).getString("user_paid_Ali", "0"));

        PayTask.setPaid(true);
        pay(open(lv, 1), R.id.tv_ali_pay, "alipay");
        // With setPaid(true) the same route answers with code 0.
        waitUntil(() -> results.codes.contains(0));
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        assertEquals("1", app.getSharedPreferences("CoinTTL", Context.MODE_PRIVATE).getString("user_paid_Ali", "0"));
        // the channel's notice credits the order
        shop.paid(shop.lastOrder());
        assertEquals(830, user.coins);
    }

    @Test
    public void unionPayAnswersThroughTheStrategy() throws Exception {
        server.payway = "3";
        ListView lv = shop();
        // The UnionPay helper is set to paid before the tap, so the result arrives as code 0.
        UPPayAssistEx.setPaid(true);
        pay(open(lv, 1), R.id.tv_ysf_pay, "unionpay");
        waitUntil(() -> results.codes.contains(0));
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void wechatPayResultComesBackThroughThePayEntry() throws Exception {
        server.payway = "12";
        ListView lv = shop();
        pay(open(lv, 1), R.id.tv_new_wechat_pay, "newWechatPay");
        // the signed order went to WeChat
        Intent toWechat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.tencent.mm", toWechat.getComponent().getPackageName());
        // WeChat receives the prepay id built from the order id with a "wx" prefix.
        assertEquals("wx" + shop.lastOrder().id, toWechat.getStringExtra("_wxapi_payreq_prepayid"));
        // An errCode of -2 is passed through the entry activity and posted as code 2, and the 0
        // below as code 0, giving the order checked at the end.
        wechatAnswers(-2);
        assertEquals("支付取消", ShadowToast.getTextOfLatestToast());
        pay(open(lv, 1), R.id.tv_new_wechat_pay, "newWechatPay");
        wechatAnswers(0);
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        assertEquals(2, (int) results.codes.get(0));
        assertEquals(0, (int) results.codes.get(1));
    }

    @Test
    public void anOrderTheServerRefusesShowsItsReason() throws Exception {
        server.payway = "1#2";
        ListView lv = shop();
        RechargeCoinDialog dialog = open(lv, 1);
        // The package id is changed after the dialog opened, so the order refers to a package the
        // server no longer has.
        server.rechargeItems.get(1).id = "gone";
        pay(dialog, R.id.tv_ali_pay, "alipay");
        assertEquals("充值项不存在", ShadowToast.getTextOfLatestToast());
        // A refused order posts no pay result.
        assertTrue(results.codes.isEmpty());
        pay(open(lv, 1), R.id.tv_wechat_pay, "kqPay");
        assertEquals("充值项不存在", ShadowToast.getTextOfLatestToast());
        // A refused kq order launches no mini program.
        assertTrue(WeChatApp.launches.isEmpty());
    }

    // ---- the lobby's pay events ----

    @Test
    public void lobbyRoutesEachPayEvent() throws Exception {
        lobby();
        EventBus bus = EventBus.getDefault();
        // A body with a code and info is treated as an error, and its info is shown as a toast.
        bus.post(new AliPayEvent("{\"code\":\"500\",\"info\":\"订单已关闭\"}"));
        assertEquals("订单已关闭", ShadowToast.getTextOfLatestToast());
        // An order string starts the unpaid Alipay, and the UnionPay number starts UnionPay.
        // Together they post the two results waited for below.
        bus.post(new AliPayEvent("app_id=1&biz_content={}"));
        bus.post(new UnionPayEvent("2000000100001"));
        waitUntil(() -> results.codes.size() == 2);
        bus.post(new KqPayEvent("{\"miniGId\":\"gh_kq\",\"fullPage\":\"pages/kq\"}"));
        bus.post(new KqPayEvent("{\"code\":\"500\",\"info\":\"通道维护\"}"));
        assertEquals("通道维护", ShadowToast.getTextOfLatestToast());
        bus.post(new YbPayEvent("{\"code\":\"00000\",\"miniProgramOrgId\":\"gh_yb\",\"prePayTn\":\"pages/yb\"}"));
        // A yinSheng prePayTn is wrapped into the path pages/index/index?businessData=T1, while yb
        // uses prePayTn as its path unchanged.
        bus.post(new YinShengPayEvent("{\"code\":\"200\",\"miniProgramOrgId\":\"gh_ys\",\"prePayTn\":\"T1\"}"));
        bus.post(new YinShengPayEvent("{\"code\":\"500\",\"message\":\"余额不足\"}"));
        assertEquals("余额不足", ShadowToast.getTextOfLatestToast());
        bus.post(new WechatMiniPayEvent("{\"miniProgramOrgId\":\"gh_mini\",\"miniProgramPath\":\"pages/mini\"}"));
        settle();
        // Only the four successful mini-program events appear, in posting order. The events with
        // error codes launched nothing.
        assertEquals("[gh_kq pages/kq, gh_yb pages/yb, gh_ys pages/index/index?businessData=T1, gh_mini pages/mini]", WeChatApp.launches.toString());
        bus.post(new WechatPayEvent("{\"appid\":\"wx1\",\"partnerid\":\"p\",\"prepayid\":\"wx2\",\"noncestr\":\"n\",\"timestamp\":\"1\",\"sign\":\"s\"}"));
        wechatAnswers(0);
        assertEquals(0, (int) results.codes.get(2));
        // Posted last with nothing asserted, so the test only requires that handling the event
        // does not throw.
        bus.post(new PayFailedEvent());
    }

    // ---- the in-room recharge dialog ----

    @Test
    public void inRoomRechargeDialogOrdersTheCheckedPackage() throws Exception {
        TTLMainActivity room = lobby();
        Bundle args = new Bundle();
        args.putString("user_id", user.id);
        // The dialog reads its packages and its open flags from this JSON, with list_id values 2
        // and 3.
        args.putString("pay_list", "{\"data\":{\"pay_info\":\"限时加赠\",\"wx_isOpen\":\"1\",\"aliPay_isOpen\":\"1\",\"list\":["
                + "{\"list_id\":\"2\",\"list_name\":\"金币\",\"list_get_num\":\"300\",\"list_money\":\"30\"},"
                + "{\"list_id\":\"3\",\"list_name\":\"金币\",\"list_get_num\":\"980\",\"list_money\":\"98\"}]}}");
        RechargeDialog dialog = new RechargeDialog();
        dialog.setArguments(args);
        List<String> orders = new ArrayList<>();
        // The callback receives the pay string the dialog builds for the order, which is collected
        // here.
        dialog.callback = (payStr, requestCode) -> orders.add(payStr);
        dialog.show(room.getSupportFragmentManager(), "recharge");
        settle();
        View view = dialog.getView();
        assertTrue(texts(view).contains("限时加赠"));
        // a tap on the second package of the grid
        dialog.adapter.listener.onSelect(dialog.payItems.get(1));
        view.findViewById(R.id.pay_ali).performClick();
        waitUntil(() -> orders.size() == 1);
        assertEquals("3", shop.lastOrder().item.id);
        // The pay string carries the server's order id as out_trade_no.
        assertTrue(orders.get(0).contains("\"out_trade_no\":\"" + shop.lastOrder().id + "\""));
        view.findViewById(R.id.pay_wx).performClick();
        // peek waits without consuming the intent, so it can still be read on the next line.
        waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent toWechat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("wx" + shop.lastOrder().id, toWechat.getStringExtra("_wxapi_payreq_prepayid"));
    }
}
