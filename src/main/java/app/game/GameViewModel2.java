/*
 * Sends game and claw-machine commands to the server as form posts whose only field, mapStr, holds
 * a JSON object, each with a token header, and turns replies into LiveData values or listener
 * calls. Grabs publish DollMachineBean, coin pushes publish CoinAndSwingBean, and machine-state
 * updates publish GameStartReturn to the LiveData chosen by dispatchResult. Generic commands and
 * coin queries report through the CommandResultListener held by ModuleRegistry. LiveData fields
 * start null and are created by their getters. The static userCostLogId links calls:
 * updateDollState replies set it, while grab inspection, state -2 and image-log uploads read it.
 */
package app.game;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import lib.shared.app.core.UserManager;
import app.activity.GameState;
import app.constant.MachineAction;
import app.model.OrderType;
import app.room.RoomAction;
import app.module.feature.listener.CommandResultListener;
import app.module.core.ModuleRegistry;
import app.game.order.GameApp;

import com.bean.CoinAndSwingBean;
import com.bean.DollMachineBean;
import com.bean.GameItem;
import com.bean.GoldLegendBean;
import com.example.http.retrofit.ApiUtil;
import com.game.bean.GameStartReturn;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.Callback;
import com.zhy.http.okhttp.request.PostFormRequest;
import com.zhy.http.okhttp.request.RequestCall;

