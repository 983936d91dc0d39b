/*
 * Part of the stand-in game server (see GameServer): the personal centre, profile, settings, ranking, help and service screens.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The personal centre's icons, avatar uploads, settings, account cancelling, experience levels
 * and their rewards, play records (the games RoomPart logged) and the FAQ.
 */
public class ScreensPart implements GameServer.Part {

    /** experience levels: name, experience needed, coins of the reward */
    public static final String[][] LEVELS = {
            {"青铜", "0", "0"}, {"白银", "100", "10"}, {"黄金", "300", "30"}, {"铂金", "600", "60"}, {"钻石", "1000", "100"}};
    /** records a page of getGameRecord */
    public static final int RECORD_PAGE = 10;

    /** the personal centre's icons, in order */
    public final List<PersonalIcon> icons = new ArrayList<>();
    /** FAQ groups: name, then {title, answer} pairs */
    public final List<QuestionGroup> questionGroups = new ArrayList<>();
    /** uploaded pictures: url -> bytes of the file part */
    public final Map<String, Integer> uploads = new HashMap<>();
    /** user id -> experience level ids whose reward was taken */
    public final Map<String, Set<String>> levelRewards = new HashMap<>();
    private int nextLogId = 1;

    public static class PersonalIcon {
        public String id;
        public String name;
        public String img;
        public String link = "";
        public boolean outer;
        public boolean show = true;

        public PersonalIcon(String id, String name, String img) {
            this.id = id;
            this.name = name;
            this.img = img;
        }
    }

    public static class QuestionGroup {
        public String name;
        public final List<String[]> questions = new ArrayList<>();

        public QuestionGroup(String name) {
            this.name = name;
        }
    }

    public ScreensPart() {
        String[][] icons = {{"1", "设置"}, {"2", "上机记录"}, {"3", "经验等级"}, {"4", "实名认证"}, {"5", "会员中心"},
                {"6", "卡券"}, {"7", "我的地址"}, {"8", "积分订单"}, {"9", "邀请码"}, {"10", "签到"}, {"11", "每周奖池"}};
        for (String[] icon : icons) {
            this.icons.add(new PersonalIcon(icon[0], icon[1], "https://img.game.example/personal/" + icon[0] + ".png"));
        }
        PersonalIcon notice = new PersonalIcon("12", "活动公告", "https://img.game.example/personal/12.png");
        notice.outer = true;
        notice.link = "https://www.game.example/notice.html";
        this.icons.add(notice);
        QuestionGroup recharge = new QuestionGroup("充值问题");
        recharge.questions.add(new String[]{"充值未到账怎么办？",
                "<p>支付成功后金币一般即时到账；如5分钟后仍未到账，请联系在线客服并提供订单号。</p>"});
        questionGroups.add(recharge);
        QuestionGroup game = new QuestionGroup("游戏问题");
        game.questions.add(new String[]{"机器故障怎么办？",
                "<p>游戏中遇到机器故障，请点击房间内的报修按钮，故障期间消耗的金币将原路退还。</p>"});
        game.questions.add(new String[]{"如何获得积分？", "https://help.game.example/integral.html"});
        questionGroups.add(game);
    }

    /** This part of the given server. */
    public static ScreensPart of(GameServer server) {
        for (GameServer.Part part : server.parts) {
            if (part instanceof ScreensPart) return (ScreensPart) part;
        }
        return null;
    }

    /** Index in LEVELS of the highest level this experience reaches. */
    static int level(int experience) {
        int level = 0;
        for (int i = 0; i < LEVELS.length; i++) {
            if (experience >= Integer.parseInt(LEVELS[i][1])) level = i;
        }
        return level;
    }

    static String levelName(int experience) {
        return LEVELS[level(experience)][0];
    }

