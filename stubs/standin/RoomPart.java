/*
 * Part of the stand-in game server (see GameServer): the game rooms: the form API
 * (…/doll_*.do, one form field mapStr holding JSON) with machines, seats, queues, viewers, a game
 * per seat, coins taken per play and paid out by the stand-in's own rules, chat, fault reports and
 * the screenshots of each game.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.constant.MachineAction;
import app.model.OrderType;
import app.room.RoomAction;

/**
 * Calls are told by the last part of the path (the hosts and folders before it vary in the app).
 * The user is the one of the "token" header, or, for calls sent without one, the user_id of
 * mapStr; user_code must match when sent. Rules of this stand-in:
 * <ul>
 * <li>START_GAME seats the user when the seat is free and nobody else is first in the queue, and
 * the balance covers one play; each play costs the cabinet's price: a claw round (START), a
 * coin push, a GoldLegend/魔界 coin.</li>
 * <li>Coin pushers drop {@link #dropTimes} plays' worth of coins on every {@link #dropEvery}th push
 * of a machine; the coins fall into the player's pending count, paid out by the next
 * SEARCH_COIN / settlement; each drop also gives the game one dragon ball (龙珠), counted until
 * the seat is left.</li>
 * <li>Claw: every {@link #clawWinEvery}th grab of a machine wins {@link #clawPrizeTimes} plays'
 * worth of coins, told and paid by INSPECT, or by the room's answers once the claw has been down
 * {@link #clawDownMillis} (the machine lifts it on its own).</li>
 * <li>A charter (包机, bought in the shop while seated) is told to its holder: the start once, the
 * seconds left in each answer, the end once when its time is up; leaving the seat ends it.</li>
 * <li>Fire (魔界, GoldLegend) costs nothing and hits on every {@link #fireHitEvery}th shot for two
 * plays' worth.</li>
 * </ul>
 */
class RoomPart implements GameServer.Part {

    /** claw: a win every this many grabs of one machine */
    public int clawWinEvery = 3;
    /** claw: coins of a win, in plays */
    public int clawPrizeTimes = 5;
    /** claw: how long it stays down before the machine lifts it */
    public long clawDownMillis = 2000;
    /** pushers: a drop every this many pushes of one machine */
    public int dropEvery = 3;
    /** pushers: coins of a drop, in plays */
    public int dropTimes = 4;
    /** fire: a hit every this many shots */
    public int fireHitEvery = 5;
    /** longest chat text */
    public int chatMaxLength = 40;

    /** machine id -> its room */
    public final Map<String, Room> rooms = new HashMap<>();
    /** log id -> the game it records */
    public final Map<String, GameLog> logs = new HashMap<>();
    public final List<Report> reports = new ArrayList<>();
    /** uploaded screenshots, by url */
    public final List<String> uploads = new ArrayList<>();

    private int nextId = 1001;

    public static class Room {
        public String machineId;
        /** the seated player, null when free */
        public GameServer.User player;
        public GameLog game;
        public final List<GameServer.User> queue = new ArrayList<>();
        public final List<GameServer.User> viewers = new ArrayList<>();
        /** newest first, as chatData lists it (the rooms rebuild their chat when the first line changes) */
        public final List<Chat> chat = new ArrayList<>();
        /** user id -> log of the visit */
        public final Map<String, String> comeLogs = new HashMap<>();
        public int grabs;
        public int pushes;
        public int shots;
    }

    /** One game on a seat. */
    public static class GameLog {
        public String id;
        public GameServer.User user;
        public String machineId;
        public long startedAt;
        /** coins paid for plays */
        public int paid;
        /** coins won, paid out or pending */
        public int won;
        /** coins fallen and not yet paid out */
        public int pending;
        /** claw: "" no round, STATUE5 started, STATUE6 moving, STATUE7 claw down, STATUE81 won, STATUE80 missed */
        public String claw = "";
        public boolean clawWin;
        public long clawDownAt;
        public int dragonBalls;
        public String imgIn = "";
        public String imgOut = "";
        public boolean ended;
    }

