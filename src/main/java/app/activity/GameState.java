/*
 * Holds app-wide state in public static fields and offers helpers that read it. Two network calls
 * fill that state: loadActivities stores the activity list in activityInfo and activityMap, and
 * requestLuckyTree stores luckyTreeInfo. Each then posts an HttpEvent on EventBus so screens can
 * refresh. The activity checks, dialog checks and icon checks return false until loadActivities
 * has succeeded. The channel checks compare payChannel against fixed code lists. The tag checks
 * scan userTags, and several of them first consult isPaidAli, which depends on setCurrentActivity
 * having been called. The remaining helpers keep search history in preferences, parse URL queries,
 * build a device UUID and throttle clicks.
 */
package app.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;

import com.example.bean.ActivityBean;
import com.example.bean.ActivityBean.ActivityData;
import com.example.bean.GameMachineBean;
import com.example.bean.IndexBean;
import com.example.bean.LuckyTreeBean;
import com.example.bean.UserInfo;
import com.example.bean.VersionBean;
import com.example.bean.XuHangGiftBean;
import com.example.event.HttpEvent;
import com.example.http.bean.BaoJiGifBean;
import com.example.http.bean.MemberCenterBean;
import com.example.http.retrofit.ApiUtil;
import com.example.http.retrofit.HttpBody;
import com.example.http.retrofit.MyRetrofitCallback;
import com.gz.goldcoin.config.ApkDownloader;

import lib.shared.app.core.UserManager;
import common.util.AppUtils;
import org.greenrobot.eventbus.EventBus;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.DefaultJSONParser;
import com.alibaba.fastjson.parser.JSONLexer;
import com.alibaba.fastjson.parser.ParserConfig;

import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

// 全局状态：活动、支付通道、用户标签等工具方法
public class GameState {
    public static VersionBean versionInfo = null;
    public static IndexBean indexInfo;
    public static MemberCenterBean memberCenter;
    /**
     * Set through setCurrentActivity. isPaidAli reads preferences through this activity and treats
     * null as not paid.
     */
    public static Activity currentActivity = null;
    public static Activity otherActivity = null;
    public static String token = "";
    public static String nickname = "";
    public static String sessionId = "";
    public static String sessionTag = "";
    /**
     * Compared with equals in the channel checks, so it must not be null. The empty default
     * matches no channel group.
     */
    public static String payChannel = "";
    public static String channelId = "";
    public static boolean isInitialized  = false;
    public static boolean isReady  = false;
    public static String currentTag = "";
    public static String cacheKey = "";
    public static boolean isTesting = false;
    public static boolean isSilent = false;
    public static boolean loading = false;
    /**
     * Keyed by activity id. loadActivities clears and refills it from the same response it stores
     * in activityInfo, so the two describe one list. needsDialog and isIconVisibleInGame read it.
     */
    public static Map<Integer,ActivityData> activityMap = new HashMap<Integer,ActivityData>();
    public static ActivityBean activityInfo=null;
    /**
     * Only the value 1 takes part in isPaidAli. Any other value makes that check false regardless
     * of the stored preference.
     */
    public static int payType = 0;
    public static int tickCount = 0;
    public static int maxCount = 0;
    public static int pageIndex;
    public static int pageSize;
    public static ApkDownloader apkDownloader = null;
    public static int counter = 0;
    public static boolean isLocked = false;
    public static LuckyTreeBean luckyTreeInfo = null;
    /**
     * Tag codes matched by exact string equality in the hasTag methods. Null and empty arrays are
     * handled there, but a null element would throw on equals.
     */
    public static String[] userTags = null;
    public static XuHangGiftBean xuHangGift;
    public static String lastUrl="";
    public static List<IndexBean.indexIconList> indexIcons = new ArrayList<IndexBean.indexIconList>();
    public static List<IndexBean.paywayCommentList> paywayComments = null;

    public static void handleBaoJiGif(BaoJiGifBean.BaoJiGifData gifData){

    }

    public static void handleGameMachine(GameMachineBean.GameMachineData machineData){

    }