    /** Logs a finished game of the user on a machine, as the room would have (RoomPart.logs). */
    public synchronized void addGameLog(GameServer server, GameServer.User user, String machineId, int paid, int won, long startedAt) {
        RoomPart.GameLog log = new RoomPart.GameLog();
        log.id = "S" + nextLogId++;
        log.user = user;
        log.machineId = machineId;
        log.paid = paid;
        log.won = won;
        log.startedAt = startedAt;
        log.ended = true;
        roomPart(server).logs.put(log.id, log);
    }

    private static RoomPart roomPart(GameServer server) {
        for (GameServer.Part part : server.parts) {
            if (part instanceof RoomPart) return (RoomPart) part;
        }
        return null;
    }

    @Override
    public JsonObject answer(GameServer server, String path, String raw, Map<String, String> query, String token) {
        if (!path.startsWith(GameServer.PATH)) {
            return null;
        }
        String method = path.substring(GameServer.PATH.length());
        switch (method) {
            case "getPersonalData":
            case "uploadFile":
            case "updateUserPersonalInfo":
            case "updateUserSetUp":
            case "cancelAccount":
            case "getExperienceLevel":
            case "receiveExperienceRewards":
            case "getGameRecordLog":
            case "getGameRecord":
            case "getQuestionGroup":
                break;
            default:
                return null;
        }
        if (method.equals("getQuestionGroup")) {
            return getQuestionGroup();
        }
        GameServer.User user = server.tokenUser(token);
        if (user == null) {
            return GameServer.fail("401", "登录超时，请重新登录");
        }
        if (method.equals("uploadFile")) {
            return uploadFile(user, raw);
        }
        JsonObject body = GameServer.parseBody(raw);
        switch (method) {
            case "getPersonalData":
                return getPersonalData(server, user);
            case "updateUserPersonalInfo":
                return updateUserPersonalInfo(user, body);
            case "updateUserSetUp":
                return updateUserSetUp(user, body);
            case "cancelAccount":
                return cancelAccount(server, user);
            case "getExperienceLevel":
                return getExperienceLevel(user);
            case "receiveExperienceRewards":
                return receiveExperienceRewards(user, body);
            case "getGameRecordLog":
                return getGameRecordLog(server);
            default:
                return getGameRecord(server, user, body);
        }
    }

    private static String str(JsonObject body, String key) {
        return body.has(key) && !body.get(key).isJsonNull() ? body.get(key).getAsString() : "";
    }

    /** The user and the icons shown, in order. */
    private JsonObject getPersonalData(GameServer server, GameServer.User user) {
        JsonArray iconList = new JsonArray();
        for (int i = 0; i < icons.size(); i++) {
            PersonalIcon icon = icons.get(i);
            if (!icon.show) continue;
            JsonObject item = new JsonObject();
            item.addProperty("icon_id", icon.id);
            item.addProperty("icon_img", icon.img);
            item.addProperty("icon_link", icon.link);
            item.addProperty("icon_name", icon.name);
            item.addProperty("icon_sort", String.valueOf(i + 1));
            item.addProperty("is_authentication", "0");
            item.addProperty("is_outer_chain", icon.outer ? "1" : "0");
            item.addProperty("is_show", "1");
            iconList.add(item);
        }
        JsonObject data = new JsonObject();
        data.add("userMap", server.userMap(user, false));
        data.add("iconList", iconList);
        return GameServer.ok("", data);
    }

    /** A multipart body: the part named uploadName becomes a picture at a new url. */
    private JsonObject uploadFile(GameServer.User user, String raw) {
        Matcher m = Pattern.compile("name=\"uploadName\"; filename=\"([^\"]*)\"\r\n(?:[^\r\n]+\r\n)*\r\n", Pattern.DOTALL).matcher(raw);
        if (!m.find()) {
            return GameServer.fail("500", "请选择图片");
        }
        int end = raw.indexOf("\r\n--", m.end());
        String url = "https://img.game.example/avatar/" + user.id + "/" + System.currentTimeMillis() + "_" + m.group(1);
        uploads.put(url, end - m.end());
        JsonObject data = new JsonObject();
        data.addProperty("imgUrl", url);
        return GameServer.ok("上传成功", data);
    }