    public static class Chat {
        public String id;
        public GameServer.User user;
        public String text;
    }

    public static class Report {
        public String machineId;
        public String machineName;
        public String userId;
        public String text;
        public String img;
    }

    @Override
    public JsonObject answer(GameServer server, String path, String raw, Map<String, String> query, String token) {
        String call = path.substring(path.lastIndexOf('/') + 1);
        if (call.equals("doll_uploadImage.do")) {
            return upload(raw);
        }
        if (call.equals("collectMachine") || call.equals("cancelCollectMachine")) {
            return collect(server, call.equals("collectMachine"), GameServer.parseBody(raw), token);
        }
        if (!call.startsWith("doll_") || !call.endsWith(".do")) {
            return null;
        }
        JsonObject map = GameServer.parseBody(form(raw).containsKey("mapStr") ? form(raw).get("mapStr") : "");
        GameServer.User user = token != null && !token.isEmpty() ? server.tokenUser(token) : server.userById(str(map, "user_id"));
        if (user == null || (map.has("user_code") && !str(map, "user_code").equals(user.code))
                || (map.has("user_id") && !str(map, "user_id").equals(user.id))) {
            return GameServer.fail("401", "登录已过期，请重新登录");
        }
        switch (call) {
            case "doll_updateDollData.do":
                return roomAction(server, user, map);
            case "doll_ZhuaWaWa.do":
                return claw(server, user, map);
            case "doll_TuiBiJi.do":
            case "doll_TiaoTiaoQiu.do":
                return push(server, user, map);
            case "doll_WanShengYe.do":
                return machineCommand(server, user, map);
            case "doll_updateUserMachineGameLog.do":
                return gameLogImage(user, map);
            case "doll_addMsgFix.do":
                return chat(server, user, map);
            case "doll_addMachineService.do":
                return report(user, map);
            default:
                return null;
        }
    }

    // ---- rooms ----

    private JsonObject roomAction(GameServer server, GameServer.User user, JsonObject map) {
        GameServer.Machine machine = server.machine(str(map, "machine_id"));
        if (machine == null) {
            return closed("机器不存在");
        }
        GameServer.Cabinet cabinet = cabinetOf(server, machine);
        Room room = room(machine.id);
        if (machine.status.equals("2")) {
            JsonObject answer = snapshot(room, cabinet, user);
            answer.addProperty("is_game", "-2");
            answer.addProperty("info", "机器维护中，请选择其他机器");
            return answer;
        }
        int state = Integer.parseInt(str(map, "state"));
        String isGame = "0";
        String info = "";
        if (state == RoomAction.ENTERING_THE_ROOM.code) {
            if (!room.viewers.contains(user)) {
                room.viewers.add(user);
            }
            room.comeLogs.put(user.id, String.valueOf(nextId++));
            info = "进入房间";
        } else if (state == RoomAction.TIMED_REFRESH.code) {
            info = "";
        } else if (state == RoomAction.START_GAME.code) {
            if (room.player == user) {
                info = "游戏中";
            } else if (room.player != null) {
                isGame = "1";
                info = "机器正在游戏中，请预约排队";
            } else if (!room.queue.isEmpty() && room.queue.get(0) != user) {
                isGame = "1";
                info = "已有玩家预约，请排队等候";
            } else if (user.coins < cabinet.price) {
                isGame = "-1";
                info = "余额不足，请充值";
            } else {
                seat(room, machine, user);
                info = "开始游戏";
            }
        } else if (state == RoomAction.OUT_GAME.code) {
            if (room.player == user) {
                release(room, machine);
                info = "下机成功";
            } else {
                info = "您不在游戏中";
            }
        } else if (state == RoomAction.OUT_ROOM.code) {
            if (room.player == user) {
                release(room, machine);
            }
            room.viewers.remove(user);
            room.queue.remove(user);
            room.comeLogs.remove(user.id);
            info = "退出房间";
        } else if (state == RoomAction.YUYUE_GAME.code) {
            if (room.player == null && room.queue.isEmpty()) {
                isGame = "1";
                info = "机器空闲，请直接开始游戏";
            } else if (room.player == user || room.queue.contains(user)) {
                isGame = "1";
                info = "您已在排队中";
            } else {
                room.queue.add(user);
                info = "预约成功，当前排在第" + room.queue.size() + "位";
            }
        } else if (state == RoomAction.QUXIAO_YUYUE_GAME.code) {
            info = room.queue.remove(user) ? "已取消预约" : "";
        } else {
            return GameServer.fail("500", "未知指令：" + state);
        }
        JsonObject answer = snapshot(room, cabinet, user);
        answer.addProperty("is_game", isGame);
        answer.addProperty("info", info);
        return answer;
    }

