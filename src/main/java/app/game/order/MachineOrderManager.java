/*
 * Sends machine commands, game commands and machine state updates as form posts. Each post carries
 * a JSON body built from the user and machine fields in GameApp.INSTANCE.gameInfoStore, so
 * GameApp.init must have run first. Every request resolves its address through getFormattedUrl and
 * sends the stored token header. Coin and game orders report to CommandResultListener, and state
 * updates report to GameEventListener, both looked up in ModuleRegistry. The static comeLogId and
 * costLogId are filled from state-update responses and sent back on later updates with state -1 or
 * -2, so every instance shares them.
 */
package app.game.order;

import android.app.Application;
import android.text.TextUtils;

import com.bean.GameItem;
import com.example.http.retrofit.ApiUtil;
import com.game.bean.GameStartReturn;
import com.huwang.live.qisheng.R;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.Callback;

import java.util.HashMap;
import java.util.Map;

import app.model.OrderType;
import app.room.RoomAction;
import app.http.HttpRequests;
import app.module.core.ModuleRegistry;
import app.module.feature.listener.CommandResultListener;
import app.module.feature.listener.GameEventListener;
import app.activity.GameState;
import common.util.AppUtils;
import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class MachineOrderManager extends ContextHelper {

    public MachineOrderManager(Application application) {
        super(application);
    }

    /**
     * 发送机器指令，结果通知 {@link CommandResultListener}
     *
     * @param urlResId 请求路径
     */
    public void sendCoinMessage(final OrderType orderType, int urlResId, final int isoutDesk, final int repeatNum) {
        GameApp app = GameApp.INSTANCE;
        // The string resource must contain exactly one format placeholder, which receives the
        // server base address.
        String url = getFormattedUrl(urlResId);

        Map<String, Object> params = new HashMap<>();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_id", app.gameInfoStore.getUserId());
            jsonObject.put("machine_id", app.gameInfoStore.getMachineId());
            jsonObject.put("machine_alias", app.gameInfoStore.getMachineAlias());
            jsonObject.put("user_code", app.gameInfoStore.getUserCode());
            // Math.random is in [0,1), so the value falls in [100000, 999999]. For example, 0.5
            // gives (4.5 + 1) * 100000 = 550000.
            int x = (int) ((Math.random() * 9 + 1) * 100000);
            jsonObject.put("rand", x);

            // isoutDesk picks the body shape. With 1 the body carries num_repeat, message and
            // is_repeat. With 0 it carries message and is_repeat. With 2 it carries a message
            // only. Any other value sends no message field at all.
            if (isoutDesk == 1) {
                jsonObject.put("num_repeat", repeatNum);
                jsonObject.put("message", orderType.code + "");
                jsonObject.put("is_repeat", isoutDesk);
            } else if (isoutDesk == 0) {
                jsonObject.put("message", orderType.code + "");
                jsonObject.put("is_repeat", isoutDesk);
            } else if (isoutDesk == 2) {
                if (orderType == OrderType.MJ_PUSH_COIN || orderType == OrderType.MJ_OPEN_FIRE || orderType == OrderType.MJ_UPGRADE_CANNON) {
                    // For these three orders the character 1 is appended to the code's text. A
                    // code of 12, for example, would be sent as "121".
                    jsonObject.put("message", orderType.code + "1");
                } else if (orderType == OrderType.MJ_STOP_SERVICE_AUTO) {
                    jsonObject.put("message", "auto");
                } else {
                    // Any other order under isoutDesk 2 puts the code unchanged.
                    jsonObject.put("message", orderType.code);
                }

            }
        } catch (JSONException e1) {
            // A failed put is only printed. The request still goes out with the fields added so
            // far.
            e1.printStackTrace();
        }

        params.put("mapStr", jsonObject.toString());
        PostFormBuilder httpParam = new PostFormBuilder();
        httpParam.url(url);
        httpParam.addHeader("token", ApiUtil.getHeaderToken());
        // HttpRequests.postParam is given the JSON body together with the form key mapStr.
        HttpRequests.postParam(jsonObject, httpParam, "mapStr").execute(new Callback<Object>() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // A transport failure is reported to the listener in the same way as a bad reply.
                ModuleRegistry.INSTANCE.get(CommandResultListener.class).showError();
            }

            @Override
            public void onResponse(Object response, int id) {
                try {
                    // The response is the body string produced by parseNetworkResponse below.
                    String userInfo_json = response.toString();
                    // An unauthorized reply ends here and the listener is not notified.
                    if (GameState.isUnauthorized(userInfo_json)) {
                        return;
                    }
                    // An empty body or the literal text error is treated as a failed command and
                    // goes to the else branch.
                    if (!TextUtils.isEmpty(userInfo_json) && !TextUtils.equals(userInfo_json, "error")) {
                        JSONObject jsonObject = new JSONObject(userInfo_json); //将json字符串转换为json对象
                        // optString yields "" for any missing field, so a partial reply still
                        // reaches showResult.
                        ModuleRegistry.INSTANCE.get(CommandResultListener.class).showResult(jsonObject.optString("info"),
                                jsonObject.optString("status"),
                                jsonObject.optString("cionCount"),
                                jsonObject.optString("cost"),
                                orderType);
                    } else {
                        // A failed MJ_OPEN_FIRE is reported as empty. Every other order type is
                        // reported as an error.
                        if (orderType == OrderType.MJ_OPEN_FIRE) {
                            ModuleRegistry.INSTANCE.get(CommandResultListener.class).showEmpty();
                        } else {
                            ModuleRegistry.INSTANCE.get(CommandResultListener.class).showError();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any exception, including a body that is not valid JSON, becomes showError.
                    ModuleRegistry.INSTANCE.get(CommandResultListener.class).showError();
                }
            }

            @Override
            public Object parseNetworkResponse(Response response, int id) throws Exception {
                // The body can be read only once, so it is turned into a string here and passed on
                // to onResponse.
                Object ob = response.body().string();
                return ob;
            }

        });
    }

    /**
     * 发送游戏指令，返回的 cionCount 为负时以 index 1 重新发送
     *
     * @param urlResId 请求路径
     */
    public void sendGameOrder(final OrderType orderType, int urlResId, final int m, final String gameUrl, final int i) {
        GameApp app = GameApp.INSTANCE;
        String url = getFormattedUrl(urlResId);
        Map<String, Object> params = new HashMap<String, Object>();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_id", app.gameInfoStore.getUserId());
            jsonObject.put("machine_id", app.gameInfoStore.getMachineId());
            jsonObject.put("machine_alias", app.gameInfoStore.getMachineAlias());
            // m is sent as text under obtainCoin.
            jsonObject.put("obtainCoin", String.valueOf(m));
            jsonObject.put("message", orderType.code + "");
            jsonObject.put("user_code", app.gameInfoStore.getUserCode());
            int x = (int) ((Math.random() * 9 + 1) * 100000);
            jsonObject.put("rand", x);
            // The game_url, index, machine_types and machine_position fields are sent only when
            // gameUrl is non-empty. The retry below uses i to limit resends even when index is not
            // in the body.
            if (gameUrl != null && !gameUrl.isEmpty()) {
                jsonObject.put("game_url", gameUrl);
                jsonObject.put("index", i);
                jsonObject.put("machine_types", app.gameInfoStore.getMachineTypes());
                jsonObject.put("machine_position", app.gameInfoStore.getMachinePosition());
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        PostFormBuilder httpParam = new PostFormBuilder();
        httpParam.url(url);
        httpParam.addHeader("token", ApiUtil.getHeaderToken());
        HttpRequests.postParam(jsonObject, httpParam, "mapStr").execute(new Callback<Object>() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ModuleRegistry.INSTANCE.get(CommandResultListener.class).showError();
            }

            @Override
            public void onResponse(Object response, int id) {
                try {
                    String userInfo_json = response.toString();
                    if (GameState.isUnauthorized(userInfo_json)) {
                        return;
                    }
                    if (!TextUtils.isEmpty(userInfo_json) && !TextUtils.equals(userInfo_json, "error")) {
                        JSONObject jsonObject = new JSONObject(userInfo_json); //将json字符串转换为json对象
                        // Only these two order types notify the listener on a valid reply. Any
                        // other type with a parsable reply gets no callback.
                        if (orderType == OrderType.MJ_SELECT_ICON || orderType == OrderType.MJ_OUT_MONEY) {
                            // A missing cionCount gives "", which makes parseInt throw. The catch
                            // below then reports showError.
                            int cionCount = Integer.parseInt(jsonObject.optString("cionCount"));
                            // The order is resent once with index 1 when the server returns a
                            // negative count. A negative count on that resend ends in onFailure.
                            if (cionCount < 0) {
                                // Trace: a first call with i = 0 that gets cionCount -3 resends
                                // once with i = 1. If that resend also returns a negative count,
                                // showError is reported. A call that starts with i = 1 is never
                                // resent.
                                if (i != 1) {
                                    sendGameOrder(orderType, urlResId, m, gameUrl, 1);
                                } else {
                                    ModuleRegistry.INSTANCE.get(CommandResultListener.class).showError();
                                }
                                return;
                            }
                            // The parsed number is passed back as text, so a reply of "007"
                            // reaches the listener as "7".
                            ModuleRegistry.INSTANCE.get(CommandResultListener.class).showResult(jsonObject.optString("info"),
                                    jsonObject.optString("status"),
                                    cionCount + "",
                                    jsonObject.optString("cost"),
                                    orderType);
                        }


                    } else {
                        if (orderType == OrderType.MJ_OPEN_FIRE) {
                            ModuleRegistry.INSTANCE.get(CommandResultListener.class).showEmpty();
                        } else {
                            ModuleRegistry.INSTANCE.get(CommandResultListener.class).showError();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ModuleRegistry.INSTANCE.get(CommandResultListener.class).showError();
                }
            }

            @Override
            public Object parseNetworkResponse(Response response, int id) throws Exception {
                Object ob = response.body().string();
                return ob;
            }

        });
    }


    public static String comeLogId;
    public static String costLogId;

    /**
     * 更新机器状态，state 为 -1 或 -2 时附带日志 id
     *
     * @param gameMode
     */
    public void updateMachineOrder(final RoomAction gameMode) {
        GameApp app = GameApp.INSTANCE;
        // State updates always post to the post_game_room_order_2 resource.
        String url = getFormattedUrl(R.string.post_game_room_order_2);
        Map<String, Object> params = new HashMap<String, Object>();
        JSONObject jsonObject = new JSONObject();
        int code = gameMode.code;
        int state = gameMode.code;
        try {
            jsonObject.put("user_id", app.gameInfoStore.getUserId());
            jsonObject.put("machine_id", app.gameInfoStore.getMachineId());
            // The RoomAction code is sent as text under state, and the same code selects which log
            // ids go into the body below.
            jsonObject.put("state", "" + code);
            jsonObject.put("user_code", app.gameInfoStore.getUserCode());
            // The stored game info is parsed here once more, only to read machine_group_num.
            GameItem data = AppUtils.fromJson(app.gameInfoStore.prefs.getString("gameInfo", ""), GameItem.class);
            jsonObject.put("machine_group_num", data.data.getMachine_group_num() + "");
            // Code -1 sends both stored log ids. If either is still null, the Android
            // JSONObject.put call leaves that key out.
            if (code == -1) {
                jsonObject.put("user_come_log_id", comeLogId);
                jsonObject.put("user_cost_log_id", costLogId);
            }

            // Code -2 sends only the cost log id.
            if (code == -2) {
                jsonObject.put("user_cost_log_id", costLogId);
            }

        } catch (JSONException e2) {
            e2.printStackTrace();
        }
        params.put("mapStr", jsonObject);
        Map<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("map", params.toString());
        jsonObject.toString();
        PostFormBuilder httpParam = new PostFormBuilder();
        httpParam.url(url);
        httpParam.addHeader("token", ApiUtil.getHeaderToken());
        HttpRequests.postParam(jsonObject, httpParam, "mapStr").execute(new Callback<Object>() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(Object response, int id) {
                try {
                    String userInfo_json = response.toString();
                    if (GameState.isUnauthorized(userInfo_json)) {
                        return;
                    }
                    // An empty body or the literal text error ends the update without notifying
                    // any listener.
                    if (TextUtils.equals(userInfo_json, "error") || TextUtils.isEmpty(userInfo_json)) {
                        return;
                    }
                    //将json字符串转换为json对象
                    JSONObject json = new JSONObject(userInfo_json);
                    // data is null when the reply has no data object. The inner try blocks then
                    // catch the resulting exception and keep the defaults "0" and "".
                    JSONObject data = json.optJSONObject("data");

                    String money = "0";
                    try {
                        // A data object without cost makes optString return "", which replaces the
                        // "0" default.
                        money = data.optString("cost");
                    } catch (Exception e) {
                    }
                    String service_time = "";
                    try {
                        service_time = data.optString("service_time");
                    } catch (Exception e) {
                    }
                    GameStartReturn start = GameStartReturn.getStartGameReturnInfo(userInfo_json);
                    // The static log ids change only when the reply carries a non-blank id.
                    // Otherwise the earlier value is kept for the next -1 or -2 update.
                    if (start.getUser_come_log_id() != null && !start.getUser_come_log_id().trim().equals("")) {
                        comeLogId = start.getUser_come_log_id().trim();
                    }
                    if (start.getUser_cost_log_id() != null && !start.getUser_cost_log_id().trim().equals("")) {
                        costLogId = start.getUser_cost_log_id().trim();
                        // A new cost log id also clears GameState.channelId.
                        GameState.channelId = "";
                    }
                    String isgameUser = start.getIs_game();
                    // An is_game that is empty, "0" or "2" goes to onGameUser when is_gameUser is
                    // present. Without is_gameUser it goes to onGameStatus with empty status and
                    // info.
                    if (TextUtils.isEmpty(isgameUser) || TextUtils.equals(isgameUser, "0") || TextUtils.equals(isgameUser, "2")) {
                        if (!TextUtils.isEmpty(start.getIs_gameUser())) {
                            // The boolean argument is true only when is_gameUser is exactly "1".
                            ModuleRegistry.INSTANCE.get(GameEventListener.class).onGameUser(GameApp.INSTANCE.gameInfoStore.getMachineId(), gameMode,
                                    start.getIs_gameUser().equals("1"), start.getIs_game(), start, service_time, money);
                        } else {
                            ModuleRegistry.INSTANCE.get(GameEventListener.class).onGameStatus("", "", gameMode.code + "");
                        }

                    } else {
                        // An is_game of "-2" reports status "888". Every other is_game value
                        // outside the first branch reports "666", both with the reply's info.
                        if (TextUtils.equals(isgameUser, "-2")) {
                            ModuleRegistry.INSTANCE.get(GameEventListener.class).onGameStatus("888", start.getInfo(), gameMode.code + "");
                        } else {
                            ModuleRegistry.INSTANCE.get(GameEventListener.class).onGameStatus("666", start.getInfo(), gameMode.code + "");
                        }
                    }
                } catch (JSONException e) {
                    // Only JSONException is caught here. The reads of cost and service_time have
                    // their own catch blocks.
                    e.printStackTrace();
                }

            }

            @Override
            public Object parseNetworkResponse(Response response, int id) throws Exception {
                Object ob = response.body().string();
                // The body is read once as a string and becomes the response value in onResponse.
                return ob;
            }

        });
    }
}
