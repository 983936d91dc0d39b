/*
 * Holds the LiveData streams a game screen observes and sends the game's three form POSTs, each
 * carrying its fields as one JSON string under the key mapStr. postRoomOrder uses the order type
 * as the request id, and dispatchResult later routes the parsed GameStartReturn to the stream
 * whose RoomAction code matches that id. postGameOrder posts the parsed CoinAndSwingBean, tagged
 * with its coin type, to coinAndSwingLiveData, and sendComment hands its reply to CommentCallback.
 * Empty, "error" or unparseable replies become a bean with only a result code set, so observers
 * still receive a value.
 */
package app.game;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.bean.CoinAndSwingBean;
import com.bean.GameItem;
import com.game.bean.GameStartReturn;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;
import com.zhy.http.okhttp.request.PostFormRequest;
import com.zhy.http.okhttp.request.RequestCall;

import common.util.AppUtils;
import okhttp3.Call;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import app.room.RoomAction;
import app.module.feature.listener.CommandResultListener;
import app.module.core.ModuleRegistry;

import org.json.JSONException;
import org.json.JSONObject;

public class GameViewModel extends ViewModel {
    /**
     * There is one stream for each RoomAction outcome, and dispatchResult is the only code here
     * that fills them; it uses setValue, which LiveData allows only on the main thread.
     */
    public MutableLiveData<GameStartReturn> enterRoomLiveData = new MutableLiveData<>();
    public MutableLiveData<GameStartReturn> timedRefreshLiveData = new MutableLiveData<>();
    public MutableLiveData<GameStartReturn> startGameLiveData = new MutableLiveData<>();
    public MutableLiveData<GameStartReturn> outGameLiveData = new MutableLiveData<>();
    public MutableLiveData<GameStartReturn> outRoomLiveData = new MutableLiveData<>();
    public MutableLiveData<CoinAndSwingBean> coinAndSwingLiveData = new MutableLiveData<>();

    public MutableLiveData<GameStartReturn> getEnterRoomLiveData() {
        // The fields are set at declaration, so this branch runs only if a caller has set the
        // public field to null.
        if (enterRoomLiveData == null) {
            enterRoomLiveData = new MutableLiveData<>();
        }
        return enterRoomLiveData;
    }


    public MutableLiveData<GameStartReturn> getStartGameLiveData() {
        // As with the enter-room getter, this only recreates the stream if the public field was
        // set to null.
        if (startGameLiveData == null) {
            startGameLiveData = new MutableLiveData<>();
        }
        return startGameLiveData;
    }

    /**
     * Compares the request id with each RoomAction code in turn and sets the first stream that
     * matches. An id matching none is dropped, so no observer hears of it. For example,
     * postRoomOrder with RoomAction.START_GAME.code as its order type ends up in
     * startGameLiveData.
     */
    public static void dispatchResult(GameViewModel viewModel,
                                      int id,
                                      GameStartReturn bean) {
        if (id == RoomAction.ENTERING_THE_ROOM.code) {
            viewModel.enterRoomLiveData.setValue(bean);
        } else if (id == RoomAction.TIMED_REFRESH.code) {
            viewModel.timedRefreshLiveData.setValue(bean);
        } else if (id == RoomAction.START_GAME.code) {
            viewModel.startGameLiveData.setValue(bean);
        } else if (id == RoomAction.OUT_GAME.code) {
            viewModel.outGameLiveData.setValue(bean);
        } else if (id == RoomAction.OUT_ROOM.code) {
            viewModel.outRoomLiveData.setValue(bean);
        }
    }