    /** The room as the user sees it, with the keys of GameStartReturn (data for the 魔界 rooms). */
    private JsonObject snapshot(Room room, GameServer.Cabinet cabinet, GameServer.User user) {
        boolean mine = room.player == user;
        if (mine && room.game.claw.equals("STATUE7") && System.currentTimeMillis() - room.game.clawDownAt >= clawDownMillis) {
            clawUp(room.game, cabinet.price);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("code", "200");
        answer.addProperty("is_gameUser", room.player != null ? "1" : "0");
        answer.addProperty("is_my_game", mine ? "0" : "1");
        answer.addProperty("user_cost_log_id", mine ? room.game.id : "");
        answer.addProperty("user_come_log_id", room.comeLogs.containsKey(user.id) ? room.comeLogs.get(user.id) : "");
        answer.addProperty("user_is_bad", user.banned ? "1" : "0");
        answer.addProperty("user_nickname", user.nickname);
        answer.addProperty("user_img", user.img);
        answer.addProperty("userIntegral", user.integral);
        answer.addProperty("userCost", user.coins);
        String serviceTime = room.player != null ? String.valueOf((System.currentTimeMillis() - room.game.startedAt) / 1000) : "0";
        answer.addProperty("service_time", serviceTime);
        answer.addProperty("roomTimeNum", "n");
        answer.addProperty("roomTimeOut", "");
        answer.addProperty("info_data", cabinet.name + " 每局" + cabinet.price + "币");
        answer.addProperty("wawaReconnectInfo", mine ? room.game.claw : "");
        answer.addProperty("dragon_ball_raffle_num", mine ? room.game.dragonBalls : 0);
        JsonObject gameUser = new JsonObject();
        GameServer.User player = room.player;
        gameUser.addProperty("user_id", player != null ? player.id : "");
        gameUser.addProperty("user_nickname", player != null ? player.nickname : "");
        gameUser.addProperty("user_img", player != null ? player.img : "");
        gameUser.addProperty("privilege_logo", "");
        gameUser.addProperty("grade_icon", "");
        gameUser.addProperty("user_is_watch", "0");
        boolean queued = room.queue.contains(user);
        gameUser.addProperty("is_queue", queued ? "1" : "0");
        gameUser.addProperty("queue_nums", queued ? room.queue.indexOf(user) + 1 : room.queue.size());
        // "" = no charter (包机); the rooms treat any other value as a running charter
        boolean charter = mine && room.machineId.equals(user.charterMachineId);
        long left = charter ? charterLeft(user, room.machineId) : 0;
        gameUser.addProperty("baoji_cutdown_time", left > 0 ? String.valueOf(left) : "");
        gameUser.addProperty("baoji_end_time", left > 0 ? new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(user.charterEnd) : "");
        gameUser.addProperty("is_show_out_baoji_tip", false);
        if (charter && !user.charterTold) {
            answer.add("baoJiStart", new JsonObject());
            user.charterTold = true;
        }
        if (charter && left <= 0) {
            answer.add("baoJiEnd", new JsonObject());
            user.charterMachineId = null;
        }
        answer.add("gameUser", gameUser);
        JsonArray positions = new JsonArray();
        for (GameServer.Machine seat : cabinet.machines) {
            Room seatRoom = rooms.get(seat.id);
            GameServer.User seated = seatRoom != null ? seatRoom.player : null;
            JsonObject position = new JsonObject();
            position.addProperty("position", seat.seat);
            position.addProperty("user_id", seated != null ? seated.id : "");
            position.addProperty("user_nickname", seated != null ? seated.nickname : "");
            position.addProperty("user_img", seated != null ? seated.img : "");
            long seatLeft = charterLeft(seated, seat.id);
            position.addProperty("baoji_cutdown_time", seatLeft > 0 ? String.valueOf(seatLeft) : "");
            positions.add(position);
        }
        answer.add("positionData", positions);
        answer.add("positionDataA", positions);
        JsonArray viewers = new JsonArray();
        for (GameServer.User viewer : room.viewers) {
            JsonObject item = new JsonObject();
            item.addProperty("user_id", viewer.id);
            item.addProperty("user_nickname", viewer.nickname);
            item.addProperty("user_img", viewer.img);
            viewers.add(item);
        }
        answer.add("roomData", viewers);
        JsonArray chat = new JsonArray();
        for (Chat line : room.chat) {
            JsonObject item = new JsonObject();
            item.addProperty("info_id", line.id);
            item.addProperty("user_id", line.user.id);
            item.addProperty("user_nickname", line.user.nickname);
            item.addProperty("user_img", line.user.img);
            item.addProperty("info_text", line.text);
            chat.add(item);
        }
        answer.add("chatData", chat);
        JsonObject data = new JsonObject();
        data.addProperty("cost", String.valueOf(user.coins));
        data.addProperty("service_time", serviceTime);
        answer.add("data", data);
        return answer;
    }

    /** Seconds left of the user's charter on that machine; 0 for none. */
    private static long charterLeft(GameServer.User user, String machineId) {
        return user != null && machineId.equals(user.charterMachineId) ? (user.charterEnd - System.currentTimeMillis()) / 1000 : 0;
    }

    private JsonObject closed(String info) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", "500");
        answer.addProperty("is_game", "-2");
        answer.addProperty("info", info);
        return answer;
    }

