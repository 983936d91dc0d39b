/*
 * Stands in for the game server (https://api.game.example/CoinGame_Web/, the Retrofit service
 * TtlApi). A plain HTTP server on 127.0.0.1 and a free port with small in-memory state; every
 * answer is worked out from the request and that state. Point the app at it with the system
 * property goldcoin.server = start().
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Requests: POST /CoinGame_Web/&lt;method&gt;, body a JSON object (or a JSON string holding one),
 * extra arguments as query parameters, the user told by the "token" header. Answers:
 * {"code","info","data"}; code "200" ok, "401" token unknown or expired, anything else a refusal
 * whose info the app shows.
 * <p>
 * Phone login: the code is the one held in {@link #phoneCodes} for that phone (what the SMS would
 * have carried; a test or the run command sets it with {@link #setPhoneCode}); it is used up by a
 * successful login. Only a phone already bound to an account logs in. WeChat: {@link #wechatCode}
 * plays WeChat's part and hands out a one-time auth code for an openid.
 */
public class GameServer {

    /**
     * Prefix of the calls this class answers itself: exchange cuts it off to get the method name,
     * so "/CoinGame_Web/getIndexData" is method getIndexData, and any other path no Part answers
     * gets HTTP 404.
     */
    public static final String PATH = "/CoinGame_Web/";
    /** methods that need the token of a logged-in user */
    static final List<String> USER_METHODS = Arrays.asList("loginByCode", "getIndexData", "getMemberCenter",
            "activityList", "luckyTree", "getCardVoucherList", "getUserCoupon", "checkUserIsInGame",
            "loginUpdateVersion", "getTaskList", "getEmailList", "getEmailDetails", "receivedReward",
            "happyTime", "findMachineById", "getMachineList", "getCollectMachineList", "zhiKanKongXian",
            "searchMachineList", "getSearchDetail", "getRechargeList", "getIntegralRank", "getH5GameList",
            "h5GameXXlLogin", "receivedGoldCoins", "getEveryDayGift", "cunQianGuan", "getJpWheelInfo");

    // ---- versions, maintenance, rules (a test may set these) ----
    /** newest version; older clients get newVersionStr */
    public String latestVersion = "1.0";
    /** clients older than this must update (isUpdate 1) */
    public String minVersion = "0";
    /**
     * Sent as version_url in every versionData answer, whether an update is due or not.
     */
    public String versionUrl = "https://download.game.example/goldcoin.apk";
    /**
     * While true, every versionData answer carries isSystemMaintain 1 and maintenanceNotice as
     * publicNotice; otherwise publicNotice is empty.
     */
    public boolean maintenance = false;
    public String maintenanceNotice = "服务器维护中，请稍后再试。";
    /**
     * Sent as info by loginUpdateVersion to a banned user, together with isSealedNumber 1, under
     * code 200 rather than a refusal code.
     */
    public String banNotice = "您的账号已被封禁，如有疑问请联系客服。";
    /** users with no phone bound must bind one (isPhoneValid 1) */
    public boolean requirePhoneBinding = false;
    /**
     * Reported as phoneValidRewards in every user map.
     */
    public int phoneBindingReward = 0;
    /** is_required_real_name */
    public boolean requireRealName = false;
    /** is_only_use_alipay */
    public boolean onlyAlipayForBigPay = false;
    /** real-name check before entering a machine */
    public boolean requireRealNameToPlay = false;
    /** page about machines under repair, sent as brck_url with the refusal; null for none */
    public String repairNoticeUrl = null;
    /** the "free machines only" filter (只看空闲) may be used */
    public boolean freeFilterEnabled = true;
    /** pay channel tags joined with '#' */
    public String payway = "1#2";
    /**
     * Passed through unchanged as wxPayIsHidden in getIndexData.
     */
    public int wxPayIsHidden = 0;
    /** pay channel -> note shown under it */
    public final Map<String, String> paywayComments = new LinkedHashMap<>();
    /**
     * Starting balance of every account made by register, including those from addPhoneUser and
     * from a first WeChat login.
     */
    public int newUserCoins = 100;
    /**
     * Paid to the user who enters a friend's code in receivedReward; the inviter gets nothing in
     * this class.
     */
    public int inviteRewardCoins = 50;
    /**
     * Paid by each spin of luckyTree with go "1".
     */
    public int luckyTreeCoins = 10;
    /**
     * Paid by the first getEveryDayGift of each calendar day.
     */
    public int dailyGiftCoins = 20;
    /**
     * Seven days, 604,800,000 ms; login adds it to the current time to get expireTime, after which
     * tokenUser refuses the token and user calls get code 401.
     */
    public long tokenLifetimeMillis = 7L * 24 * 3600 * 1000;
    /**
     * One day, 86,400,000 ms; login turns it into refreshTime, which is only reported to the app
     * and never checked by tokenUser.
     */
    public long tokenRefreshMillis = 24L * 3600 * 1000;

    // ---- data ----
    /** init_id -> {title, content}: 110 user agreement, 111 privacy policy, 112 customer service */
    public final Map<String, String[]> initTexts = new LinkedHashMap<>();
    /** phone -> the code its SMS would carry */
    public final Map<String, String> phoneCodes = new HashMap<>();
    /** WeChat auth code -> openid */
    public final Map<String, String> wechatCodes = new HashMap<>();
    /**
     * Kept in registration order: the userBy lookups return the first match in it, and
     * getIntegralRank breaks ties by it.
     */
    public final List<User> users = new ArrayList<>();
    /**
     * Live token to its user. login removes a user's old token before adding the new one, so each
     * user has at most one entry; expired entries stay here but tokenUser refuses them.
     */
    public final Map<String, User> tokens = new HashMap<>();
    /**
     * Their order is the order of the lobby's groupList, of machine searches and of machine(id)
     * lookups.
     */
    public final List<Group> groups = new ArrayList<>();
    /**
     * Listed in this order by getRechargeList.
     */
    public final List<RechargeItem> rechargeItems = new ArrayList<>();
    /** gift codes (礼品兑奖码) not yet used -> coins */
    public final Map<String, Integer> giftCodes = new HashMap<>();
    /** H5 mini games: img, link_fun = game id, icon_explain = name */
    public final List<Icon> h5Games = new ArrayList<>();
    /** H5 game id -> its page */
    public final Map<String, String> h5GameUrls = new HashMap<>();
    /**
     * Sent through icons() as bannerIconList; gameIcons below becomes gameIconList.
     */
    public final List<Icon> banners = new ArrayList<>();
    public final List<Icon> gameIcons = new ArrayList<>();
    /** icons popped up once when the lobby opens */
    public final List<Icon> popupIcons = new ArrayList<>();
    /**
     * Sent by getIndexData as prizeList, machine id with its text.
     */
    public final List<Prize> prizes = new ArrayList<>();
    /**
     * levelLogo finds a level by comparing its id with the user's level number as a string.
     */
    public final List<MemberLevel> memberLevels = new ArrayList<>();
    /**
     * activity(int) returns the first entry with a given id, so a duplicate id hides the later
     * one.
     */
    public final List<Activity> activities = new ArrayList<>();
    /** channel -> app version last reported by appUpgradeCheck */
    public final Map<String, String> versionByChannel = new HashMap<>();
    /** every request as "method {body}" (then the query parameters, if any), oldest first */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

    /**
     * Null until start and again after stop.
     */
    private HttpServer server;
    /**
     * Counters that only grow; ids are their decimal strings. The mail and voucher counters are
     * shared by all users, so those ids are unique server-wide, and log ids come only from
     * leaveGameRunning.
     */
    private int nextUserId = 1;
    private int nextMailId = 1;
    private int nextVoucherId = 1;
    private int nextLogId = 1;