    /**
     * Sends a coin or swing order for the machine in gameItem; coinType goes into the message
     * field and also serves as the request id.
     */
    public void postGameOrder(int coinType, GameItem gameItem) {
        // A coin type of zero sends nothing and posts no LiveData value.
        if (coinType == 0) {
            return;
        }
        Map<String, String> baseParam = new HashMap<>();
        JSONObject jsonObject = new JSONObject();
        try {
            // gameItem and gameItem.data must be non-null here; a null getter value leaves its key
            // out, because JSONObject.put removes the key for null.
            jsonObject.put("user_id", gameItem.data.getUser_id());
            jsonObject.put("machine_id", gameItem.data.getMachine_id());
            jsonObject.put("machine_alias", gameItem.data.getMachine_alias());
            jsonObject.put("message", String.valueOf(coinType));
            jsonObject.put("machine_name", gameItem.data.getMachine_number());
            jsonObject.put("user_code", gameItem.data.getUser_code());
            // Math.random()*9+1 lies in [1, 10), so after scaling and the int cast rand is a
            // six-digit number from 100000 to 999999; a random value of 0.5 gives 550000.
            jsonObject.put("rand", (int) ((Math.random() * 9 + 1) * 100000));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        baseParam.put("mapStr", jsonObject.toString());
        String getServerURL = "https://api.service.example/service_web/doll_TiaoTiaoQiu.do";

        Log.e("GameViewModel", "postGameOrder params=" + jsonObject.toString() + " url=" + getServerURL);
        ArrayList<PostFormBuilder.FileInput> headerParam = new ArrayList<>();
        Map<String, String> params = new LinkedHashMap<>();
        params.put("mapStr", jsonObject.toString());
        // coinType is passed as the request id, which the callback logs; the order type set on
        // each bean comes from the captured coinType instead.
        PostFormRequest request = new PostFormRequest(getServerURL,
                null,
                params,
                null,
                headerParam,
                coinType);
        new RequestCall(request).execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // A transport failure gives no LiveData update here; it only calls showError on
                // the CommandResultListener taken from ModuleRegistry.
                ModuleRegistry.INSTANCE
                        .get(CommandResultListener.class)
                        .showError();
            }

            @Override
            public void onResponse(String response,
                          int id) {
                String json = (String) response;
                Log.e("GameViewModel", "postGameOrder id=" + id + " response=" + json);

                // Empty text or the literal "error" counts as a failure, and observers get a bean
                // with result code -10 plus the order type so they can tell which order failed.
                if (!TextUtils.isEmpty(json) && !TextUtils.equals(json, "error")) {
                    try {
                        // Any exception here, including the NullPointerException from a null parse
                        // result at setOrderType, falls into the catch and produces the same -10
                        // bean.
                        CoinAndSwingBean coinAndSwingBean = AppUtils.fromJson(json, CoinAndSwingBean.class);
                        coinAndSwingBean.setOrderType(coinType);
                        coinAndSwingLiveData.setValue(coinAndSwingBean);
                    } catch (Exception e) {
                        e.printStackTrace();
                        CoinAndSwingBean coinAndSwingBean = new CoinAndSwingBean();
                        coinAndSwingBean.setResultCode(-10);
                        coinAndSwingBean.setOrderType(coinType);
                        coinAndSwingLiveData.setValue(coinAndSwingBean);
                    }
                } else {
                    CoinAndSwingBean coinAndSwingBean = new CoinAndSwingBean();
                    coinAndSwingBean.setResultCode(-10);
                    coinAndSwingBean.setOrderType(coinType);
                    coinAndSwingLiveData.setValue(coinAndSwingBean);
                }
            }
        });
    }

    /**
     * Reports a room state change, given by orderType, for the machine in gameItem. The reply is
     * routed by dispatchResult with orderType as its id, so only values equal to a RoomAction code
     * reach an observer.
     */
    public void postRoomOrder(int orderType, GameItem gameItem) {
        // A null gameItem, or a missing user id, machine id or user code below, returns without
        // sending a request or posting any value, so an observer waiting for this order gets
        // nothing.
        if (gameItem == null) {
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            if (TextUtils.isEmpty(gameItem.data.getUser_id())) {
                return;
            }
            jsonObject.put("user_id", gameItem.data.getUser_id());
            if (TextUtils.isEmpty(gameItem.data.getMachine_id())) {
                return;
            }
            jsonObject.put("machine_id", gameItem.data.getMachine_id());
            jsonObject.put("state", String.valueOf(orderType));
            if (TextUtils.isEmpty(gameItem.data.getUser_code())) {
                return;
            }
            jsonObject.put("user_code", gameItem.data.getUser_code());
            jsonObject.put("machine_group_num", gameItem.data.getMachine_group_num());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String getServerURL = "https://api.service.example/service_web//doll_updateDollData.do";
        Log.e("GameViewModel", "RoomOrder URL=" + getServerURL + " params=" + jsonObject.toString());

        ArrayList<PostFormBuilder.FileInput> headerParam = new ArrayList<>();
        Map<String, String> params = new LinkedHashMap<>();
        params.put("mapStr", jsonObject.toString());
        // Only this request adds version_num=4.1 and phoneSys=android as query parameters.
        PostFormRequest request = new PostFormRequest(getServerURL + "?" + "version_num=4.1" + "&phoneSys=android",
                null,
                params,
                null,
                headerParam,
                orderType);
        new RequestCall(request).execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Log.e("GameViewModel", "onError id=" + id + call.toString() + e.getMessage());
                // On a transport error the result code is set to the request id, so the observer
                // of that action gets a bean whose resultCode equals the action code and holds no
                // server data.
                GameStartReturn gameStartReturn = new GameStartReturn();
                gameStartReturn.setResultCode(id);
                dispatchResult(GameViewModel.this, id, gameStartReturn);
            }

            @Override
            public void onResponse(String response, int id) {
                final String res = (String) response;
                Log.e("GameViewModel", "onResponse id=" + id + " response=" + res);
                try {
                    if (TextUtils.equals(res, "error") || TextUtils.isEmpty(res)) {
                        GameStartReturn gameStartReturn = new GameStartReturn();
                        gameStartReturn.setResultCode(id);
                        dispatchResult(GameViewModel.this, id, gameStartReturn);
                    } else {
                        // A reply with content is parsed in full and routed by the same id.
                        GameStartReturn gameStartReturn = GameStartReturn.getStartGameReturnInfo(res);
                        dispatchResult(GameViewModel.this, id, gameStartReturn);
                    }
                } catch (JSONException e) {
                    // If parsing throws a JSONException, the same id-coded reply is dispatched.
                    e.printStackTrace();
                    GameStartReturn gameStartReturn = new GameStartReturn();
                    gameStartReturn.setResultCode(id);
                    dispatchResult(GameViewModel.this, id, gameStartReturn);
                }
            }
        });
    }

    /**
     * Posts a comment text for a machine with a fixed request id of 0. CommentCallback handles the
     * reply, showing its info as a toast on the given Context only for code "600".
     */
    public void sendComment(Context context, String machine_id, String user_id,
                            String user_code, String info_text) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("machine_id", machine_id);
            jsonObject.put("user_id", user_id);
            jsonObject.put("user_code", user_code);
            // A null argument leaves its key out of the JSON, because JSONObject.put removes the
            // key for a null value.
            jsonObject.put("info_text", info_text);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        String serverUrl = "https://api.service.example/service_web/doll_addMsgFix.do";
        Log.e("GameViewModel", "sendComment params=" + jsonObject.toString());

        ArrayList<PostFormBuilder.FileInput> headerParam = new ArrayList<>();
        Map<String, String> params = new LinkedHashMap<>();
        params.put("mapStr", jsonObject.toString());
        PostFormRequest request = new PostFormRequest(serverUrl,
                null,
                params,
                null,
                headerParam,
                0);
        new RequestCall(request).execute(new CommentCallback(this, context));
    }
}