    private void seat(Room room, GameServer.Machine machine, GameServer.User user) {
        room.queue.remove(user);
        room.player = user;
        GameLog game = new GameLog();
        game.id = String.valueOf(nextId++);
        game.user = user;
        game.machineId = machine.id;
        game.startedAt = System.currentTimeMillis();
        logs.put(game.id, game);
        room.game = game;
        machine.status = "1";
        user.gameMachineId = machine.id;
        user.gameLogId = game.id;
    }

    /** Ends the seat's game: what has fallen and not been paid out is paid now. */
    private void release(Room room, GameServer.Machine machine) {
        GameServer.User player = room.player;
        payPending(room.game);
        room.game.ended = true;
        room.player = null;
        room.game = null;
        machine.status = "0";
        player.gameMachineId = null;
        player.gameLogId = null;
        if (machine.id.equals(player.charterMachineId)) {
            player.charterMachineId = null;
        }
    }

    private static int payPending(GameLog game) {
        int pending = game.pending;
        game.user.coins += pending;
        game.pending = 0;
        return pending;
    }

    // ---- favourites from inside a room (TtlApi collectMachine / cancelCollectMachine) ----

    private JsonObject collect(GameServer server, boolean add, JsonObject body, String token) {
        GameServer.User user = server.tokenUser(token);
        if (user == null) {
            return GameServer.fail("401", "登录已过期，请重新登录");
        }
        String group = str(body, "machine_group_num");
        if (add) {
            if (user.collects.contains(group)) {
                return GameServer.fail("500", "已收藏");
            }
            user.collects.add(group);
            return GameServer.ok("收藏成功", new JsonObject());
        }
        if (!user.collects.remove(group)) {
            return GameServer.fail("500", "未收藏");
        }
        return GameServer.ok("已取消收藏", new JsonObject());
    }