    /**
     * Converts through the display density and then rounds to the nearest pixel. For example, 10
     * dp at density 2.0 gives 20, and 1.5 dp at density 1.5 gives 2.25, which rounds to 2. The
     * Float is unboxed, so a null value throws.
     */
    static public int dpToPx(Context context, Float dpValue) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, context.getResources().getDisplayMetrics()));
    }



    //是否隐藏会员等级
    public static boolean isHiddenVip(Context context){
        // True only when a user is logged in and the hide-vip flag is the string "2". No user, or
        // any other flag value including null, gives false.
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        if(userInfo!=null && "2".equals(userInfo.getUser_is_hide_vip())){
            return true;
        }
        return false;
    }


    //是否隐藏金额
    public static boolean isHidden(Context context){
        // Same rule as isHiddenVip, applied to the hide-amount flag: only "2" hides.
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        if(userInfo!=null && "2".equals(userInfo.getUser_is_hide())){
            return true;
        }
        return false;
    }

    public static boolean isAvailable(){
        return true;
    }
    public static boolean isPayChannelGroup() {
        // Exact string match against a fixed list of codes. For example, "31" gives true, while
        // "32" or " 31" gives false. A code is added to or removed from the group by editing this
        // chain.
        if(payChannel.equals("31") ||          //31
           payChannel.equals("34") ||          //34
           payChannel.equals("36") ||          //36
           payChannel.equals("38") ||          //38
           payChannel.equals("39") ||          //39
           payChannel.equals("41") ||          //41
           payChannel.equals("42") ||          //42
           payChannel.equals("44") ||          //44
           payChannel.equals("45") ||          //45
           payChannel.equals("46") ||          //46
           payChannel.equals("48") ||          //48
           payChannel.equals("49") ||          //49
           payChannel.equals("50") ||          //50
           payChannel.equals("51") ||          //51
           payChannel.equals("52") ||          //52
           payChannel.equals("53") ||          //53
           payChannel.equals("54") ||          //54
           payChannel.equals("55") ||          //55
           payChannel.equals("56") ||          //56
           payChannel.equals("57") ||          //57
           payChannel.equals("58") ||          //58
           payChannel.equals("59") ||          //59
           payChannel.equals("61") ||          //61
           payChannel.equals("62") ||          //62
           payChannel.equals("63") ||          //63
           payChannel.equals("67") ||          //67
           payChannel.equals("69") ||          //69
           payChannel.equals("70") ||          //70
           payChannel.equals("71") ||          //71
           payChannel.equals("72") ||          //72
           payChannel.equals("73") ||          //73
           payChannel.equals("75") ||          //75
           payChannel.equals("76") ||          //76
           payChannel.equals("77") ||          //77
           payChannel.equals("79") ||          //79
           payChannel.equals("80") ||          //80
           payChannel.equals("81") ||          //81
           payChannel.equals("82") ||          //82
           payChannel.equals("83") ||          //83
           payChannel.equals("86") ||          //86
           payChannel.equals("87") ||          //87
           payChannel.equals("92") ||          //92
           payChannel.equals("95") ||          //95
           payChannel.equals("96") ||          //96
           payChannel.equals("97") ||          //97
           payChannel.equals("98") ||          //98
           payChannel.equals("99") ||          //99
           payChannel.equals("101")||          //101
           payChannel.equals("104")||          //104
           payChannel.equals("105")||          //105
           payChannel.equals("102")) {          //102
            return true;
        }
        return false;
    }

    public static boolean isChannel2(){
        // Exact match on "2" only. getChannel2Comment is the matching lookup for this channel's
        // text.
        if(payChannel.equals("2")){
            return true;
        }
        return false;
    }

    public static boolean isSpecialChannel(){
        // Includes "15" through isChannel15, so changing that method also changes this group.
        if(payChannel.equals("13") ||
           payChannel.equals("14") ||
           isChannel15() ||
           payChannel.equals("17") ||
           payChannel.equals("18") ||
           payChannel.equals("19") ||
           payChannel.equals("21") ||
           payChannel.equals("22") ||
           payChannel.equals("24") ||
           payChannel.equals("25") ||
           payChannel.equals("26") ||
           payChannel.equals("27") ||
           payChannel.equals("29") ||
           payChannel.equals("33") ||
           payChannel.equals("35") ||
           payChannel.equals("37") ||
           payChannel.equals("40") ||
           payChannel.equals("43") ||
           payChannel.equals("47") ||
           payChannel.equals("60") ||
           payChannel.equals("65") ||
           payChannel.equals("66") ||
           payChannel.equals("68") ||
           payChannel.equals("74") ||
           payChannel.equals("78") ||
           payChannel.equals("85") ||
           payChannel.equals("88") ||
           payChannel.equals("90") ||
           payChannel.equals("91") ||
           payChannel.equals("93") ||
           payChannel.equals("100")){
            return true;
        }
        return false;
    }

    public static boolean isChannel15(){
        if(payChannel.equals("15")){
            return true;
        }
        return false;
    }

    public static boolean needsDialog(int activityId) {
        // A null or empty map, as before loadActivities has succeeded, means no dialog for any id.
        if (activityMap == null || activityMap.isEmpty()) {
            return false; // 活动数据为空时返回 false
        }

        // 根据活动ID获取活动数据
        ActivityData activity = activityMap.get(activityId);

        // 如果活动不存在，或活动未开启，返回 false
        if (activity == null || !activity.getIsOpen().equals("1")) {
            return false;
        }

        // 判断 `needDialog`，如果为 1 返回 true，为 0 返回 false
        return activity.getNeedDialog() == 1;
    }

    public static boolean isUnauthorized(String sMsg) {
        // Plain substring test on the raw text, not a JSON parse. {"code":"401"} matches, while
        // {"code": "401"} with a space, or {"code":401} as a number, does not.
        if(TextUtils.isEmpty(sMsg)){
            return false;
        }
        return sMsg.contains("\"code\":\"401\"");
    }

    public static boolean reportEvent(String text) {
        // The result depends only on whether the text parses as JSON through canParse.
        return canParse(text);
    }

    // 任一解析方式成功即返回 true
    public static boolean canParse(String text) {
        // Null or empty text is rejected before either parser runs.
        if (text == null || text.equals("")) {
            return false;
        }
        boolean firstParseOk = false;
        // First attempt is a full fastjson parse of any JSON value. Any exception leaves the flag
        // false.
        try {
            JSON.parse(text);
            firstParseOk = true;
        } catch (Exception exception) {
        }
        boolean secondParseOk = false;
        try {
            // Second attempt drives a DefaultJSONParser by hand with the default features. When
            // the first token is 8, it only advances the lexer. When it is 20, it parses nothing
            // further. Any other first token is parsed as an object, and pending resolve tasks are
            // then handled. An exception from any of these steps, including close, counts as
            // failure.
            int features = JSON.DEFAULT_PARSER_FEATURE;
            DefaultJSONParser parser = new DefaultJSONParser(text, ParserConfig.getGlobalInstance(), features);
            JSONLexer lexer = parser.lexer;
            int token = lexer.token();
            if (token == 8) {
                lexer.nextToken();
            } else if (token != 20) {
                parser.parseObject(new JSONObject(), null);
                parser.handleResovleTask(null);
            }
            parser.close();
            secondParseOk = true;
        } catch (Exception exception) {
        }
        // Either parser succeeding is enough, so text accepted by only one of them still returns
        // true.
        return firstParseOk || secondParseOk;
    }

    public static boolean hasTag1() {
        // Paid Ali users are excluded before the tag scan. The same guard appears in hasTag4, 6,
        // 8, 10, 12, 13, 15, 17 and 101, but not in the other tag checks.
        if(isPaidAli()){
            return false;
        }
        if (userTags == null || userTags.length == 0) return false;
        // Each element must equal the code exactly. With tags {"10","11"}, hasTag1 returns false,
        // because "10" does not match "1".
        for (int i = 0; i < userTags.length; i++) {
            if (userTags[i].equals("1")) {
                return true;
            }
        }
        return false;
    }

    public static boolean hasTag2() {
        // Unlike the other tag checks, a missing or empty tag list counts as having tag 2. With
        // tags {"1","3"} it returns false.
        if (userTags == null || userTags.length == 0) return true;
        for (int i = 0; i < userTags.length; i++) {
            if (userTags[i].equals("2")) {
                return true;
            }
        }
        return false;
    }

    public static boolean hasTag3() {
        if (userTags == null || userTags.length == 0) return false;
        for (int i = 0; i < userTags.length; i++) {
            if (userTags[i].equals("3")) {
                return true;
            }
        }
        return false;
    }

    public static boolean hasTag4() {
        if(isPaidAli()){
            return false;
        }
        if (userTags == null || userTags.length == 0) return false;
        for (int i = 0; i < userTags.length; i++) {
            if (userTags[i].equals("4")) {
                return true;
            }
        }
        return false;
    }

    public static boolean hasTag5() {
        if (userTags == null || userTags.length == 0) return false;
        for (int i = 0; i < userTags.length; i++) {
            if (userTags[i].equals("5")) {
                return true;
            }
        }
        return false;
    }

    public static boolean hasTag6() {
        if(isPaidAli()){
            return false;
        }
        if (userTags == null || userTags.length == 0) return false;
        for (int i = 0; i < userTags.length; i++) {
            if (userTags[i].equals("6")) {
                return true;
            }
        }
        return false;
    }

    public static boolean hasTag101() {
        if(isPaidAli()){
            return false;
        }
        if (userTags == null || userTags.length == 0) return false;
        for (int i = 0; i < userTags.length; i++) {
            if (userTags[i].equals("101")) {
                return true;
            }
        }
        return false;
    }

    public static boolean hasTag8() {
        if(isPaidAli()){
            return false;
        }
        if (userTags == null || userTags.length == 0) return false;
        for (int i = 0; i < userTags.length; i++) {
            if (userTags[i].equals("8")) {
                return true;
            }
        }
        return false;
    }

    public static boolean hasTag9() {
        if (userTags == null || userTags.length == 0) return false;
        for (int i = 0; i < userTags.length; i++) {
            if (userTags[i].equals("9")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Throttles repeated actions against the shared lastClickTimeMillis. For example, with the
     * last allowed call at 1000 ms and cooldown 300, a call at 1200 ms gives true (200 < 300),
     * while a call at 1350 ms gives false and records 1350.
     */
    public static boolean isRateLimited() {
        // 获取当前时间
        long currentTimeMillis = System.currentTimeMillis();

        // 检查距上次点击是否仍在间隔时间内
        if (currentTimeMillis - lastClickTimeMillis < cooldownMillis) {
            // A blocked call does not move lastClickTimeMillis, so the window is always measured
            // from the last allowed call.
            return true; // 间隔内重复点击，返回 true
        }

        // 更新最后点击时间
        lastClickTimeMillis = currentTimeMillis;

        return false; // 允许点击，返回 false
    }

    public static boolean hasTag9999() {
        if (userTags == null || userTags.length == 0) return false;
        for (int i = 0; i < userTags.length; i++) {
            if (userTags[i].equals("9999")) {
                return true;
            }
        }
        return false;
    }

    public static boolean hasTag10() {
        if(isPaidAli()){
            return false;
        }
        if (userTags == null || userTags.length == 0) return false;
        for (int i = 0; i < userTags.length; i++) {
            if (userTags[i].equals("10")) {
                return true;
            }
        }
        return false;
    }

    public static boolean hasTag11() {
        if (userTags == null || userTags.length == 0) return false;
        for (int i = 0; i < userTags.length; i++) {
            if (userTags[i].equals("11")) {
                return true;
            }
        }
        return false;
    }

    public static boolean hasTag12() {
        if(isPaidAli()){
            return false;
        }
        if (userTags == null || userTags.length == 0) return false;
        for (int i = 0; i < userTags.length; i++) {
            if (userTags[i].equals("12")) {
                return true;
            }
        }
        return false;
    }

    public static boolean hasTag16() {
        if (userTags == null || userTags.length == 0) return false;
        for (int i = 0; i < userTags.length; i++) {
            if (userTags[i].equals("16")) {
                return true;
            }
        }
        return false;
    }

    public static boolean hasTag14() {
        if (userTags == null || userTags.length == 0) return false;
        for (int i = 0; i < userTags.length; i++) {
            if (userTags[i].equals("14")) {
                return true;
            }
        }
        return false;
    }

    public static boolean hasTag7() {
        if (userTags == null || userTags.length == 0) return false;
        for (int i = 0; i < userTags.length; i++) {
            if (userTags[i].equals("7")) {
                return true;
            }
        }
        return false;
    }

    public static boolean hasTag13() {
        if(isPaidAli()){
            return false;
        }
        if (userTags == null || userTags.length == 0) return false;
        for (int i = 0; i < userTags.length; i++) {
            if (userTags[i].equals("13")) {
                return true;
            }
        }
        return false;
    }

    public static boolean hasTag15() {
        if(isPaidAli()){
            return false;
        }
        if (userTags == null || userTags.length == 0) return false;
        for (int i = 0; i < userTags.length; i++) {
            if (userTags[i].equals("15")) {
                return true;
            }
        }
        return false;
    }

    public static boolean hasTag17() {
        if(isPaidAli()){
            return false;
        }
        if (userTags == null || userTags.length == 0) return false;
        for (int i = 0; i < userTags.length; i++) {
            if (userTags[i].equals("17")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Also clears isAwaiting on every switch. While no activity is set, isPaidAli is false, and
     * the gated tag checks fall through to the tag scan.
     */
    public static void setCurrentActivity(Activity activity) {
        currentActivity = activity;
        isAwaiting = false;
    }

    public static void setSessionId(String sSessionId){
        sessionId = sSessionId;
    }

    public static String getSessionId(){
        return sessionId;
    }

    public static void loadActivities(final Context context){
        // Posts the request with the current user id. The callback runs later, so activityInfo and
        // activityMap keep their previous contents until it succeeds, and a failure leaves them
        // unchanged without notice.
        HttpBody body = HttpBody.getBody();
        body.add("user_id", UserManager.getInstance().getUserId());
        ApiUtil.getTtlApi().activityList(body.toJson()).enqueue(new MyRetrofitCallback() {
            @Override
            public void onSuccess(Object data, String message) {
                activityInfo = (ActivityBean) data;
                // The map is cleared before refilling, so ids missing from the new response
                // disappear. If two entries share an id, the later one wins in the map, while the
                // is...Active scans still see both.
                activityMap.clear();
                for(int i=0;i<activityInfo.getActivityList().size();i++){
                    ActivityData activityData = (ActivityData) activityInfo.getActivityList().get(i);
                    activityMap.put(activityData.getId(), activityData);
                }
                // 通知刷新UI
                EventBus.getDefault().post(new HttpEvent(EventType.Activity.code));
            }

            @Override
            public void onFailure(String msg, String errorCode) {
            }
        });
    }

    /**
     * Scans activityInfo's list rather than activityMap, returning true at the first entry with
     * this type's id whose open flag is "1". The other is...Active methods follow the same pattern
     * with their own type.
     */
    public static boolean isHaoYunActive() {
        // 检查 activityInfo 是否为空
        if (activityInfo == null ) {
            return false;
        }

        // 遍历 activityInfo 列表，查找 id 为 5 的活动
        for (int i = 0; i < activityInfo.getActivityList().size(); i++) {
            if (((ActivityData) activityInfo.getActivityList().get(i)).getId() == ActivityType.HaoYunJiaBei.id &&
                    ((ActivityData) activityInfo.getActivityList().get(i)).getIsOpen().equals("1")) {
                return true;  // 如果找到 id 为 5 并且已开启，返回 true
            }
        }

        return false;  // 如果没有找到 id 为 5 且已开启的活动，返回 false
    }

    /**
     * Reads the list directly, so it can answer before or without activityMap, but it gives false
     * until a response is stored.
     */
    public static boolean isJPWheelActive() {
        // 检查 activityInfo 是否为空
        if (activityInfo == null ) {
            return false;
        }

        // 遍历 activityInfo 列表，查找 id 为 12 的活动
        for (int i = 0; i < activityInfo.getActivityList().size(); i++) {
            if (((ActivityData) activityInfo.getActivityList().get(i)).getId() == ActivityType.JPWheel.id &&
                    ((ActivityData) activityInfo.getActivityList().get(i)).getIsOpen().equals("1")) {
                return true;  // 如果找到 id 为 12 并且已开启，返回 true
            }
        }

        return false;  // 如果没有找到 id 为 12 且已开启的活动，返回 false
    }

    public static boolean isCunQianActive() {
        // 检查 activityInfo 是否为空
        if (activityInfo == null) {
            return false;
        }

        // 遍历 activityInfo 列表，查找 id 为 2 的活动
        for (int i = 0; i < activityInfo.getActivityList().size(); i++) {
            if (((ActivityData) activityInfo.getActivityList().get(i)).getId() == ActivityType.CunQianGuan.id &&
                    ((ActivityData) activityInfo.getActivityList().get(i)).getIsOpen().equals("1")) {
                return true;  // 如果找到 id 为 2 并且已开启，返回 true
            }
        }

        return false;  // 如果没有找到 id 为 2 且已开启的活动，返回 false
    }

    public static boolean isLuckyTreeActive() {
        // 检查 activityInfo 是否为空
        if (activityInfo == null) {
            return false;
        }

        // 遍历 activityInfo 列表，查找 id 为 1 的活动
        for (int i = 0; i < activityInfo.getActivityList().size(); i++) {
            if (((ActivityData) activityInfo.getActivityList().get(i)).getId() == ActivityType.LuckyTree.id &&
                    ((ActivityData) activityInfo.getActivityList().get(i)).getIsOpen().equals("1")) {
                return true;  // 如果找到 id 为 1 并且已开启，返回 true
            }
        }

        return false;  // 如果没有找到 id 为 1 且已开启的活动，返回 false
    }

    public static boolean isXuHangActive() {
        // 检查 activityInfo 是否为空
        if (activityInfo == null) {
            return false;
        }

        // 遍历 activityInfo 列表，查找 id 为 3 的活动
        for (int i = 0; i < activityInfo.getActivityList().size(); i++) {
            if (((ActivityData) activityInfo.getActivityList().get(i)).getId() == ActivityType.XuHangHaoLi.id &&
                    ((ActivityData) activityInfo.getActivityList().get(i)).getIsOpen().equals("1")) {
                return true;  // 如果找到 id 为 3 并且已开启，返回 true
            }
        }

        return false;  // 如果没有找到 id 为 3 且已开启的活动，返回 false
    }

    /**
     * Builds a fixed text prefix followed by thirteen digits, each being one Build field's length
     * mod 10. For example, a MODEL of "Pixel 7" (seven characters) contributes 7. Only build
     * values feed the result, so the same device and firmware give the same id on every call.
     */
    public static String generateDeviceUuid() {
        String deviceUniqueIdentifier = null;
        StringBuilder sb = new StringBuilder();
        sb.append("随机两位数");
        sb.append(Build.BOARD.length()%10);
        sb.append(Build.BRAND.length()%10);
        sb.append(Build.CPU_ABI2.length()%10);
        sb.append(Build.DEVICE.length()%10);
        sb.append(Build.DISPLAY.length()%10);
        sb.append(Build.HOST.length()%10);
        sb.append(Build.ID.length()%10);
        sb.append(Build.MANUFACTURER.length()%10);
        sb.append(Build.MODEL.length()%10);
        sb.append(Build.PRODUCT.length()%10);
        sb.append(Build.TAGS.length()%10);
        sb.append(Build.TYPE.length()%10);
        sb.append(Build.USER.length()%10);
        deviceUniqueIdentifier = sb.toString();

        try {
            String serial = "unknown";

            // On API 26 and above the serial is not read, so the low half comes from the hash of
            // "unknown". Only the build digits then vary between devices.
            if ( Build.VERSION.SDK_INT >= 26 ){
                serial = "unknown";
            }else {
                serial = Build.SERIAL;
            }
            // Each int hashCode is sign-extended to a long for its UUID half, so a negative hash
            // fills the upper 32 bits of that half with ones.
            return new UUID(deviceUniqueIdentifier.hashCode(), serial.hashCode()).toString();
        } catch (Exception exception) {
            // The fallback keeps the same high half and uses a fixed low half instead of the
            // serial hash.
            return new UUID(deviceUniqueIdentifier.hashCode(), 40206832).toString();
        }
    }

    /**
     * Returns the logo of the first privilege whose level id, parsed from its string form, equals
     * level. A non-numeric id throws NumberFormatException, and no match or no member data yields
     * an empty string.
     */
    public static String getMemberLevelLogo(int level) {
        if(memberCenter!=null && memberCenter.getPrivilege()!=null) {
            for (int i = 0; i < memberCenter.getPrivilege().size(); i++) {
                if (Integer.valueOf(((MemberCenterBean.MebmerCenterData) memberCenter.getPrivilege().get(i)).getMember_level_id()) == level) {
                    return ((MemberCenterBean.MebmerCenterData) memberCenter.getPrivilege().get(i)).getMember_level_logo();
                }
            }
        }
        return "";
    }

    /**
     * True only when payType is 1 and the stored "user_paid_Ali" preference is "1". The preference
     * defaults to "0" when absent. With no current activity there is no context to read it
     * through, so the answer is false.
     */
    public static boolean isPaidAli() {
        if(currentActivity==null){
            return false;
        }
        String isPaidAli = AppUtils.getPrefString(currentActivity, "user_paid_Ali","0");
        if(payType==1 && "1".equals(isPaidAli)){
            return true;
        }
        return false;
    }

    public static void saveSearchRecord(Context context, String query) {
         // 获取现有的搜索记录
        ArrayList<String> searchRecords = (ArrayList<String>) getSearchRecords(context);

        // An existing query is kept where it is, not moved to the end.
        if (searchRecords.contains(query)) {
            return;
        }

        // Caps the history at 20 by dropping the oldest entry at index 0. With 20 stored, adding
        // "x" removes the first entry and appends "x", leaving 20.
        if(searchRecords.size()>=20){
            searchRecords.remove(0);
        }
         // 添加新记录
        searchRecords.add(query);

         // 将新的列表保存到 SharedPreferences
        StringBuilder stringBuilder = new StringBuilder();
        // Joined with '#' and no trailing separator. A query that itself contains '#' reads back
        // as separate records.
        for (int i = 0; i < searchRecords.size(); i++) {
            stringBuilder.append(searchRecords.get(i));
            if (i != searchRecords.size() - 1) {
                stringBuilder.append("#");
            }
        }
        String currentRecords = stringBuilder.toString();
        AppUtils.putPrefString(context, "serch_machine_record", currentRecords);
    }

    /**
     * Reads the "CoinTTL" preferences and splits on '#', discarding empty pieces, so a saved empty
     * query is gone on the next read. Returns a fresh ArrayList, which saveSearchRecord relies on
     * when it casts the result.
     */
    public static List<String> getSearchRecords(Context context) {
        List<String> searchRecords = new ArrayList<>();
        SharedPreferences sharedPreferences = context.getSharedPreferences("CoinTTL", Context.MODE_PRIVATE);
        String recordsString = sharedPreferences.getString("serch_machine_record", "");
        if(recordsString==null || recordsString.equals("")){
            return searchRecords;
        }
        String[] recordsArray = recordsString.split("#");
        for (String record : recordsArray) {
            if(!record.equals("")) {
                searchRecords.add(record);
            }
        }

        return searchRecords;
    }

    public static List<GameMachineBean.GameMachineData> gameMachines = new ArrayList<>();
    /**
     * Stores the caller's list itself rather than a copy, so later changes by the caller show
     * through gameMachines. A null list throws at the log call.
     */
    public static void setGameMachines(List<GameMachineBean.GameMachineData> gameMachinesList) {
        Log.d("setRemainGameMachin", gameMachinesList.size() + "");
        gameMachines = gameMachinesList;
    }
    public static String searchKeyword = "";
    public static int pageNumber = 0;

    public static boolean isOverlayShown = false;
    /** the game room in front; the machine-jump push casts it to its room */
    public static Activity foregroundActivity = null;
    public static boolean happyTimeShown = false;
    public static boolean isSubmitting = false;

    /**
     * Duplicate keys keep the last value. A pair without '=', such as the single empty pair of an
     * empty query, is skipped.
     */
    public static Map<String, String> parseQuery(URL url) throws UnsupportedEncodingException {
        // Only the first '=' splits a pair, so "a=b=c" yields key "a" with value "b=c". URLDecoder
        // turns '+' into a space, and "k=" maps k to an empty string. A malformed percent escape
        // throws IllegalArgumentException.
        Map<String, String> queryMap = new HashMap<>();
        String query = url.getQuery();
        if (query == null) {
            return queryMap;
        }
        String[] pairs = query.split("&");
        for (String pair : pairs) {
            int idx = pair.indexOf("=");
            if (idx < 0) {
                continue;
            }
            queryMap.put(URLDecoder.decode(pair.substring(0, idx), "UTF-8"), URLDecoder.decode(pair.substring(idx + 1), "UTF-8"));
        }
        return queryMap;
    }


    public static String getCurrentTag() {
        // Null is mapped to an empty string so callers can compare without a null check.
        return currentTag != null ? currentTag : "";
    }

    public static String getChannel2Comment() {
        // Returns the comment of the first entry whose channel is exactly "2". A null list, an
        // empty list or no match gives an empty string.
        if(paywayComments!= null && paywayComments.size()> 0){
            for(int i=0; i<paywayComments.size(); i++){
                    if(paywayComments.get(i).getChannel().equals("2")){
                    return paywayComments.get(i).getComment();
                }
            }
        }
        return "";
    }

    public static String getChannel9Comment() {
        if(paywayComments!= null && paywayComments.size()> 0){
            for(int i=0; i<paywayComments.size(); i++){
                    // Any of "9", "14" or "16" matches, and list order decides which comment wins
                    // when more than one is present.
                    if(paywayComments.get(i).getChannel().equals("9")
                            || paywayComments.get(i).getChannel().equals("14")
                            ||paywayComments.get(i).getChannel().equals("16")){
                    return paywayComments.get(i).getComment();
                }
            }
        }
        return "";
    }

    public static String getChannel5Comment() {
        if(paywayComments!= null && paywayComments.size()> 0){
            for(int i=0; i<paywayComments.size(); i++){
                // Same first-match lookup for channel "5". getChannel11Comment does the same for
                // "11".
                if(paywayComments.get(i).getChannel().equals("5")){
                    return paywayComments.get(i).getComment();
                }
            }
        }
        return "";
    }

    public static String getChannel11Comment() {
        if(paywayComments!= null && paywayComments.size()> 0){
            for(int i=0; i<paywayComments.size(); i++){
                    if(paywayComments.get(i).getChannel().equals("11")){
                    return paywayComments.get(i).getComment();
                }
            }
        }
        return "";
    }

    public static boolean isLongZhuActive() {
        // 检查 activityInfo 是否为空
        if (activityInfo == null) {
            return false;
        }

        // 遍历 activityInfo 列表，查找 id 为 7 的活动
        for (int i = 0; i < activityInfo.getActivityList().size(); i++) {
            if (((ActivityData) activityInfo.getActivityList().get(i)).getId() == ActivityType.LongZhuZhuanPan.id &&
                    ((ActivityData) activityInfo.getActivityList().get(i)).getIsOpen().equals("1")) {
                return true;  // 如果找到 id 为 7 并且已开启，返回 true
            }
        }

        return false;  // 如果没有找到 id 为 7 且已开启的活动，返回 false
    }

    /**
     * True only when the activity is in activityMap, its open flag is "1", and its own
     * isShowIconInGame accepts the orientation value passed through unchanged.
     */
    public static boolean isIconVisibleInGame(int nActivityId,int isPortrait) {
        if (activityMap == null || activityMap.isEmpty()) {
            return false;
        }
        boolean bRet = false;
        ActivityData activity1 = activityMap.get(nActivityId);
        if (activity1!= null && activity1.getIsOpen().equals("1")) {
            if(activity1.isShowIconInGame(isPortrait) ){
                bRet = true;
            }
        }
        return bRet;
    }

    public static boolean isEnabled = true;
    public static boolean hasSpinTimes() {
        if(luckyTreeInfo==null){
            return false;
        }
        // Spin times are held as text. Null, empty or exactly "0" mean none, while any other
        // string, including "00", counts as having spins.
        if(luckyTreeInfo.getSpinTimes()==null || luckyTreeInfo.getSpinTimes().isEmpty() || luckyTreeInfo.getSpinTimes().equals("0")){
            return false;
        }
        return true;
    }

    public static boolean isRewarding = false;
    public static boolean isShowing = false;
    /**
     * Minimum gap in milliseconds enforced by isRateLimited. lastClickTimeMillis starts at 0, so
     * the first call is allowed.
     */
    public static long cooldownMillis = 300; // 冷却时间（毫秒）
    public static long lastClickTimeMillis = 0; // 上次点击的时间戳
    public static boolean isAwaiting = false;

    /**
     * With go set, the request carries go=1 and the outcome is reported as a reward or
     * reward-failure event. Without it, success posts a refresh event and failure posts nothing.
     * Every failure also shows the returned message as a toast.
     */
    public static void requestLuckyTree(final Context context,final boolean go) {
        HttpBody body = HttpBody.getBody();
        body.add("user_id", UserManager.getInstance().getUserId());
        if(go){
            body.add("go", "1");
        }

        ApiUtil.getTtlApi().luckyTree(body.toJson()).enqueue(new MyRetrofitCallback() {
            @Override
            public void onSuccess(Object data, String message) {
                // The response replaces luckyTreeInfo before the event is posted, so a handler
                // reading it sees the new data.
                luckyTreeInfo = (LuckyTreeBean) data;
                if(go){
                    EventBus.getDefault().post(new HttpEvent(EventType.RewardLuckyTree.code));
                }else{
                    EventBus.getDefault().post(new HttpEvent(EventType.RefreshLuckyTree.code));
                }
            }

            @Override
            public void onFailure(String msg, String errorCode) {
                if(go){
                    EventBus.getDefault().post(new HttpEvent(EventType.RewardLuckyTreeFail.code));
                }
                AppUtils.showToast(context,msg);
            }
        });
    }
}