    private JsonObject updateUserPersonalInfo(GameServer.User user, JsonObject body) {
        String nickname = str(body, "user_nickname");
        String img = str(body, "user_img");
        if (nickname.length() > 12) {
            return GameServer.fail("500", "昵称不能超过12个字");
        }
        if (!img.isEmpty() && !uploads.containsKey(img)) {
            return GameServer.fail("500", "头像不存在，请重新上传");
        }
        if (!nickname.isEmpty()) user.nickname = nickname;
        if (!img.isEmpty()) user.img = img;
        return GameServer.ok("修改成功", new JsonObject());
    }

    /** Sets each setting sent: "1"/"0" for the switches, "2"/"1" for hiding. */
    private JsonObject updateUserSetUp(GameServer.User user, JsonObject body) {
        String[] onOff = {"user_game_music", "user_game_sound", "user_shake", "user_system_inform", "user_activity_message"};
        for (String key : onOff) {
            if (body.has(key) && !str(body, key).equals("1") && !str(body, key).equals("0")) {
                return GameServer.fail("500", "设置参数错误");
            }
        }
        for (String key : new String[]{"user_is_hide", "user_is_hide_vip"}) {
            if (body.has(key) && !str(body, key).equals("1") && !str(body, key).equals("2")) {
                return GameServer.fail("500", "设置参数错误");
            }
        }
        if (body.has("user_game_music")) user.gameMusic = str(body, "user_game_music");
        if (body.has("user_game_sound")) user.gameSound = str(body, "user_game_sound");
        if (body.has("user_shake")) user.shake = str(body, "user_shake");
        if (body.has("user_system_inform")) user.systemInform = str(body, "user_system_inform");
        if (body.has("user_activity_message")) user.activityMessage = str(body, "user_activity_message");
        if (body.has("user_is_hide")) user.hide = str(body, "user_is_hide");
        if (body.has("user_is_hide_vip")) user.hideVip = str(body, "user_is_hide_vip");
        return GameServer.ok("设置成功", new JsonObject());
    }

    /** The account and its login are gone. */
    private JsonObject cancelAccount(GameServer server, GameServer.User user) {
        server.users.remove(user);
        server.tokens.remove(user.token);
        user.token = null;
        return GameServer.ok("账号已注销", new JsonObject());
    }

    private JsonObject getExperienceLevel(GameServer.User user) {
        int level = level(user.experience);
        int next = Math.min(level + 1, LEVELS.length - 1);
        int total = Integer.parseInt(LEVELS[next][1]);
        JsonObject userMap = new JsonObject();
        userMap.addProperty("user_img", user.img);
        userMap.addProperty("level_difference", String.valueOf(Math.max(0, total - user.experience)));
        userMap.addProperty("level_total", String.valueOf(total));
        userMap.addProperty("experience_level_name", LEVELS[level][0]);
        Set<String> taken = levelRewards.containsKey(user.id) ? levelRewards.get(user.id) : new HashSet<String>();
        JsonArray list = new JsonArray();
        for (int i = 0; i < LEVELS.length; i++) {
            JsonObject item = new JsonObject();
            item.addProperty("experience_level_id", String.valueOf(i + 1));
            item.addProperty("experience_level_name", LEVELS[i][0]);
            item.addProperty("experience_value", LEVELS[i][1]);
            item.addProperty("reward_coin", LEVELS[i][2]);
            item.addProperty("status", i > level ? "0" : taken.contains(String.valueOf(i + 1)) ? "2" : "1");
            list.add(item);
        }
        JsonObject data = new JsonObject();
        data.add("userMap", userMap);
        data.add("experienceLevelList", list);
        return GameServer.ok("", data);
    }