    // ---- claw (doll_ZhuaWaWa.do): answers DollMachineBean ----

    private JsonObject claw(GameServer server, GameServer.User user, JsonObject map) {
        GameServer.Machine machine = server.machine(str(map, "machine_id"));
        JsonObject answer = new JsonObject();
        if (machine == null || machine.status.equals("2")) {
            answer.addProperty("status", "-1");
            answer.addProperty("info", "机器故障");
            return answer;
        }
        Room room = room(machine.id);
        if (room.player != user) {
            answer.addProperty("resultCode", -10);
            answer.addProperty("info", "您不在游戏中");
            return answer;
        }
        GameLog game = room.game;
        int price = cabinetOf(server, machine).price;
        int message = Integer.parseInt(str(map, "message"));
        answer.addProperty("status", "0");
        answer.addProperty("info", "");
        if (message == MachineAction.START.code) {
            if (game.claw.equals("") || game.claw.startsWith("STATUE8")) {
                if (user.coins < price) {
                    answer.addProperty("resultCode", -10);
                    answer.addProperty("info", "余额不足，请充值");
                    return answer;
                }
                user.coins -= price;
                game.paid += price;
                game.claw = "STATUE5";
            }
        } else if (message == MachineAction.FRONT.code || message == MachineAction.REAR.code
                || message == MachineAction.LEFT.code || message == MachineAction.RIGHT.code
                || message == MachineAction.STOP.code) {
            if (game.claw.equals("STATUE5")) {
                game.claw = "STATUE6";
            }
        } else if (message == MachineAction.LOWER.code) {
            if (game.claw.equals("STATUE5") || game.claw.equals("STATUE6")) {
                room.grabs++;
                game.clawWin = room.grabs % clawWinEvery == 0;
                game.claw = "STATUE7";
                game.clawDownAt = System.currentTimeMillis();
            }
        } else if (message == MachineAction.INSPECT.code) {
            if (map.has("user_cost_log_id") && !str(map, "user_cost_log_id").equals(game.id)) {
                answer.addProperty("resultCode", -10);
                answer.addProperty("info", "游戏记录不符");
                return answer;
            }
            if (game.claw.equals("STATUE7")) {
                clawUp(game, price);
            }
            answer.addProperty("cionCount", game.claw.equals("STATUE81") ? String.valueOf(price * clawPrizeTimes) : "0");
        } else {
            answer.addProperty("status", "-3");
            answer.addProperty("info", "未知操作");
        }
        answer.addProperty("cost", String.valueOf(user.coins));
        return answer;
    }

    /** The claw comes up: the grab's result, a win paid at once. */
    private void clawUp(GameLog game, int price) {
        game.claw = game.clawWin ? "STATUE81" : "STATUE80";
        if (game.clawWin) {
            game.won += price * clawPrizeTimes;
            game.pending += price * clawPrizeTimes;
            payPending(game);
        }
    }

    // ---- pushers (doll_TuiBiJi.do, doll_TiaoTiaoQiu.do): answers CoinAndSwingBean ----