    /**
     * One account: identity, balances, settings, its login token and its own lists of mails,
     * tasks, vouchers, collected and played cabinets.
     */
    public static class User {
        public String id;
        public String code;
        public String phone;
        public String openid;
        public String unionid;
        public String deviceId;
        public String nickname;
        public String img = "";
        /**
         * Coin balance, sent as the string user_cost in user maps and list answers but as a number
         * in findMachineById.
         */
        public int coins;
        public int integral;
        /**
         * 0 is no membership; findMachineById compares it with the cabinet's memberLevel, and
         * userMap names any level above 0 "VIP" followed by the number.
         */
        public int memberLevel;
        /**
         * In this class only loginUpdateVersion looks at it; the login calls still succeed for a
         * banned user.
         */
        public boolean banned;
        /**
         * Reported as is_real_name "1"/"0", and required by findMachineById while
         * requireRealNameToPlay is on.
         */
        public boolean realName;
        /** "2" hides the amount / the VIP level */
        public String hide = "1";
        public String hideVip = "1";
        /** settings: "1" on, "0" off */
        public String gameMusic = "1";
        public String gameSound = "1";
        public String shake = "1";
        public String systemInform = "1";
        public String activityMessage = "1";
        /** experience, towards the levels of ScreensPart */
        public int experience;
        /** teen-lock notice, "" for none */
        public String qsnLock = "";
        /**
         * Lucky tree spins left; it starts at 0, so a spin is refused until something raises it.
         */
        public int spinTimes;
        /**
         * userMap reports isNewUser 1 during the first 24 hours after this time.
         */
        public long createdAt;
        /**
         * Counts every login, loginByCode included; is_new stays "1" while it is at most 1.
         */
        public int logins;
        /** day (yyyyMMdd) of the last sign-in */
        public String signDay = "";
        /** day (yyyyMMdd) the daily gift was last taken */
        public String giftDay = "";
        /**
         * Set by the first successful receivedReward and blocks any later one.
         */
        public String inviterCode;
        /** unfinished game: machine and its cost log, null for none */
        public String gameMachineId;
        public String gameLogId;
        /** charter (包机) bought while seated: its machine (null for none), end time, and whether
         * its start has been told */
        public String charterMachineId;
        public long charterEnd;
        public boolean charterTold;
        /**
         * token, refreshTime and expireTime are only written by login when it issues a new token.
         */
        public String token;
        public long refreshTime;
        public long expireTime;
        public final List<Mail> mails = new ArrayList<>();
        public final List<Task> tasks = new ArrayList<>();
        public final List<Voucher> vouchers = new ArrayList<>();
        /** cabinets (machine_group_num) collected */
        public final List<String> collects = new ArrayList<>();
        /** cabinets played, latest first */
        public final List<String> played = new ArrayList<>();
        /** recharge package id -> times bought */
        public final Map<String, Integer> bought = new HashMap<>();
    }

    /**
     * One mail; read is set by getEmailDetails, and popup only matters while the mail is unread.
     */
    public static class Mail {
        public String id;
        public String title;
        public String content;
        public long time;
        public boolean read;
        public boolean popup;
    }

    /**
     * One task; register gives each user task "1" worth 10 coins, and login moves it from "0" to
     * "1".
     */
    public static class Task {
        public String id;
        public String name;
        public int reward;
        /** "0" under way, "1" done and not claimed, "2" claimed */
        public String zt = "0";
    }

    /**
     * One voucher, filtered in voucherList by its type and useStatus.
     */
    public static class Voucher {
        public String id;
        public String name;
        /** bonus percent */
        public int num;
        public String type;
        /** "2" unused, "1" used */
        public String useStatus = "2";
    }

    /**
     * A lobby group; its type is sent as group_type.
     */
    public static class Group {
        public String id;
        public String name;
        public String type;
        public final List<Cabinet> cabinets = new ArrayList<>();
    }

    /** One cabinet (machine_group_num) with its seats; a seat is the machine one enters. */
    public static class Cabinet {
        /**
         * The key that collects, played and cabinet(num) use to name a cabinet.
         */
        public String num;
        public String name;
        public String img = "";
        /**
         * Sent unchanged as machine_types.
         */
        public int types;
        /**
         * Sent as a string in cabinet lists and as a number in findMachineById.
         */
        public int price;
        /**
         * Lowest member level allowed in; findMachineById refuses users below it.
         */
        public int memberLevel;
        public final List<Machine> machines = new ArrayList<>();
        /** machine_type: "1" claw, "2" coin pusher, "3" 魔界 (machine_types tells the pusher kind) */
        public String type = "2";
        /** seconds of a round / of the idle countdown in the room */
        public int countDown = 30;
        /** the seats' cameras stream over TRTC (machine_live_sig1, the user's room sig) rather than RTMP */
        public boolean trtc;
    }

    /**
     * One seat; its id should not repeat across cabinets, since machine(id) and findMachineById
     * stop at the first match.
     */
    public static class Machine {
        public String id;
        /** seat number, "1", "2"... */
        public String seat;
        /** "0" free, "1" in play, "2" under repair */
        public String status = "0";
    }

    /**
     * One recharge package; money becomes list_money, coins list_get_num, extraCoins
     * list_extra_gold and limit is_limit.
     */
    public static class RechargeItem {
        public String id;
        public String name;
        public String money;
        public int coins;
        public int extraCoins;
        /** most purchases per user, 0 = no limit */
        public int limit;

        public RechargeItem(String id, String name, String money, int coins, int extraCoins, int limit) {
            this.id = id;
            this.name = name;
            this.money = money;
            this.coins = coins;
            this.extraCoins = extraCoins;
            this.limit = limit;
        }
    }

    /**
     * Becomes icon_img, link_fun and icon_explain in icons().
     */
    public static class Icon {
        public String img;
        public String linkFun;
        public String explain;

        public Icon(String img, String linkFun, String explain) {
            this.img = img;
            this.linkFun = linkFun;
            this.explain = explain;
        }
    }

    /**
     * Sent as machine_id and prize_info in getIndexData.
     */
    public static class Prize {
        public String machineId;
        public String text;

        public Prize(String machineId, String text) {
            this.machineId = machineId;
            this.text = text;
        }
    }

    /**
     * One member level; id is the level number as a string.
     */
    public static class MemberLevel {
        public String id;
        public String name;
        public String logo;
        /** what the level gives, shown in the member centre */
        public String privilege = "";

        public MemberLevel(String id, String name, String logo) {
            this.id = id;
            this.name = name;
            this.logo = logo;
        }
    }

    /**
     * An activity; open decides luckyTree, activityInfo and happyTime, and needDialog is sent as 1
     * or 0.
     */
    public static class Activity {
        public int id;
        public String name;
        public boolean open;
        public boolean needDialog;
        /** machine types whose rooms show the icon, joined with '#' */
        public String machineTypes = "";

        public Activity(int id, String name, boolean open) {
            this.id = id;
            this.name = name;
            this.open = open;
        }
    }