import common.util.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class GameViewModel2 extends ViewModel {

    /**
     * Static, so one value is shared by every instance; it changes only through setUserCostLogId
     * and stays null until an updateDollState reply carries a non-blank user_cost_log_id.
     * Android's JSONObject.put drops a key whose value is null, so requests built before that omit
     * the id.
     */
    public static String userCostLogId;//用户抓娃娃日志id

    /**
     * Publishes the outcome to dollMachineData with operationType set to message, so observers can
     * tell which command a result belongs to. A null gameItem sends nothing. A network error, a
     * reportEvent rejection or unparseable JSON each yield a bean with result code -10. An
     * unauthorized reply publishes nothing.
     */
    public void sendGrabCommand(final int message, GameItem gameItem) {
        if (gameItem == null) {
            return;
        }
        JSONObject jObject = new JSONObject();
        try {
            jObject.put("message", String.valueOf(message));
            jObject.put("machine_id", gameItem.data.getMachine_id());
            jObject.put("machine_alias", gameItem.data.getMachine_alias());
            jObject.put("user_id", UserManager.getInstance().getUserId());
            jObject.put("user_code", UserManager.getInstance().getUserInfo().getUser_code());
            // Only the INSPECT action carries the stored cost-log id.
            if (message == MachineAction.INSPECT.code) {
                jObject.put("user_cost_log_id", userCostLogId);
            }
        } catch (JSONException e) {
            // A JSONException only stops the later keys from being added; the request is still
            // sent with the keys put so far.
            e.printStackTrace();
        }
        PostFormBuilder params = new PostFormBuilder();
        params.url("https://server.example/JinBiTuiTuiLe_Web/doll_ZhuaWaWa.do");
        params.addHeader("token", ApiUtil.getHeaderToken());
        RequestCall request = params.addParams("mapStr", jObject.toString()).build();
        // 600 * 1000 = 600000 ms, so connect and read each wait up to ten minutes for the machine.
        request.connTimeOut(600 * 1000);
        request.readTimeOut(600 * 1000);
        request.execute(new Callback<Object>() {

            @Override
            public void onError(Call call, Exception e, int requestCode) {
                Log.i("GameViewModel","result=error");
                DollMachineBean dollMachineBean = new DollMachineBean();
                dollMachineBean.setOperationType(message);
                // A network failure gets this fixed timeout text as info, while the reportEvent
                // rejection below leaves info empty; both use code -10.
                dollMachineBean.setInfo("请求超时");
                dollMachineBean.setResultCode(-10);
                // setValue is called on this field directly, so it must already be non-null when a
                // reply comes back.
                dollMachineData.setValue(dollMachineBean);
            }

            @Override
            public void onResponse(Object result, int requestCode) {
                String res = result.toString();
                Log.i("GameViewModel","result=" + res);
                // An unauthorized reply publishes nothing, so observers waiting on this command
                // receive no value at all.
                if (GameState.isUnauthorized(res)) {
                    return;
                }
                if (!GameState.reportEvent(res)) {
                    DollMachineBean dollMachineBean = new DollMachineBean();
                    dollMachineBean.setOperationType(message);
                    dollMachineBean.setInfo("");
                    dollMachineBean.setResultCode(-10);
                    dollMachineData.setValue(dollMachineBean);
                } else {
                    // A null from fromJson is handled like a rejected reply: a fresh bean with
                    // code -10 and empty info.
                    DollMachineBean bean = AppUtils.fromJson(res, DollMachineBean.class);
                    if (bean != null) {
                        bean.setOperationType(message);
                    } else {
                        bean = new DollMachineBean();
                        bean.setOperationType(message);
                        bean.setInfo("");
                        bean.setResultCode(-10);
                    }
                    dollMachineData.setValue(bean);
                }
            }

            @Override
            public Object parseNetworkResponse(Response response, int requestCode) throws Exception {
                return response.body().string();
            }
        });

    }

    /**
     * The LiveData fields are public and start null; each getter creates its field on the first
     * call and returns that same instance afterwards, and dispatchResult writes to the fields
     * without checking them.
     */
    public MutableLiveData<GameStartReturn> outRoomData;

    public MutableLiveData<GameStartReturn> getOutGameLiveData(){
        if(outGameData == null){
            outGameData = new MutableLiveData<>();
        }
        return outGameData;
    }
    public MutableLiveData<CoinAndSwingBean> getCoinAndSwingLiveData(){
        if(coinAndSwingData == null){
            coinAndSwingData = new MutableLiveData<>();
        }
        return coinAndSwingData;
    }
    public MutableLiveData<GameStartReturn> timedRefreshData;
    public MutableLiveData<GameStartReturn> outGameData;
    public MutableLiveData<CoinAndSwingBean> coinAndSwingData;

    public MutableLiveData<GameStartReturn> getEnterRoomLiveData() {
        if (enterRoomData == null) {
            enterRoomData = new MutableLiveData<>();
        }
        return enterRoomData;
    }

    public MutableLiveData<GameStartReturn> getStartGameLiveData() {
        if (startGameData == null) {
            startGameData = new MutableLiveData<>();
        }
        return startGameData;
    }

    /**
     * Written only by sendGrabCommand's callbacks; this class gives it no lazy getter.
     */
    public MutableLiveData<DollMachineBean> dollMachineData;

    public MutableLiveData<GameStartReturn> getTimedRefreshLiveData() {
        if (timedRefreshData == null) {
            timedRefreshData = new MutableLiveData<>();
        }
        return timedRefreshData;
    }


    public MutableLiveData<GameStartReturn> getOutRoomLiveData() {
        if (outRoomData == null) {
            outRoomData = new MutableLiveData<>();
        }
        return outRoomData;
    }

    public MutableLiveData<GoldLegendBean> goldLegendData;

    public MutableLiveData<GoldLegendBean> getGoldLegendLiveData() {
        if (goldLegendData == null) {
            goldLegendData = new MutableLiveData<>();
        }
        return goldLegendData;
    }

    /**
     * 推币
     */
    public void requestDraleLor(int message, GameItem gameItem) {
        // A message of 0 is ignored, so no request is sent and no LiveData changes.
        if(message == 0) return;
        // Under rate limiting, a PUSH_COIN sets GameState.isAwaiting if it is not already set; the
        // push is still sent, and only dispatchResult for START_GAME clears the flag again.
        if (GameState.isRateLimited()) {
            if (message == OrderType.PUSH_COIN.code && !GameState.isAwaiting) {
                GameState.isAwaiting = true;
            }
        }
        Map<String, Object> params = new HashMap<>();
        JSONObject map = new JSONObject();
        try {
            map.put("user_id", UserManager.getInstance().getUserId());
            map.put("machine_id", gameItem.data.getMachine_id());
            map.put("machine_alias", gameItem.data.getMachine_alias());
            map.put("message", message + "");
            map.put("machine_name", gameItem.data.getMachine_number());
            map.put("user_code", UserManager.getInstance().getUserInfo().getUser_code());
            // For r in [0, 1), (r * 9 + 1) * 100000 lies in [100000, 1000000), so the int is
            // 100000..999999; r = 0.5 gives 5.5 * 100000 = 550000.
            int randNum = (int) ((Math.random() * 9 + 1) * 100000);
            map.put("rand", randNum);

            // A pending GameState.token is sent once as game_url with index 0 plus machine type
            // and position, then set to "", so only the first push after it was stored carries it.
            if (GameState.token != null && !GameState.token.isEmpty()){
                map.put("game_url", GameState.token);
                map.put("index", 0);
                map.put("machine_types", GameApp.INSTANCE.gameInfoStore.getMachineTypes());
                map.put("machine_position", GameApp.INSTANCE.gameInfoStore.getMachinePosition());
                GameState.token = "";
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("mapStr", map.toString());

        PostFormBuilder headerParams = new PostFormBuilder();
        // The id comes back to the callbacks as requestCode, here equal to message.
        headerParams.id(message);
        headerParams.url("https://server.example/JinBiTuiTuiLe_Web//doll_TuiBiJi.do");
        headerParams.addHeader("token", ApiUtil.getHeaderToken());


        headerParams.addParams("mapStr", map.toString()).build().execute(new Callback<Object>() {

            @Override
            public void onError(Call call, Exception e, int requestCode) {
                // A network failure shows an error through the registered listener and leaves
                // coinAndSwingData unchanged.
                ModuleRegistry.INSTANCE.get(CommandResultListener.class).showError();
            }

            @Override
            public void onResponse(Object result, int requestCode) {
                String res = result.toString();
                if (GameState.isUnauthorized(res)) {
                    return;
                }
                // Until getCoinAndSwingLiveData has been called the field is null and the reply is
                // dropped instead of published.
                if (coinAndSwingData == null) {
                    return;
                }
                // A reply that reportEvent rejects is dropped silently, whereas sendGrabCommand
                // publishes a -10 bean in the same case.
                if (!GameState.reportEvent(res)) {
                    return;
                }
                // An empty body or the literal text error becomes a bean with result code -10.
                if (TextUtils.isEmpty(res) || TextUtils.equals(res, "error")) {
                    CoinAndSwingBean coinAndSwingBean = new CoinAndSwingBean();
                    coinAndSwingBean.setResultCode(-10);
                    coinAndSwingData.setValue(coinAndSwingBean);
                } else {
                    try {
                        // Whatever fromJson returns is published as is; only a thrown exception
                        // leads to the -10 fallback below.
                        CoinAndSwingBean coinAndSwingBean = AppUtils.fromJson(res, CoinAndSwingBean.class);
                        coinAndSwingData.setValue(coinAndSwingBean);
                    } catch (Exception ex) {//防止json解析异常
                        ex.printStackTrace();
                        CoinAndSwingBean coinAndSwingBean = new CoinAndSwingBean();
                        coinAndSwingBean.setResultCode(-10);
                        coinAndSwingData.setValue(coinAndSwingBean);
                    }
                }

            }

            @Override
            public Object parseNetworkResponse(Response response, int requestCode) throws Exception {
                return response.body().string();
            }

        });
    }

    /**
     * 发送游戏操作指令
     */
    public void sendCommand(OrderType opera, String url) {
        // Always uses mode 2 with numRepeat 0, so the message field follows the special-command
        // rules of sendCommandWithUrl.
        sendCommandWithUrl(opera, url, 2, 0);
    }

    /**
     * 发送游戏操作指令
     */
    public void sendCommandWithUrl(OrderType opera, String url, int mode, int numRepeat) {
        // Identity fields come from GameApp's gameInfoStore, not from UserManager and a GameItem
        // as in the grab and push methods.
        GameApp app = GameApp.INSTANCE;
        Map<String, Object> params = new HashMap<>();
        JSONObject map = new JSONObject();
        try {
            map.put("user_id", app.gameInfoStore.getUserId());
            map.put("machine_id", app.gameInfoStore.getMachineId());
            map.put("machine_alias", app.gameInfoStore.getMachineAlias());
            map.put("user_code", app.gameInfoStore.getUserCode());
            int randNum = (int) ((Math.random() * 9 + 1) * 100000);
            map.put("rand", randNum);
            // Mode 1 sends message, num_repeat and is_repeat 1; mode 0 sends message and is_repeat
            // 0; mode 2 sends only message; any other mode sends no message key at all.
            if (mode == 1) {//重复指令
                map.put("num_repeat", numRepeat);
                map.put("message", opera.code + "");
                map.put("is_repeat", mode);
            } else if (mode == 0) {//单条指令
                map.put("message", opera.code + "");
                map.put("is_repeat", mode);
            } else if (mode == 2) {//特殊指令

                // These three orders send their code with the character 1 appended, e.g. a code of
                // 5 goes out as "51".
                if (opera == OrderType.MJ_PUSH_COIN || opera == OrderType.MJ_OPEN_FIRE
                        || opera == OrderType.MJ_UPGRADE_CANNON) {
                    map.put("message", opera.code + "1");
                } else if (opera == OrderType.MJ_STOP_SERVICE_AUTO) {//停止服务
                    map.put("message", "auto");
                } else {
                    // Here the code value is put as is rather than converted to a string as in the
                    // other branches.
                    map.put("message", opera.code);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("mapStr", map.toString());
        PostFormBuilder headerParams = new PostFormBuilder();
        headerParams.url(url);
        headerParams.addHeader("token", ApiUtil.getHeaderToken());
        headerParams.addParams("mapStr", map.toString()).build().execute(new Callback<Object>() {

            @Override
            public void onError(Call call, Exception e, int requestCode) {
                ModuleRegistry.INSTANCE.get(CommandResultListener.class).showError();
            }

            @Override
            public void onResponse(Object result, int requestCode) {
                try {
                    String res = result.toString();
                    if (GameState.isUnauthorized(res)) {
                        return;
                    }
                    // For an empty or error body, MJ_OPEN_FIRE shows the empty state and every
                    // other order shows an error; showResult is not called.
                    if (TextUtils.isEmpty(res) || TextUtils.equals(res, "error")) {
                        if (opera == OrderType.MJ_OPEN_FIRE) {
                            ModuleRegistry.INSTANCE.get(CommandResultListener.class).showEmpty();
                        } else {
                            ModuleRegistry.INSTANCE.get(CommandResultListener.class).showError();
                        }
                        return;
                    }
                    // optString returns "" for missing keys, so showResult always receives four
                    // non-null strings along with the order.
                    JSONObject jsonObject = new JSONObject(res);
                    String info = jsonObject.optString("info");
                    String status = jsonObject.optString("status");
                    String cionCount = jsonObject.optString("cionCount");
                    String cost = jsonObject.optString("cost");
                    ModuleRegistry.INSTANCE.get(CommandResultListener.class).showResult(info, status, cionCount, cost, opera);
                } catch (Exception e) {
                    e.printStackTrace();
                    ModuleRegistry.INSTANCE.get(CommandResultListener.class).showError();
                }
            }

            @Override
            public Object parseNetworkResponse(Response response, int requestCode) throws Exception {
                return response.body().string();
            }

        });
    }

    /**
     * Sends the coins gained as obtainCoin and forwards the server's coin count. On success only
     * MJ_SELECT_ICON and MJ_OUT_MONEY reach showResult; other orders get no call at all.
     */
    public void queryCoinCount(OrderType opera, String url, int total, String gameUrl, int index) {
        GameApp app = GameApp.INSTANCE;
        Map<String, Object> params = new HashMap<>();
        JSONObject map = new JSONObject();
        try {
            map.put("user_id", app.gameInfoStore.getUserId());
            map.put("machine_id", app.gameInfoStore.getMachineId());
            map.put("machine_alias", app.gameInfoStore.getMachineAlias());
            // The total goes out as a string, e.g. 30 becomes "30".
            map.put("obtainCoin", String.valueOf(total));
            map.put("message", opera.code + "");
            map.put("user_code", app.gameInfoStore.getUserCode());
            int randNum = (int) ((Math.random() * 9 + 1) * 100000);
            map.put("rand", randNum);
            // The game URL and index come from the caller here, and GameState.token is neither
            // read nor cleared.
            if (gameUrl != null && !gameUrl.isEmpty()) {
                map.put("game_url", gameUrl);
                map.put("index", index);
                map.put("machine_types", GameApp.INSTANCE.gameInfoStore.getMachineTypes());
                map.put("machine_position", GameApp.INSTANCE.gameInfoStore.getMachinePosition());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        PostFormBuilder headerParams = new PostFormBuilder();
        headerParams.url(url);
        headerParams.addHeader("token", ApiUtil.getHeaderToken());
        headerParams.addParams("mapStr", map.toString()).build().execute(new Callback<Object>() {
            @Override
            public void onError(Call call, Exception e, int requestCode) {
                ModuleRegistry.INSTANCE.get(CommandResultListener.class).showError();
            }

            @Override
            public void onResponse(Object result, int requestCode) {
                try {
                    String res = result.toString();
                    if (GameState.isUnauthorized(res)) {
                        return;
                    }
                    if (TextUtils.isEmpty(res) || TextUtils.equals(res, "error")) {
                        if (opera == OrderType.MJ_OPEN_FIRE) {
                            ModuleRegistry.INSTANCE.get(CommandResultListener.class).showEmpty();
                        } else {
                            ModuleRegistry.INSTANCE.get(CommandResultListener.class).showError();
                        }

                        return;
                    }
                    JSONObject jsonObject = new JSONObject(res);
                    String info = jsonObject.optString("info");
                    String status = jsonObject.optString("status");
                    String cionCount = jsonObject.optString("cionCount");
                    String cost = jsonObject.optString("cost");
                    if (opera == OrderType.MJ_SELECT_ICON || opera == OrderType.MJ_OUT_MONEY) {
                        // An empty or non-numeric cionCount throws NumberFormatException, which
                        // the outer catch turns into showError.
                        int intCionCount = Integer.parseInt(cionCount);
                        // A negative count shows nothing for this reply and sends the same request
                        // again with index forced to 1, repeating for as long as the server keeps
                        // answering with a negative count.
                        if (intCionCount < 0) {
                            //数量小于0时重新请求
                            queryCoinCount(opera, url, total, gameUrl, 1);
                            return;
                        }
                        // The parsed int is turned back into text, so e.g. "007" is forwarded as
                        // "7".
                        ModuleRegistry.INSTANCE.get(CommandResultListener.class).showResult(info, status, intCionCount + "", cost, opera);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ModuleRegistry.INSTANCE.get(CommandResultListener.class).showError();
                }
            }

            @Override
            public Object parseNetworkResponse(Response response, int requestCode) throws Exception {
                if (response.code() == 401) {
                    return response.body().string();
                }
                return response.body().string();
            }

        });
    }

    public MutableLiveData<GameStartReturn> enterRoomData;
    public MutableLiveData<GameStartReturn> startGameData;

    /**
     * 更新娃娃机的状态
     */
    public void updateDollState(final int state, GameItem gameItem) {
        // A null gameItem sends nothing and publishes nothing.
        if (gameItem == null) {
            return;
        }
        JSONObject jObject = new JSONObject();
        try {
            jObject.put("user_id", UserManager.getInstance().getUserId());
            jObject.put("machine_id", gameItem.data.getMachine_id());
            // user_cost_log_id is sent only when state is -2 and a non-empty id is stored.
            if (!TextUtils.isEmpty(userCostLogId)) {
                if (state == -2) {
                    jObject.put("user_cost_log_id", userCostLogId);
                }
            }
            jObject.put("state", String.valueOf(state));
            jObject.put("user_code", UserManager.getInstance().getUserInfo().getUser_code());
            jObject.put("machine_group_num", gameItem.data.getMachine_group_num());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        PostFormBuilder params = new PostFormBuilder();
        // The state doubles as the request id, so the callbacks receive it as requestCode and
        // dispatchResult routes by it; a state equal to no RoomAction code publishes nothing.
        params.id(state);
        params.url("https://server.example/JinBiTuiTuiLe_Web//doll_updateDollData.do?version_num=4.1&phoneSys=android");
        params.addHeader("token", ApiUtil.getHeaderToken());
        params.addParams("mapStr", jObject.toString()).build().execute(new Callback<Object>() {

            @Override
            public void onError(Call call, Exception e, int requestCode) {
                // A failure publishes an empty GameStartReturn whose result code is the state
                // itself, e.g. a failed START_GAME yields resultCode equal to START_GAME.code.
                GameStartReturn gameStartReturnInfo = new GameStartReturn();
                gameStartReturnInfo.setResultCode(requestCode);
                dispatchResult(GameViewModel2.this, requestCode, gameStartReturnInfo);
            }

            @Override
            public void onResponse(Object result, int requestCode) {
                try {
                    String res = result.toString();
                    if (GameState.isUnauthorized(res)) {
                        return;
                    }
                    if (TextUtils.isEmpty(res)) {
                        GameStartReturn gameStartReturnInfo = new GameStartReturn();
                        gameStartReturnInfo.setResultCode(requestCode);
                        dispatchResult(GameViewModel2.this, requestCode, gameStartReturnInfo);
                        return;
                    }
                    // getStartGameReturnInfo may throw JSONException, which the catch below
                    // handles with the same fallback as a network error.
                    GameStartReturn gameStartReturnInfo = GameStartReturn.getStartGameReturnInfo(res);
                    // setValue notifies active observers before returning, so they still see the
                    // previous userCostLogId; the new one is stored only afterwards.
                    dispatchResult(GameViewModel2.this, requestCode, gameStartReturnInfo);
                    // A blank or whitespace-only id is ignored, so the earlier stored id stays in
                    // place.
                    if (gameStartReturnInfo.getUser_cost_log_id() != null && !gameStartReturnInfo.getUser_cost_log_id().trim().equals("")) {
                        setUserCostLogId(gameStartReturnInfo.getUser_cost_log_id().trim());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    GameStartReturn gameStartReturnInfo = new GameStartReturn();
                    gameStartReturnInfo.setResultCode(requestCode);
                    dispatchResult(GameViewModel2.this, requestCode, gameStartReturnInfo);
                }
            }

            @Override
            public Object parseNetworkResponse(Response response, int requestCode) throws Exception {
                return response.body().string();
            }

        });

    }

    /**
     * Compares requestCode with RoomAction codes in order, so the first match wins and an
     * unmatched code is ignored. Each target field is written directly, which means its getter
     * must have created it before a matching reply arrives.
     */
    public static void dispatchResult(GameViewModel2 viewModel, int requestCode, GameStartReturn startReturn) {
        if (requestCode == RoomAction.ENTERING_THE_ROOM.code) {
            viewModel.enterRoomData.setValue(startReturn);
        } else if (requestCode == RoomAction.TIMED_REFRESH.code) {
            viewModel.timedRefreshData.setValue(startReturn);
        } else if (requestCode == RoomAction.START_GAME.code) {
            // The awaiting flag that requestDraleLor sets under rate limiting is cleared before
            // observers of the start result run.
            GameState.isAwaiting = false;
            viewModel.startGameData.setValue(startReturn);
        } else if (requestCode == RoomAction.OUT_GAME.code) {
            viewModel.outGameData.setValue(startReturn);
        } else if (requestCode == RoomAction.OUT_ROOM.code) {
            viewModel.outRoomData.setValue(startReturn);
        } else if (requestCode == RoomAction.YUYUE_GAME.code) {
            viewModel.yuyueGameData.setValue(startReturn);
        }
    }

    public MutableLiveData<GameStartReturn> yuyueGameData;

    public MutableLiveData<GameStartReturn> getYuyueGameLiveData() {
        if (yuyueGameData == null) {
            yuyueGameData = new MutableLiveData<>();
        }
        return yuyueGameData;
    }

    /**
     * Any reply, whatever its content, shows the thank-you toast, while a network failure shows
     * nothing.
     */
    public void addMachineService(final Context context, String machine_id, String machine_name,
                                  String user_id, String user_context, String img_url) {
        JSONObject jObject = new JSONObject();
        try {
            jObject.put("machine_id", machine_id);
            jObject.put("machine_name", machine_name);
            jObject.put("user_id", user_id);
            jObject.put("user_context", user_context);
            jObject.put("img_url", img_url);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        PostFormBuilder params = new PostFormBuilder();
        params.url("https://server.example/JinBiTuiTuiLe_Web/doll_addMachineService.do");
        params.addHeader("token", ApiUtil.getHeaderToken());
        params.addParams("mapStr", jObject.toString()).build().execute(new Callback<Object>() {
            @Override
            public void onError(Call call, Exception e, int requestCode) {
            }

            @Override
            public void onResponse(Object result, int requestCode) {
                AppUtils.showToast(context, "上报成功，感谢您的反馈！");
            }

            @Override
            public Object parseNetworkResponse(Response response, int requestCode) throws Exception {
                if (response.code() == 401) {
                    return response.body().string();
                }
                return response.body().string();
            }

        });


    }

    /**
     * Reply handling is left to AddMsgCallback, which shows the server's info text only for code
     * "600".
     */
    public void submitRepairMessage(final Context context, String machine_id, String user_id, String user_code, String info_text) {


        JSONObject jObject = new JSONObject();
        try {
            jObject.put("machine_id", machine_id);
            jObject.put("user_id", user_id);
            jObject.put("user_code", user_code);
            jObject.put("info_text", info_text);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        PostFormBuilder params = new PostFormBuilder();
        params.url("https://server.example/JinBiTuiTuiLe_Web/doll_addMsgFix.do");
        params.addHeader("token", ApiUtil.getHeaderToken());
        params.addParams("mapStr", jObject.toString()).build().execute(new AddMsgCallback(GameViewModel2.this, context));


    }

    /**
     * Writes the shared static id, so all instances see it, and clears GameState.channelId on
     * every call.
     */
    public void setUserCostLogId(String userCostLogId2) {
        userCostLogId = userCostLogId2;
        GameState.channelId = "";
    }

    /**
     * Sends the stored cost-log id with an image path under log_img_in; results are only logged,
     * so callers get no feedback either way.
     */
    public void updateOrderLogImgIn(String url, final String path) {
        Map<String, Object> map = new HashMap<>();
        Map<String, Object> param = new HashMap<>();

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("log_img_in", path);
            jsonObject.put("log_id", userCostLogId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        map.put("mapStr", jsonObject);
        param.put("map", map.toString());
        // The log shows the payload as a query string, but the request below posts it as the form
        // field mapStr.
        Log.d("updateMachineOrder = ", url + "?mapStr=" + jsonObject.toString());

        ArrayList<PostFormBuilder.FileInput> fileParams = new ArrayList<>();
        //请求头参数
        Map<String, String> headerMap = new LinkedHashMap<String, String>();
        String headerToken = ApiUtil.getHeaderToken();
        headerMap.put("token", headerToken);
        //参数
        Map<String, String> urlMap = new LinkedHashMap<String, String>();
        String json = jsonObject.toString();
        urlMap.put("mapStr", json);

        // Built directly instead of through PostFormBuilder: null tag, mapStr as the only form
        // parameter, the token header, an empty file list and id 0.
        PostFormRequest request = new PostFormRequest(url, null, urlMap, headerMap, fileParams, 0);
        new RequestCall(request)
                .execute(new Callback<Object>() {

                    @Override
                    public void onError(Call call, Exception e, int requestCode) {
                        Log.e("updateMachineOrder", "onError=" + e.getMessage());
                    }

                    @Override
                    public void onResponse(Object response, int requestCode) {
                        Log.e("updateMachineOrder", "response=" + response);
                    }

                    @Override
                    public Object parseNetworkResponse(Response response, int requestCode) throws Exception {
                        if (response.code() == 401) {
                            return response.body().string();
                        }
                        return response.body().string();
                    }

                });


    }

    /**
     * Same request as updateOrderLogImgIn with the path under log_img. Both read userCostLogId at
     * call time, so log_id is sent only after an updateDollState reply has stored an id.
     */
    public void updateOrderLogImg(String url, final String path) {
        Map<String, Object> map = new HashMap<>();
        Map<String, Object> param = new HashMap<>();

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("log_img", path);
            jsonObject.put("log_id", userCostLogId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        map.put("mapStr", jsonObject);
        param.put("map", map.toString());
        Log.d("updateMachineOrder = ", url + "?mapStr=" + jsonObject.toString());

        ArrayList<PostFormBuilder.FileInput> fileParams = new ArrayList<>();
        //请求头参数
        Map<String, String> headerMap = new LinkedHashMap<String, String>();
        String headerToken = ApiUtil.getHeaderToken();
        headerMap.put("token", headerToken);
        //参数
        Map<String, String> urlMap = new LinkedHashMap<String, String>();
        String json = jsonObject.toString();
        urlMap.put("mapStr", json);

        PostFormRequest request = new PostFormRequest(url, null, urlMap, headerMap, fileParams, 0);
        new RequestCall(request)
                .execute(new Callback<Object>() {

                    @Override
                    public void onError(Call call, Exception e, int requestCode) {
                        Log.e("updateMachineOrder", "onError=" + e.getMessage());
                    }

                    @Override
                    public void onResponse(Object response, int requestCode) {
                        Log.e("updateMachineOrder", "response=" + response);
                    }

                    @Override
                    public Object parseNetworkResponse(Response response, int requestCode) throws Exception {
                        if (response.code() == 401) {
                            return response.body().string();
                        }
                        return response.body().string();
                    }

                });
    }

}