    private JsonObject push(GameServer server, GameServer.User user, JsonObject map) {
        GameServer.Machine machine = server.machine(str(map, "machine_id"));
        String message = str(map, "message");
        JsonObject answer = new JsonObject();
        answer.addProperty("message", message);
        if (machine == null || machine.status.equals("2")) {
            answer.addProperty("status", "-2");
            answer.addProperty("info", "机器故障");
            return answer;
        }
        Room room = room(machine.id);
        if (room.player != user) {
            answer.addProperty("status", "-2");
            answer.addProperty("info", "您不在游戏中");
            answer.addProperty("cost", String.valueOf(user.coins));
            return answer;
        }
        GameLog game = room.game;
        if (map.has("game_url")) {
            game.imgOut = str(map, "game_url");
        }
        int price = cabinetOf(server, machine).price;
        OrderType order = orderOf(Integer.parseInt(message));
        int coins = 0;
        String info = "";
        String status = "1";
        if (order == OrderType.PUSH_COIN || order == OrderType.ADD_COIN) {
            if (user.coins < price) {
                status = "-1";
                info = "余额不足";
            } else {
                play(room, price);
            }
        } else if (order == OrderType.SEARCH_COIN || order == OrderType.TTG_GET_SCORE_GAME) {
            coins = payPending(game);
        } else if (order == OrderType.OUT_GAME || order == OrderType.TTG_OUT_GAME) {
            coins = payPending(game);
            info = "本局共获得" + game.won + "币";
            release(room, machine);
        } else if (order == OrderType.STOP) {
            info = "";
        } else {
            status = "-3";
            info = "未知指令";
        }
        answer.addProperty("status", status);
        answer.addProperty("info", info);
        answer.addProperty("cionCount", String.valueOf(coins));
        answer.addProperty("cost", String.valueOf(user.coins));
        return answer;
    }

    /** One paid push: the coins of every dropEvery-th push of the machine fall into pending. */
    private void play(Room room, int price) {
        GameLog game = room.game;
        game.user.coins -= price;
        game.paid += price;
        room.pushes++;
        if (room.pushes % dropEvery == 0) {
            game.won += price * dropTimes;
            game.pending += price * dropTimes;
            game.dragonBalls++;
        }
    }

    // ---- GoldLegend / 魔界 machines (doll_WanShengYe.do): answers {info, status, cionCount, cost} ----

    private JsonObject machineCommand(GameServer server, GameServer.User user, JsonObject map) {
        GameServer.Machine machine = server.machine(str(map, "machine_id"));
        JsonObject answer = new JsonObject();
        if (machine == null || room(machine.id).player != user) {
            answer.addProperty("status", "-2");
            answer.addProperty("info", "不在直播间");
            answer.addProperty("cionCount", "0");
            answer.addProperty("cost", String.valueOf(user.coins));
            return answer;
        }
        Room room = room(machine.id);
        GameLog game = room.game;
        int price = cabinetOf(server, machine).price;
        OrderType order = commandOf(str(map, "message"));
        int times = str(map, "is_repeat").equals("1") ? Integer.parseInt(str(map, "num_repeat")) : 1;
        if (map.has("game_url")) {
            game.imgOut = str(map, "game_url");
        }
        String status = "1";
        String info = "";
        int coins = 0;
        if (order == OrderType.MJ_PUSH_COIN || order == OrderType.GL_PUSH_COIN) {
            if (user.coins < price * times) {
                status = "-1";
                info = "余额不足";
            } else {
                for (int i = 0; i < times; i++) {
                    play(room, price);
                }
                coins = payPending(game);
            }
        } else if (order == OrderType.MJ_OPEN_FIRE || order == OrderType.GL_OPEN_FIRE) {
            for (int i = 0; i < times; i++) {
                room.shots++;
                if (room.shots % fireHitEvery == 0) {
                    game.won += price * 2;
                    game.pending += price * 2;
                }
            }
            coins = payPending(game);
        } else if (order == OrderType.MJ_SELECT_ICON) {
            coins = payPending(game);
        } else if (order == OrderType.MJ_OUT_MONEY) {
            coins = payPending(game);
            info = "本局共获得" + game.won + "币";
            release(room, machine);
        } else if (order == null) {
            status = "-3";
            info = "未知指令";
        }
        answer.addProperty("status", status);
        answer.addProperty("info", info);
        answer.addProperty("cionCount", String.valueOf(coins));
        answer.addProperty("cost", String.valueOf(user.coins));
        return answer;
    }

    /** message: the code, the code followed by "1" (push, fire, upgrade), or "auto". */
    private static OrderType commandOf(String message) {
        if (message.equals("auto")) {
            return OrderType.MJ_STOP_SERVICE_AUTO;
        }
        for (OrderType order : new OrderType[]{OrderType.MJ_PUSH_COIN, OrderType.MJ_OPEN_FIRE, OrderType.MJ_UPGRADE_CANNON}) {
            if (message.equals(order.code + "1")) {
                return order;
            }
        }
        return orderOf(Integer.parseInt(message));
    }