    /**
     * Default data for a run; tests change these public lists and fields after construction.
     */
    public GameServer() {
        initTexts.put("110", new String[]{"用户协议",
                "<h3>用户协议</h3><p>欢迎使用本应用。注册或登录即表示您同意遵守本协议及相关规则，"
                        + "合理使用游戏服务，不得利用本服务从事违法活动。</p>"});
        initTexts.put("111", new String[]{"隐私政策",
                "<h3>隐私政策</h3><p>我们仅在提供服务所必需的范围内收集设备标识、账号信息等数据，"
                        + "并采取安全措施保护您的个人信息。</p>"});
        initTexts.put("112", new String[]{"在线客服",
                "<h3>在线客服</h3><p>客服在线时间：每天 9:00-24:00。遇到机器故障、充值未到账等问题，"
                        + "请留言并附上您的用户ID，我们会尽快处理。</p>"});
        // Levels 1 to 3; level 0 matches none of them, so its logo is empty.
        memberLevels.add(new MemberLevel("1", "VIP1", "https://img.game.example/level/1.png"));
        memberLevels.add(new MemberLevel("2", "VIP2", "https://img.game.example/level/2.png"));
        memberLevels.add(new MemberLevel("3", "VIP3", "https://img.game.example/level/3.png"));
        // Only activity 1 starts open, so luckyTree works while cunQianGuan, getJpWheelInfo and
        // happyTime report a closed activity until a test opens theirs.
        activities.add(new Activity(1, "摇钱树", true));
        activities.add(new Activity(2, "存钱罐", false));
        activities.add(new Activity(3, "续航好礼", false));
        activities.add(new Activity(5, "好运加倍", false));
        activities.add(new Activity(7, "龙珠转盘", false));
        activities.add(new Activity(9, "新人签到", false));
        activities.add(new Activity(12, "JP大转盘", false));
        activities.add(new Activity(15, "彩金灯牌", false));
        // Group 1 gets cabinets 101 (seats M1001, M1002, price 10, open to all) and 102 (M1003,
        // M1004, price 20, member level 1); group 2 gets cabinet 201 with the single seat M2001.
        Group coin = addGroup("1", "推币机", "1");
        addCabinet(coin, "101", "金币传奇", 9003, 10, 0, "M1001", "M1002");
        addCabinet(coin, "102", "金币传奇VIP", 9003, 20, 1, "M1003", "M1004");
        Group ball = addGroup("2", "弹珠机", "2");
        addCabinet(ball, "201", "弹珠乐", 9007, 5, 0, "M2001");
        // The game id "1" is also the key of its page in h5GameUrls, which is how h5GameXXlLogin
        // finds it.
        h5Games.add(new Icon("https://img.game.example/h5/xxl.png", "1", "消消乐"));
        h5GameUrls.put("1", "https://h5.game.example/xxl/index.html");
        // Package 1 may be bought once per user; limit 0 on the others means no limit.
        rechargeItems.add(new RechargeItem("1", "首充特惠", "6", 60, 60, 1));
        rechargeItems.add(new RechargeItem("2", "金币", "30", 300, 30, 0));
        rechargeItems.add(new RechargeItem("3", "金币", "98", 980, 120, 0));
        rechargeItems.add(new RechargeItem("4", "金币", "298", 2980, 500, 0));
        banners.add(new Icon("https://img.game.example/banner/start.png", "12", "M1001"));
        banners.add(new Icon("https://img.game.example/banner/recharge.png", "102", ""));
    }

    // ---- life cycle ----