    private JsonObject receiveExperienceRewards(GameServer.User user, JsonObject body) {
        String id = str(body, "experience_level_id");
        int index = id.matches("\\d+") ? Integer.parseInt(id) - 1 : -1;
        if (index < 0 || index >= LEVELS.length) {
            return GameServer.fail("500", "等级不存在");
        }
        if (index > level(user.experience)) {
            return GameServer.fail("500", "未达到该等级");
        }
        if (!levelRewards.containsKey(user.id)) levelRewards.put(user.id, new HashSet<String>());
        if (!levelRewards.get(user.id).add(id)) {
            return GameServer.fail("500", "奖励已领取");
        }
        int coins = Integer.parseInt(LEVELS[index][2]);
        user.coins += coins;
        return GameServer.ok("领取成功，获得" + coins + "金币", new JsonObject());
    }

    /** One tab a machine group. */
    private JsonObject getGameRecordLog(GameServer server) {
        JsonArray groupList = new JsonArray();
        for (GameServer.Group group : server.groups) {
            JsonObject item = new JsonObject();
            item.addProperty("group_id", group.id);
            item.addProperty("group_name", group.name);
            groupList.add(item);
        }
        JsonObject data = new JsonObject();
        data.add("groupList", groupList);
        return GameServer.ok("", data);
    }

    /** The user's games on the group's machines, latest first, RECORD_PAGE a page from page 0. */
    private JsonObject getGameRecord(GameServer server, GameServer.User user, JsonObject body) {
        GameServer.Group group = null;
        for (GameServer.Group g : server.groups) {
            if (g.id.equals(str(body, "group_id"))) group = g;
        }
        if (group == null) {
            return GameServer.fail("500", "分组不存在");
        }
        List<RoomPart.GameLog> games = new ArrayList<>();
        Map<String, String> names = new HashMap<>();
        for (GameServer.Cabinet cabinet : group.cabinets) {
            for (GameServer.Machine machine : cabinet.machines) {
                names.put(machine.id, cabinet.name + machine.seat + "号");
            }
        }
        for (RoomPart.GameLog log : roomPart(server).logs.values()) {
            if (log.user != null && log.user.code.equals(str(body, "user_code")) && names.containsKey(log.machineId)) {
                games.add(log);
            }
        }
        games.sort((a, b) -> Long.compare(b.startedAt, a.startedAt));
        int page = str(body, "page").isEmpty() ? 0 : Integer.parseInt(str(body, "page"));
        JsonArray machineList = new JsonArray();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        for (int i = page * RECORD_PAGE; i < Math.min(games.size(), page * RECORD_PAGE + RECORD_PAGE); i++) {
            RoomPart.GameLog log = games.get(i);
            JsonObject item = new JsonObject();
            item.addProperty("group_id", group.id);
            item.addProperty("machine_id", log.machineId);
            item.addProperty("machine_name", names.get(log.machineId));
            item.addProperty("user_cost", String.valueOf(log.paid));
            item.addProperty("user_get", String.valueOf(log.won));
            item.addProperty("create_time", format.format(new Date(log.startedAt)));
            machineList.add(item);
        }
        JsonObject data = new JsonObject();
        data.add("machineList", machineList);
        return GameServer.ok("", data);
    }

    private JsonObject getQuestionGroup() {
        JsonArray groupList = new JsonArray();
        int id = 1;
        for (QuestionGroup group : questionGroups) {
            JsonArray questions = new JsonArray();
            for (String[] question : group.questions) {
                JsonObject item = new JsonObject();
                item.addProperty("question_id", String.valueOf(id++));
                item.addProperty("question_title", question[0]);
                item.addProperty("question_content", question[1]);
                questions.add(item);
            }
            JsonObject item = new JsonObject();
            item.addProperty("group_name", group.name);
            item.add("questionList", questions);
            groupList.add(item);
        }
        JsonObject data = new JsonObject();
        data.add("groupList", groupList);
        return GameServer.ok("", data);
    }
}