    private static OrderType orderOf(int value) {
        for (OrderType order : OrderType.values()) {
            if (order.code == value) {
                return order;
            }
        }
        return null;
    }

    // ---- game records, chat, fault reports, screenshots ----

    private JsonObject gameLogImage(GameServer.User user, JsonObject map) {
        GameLog game = logs.get(str(map, "log_id"));
        if (game == null || game.user != user) {
            return GameServer.fail("500", "游戏记录不存在");
        }
        if (map.has("log_img_in")) {
            game.imgIn = str(map, "log_img_in");
        }
        if (map.has("log_img")) {
            game.imgOut = str(map, "log_img");
        }
        return GameServer.ok("", new JsonObject());
    }

    /** Chat and comments: refusals come back as code "600" with the reason, which the app shows. */
    private JsonObject chat(GameServer server, GameServer.User user, JsonObject map) {
        GameServer.Machine machine = server.machine(str(map, "machine_id"));
        String text = str(map, "info_text").trim();
        JsonObject answer = new JsonObject();
        answer.addProperty("user_id", user.id);
        if (machine == null) {
            answer.addProperty("code", "600");
            answer.addProperty("info", "机器不存在");
        } else if (text.isEmpty()) {
            answer.addProperty("code", "600");
            answer.addProperty("info", "内容不能为空");
        } else if (text.length() > chatMaxLength) {
            answer.addProperty("code", "600");
            answer.addProperty("info", "内容不能超过" + chatMaxLength + "个字");
        } else {
            Chat line = new Chat();
            line.id = String.valueOf(nextId++);
            line.user = user;
            line.text = text;
            room(machine.id).chat.add(0, line);
            answer.addProperty("code", "200");
            answer.addProperty("info", "发送成功");
        }
        return answer;
    }

    private JsonObject report(GameServer.User user, JsonObject map) {
        Report report = new Report();
        report.machineId = str(map, "machine_id");
        report.machineName = str(map, "machine_name");
        report.userId = user.id;
        report.text = str(map, "user_context");
        report.img = str(map, "img_url");
        reports.add(report);
        return GameServer.ok("上报成功，感谢您的反馈！", new JsonObject());
    }

    /** A screenshot sent as a multipart form; answers its url. */
    private JsonObject upload(String raw) {
        if (!raw.contains("filename=")) {
            return GameServer.fail("500", "没有图片");
        }
        String url = "https://img.game.example/upload/" + (nextId++) + ".png";
        uploads.add(url);
        JsonObject data = new JsonObject();
        data.addProperty("url", url);
        return GameServer.ok("上传成功", data);
    }

    // ---- helpers ----

    private Room room(String machineId) {
        Room room = rooms.get(machineId);
        if (room == null) {
            room = new Room();
            room.machineId = machineId;
            rooms.put(machineId, room);
        }
        return room;
    }

    private static GameServer.Cabinet cabinetOf(GameServer server, GameServer.Machine machine) {
        for (GameServer.Group group : server.groups) {
            for (GameServer.Cabinet cabinet : group.cabinets) {
                if (cabinet.machines.contains(machine)) return cabinet;
            }
        }
        return null;
    }

    private static Map<String, String> form(String raw) {
        Map<String, String> form = new HashMap<>();
        for (String pair : raw.split("&")) {
            int idx = pair.indexOf('=');
            if (idx > 0) {
                try {
                    form.put(URLDecoder.decode(pair.substring(0, idx), "UTF-8"), URLDecoder.decode(pair.substring(idx + 1), "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return form;
    }

    private static String str(JsonObject body, String key) {
        return body.has(key) && !body.get(key).isJsonNull() ? body.get(key).getAsString() : "";
    }
}