    /** Starts on 127.0.0.1 and a free port; returns the base URL for goldcoin.server. */
    public synchronized String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // One context at "/" sends every path to exchange, which decides on 404 itself.
        server.createContext("/", this::exchange);
        // No executor is set, so the server's default one handles the exchanges.
        server.start();
        // getBaseUrl reads the port chosen at bind time.
        return getBaseUrl();
    }

    public void stop() {
        // A delay of 0 stops at once without waiting for exchanges still running.
        server.stop(0);
        server = null;
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Starts the server and prints its URL; arguments "phone code" bind a phone user with that code. */
    public static void main(String[] args) throws IOException {
        GameServer gameServer = new GameServer();
        // Arguments are read in pairs; an odd last one is ignored, so "p1 c1 p2" binds only p1.
        for (int i = 0; i + 1 < args.length; i += 2) {
            // Each pair registers a fresh user, even for a phone given twice; userByPhone then
            // finds the first of them.
            gameServer.addPhoneUser(args[i]);
            gameServer.setPhoneCode(args[i], args[i + 1]);
        }
        System.out.println(gameServer.start());
    }

    // ---- state helpers for tests and the run command ----

    /** A user registered by phone (as after binding one). */
    public synchronized User addPhoneUser(String phone) {
        // register gives the usual starting coins, welcome mail and daily login task.
        User user = register();
        user.phone = phone;
        return user;
    }

    public synchronized void setPhoneCode(String phone, String code) {
        phoneCodes.put(phone, code);
    }

    /** WeChat's part: a one-time auth code for this openid, to hand to the app's wxapi entry. */
    public synchronized String wechatCode(String openid) {
        // "wx" followed by the first 16 hex digits of a random UUID: an 18-character code.
        String code = "wx" + UUID.randomUUID().toString().replace("-", "").substring(0, 16);
        // wechatLoginByCode removes the code when it reads it, so each code works once.
        wechatCodes.put(code, openid);
        return code;
    }

    public synchronized User userByPhone(String phone) {
        // Returns the first match in registration order; phone must not be null, since equals is
        // called on it.
        for (User user : users) {
            if (phone.equals(user.phone)) return user;
        }
        return null;
    }

    public synchronized User userByOpenid(String openid) {
        for (User user : users) {
            if (openid.equals(user.openid)) return user;
        }
        return null;
    }

    public synchronized User userByDevice(String deviceId) {
        // deviceId is filled in by loginUpdateVersion from its device_id parameter.
        for (User user : users) {
            if (deviceId.equals(user.deviceId)) return user;
        }
        return null;
    }

    public synchronized User userById(String id) {
        for (User user : users) {
            if (id.equals(user.id)) return user;
        }
        return null;
    }

    public synchronized User userByCode(String code) {
        // Codes look like "100001"; an empty code matches no user made by register.
        for (User user : users) {
            if (code.equals(user.code)) return user;
        }
        return null;
    }

    public synchronized Mail addMail(User user, String title, String content, boolean popup) {
        Mail mail = new Mail();
        // Taken from the counter shared by all users.
        mail.id = String.valueOf(nextMailId++);
        mail.title = title;
        mail.content = content;
        // Creation time, shown by mailJson as yyyy-MM-dd HH:mm.
        mail.time = System.currentTimeMillis();
        mail.popup = popup;
        user.mails.add(mail);
        return mail;
    }

    public synchronized Voucher addVoucher(User user, String name, int num, String type) {
        Voucher voucher = new Voucher();
        voucher.id = String.valueOf(nextVoucherId++);
        voucher.name = name;
        voucher.num = num;
        voucher.type = type;
        user.vouchers.add(voucher);
        return voucher;
    }

    public synchronized Task addTask(User user, String id, String name, int reward) {
        Task task = new Task();
        task.id = id;
        task.name = name;
        task.reward = reward;
        // Appended as given; duplicate task ids are not checked.
        user.tasks.add(task);
        return task;
    }

    public synchronized Group addGroup(String id, String name, String type) {
        Group group = new Group();
        group.id = id;
        group.name = name;
        group.type = type;
        groups.add(group);
        return group;
    }

    /** A cabinet whose seats 1, 2... are the given machine ids. */
    public synchronized Cabinet addCabinet(Group group, String num, String name, int types, int price, int memberLevel, String... machineIds) {
        Cabinet cabinet = new Cabinet();
        cabinet.num = num;
        cabinet.name = name;
        cabinet.types = types;
        cabinet.price = price;
        cabinet.memberLevel = memberLevel;
        for (int i = 0; i < machineIds.length; i++) {
            Machine machine = new Machine();
            machine.id = machineIds[i];
            // Seats are numbered from 1 in argument order: the first id is seat "1".
            machine.seat = String.valueOf(i + 1);
            cabinet.machines.add(machine);
        }
        group.cabinets.add(cabinet);
        return cabinet;
    }

    public synchronized Machine machine(String id) {
        for (Group group : groups) {
            for (Cabinet cabinet : group.cabinets) {
                for (Machine machine : cabinet.machines) {
                    // Searches groups, cabinets and seats in list order and returns the first
                    // match.
                    if (machine.id.equals(id)) return machine;
                }
            }
        }
        return null;
    }

    public synchronized Activity activity(int id) {
        // Linear search; null when no activity has the id.
        for (Activity activity : activities) {
            if (activity.id == id) return activity;
        }
        return null;
    }

    /** Marks an unfinished game for the user, as if a game were left running on that machine. */
    public synchronized void leaveGameRunning(User user, String machineId) {
        // checkUserIsInGame reports these two fields; each call takes a new log id.
        user.gameMachineId = machineId;
        user.gameLogId = String.valueOf(nextLogId++);
    }

    // ---- HTTP ----

    private void exchange(HttpExchange exchange) throws IOException {
        // The decoded path, without the query.
        String path = exchange.getRequestURI().getPath();
        // Null when the header is absent, which tokenUser turns into a 401 answer for user calls.
        String token = exchange.getRequestHeaders().getFirst("token");
        // The HTTP status is separate from the JSON code: refusals and 401 go out with HTTP 200,
        // and only unknown paths and unreadable requests change it.
        int status = 200;
        JsonObject answer;
        try {
            // Query and body are read before any Part is asked, so each Part sees both.
            Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
            String raw = readAll(exchange.getRequestBody());
            answer = null;
            // Parts run under the server lock, so their state changes never interleave with the
            // synchronized helpers called from other threads.
            synchronized (this) {
                // The loop goes on through the list but only asks while no answer exists, so the
                // first Part in list order that answers wins and shadows a built-in method of the
                // same name.
                for (Part part : parts) {
                    if (answer == null) {
                        answer = part.answer(this, path, raw, query, token);
                    }
                }
            }
            // Calls a Part answered are logged with their full path and raw body; built-in ones
            // below with the method name and parsed body, e.g. "getIndexData {}".
            if (answer != null) {
                requests.add(path + " " + raw + (query.isEmpty() ? "" : " " + query));
            } else if (path.startsWith(PATH)) {
                // The body is parsed only here, after the Parts, so a Part's call with a body that
                // is not JSON does not fail on this step.
                JsonObject body = parseBody(raw);
                String method = path.substring(PATH.length());
                requests.add(method + " " + body + (query.isEmpty() ? "" : " " + query));
                synchronized (this) {
                    // Answered under the lock, like the Parts.
                    answer = answer(method, body, query, token);
                }
                // Null means the method is neither a public call nor in USER_METHODS.
                if (answer == null) {
                    status = 404;
                    answer = fail("404", "未知接口：" + method);
                }
            } else {
                // A path outside PATH that no Part took.
                status = 404;
                answer = fail("404", "未知地址：" + path);
            }
        } catch (RuntimeException e) {
            // a request this server cannot read: the reason goes back as HTTP 500
            status = 500;
            // Malformed JSON, a body that is not an object, or a page that is not a number all end
            // here with their exception text as info.
            answer = fail("500", e.toString());
        }
        // An answer built by text() holds its string under TEXT and goes out as that bare string.
        boolean text = answer.has(TEXT);
        // Encoded once so the exact byte length can be given in the headers.
        byte[] bytes = (text ? answer.get(TEXT).getAsString() : answer.toString()).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", (text ? "text/plain" : "application/json") + "; charset=utf-8");
        // A fixed length, so the client reads exactly these bytes.
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        // Closing the body stream finishes the exchange.
        out.close();
    }

    static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        int n;
        // Reads until end of stream; a read of 0 bytes also ends the loop.
        while ((n = in.read(chunk)) > 0) {
            buffer.write(chunk, 0, n);
        }
        // The body is always decoded as UTF-8, whatever the request headers say.
        return new String(buffer.toByteArray(), StandardCharsets.UTF_8);
    }

    /** A JSON object, or a JSON string literal holding one (Gson before scalars); empty -> {}. */
    static JsonObject parseBody(String text) {
        // An empty or whitespace-only body counts as {}.
        if (text.trim().isEmpty()) {
            return new JsonObject();
        }
        JsonElement element = JsonParser.parseString(text);
        // A JSON string is parsed once more: the text "{\"a\":1}" in quotes gives the object
        // {"a":1}; a bare number becomes a scalar again and fails on the next line.
        if (element.isJsonPrimitive()) {
            element = JsonParser.parseString(element.getAsString());
        }
        // Throws for arrays and scalars, which exchange turns into HTTP 500.
        return element.getAsJsonObject();
    }

    private static Map<String, String> parseQuery(String raw) throws IOException {
        Map<String, String> map = new HashMap<>();
        // No query string gives an empty map.
        if (raw == null) {
            return map;
        }
        for (String pair : raw.split("&")) {
            int idx = pair.indexOf('=');
            // Pairs without '=' or with an empty name are dropped, so "a=1&b&=2" gives {a=1}; a
            // repeated name keeps its last value.
            if (idx > 0) {
                // URLDecoder also turns '+' into a space.
                map.put(URLDecoder.decode(pair.substring(0, idx), "UTF-8"), URLDecoder.decode(pair.substring(idx + 1), "UTF-8"));
            }
        }
        return map;
    }

    private static String str(JsonObject body, String key) {
        // Missing keys and JSON null read as ""; an object or array value throws and ends as HTTP
        // 500.
        return body.has(key) && !body.get(key).isJsonNull() ? body.get(key).getAsString() : "";
    }

    /**
     * Code "200" with info and data; ok answers always carry a data member, fail answers never do.
     */
    static JsonObject ok(String info, JsonElement data) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", "200");
        answer.addProperty("info", info);
        answer.add("data", data);
        return answer;
    }

    /** Key of an answer sent as plain text (e.g. a pay order string) instead of JSON; see text(). */
    static final String TEXT = "text/plain";

    /**
     * No code or info: exchange sends the string alone as text/plain.
     */
    static JsonObject text(String text) {
        JsonObject answer = new JsonObject();
        answer.addProperty(TEXT, text);
        return answer;
    }

    /**
     * A refusal: code and info only, sent with HTTP 200 unless exchange sets another status.
     */
    static JsonObject fail(String code, String info) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", code);
        answer.addProperty("info", info);
        return answer;
    }

    /** A group of calls answered in a file of its own, one per part of the app. */
    public interface Part {
        /** The answer, or null when the call is not this part's; raw is the request body as sent. */
        JsonObject answer(GameServer server, String path, String raw, Map<String, String> query, String token);
    }

    /** Asked first, in order, for every request. */
    public final List<Part> parts = new ArrayList<Part>(Arrays.asList(new LobbyPart(), new ScreensPart(),
            new PointsPart(), new ShopPart(), new RoomPart(), new WebRtcPart()));

    /** The answer to one call; null for a method this server does not know. */
    JsonObject answer(String method, JsonObject body, Map<String, String> query, String token) {
        // These calls need no token; every other method must be in USER_METHODS.
        switch (method) {
            case "appUpgradeCheck":
                return appUpgradeCheck(query);
            case "getUtilInitData":
                return getUtilInitData(body);
            case "phoneLogin":
                return phoneLogin(body);
            case "wechatLoginByCode":
                return wechatLoginByCode(body);
            case "wechatLogin":
                return wechatLogin(body);
        }
        // Unknown methods return null, which exchange turns into HTTP 404.
        if (!USER_METHODS.contains(method)) {
            return null;
        }
        // The token is checked before any user call; an unknown or expired one gives code 401 with
        // HTTP 200.
        User user = tokenUser(token);
        if (user == null) {
            return fail("401", "登录超时，请重新登录");
        }
        switch (method) {
            case "loginByCode":
                return login(user, false);
            case "getIndexData":
                return getIndexData(user);
            case "getMemberCenter":
                return getMemberCenter(user);
            case "activityList":
                return activityList();
            case "luckyTree":
                return luckyTree(user, body);
            case "getCardVoucherList":
            case "getUserCoupon":
                return voucherList(user, body);
            case "checkUserIsInGame":
                return checkUserIsInGame(user);
            case "loginUpdateVersion":
                return loginUpdateVersion(user, query);
            case "getTaskList":
                return getTaskList(user);
            case "getEmailList":
                return getEmailList(user);
            case "getEmailDetails":
                return getEmailDetails(user, body);
            case "receivedReward":
                return receivedReward(user, body);
            case "happyTime":
                return happyTime();
            case "getMachineList":
            case "getCollectMachineList":
                return getMachineList(user, body);
            case "zhiKanKongXian":
                return zhiKanKongXian();
            case "searchMachineList":
                return searchMachineList(body);
            case "getSearchDetail":
                return getSearchDetail(user);
            case "getRechargeList":
                return getRechargeList(user);
            case "getIntegralRank":
                return getIntegralRank();
            case "getH5GameList":
                // Data is the bare icon array, not an object.
                return ok("", icons(h5Games));
            case "h5GameXXlLogin":
                return h5GameXXlLogin(user, body);
            case "receivedGoldCoins":
                return receivedGoldCoins(user, body);
            case "getEveryDayGift":
                return getEveryDayGift(user);
            case "cunQianGuan":
                return activityInfo(2);
            case "getJpWheelInfo":
                return activityInfo(12);
            // Only findMachineById reaches this, since every other entry of USER_METHODS has its
            // own case.
            default:
                return findMachineById(user, body);
        }
    }

    public User tokenUser(String token) {
        // A missing or empty token header never matches.
        if (token == null || token.isEmpty()) {
            return null;
        }
        User user = tokens.get(token);
        // A token is refused only once expireTime is strictly before now.
        if (user == null || user.expireTime < System.currentTimeMillis()) {
            return null;
        }
        return user;
    }

    // ---- start and login ----

    private JsonObject versionData(String version) {
        JsonObject data = new JsonObject();
        // Update forced when the reported version is below minVersion; with the default "0" this
        // never happens, as no version part can be below 0.
        data.addProperty("isUpdate", version != null && older(version, minVersion) ? 1 : 0);
        data.addProperty("version_url", versionUrl);
        // Set when the version is below latestVersion: with latestVersion "1.0", version "0.9"
        // gets the notice and "1.0" gets "".
        data.addProperty("newVersionStr", version != null && older(version, latestVersion) ? "发现新版本 " + latestVersion : "");
        data.addProperty("isSystemMaintain", maintenance ? 1 : 0);
        data.addProperty("publicNotice", maintenance ? maintenanceNotice : "");
        // Always 0 here; loginUpdateVersion answers a banned user with 1 instead.
        data.addProperty("isSealedNumber", 0);
        return data;
    }

    private JsonObject appUpgradeCheck(Map<String, String> query) {
        // Read from the query parameters, not the body.
        String version = query.get("version_num");
        // Recorded only when both channel and version_num are given; loginUpdateVersion looks the
        // version up by channel, so without an earlier appUpgradeCheck it gets null and reports no
        // update.
        if (query.get("channel") != null && version != null) {
            versionByChannel.put(query.get("channel"), version);
        }
        return ok("", versionData(version));
    }

    /** True when version a is older than b (dotted numbers). */
    static boolean older(String a, String b) {
        // Splits on runs of non-digits: "1.0.9" gives [1, 0, 9]; a leading non-digit gives an
        // empty first part, read as 0.
        String[] x = a.split("\\D+");
        String[] y = b.split("\\D+");
        // A missing part counts as 0, so "1.0" equals "1"; older("1.0.9", "1.1") is true at the
        // second part, 0 < 1.
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            // A part too long for a long throws NumberFormatException, which ends as HTTP 500.
            long p = i < x.length && !x[i].isEmpty() ? Long.parseLong(x[i]) : 0;
            long q = i < y.length && !y[i].isEmpty() ? Long.parseLong(y[i]) : 0;
            if (p != q) return p < q;
        }
        // Equal versions are not older.
        return false;
    }

    private JsonObject getUtilInitData(JsonObject body) {
        // Looks up init_id "110", "111" or "112"; any other id is refused.
        String[] text = initTexts.get(str(body, "init_id"));
        if (text == null) {
            return fail("500", "内容不存在");
        }
        JsonObject data = new JsonObject();
        data.addProperty("init_id", str(body, "init_id"));
        data.addProperty("init_name", text[0]);
        data.addProperty("init_key", text[1]);
        return ok("", data);
    }

    private JsonObject phoneLogin(JsonObject body) {
        String phone = str(body, "user_phone");
        String code = str(body, "phone_code");
        // Checked in this order, so a wrong code for an unbound phone is reported as a wrong code.
        if (phone.isEmpty()) {
            return fail("500", "请输入手机号");
        }
        // No held code for the phone always counts as a mismatch; failed tries leave the held code
        // in place.
        if (code.isEmpty() || !code.equals(phoneCodes.get(phone))) {
            return fail("500", "验证码错误");
        }
        User user = userByPhone(phone);
        // Phone login never registers a user; only a phone already on an account gets in.
        if (user == null) {
            return fail("500", "该手机号未绑定账号，新用户请使用微信登录");
        }
        // The code is used up only after every check has passed.
        phoneCodes.remove(phone);
        return login(user, true);
    }

    private JsonObject wechatLoginByCode(JsonObject body) {
        // remove makes the code single-use; a missing code reads as "" and finds nothing.
        String openid = wechatCodes.remove(str(body, "code"));
        if (openid == null) {
            return fail("500", "微信授权失败，请重新登录");
        }
        User user = userByOpenid(openid);
        // The first login with a new openid registers an account.
        if (user == null) {
            user = register();
            user.openid = openid;
        }
        return login(user, true);
    }

    /** WeChat profile login; channel 11 sends the device id as user_openid. */
    private JsonObject wechatLogin(JsonObject body) {
        // The openid comes straight from the body, with no auth code.
        String openid = str(body, "user_openid");
        if (openid.isEmpty()) {
            return fail("500", "微信授权失败，请重新登录");
        }
        User user = userByOpenid(openid);
        if (user == null) {
            user = register();
            user.openid = openid;
        }
        // Only non-empty profile fields overwrite, so a later login without them keeps the stored
        // ones.
        if (!str(body, "user_union_id").isEmpty()) user.unionid = str(body, "user_union_id");
        if (!str(body, "user_nickname").isEmpty()) user.nickname = str(body, "user_nickname");
        if (!str(body, "user_img").isEmpty()) user.img = str(body, "user_img");
        return login(user, true);
    }

    private User register() {
        User user = new User();
        // The first user gets id "1".
        user.id = String.valueOf(nextUserId++);
        // Code is 100000 plus the id: user 1 gets "100001", user 12 gets "100012".
        user.code = String.valueOf(100000 + Integer.parseInt(user.id));
        user.nickname = "玩家" + user.code;
        user.coins = newUserCoins;
        user.createdAt = System.currentTimeMillis();
        users.add(user);
        // The welcome mail does not pop up; the daily login task pays 10 coins.
        addMail(user, "欢迎", "欢迎来到游戏大厅，祝您游戏愉快！", false);
        addTask(user, "1", "每日登录", 10);
        return user;
    }

    /** Logs the user in; a new token unless the call came with one (loginByCode). */
    private JsonObject login(User user, boolean newToken) {
        long now = System.currentTimeMillis();
        if (newToken) {
            // The old token stops working, so only the newest login of a user is valid.
            if (user.token != null) tokens.remove(user.token);
            // 32 hex characters.
            user.token = UUID.randomUUID().toString().replace("-", "");
            // Both times are absolute epoch milliseconds.
            user.refreshTime = now + tokenRefreshMillis;
            user.expireTime = now + tokenLifetimeMillis;
            tokens.put(user.token, user);
        }
        // Counted before userMap, so the first login reports is_new "1" and the second "0".
        user.logins++;
        // Moves the daily login task from "0" to "1"; a claimed "2" is left as it is.
        for (Task task : user.tasks) {
            if (task.name.equals("每日登录") && task.zt.equals("0")) task.zt = "1";
        }
        // loginByCode also sends the token, so it echoes the current token and times.
        return ok("登录成功", userMap(user, true));
    }

    JsonObject userMap(User user, boolean withToken) {
        JsonObject map = new JsonObject();
        map.addProperty("user_id", user.id);
        map.addProperty("user_code", user.code);
        map.addProperty("user_nickname", user.nickname);
        map.addProperty("user_img", user.img);
        // Coins and integral go out as strings, member_level as a number.
        map.addProperty("user_cost", String.valueOf(user.coins));
        map.addProperty("user_integral", String.valueOf(user.integral));
        map.addProperty("member_level", user.memberLevel);
        map.addProperty("member_level_logo", levelLogo(user.memberLevel));
        map.addProperty("user_is_hide", user.hide);
        map.addProperty("user_is_hide_vip", user.hideVip);
        map.addProperty("user_game_music", user.gameMusic);
        map.addProperty("user_game_sound", user.gameSound);
        map.addProperty("user_shake", user.shake);
        map.addProperty("user_system_inform", user.systemInform);
        map.addProperty("user_activity_message", user.activityMessage);
        map.addProperty("member_level_name", user.memberLevel > 0 ? "VIP" + user.memberLevel : "");
        // ScreensPart names the level reached by this experience.
        map.addProperty("experience_level_name", ScreensPart.levelName(user.experience));
        map.addProperty("is_new", user.logins <= 1 ? "1" : "0");
        map.addProperty("qsn_lock", user.qsnLock);
        // 1 only while phone binding is required and the user has no phone.
        map.addProperty("isPhoneValid", requirePhoneBinding && user.phone == null ? 1 : 0);
        map.addProperty("phoneValidRewards", phoneBindingReward);
        map.addProperty("is_real_name", user.realName ? "1" : "0");
        // 86,400,000 ms after createdAt the user is no longer new.
        map.addProperty("isNewUser", System.currentTimeMillis() - user.createdAt < 24L * 3600 * 1000 ? 1 : 0);
        // Only login answers carry the token; getIndexData passes false.
        if (withToken) {
            map.addProperty("token", user.token);
            map.addProperty("refreshTime", user.refreshTime);
            map.addProperty("expireTime", user.expireTime);
        }
        return map;
    }

    private String levelLogo(int level) {
        for (MemberLevel memberLevel : memberLevels) {
            // Level 0 or a level with no entry gives "".
            if (memberLevel.id.equals(String.valueOf(level))) return memberLevel.logo;
        }
        return "";
    }

    private JsonObject loginUpdateVersion(User user, Map<String, String> query) {
        // The device id is stored even for a banned user, before the ban check.
        if (query.get("device_id") != null) user.deviceId = query.get("device_id");
        if (user.banned) {
            JsonObject data = new JsonObject();
            data.addProperty("isSealedNumber", 1);
            return ok(banNotice, data);
        }
        // The version last reported for this channel; a missing channel or version reports no
        // update.
        return ok("", versionData(versionByChannel.get(query.get("channel"))));
    }

    // ---- lobby ----

    private static JsonArray icons(List<Icon> list) {
        JsonArray array = new JsonArray();
        for (Icon icon : list) {
            JsonObject item = new JsonObject();
            item.addProperty("icon_img", icon.img);
            item.addProperty("link_fun", icon.linkFun);
            item.addProperty("icon_explain", icon.explain);
            array.add(item);
        }
        return array;
    }

    private JsonObject getIndexData(User user) {
        JsonObject data = new JsonObject();
        data.add("userMap", userMap(user, false));
        data.addProperty("payway", payway);
        data.addProperty("wxPayIsHidden", wxPayIsHidden);
        JsonArray comments = new JsonArray();
        // LinkedHashMap keeps the channels in insertion order.
        for (Map.Entry<String, String> entry : paywayComments.entrySet()) {
            JsonObject item = new JsonObject();
            item.addProperty("channel", entry.getKey());
            item.addProperty("comment", entry.getValue());
            comments.add(item);
        }
        data.add("paywayComment", comments);
        data.add("bannerIconList", icons(banners));
        data.add("gameIconList", icons(gameIcons));
        data.add("indexIconList", icons(popupIcons));
        data.addProperty("is_required_real_name", requireRealName ? 1 : 0);
        data.addProperty("is_only_use_alipay", onlyAlipayForBigPay ? 1 : 0);
        JsonArray groupList = new JsonArray();
        // Counts seats and free ones per group: with the defaults, group 1 has 4 machines and 4
        // free.
        for (Group group : groups) {
            int count = 0;
            int free = 0;
            for (Cabinet cabinet : group.cabinets) {
                for (Machine machine : cabinet.machines) {
                    count++;
                    if (machine.status.equals("0")) free++;
                }
            }
            JsonObject item = new JsonObject();
            item.addProperty("group_id", group.id);
            item.addProperty("group_name", group.name);
            item.addProperty("group_type", group.type);
            item.addProperty("machine_count", count);
            item.addProperty("free_count", free);
            groupList.add(item);
        }
        data.add("groupList", groupList);
        // 1 only when signDay equals today's yyyyMMdd.
        data.addProperty("is_signin", today().equals(user.signDay) ? 1 : 0);
        JsonArray prizeList = new JsonArray();
        for (Prize prize : prizes) {
            JsonObject item = new JsonObject();
            item.addProperty("machine_id", prize.machineId);
            item.addProperty("prize_info", prize.text);
            prizeList.add(item);
        }
        data.add("prizeList", prizeList);
        return ok("", data);
    }

    private static String today() {
        // The server's default time zone decides the day; a new formatter is built on each call.
        return new SimpleDateFormat("yyyyMMdd").format(new Date());
    }

    private JsonObject getMemberCenter(User user) {
        JsonObject data = new JsonObject();
        data.addProperty("member_level", user.memberLevel);
        JsonArray privilege = new JsonArray();
        for (MemberLevel level : memberLevels) {
            JsonObject item = new JsonObject();
            item.addProperty("member_level_id", level.id);
            item.addProperty("member_level_name", level.name);
            item.addProperty("member_level_logo", level.logo);
            item.addProperty("member_level_privilege", level.privilege);
            privilege.add(item);
        }
        data.add("privilege", privilege);
        return ok("", data);
    }

    private JsonObject activityList() {
        JsonArray list = new JsonArray();
        for (Activity activity : activities) {
            JsonObject item = new JsonObject();
            item.addProperty("id", activity.id);
            item.addProperty("name", activity.name);
            // isOpen goes out as a string, needDialog as a number.
            item.addProperty("isOpen", activity.open ? "1" : "0");
            item.addProperty("needDialog", activity.needDialog ? 1 : 0);
            item.addProperty("machineTypes", activity.machineTypes);
            list.add(item);
        }
        JsonObject data = new JsonObject();
        data.add("activityList", list);
        return ok("", data);
    }

    /** Lucky tree: spins left; with go "1" one spin is used for luckyTreeCoins coins. */
    private JsonObject luckyTree(User user, JsonObject body) {
        // Activity 1 must exist and be open, for a spin and for a plain look alike.
        Activity activity = activity(1);
        if (activity == null || !activity.open) {
            return fail("500", "活动未开启");
        }
        String info = "";
        // Without go "1" the call only reports spins and coins.
        if (str(body, "go").equals("1")) {
            // Checked before spending, so spinTimes never goes below 0 here.
            if (user.spinTimes <= 0) {
                return fail("500", "没有摇奖次数");
            }
            user.spinTimes--;
            user.coins += luckyTreeCoins;
            info = "恭喜获得" + luckyTreeCoins + "金币";
        }
        JsonObject data = new JsonObject();
        data.addProperty("spinTimes", String.valueOf(user.spinTimes));
        data.addProperty("user_cost", String.valueOf(user.coins));
        return ok(info, data);
    }

    /** Vouchers of the given type and use_status, 10 a page from page 0. */
    private JsonObject voucherList(User user, JsonObject body) {
        String type = str(body, "type");
        String useStatus = str(body, "use_status");
        // Pages count from 0; a page that is not a number throws and ends as HTTP 500.
        int page = str(body, "page").isEmpty() ? 0 : Integer.parseInt(str(body, "page"));
        List<Voucher> matching = new ArrayList<>();
        for (Voucher voucher : user.vouchers) {
            // An empty type or use_status means no filter on that field.
            if ((type.isEmpty() || type.equals(voucher.type)) && (useStatus.isEmpty() || useStatus.equals(voucher.useStatus))) {
                matching.add(voucher);
            }
        }
        JsonArray list = new JsonArray();
        // Page 1 gives matches 10 to 19; a page past the end gives an empty list.
        for (int i = page * 10; i < Math.min(matching.size(), page * 10 + 10); i++) {
            Voucher voucher = matching.get(i);
            JsonObject item = new JsonObject();
            item.addProperty("voucher_id", voucher.id);
            item.addProperty("voucher_name", voucher.name);
            item.addProperty("voucher_num", String.valueOf(voucher.num));
            item.addProperty("type", voucher.type);
            item.addProperty("use_status", voucher.useStatus);
            list.add(item);
        }
        JsonObject data = new JsonObject();
        data.add("voucherList", list);
        return ok("", data);
    }

    private JsonObject checkUserIsInGame(User user) {
        JsonObject data = new JsonObject();
        // 1 while a game is marked unfinished, otherwise -1.
        data.addProperty("isBool", user.gameMachineId != null ? 1 : -1);
        // Both ids are null when no game is marked.
        data.addProperty("machine_id", user.gameMachineId);
        data.addProperty("user_cost_log_id", user.gameLogId);
        return ok("", data);
    }

    private JsonObject getTaskList(User user) {
        JsonArray list = new JsonArray();
        for (Task task : user.tasks) {
            JsonObject item = new JsonObject();
            item.addProperty("task_id", task.id);
            item.addProperty("task_name", task.name);
            item.addProperty("task_reward", task.reward);
            item.addProperty("zt", task.zt);
            list.add(item);
        }
        JsonObject data = new JsonObject();
        data.add("taskList", list);
        return ok("", data);
    }

    private static JsonObject mailJson(Mail mail) {
        JsonObject item = new JsonObject();
        item.addProperty("mail_id", mail.id);
        item.addProperty("mail_title", mail.title);
        item.addProperty("mail_content", mail.content);
        item.addProperty("mail_time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(mail.time)));
        item.addProperty("is_read", mail.read ? "1" : "0");
        return item;
    }

    /** showTips while a mail is unread; popupMails = unread mails marked to pop up. */
    private JsonObject getEmailList(User user) {
        JsonArray mailList = new JsonArray();
        JsonArray popupMails = new JsonArray();
        boolean unread = false;
        for (Mail mail : user.mails) {
            mailList.add(mailJson(mail));
            // showTips is true as soon as any mail is unread.
            if (!mail.read) {
                unread = true;
                // A popup mail also stays in mailList, so it appears in both arrays.
                if (mail.popup) popupMails.add(mailJson(mail));
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("showTips", unread);
        data.add("mailList", mailList);
        data.add("popupMails", popupMails);
        return ok("", data);
    }

    private JsonObject getEmailDetails(User user, JsonObject body) {
        for (Mail mail : user.mails) {
            // mail_id is compared as a string with the user's own mails only.
            if (mail.id.equals(str(body, "mail_id"))) {
                // Reading marks the mail read, which drops it from popupMails and may turn
                // showTips off.
                mail.read = true;
                return ok("", mailJson(mail));
            }
        }
        return fail("500", "邮件不存在");
    }

    /** A friend's invite code: inviteRewardCoins once per user. */
    private JsonObject receivedReward(User user, JsonObject body) {
        // The invite code is another user's user_code; a missing one reads as "" and matches
        // nobody.
        User inviter = userByCode(str(body, "user_code"));
        if (inviter == null) {
            return fail("500", "邀请码不存在");
        }
        // Checked before the once-only rule, so entering one's own code never uses up the reward.
        if (inviter == user) {
            return fail("500", "不能填写自己的邀请码");
        }
        if (user.inviterCode != null) {
            return fail("500", "您已领取过邀请奖励");
        }
        // Only this user's balance grows; the inviter is just recorded.
        user.inviterCode = inviter.code;
        user.coins += inviteRewardCoins;
        JsonObject data = new JsonObject();
        data.addProperty("user_cost", String.valueOf(user.coins));
        return ok("领取成功，获得" + inviteRewardCoins + "金币", data);
    }

    /** The open activity's data; a closed one is refused. */
    private JsonObject activityInfo(int id) {
        Activity activity = activity(id);
        // Missing or closed activities are refused with code 500.
        if (activity == null || !activity.open) {
            return fail("500", "活动未开启");
        }
        JsonObject data = new JsonObject();
        data.addProperty("id", activity.id);
        data.addProperty("name", activity.name);
        return ok("", data);
    }

    /** Once a day: dailyGiftCoins coins. */
    private JsonObject getEveryDayGift(User user) {
        // Once per calendar day in the server's time zone: taken at 23:59, it can be taken again
        // at 00:00.
        if (today().equals(user.giftDay)) {
            return fail("500", "今日礼包已领取，明天再来吧");
        }
        user.giftDay = today();
        user.coins += dailyGiftCoins;
        JsonObject data = new JsonObject();
        data.addProperty("gift_coins", dailyGiftCoins);
        data.addProperty("user_cost", String.valueOf(user.coins));
        return ok("领取成功，获得" + dailyGiftCoins + "金币", data);
    }

    /** A gift code from customer service, good once. */
    private JsonObject receivedGoldCoins(User user, JsonObject body) {
        // remove makes a code single-use; unknown and used codes get the same refusal.
        Integer coins = giftCodes.remove(str(body, "code_num"));
        if (coins == null) {
            return fail("500", "兑奖码无效或已使用");
        }
        user.coins += coins;
        // Data is the coin count as a string, e.g. "50".
        return ok("兑换成功，获得" + coins + "金币", new JsonPrimitive(String.valueOf(coins)));
    }

    /** Users by integral, highest first, at most 20. */
    private JsonObject getIntegralRank() {
        // Sorted on a copy, so the order of users is left unchanged.
        List<User> ranked = new ArrayList<>(users);
        // List.sort is stable, so users with equal integral keep their registration order.
        ranked.sort((a, b) -> b.integral - a.integral);
        JsonArray list = new JsonArray();
        // At most 20 entries, fewer when there are fewer users.
        for (int i = 0; i < Math.min(20, ranked.size()); i++) {
            User user = ranked.get(i);
            JsonObject item = new JsonObject();
            item.addProperty("user_id", user.id);
            item.addProperty("user_nickname", user.nickname);
            item.addProperty("user_img", user.img);
            item.addProperty("user_integral", String.valueOf(user.integral));
            list.add(item);
        }
        return ok("", list);
    }

    /** The H5 game's page for this user, in data.d.url (data.d.msg when there is none). */
    private JsonObject h5GameXXlLogin(User user, JsonObject body) {
        String url = h5GameUrls.get(str(body, "game_id"));
        JsonObject d = new JsonObject();
        // The user's code is appended: user 1 gets the page with "?user_code=100001".
        d.addProperty("url", url == null ? "" : url + "?user_code=" + user.code);
        // msg is empty whenever a page was found.
        d.addProperty("msg", url == null ? "游戏不存在" : "");
        JsonObject data = new JsonObject();
        data.add("d", d);
        return ok("", data);
    }

    private JsonObject happyTime() {
        Activity activity = activity(15);
        // Activity 15 starts closed, so by default this gives isEnable 0, still under code 200.
        boolean open = activity != null && activity.open;
        JsonObject data = new JsonObject();
        data.addProperty("isEnable", open ? 1 : 0);
        data.addProperty("info", open ? "" : "彩金灯牌活动未开启");
        return ok("", data);
    }

    // ---- machines ----

    private static JsonObject cabinetJson(Cabinet cabinet) {
        JsonObject item = new JsonObject();
        // Seat number to machine id: cabinet 101 gives {"1":"M1001","2":"M1002"}.
        JsonObject seats = new JsonObject();
        int free = 0;
        for (Machine machine : cabinet.machines) {
            seats.addProperty(machine.seat, machine.id);
            // A free seat is one with status "0".
            if (machine.status.equals("0")) free++;
        }
        item.addProperty("machine_group_num", cabinet.num);
        item.addProperty("machine_name", cabinet.name);
        item.addProperty("machine_img", cabinet.img);
        // The price is a string here, a number in findMachineById.
        item.addProperty("machine_price", String.valueOf(cabinet.price));
        item.addProperty("machine_types", cabinet.types);
        item.addProperty("member_level", cabinet.memberLevel);
        item.addProperty("free_count", free);
        item.add("machineIdS", seats);
        return item;
    }

    private static boolean hasFreeSeat(Cabinet cabinet) {
        for (Machine machine : cabinet.machines) {
            if (machine.status.equals("0")) return true;
        }
        return false;
    }

    private Cabinet cabinet(String num) {
        for (Group group : groups) {
            for (Cabinet cabinet : group.cabinets) {
                // First cabinet with that number, or null.
                if (cabinet.num.equals(num)) return cabinet;
            }
        }
        return null;
    }

    /** A group's cabinets: all, the user's collected ones, and those with a free seat. */
    private JsonObject getMachineList(User user, JsonObject body) {
        for (Group group : groups) {
            // group_id is compared as a string; a missing one reads as "" and matches no default
            // group.
            if (!group.id.equals(str(body, "group_id"))) continue;
            JsonArray machineList = new JsonArray();
            JsonArray collectMachineList = new JsonArray();
            JsonArray kongXianList = new JsonArray();
            for (Cabinet cabinet : group.cabinets) {
                // A cabinet may land in all three arrays, each with its own JSON copy.
                machineList.add(cabinetJson(cabinet));
                if (user.collects.contains(cabinet.num)) collectMachineList.add(cabinetJson(cabinet));
                if (hasFreeSeat(cabinet)) kongXianList.add(cabinetJson(cabinet));
            }
            JsonObject data = new JsonObject();
            data.add("machineList", machineList);
            data.add("collectMachineList", collectMachineList);
            data.add("kongXianList", kongXianList);
            return ok("", data);
        }
        // Reached only when no group has the id.
        return fail("500", "分组不存在");
    }

    private JsonObject zhiKanKongXian() {
        JsonObject data = new JsonObject();
        // isEnable 1 or 0, with a notice only when disabled.
        data.addProperty("isEnable", freeFilterEnabled ? 1 : 0);
        data.addProperty("info", freeFilterEnabled ? "" : "该功能暂未开放");
        return ok("", data);
    }

    /** Cabinets whose name, number or a machine id holds the search text. */
    private JsonObject searchMachineList(JsonObject body) {
        String search = str(body, "search");
        JsonArray machineList = new JsonArray();
        for (Group group : groups) {
            for (Cabinet cabinet : group.cabinets) {
                // Plain substring match: "10" finds cabinets 101 and 102 by their numbers.
                boolean match = cabinet.name.contains(search) || cabinet.num.contains(search);
                for (Machine machine : cabinet.machines) {
                    match = match || machine.id.contains(search);
                }
                // An empty search finds nothing, although contains("") is true for every cabinet.
                if (!search.isEmpty() && match) machineList.add(cabinetJson(cabinet));
            }
        }
        JsonObject data = new JsonObject();
        data.add("machineList", machineList);
        return ok("", data);
    }

    /** The newest cabinets (last added, up to 4) and those the user played lately. */
    private JsonObject getSearchDetail(User user) {
        List<Cabinet> all = new ArrayList<>();
        for (Group group : groups) {
            all.addAll(group.cabinets);
        }
        JsonArray newMachineList = new JsonArray();
        // Walks back from the last cabinet added, at most 4: the defaults give 201, 102, 101.
        for (int i = all.size() - 1; i >= 0 && i >= all.size() - 4; i--) {
            newMachineList.add(cabinetJson(all.get(i)));
        }
        JsonArray playMachineList = new JsonArray();
        // Latest first, as findMachineById keeps it.
        for (String num : user.played) {
            playMachineList.add(cabinetJson(cabinet(num)));
        }
        JsonObject data = new JsonObject();
        data.add("newMachineList", newMachineList);
        data.add("playMachineList", playMachineList);
        return ok("", data);
    }

    private JsonObject getRechargeList(User user) {
        JsonArray list = new JsonArray();
        for (RechargeItem recharge : rechargeItems) {
            JsonObject item = new JsonObject();
            item.addProperty("list_id", recharge.id);
            item.addProperty("list_name", recharge.name);
            item.addProperty("list_money", recharge.money);
            item.addProperty("list_get_num", recharge.coins);
            item.addProperty("list_extra_gold", recharge.extraCoins);
            item.addProperty("is_limit", String.valueOf(recharge.limit));
            // Times this user bought the package, "0" if never.
            item.addProperty("hasBuy", String.valueOf(user.bought.containsKey(recharge.id) ? user.bought.get(recharge.id) : 0));
            list.add(item);
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        // 首充: nothing bought yet (ShopPart counts a package in bought once its order is paid)
        data.addProperty("is_first", user.bought.isEmpty() ? "1" : "0");
        return ok("", data);
    }

    /** The machine to enter, or the reason it cannot be entered. */
    private JsonObject findMachineById(User user, JsonObject body) {
        String machineId = str(body, "machine_id");
        for (Group group : groups) {
            for (Cabinet cabinet : group.cabinets) {
                for (Machine machine : cabinet.machines) {
                    if (!machine.id.equals(machineId)) continue;
                    // Checked in order: repair, member level, real name; a seat in play (status
                    // "1") is not refused.
                    if (machine.status.equals("2")) {
                        JsonObject answer = fail("500", "机器维护中，请选择其他机器");
                        // brck_url is added only when repairNoticeUrl is set.
                        if (repairNoticeUrl != null) answer.addProperty("brck_url", repairNoticeUrl);
                        return answer;
                    }
                    // Cabinet 102 needs level 1, so a new user at level 0 is refused there.
                    if (cabinet.memberLevel > user.memberLevel) {
                        return fail("500", "该机器为VIP" + cabinet.memberLevel + "专区，请提升会员等级");
                    }
                    if (requireRealNameToPlay && !user.realName) {
                        JsonObject answer = fail("500", "根据国家规定，游戏前请先完成实名认证");
                        // realName "1" in the refusal marks the real-name case.
                        answer.addProperty("realName", "1");
                        return answer;
                    }
                    // Moves the cabinet to the front without duplicates: played [101, 201] and
                    // entering 201 gives [201, 101].
                    user.played.remove(cabinet.num);
                    user.played.add(0, cabinet.num);
                    JsonObject data = new JsonObject();
                    data.addProperty("machine_id", machine.id);
                    // The cabinet's name followed by the seat number and a suffix.
                    data.addProperty("machine_name", cabinet.name + machine.seat + "号");
                    data.addProperty("machine_group_num", cabinet.num);
                    data.addProperty("machine_types", cabinet.types);
                    data.addProperty("machine_price", cabinet.price);
                    data.addProperty("machine_status", machine.status);
                    data.addProperty("group_id", group.id);
                    data.addProperty("group_type", group.type);
                    data.addProperty("user_id", user.id);
                    data.addProperty("user_code", user.code);
                    data.addProperty("user_cost", user.coins);
                    data.addProperty("user_integral", user.integral);
                    // A JSON boolean, unlike the 1/0 flags elsewhere.
                    data.addProperty("collect_status", user.collects.contains(cabinet.num));
                    // what the room plays (RoomPart answers the room's calls)
                    data.addProperty("machine_type", cabinet.type);
                    data.addProperty("machine_alias", machine.id);
                    data.addProperty("machine_number", machine.id);
                    data.addProperty("machine_position", machine.seat);
                    data.addProperty("machine_live_url1", "rtmp://live.game.example/live/" + machine.id);
                    // "sig-" plus user id and machine id, e.g. "sig-1-M1001", only on cabinets
                    // with trtc set; "" otherwise.
                    data.addProperty("machine_live_sig1", cabinet.trtc ? "sig-" + user.id + "-" + machine.id : "");
                    // the second camera (the rooms' stream switch)
                    data.addProperty("machine_live_url2", "rtmp://live.game.example/live/" + machine.id + "_2");
                    // Flip and sound are fixed values for every machine.
                    data.addProperty("machine_flip", "0");
                    data.addProperty("machine_mp3", "");
                    // Seconds per round, 30 unless a test changes the cabinet.
                    data.addProperty("countDown", cabinet.countDown);
                    data.addProperty("user_music", "1");
                    return ok("", data);
                }
            }
        }
        // No seat in any cabinet has this id.
        return fail("500", "机器不存在");
    }
}
