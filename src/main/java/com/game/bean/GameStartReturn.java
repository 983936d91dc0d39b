/*
 * Holds one reply to the room command, read by getStartGameReturnInfo. The text is first checked
 * to be a JSON object, then Gson fills the public fields from the top-level keys of the same
 * names, and then resultCode is set. The nested beans mirror the nested objects and list items:
 * the current player, the seats, the onlookers and the chat lines. Every field is public and has a
 * getter. Only resultCode and three 包机 fields of GameUserBean also have setters.
 */
package com.game.bean;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * 房间指令 (doll_updateDollData.do) 的回复：机位、排队、围观、聊天、包机与余额。
 * resultCode -10 为服务器的回复；请求失败时为所发的 state。
 */
public class GameStartReturn {

    /**
     * Whatever the JSON holds under resultCode is replaced after parsing. Its value comes only
     * from setResultCode, either here or in callers.
     */
    public int resultCode;
    /** 1: 不能执行，info 为提示 */
    public int error;
    public String info;
    /**
     * Flags and times are kept as String, so Gson stores the JSON text as given and an absent key
     * reads null.
     */
    public String is_game;
    public String is_my_game;
    public String is_gameUser;
    public String user_cost_log_id;
    public String user_come_log_id;
    public String user_is_bad;
    public String user_nickname;
    public String user_img;
    /**
     * The int fields default to 0 when the key is absent, so a 0 here can't be told apart from a
     * missing value.
     */
    public int userIntegral;
    public int userCost;
    public String service_time;
    public String roomTimeNum;
    public String roomTimeOut;
    public String info_data;
    public String wawaReconnectInfo;
    public int addCoinCount;
    public int dragon_ball_raffle_num;
    /**
     * The nested object for the current player. It is null when the reply has no gameUser key.
     */
    public GameUserBean gameUser;
    /**
     * baoJiStart and baoJiEnd are classes with no fields. After parsing, a non-null value only
     * shows that the reply had that key.
     */
    public GameUserBaoJiStart baoJiStart;
    public GameUserBaoJiEnd baoJiEnd;
    /**
     * Each list item maps to its bean class. An absent key leaves the list null, while an empty
     * JSON array gives an empty list.
     */
    public List<PositionDataBean> positionData;
    public List<PositionDataBean> positionDataA;
    public List<RoomDataBean> roomData;
    public List<ChatDataBean> chatData;

    /**
     * Reads a reply; the fields are the top-level keys of the answer. Text that is not a JSON
     * object throws JSONException, as the callers expect.
     */
    public static GameStartReturn getStartGameReturnInfo(String json) throws JSONException {
        // The parsed object is thrown away. This line only makes text that is not a JSON object
        // fail here with JSONException, before Gson reads it.
        new JSONObject(json);
        // Gson matches keys to field names exactly, including the underscores, and it ignores keys
        // that have no field.
        GameStartReturn gameStartReturn = new Gson().fromJson(json, GameStartReturn.class);
        // Gson may have put any number into resultCode, or left it at 0. This call overwrites it,
        // so every reply read here carries -10.
        gameStartReturn.setResultCode(-10);
        return gameStartReturn;
    }

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public int getError() {
        return error;
    }

    public String getInfo() {
        return info;
    }

    public String getIs_game() {
        return is_game;
    }

    public String getIs_my_game() {
        return is_my_game;
    }

    public String getIs_gameUser() {
        return is_gameUser;
    }

    public String getUser_cost_log_id() {
        return user_cost_log_id;
    }

    public String getUser_come_log_id() {
        return user_come_log_id;
    }

    public String getUser_is_bad() {
        return user_is_bad;
    }

    public String getUser_nickname() {
        return user_nickname;
    }

    public String getUser_img() {
        return user_img;
    }

    public int getUserIntegral() {
        return userIntegral;
    }

    public int getUserCost() {
        return userCost;
    }

    public String getService_time() {
        return service_time;
    }

    public String getRoomTimeNum() {
        return roomTimeNum;
    }

    public String getRoomTimeOut() {
        return roomTimeOut;
    }

    public String getInfo_data() {
        return info_data;
    }

    public String getWawaReconnectInfo() {
        return wawaReconnectInfo;
    }

    public int getAddCoinCount() {
        return addCoinCount;
    }

    public int getDragon_ball_raffle_num() {
        return dragon_ball_raffle_num;
    }

    public GameUserBean getGameUser() {
        return gameUser;
    }

    public GameUserBaoJiStart getBaoJiStart() {
        return baoJiStart;
    }

    public GameUserBaoJiEnd getBaoJiEnd() {
        return baoJiEnd;
    }

    public List<PositionDataBean> getPositionData() {
        return positionData;
    }

    public List<PositionDataBean> getPositionDataA() {
        return positionDataA;
    }

    public List<RoomDataBean> getRoomData() {
        return roomData;
    }

    public List<ChatDataBean> getChatData() {
        return chatData;
    }

    /** 当前在机的玩家与包机、排队 */
    public static class GameUserBean {
        public String user_id;
        public String user_nickname;
        public String user_img;
        public String privilege_logo;
        public String grade_icon;
        /** "1" 隐身：不显示头像 */
        public String user_is_watch;
        public String is_queue;
        /**
         * Integer rather than int, so an absent key stays null instead of becoming 0.
         */
        public Integer queue_nums;
        /** 包机剩余秒数 */
        public String baoji_cutdown_time;
        public String baoji_end_time;
        /**
         * A boolean, so it is false unless the reply holds true under this key.
         */
        public boolean is_show_out_baoji_tip;

        public String getUser_id() {
            return user_id;
        }

        public String getUser_nickname() {
            return user_nickname;
        }

        public String getUser_img() {
            return user_img;
        }

        public String getPrivilege_logo() {
            return privilege_logo;
        }

        public String getGrade_icon() {
            return grade_icon;
        }

        public String getUser_is_watch() {
            return user_is_watch;
        }

        public String getIs_queue() {
            return is_queue;
        }

        public Integer getQueue_nums() {
            return queue_nums;
        }

        public String getBaoji_cutdown_time() {
            return baoji_cutdown_time;
        }

        /**
         * These three setters are the only ones in GameUserBean. They let the 包机 timing and tip
         * flag be changed after parsing, while the other fields stay as read.
         */
        public void setBaoji_cutdown_time(String baoji_cutdown_time) {
            this.baoji_cutdown_time = baoji_cutdown_time;
        }

        public String getBaoji_end_time() {
            return baoji_end_time;
        }

        public void setBaoji_end_time(String baoji_end_time) {
            this.baoji_end_time = baoji_end_time;
        }

        public boolean getIs_show_out_baoji_tip() {
            return is_show_out_baoji_tip;
        }

        public void setIs_show_out_baoji_tip(boolean is_show_out_baoji_tip) {
            this.is_show_out_baoji_tip = is_show_out_baoji_tip;
        }
    }

    /** 一个机位 */
    public static class PositionDataBean {
        public String user_id;
        public String user_nickname;
        public String user_img;
        public String position;
        public String baoji_cutdown_time;

        public String getUser_id() {
            return user_id;
        }

        public String getUser_nickname() {
            return user_nickname;
        }

        public String getUser_img() {
            return user_img;
        }

        public String getPosition() {
            return position;
        }

        public String getBaoji_cutdown_time() {
            return baoji_cutdown_time;
        }
    }

    /** 一位围观者 */
    public static class RoomDataBean {
        public String user_id;
        public String user_nickname;
        public String user_img;

        public String getUser_id() {
            return user_id;
        }

        public String getUser_nickname() {
            return user_nickname;
        }

        public String getUser_img() {
            return user_img;
        }
    }

    /** 一条聊天 */
    public static class ChatDataBean {
        public String info_id;
        public String user_id;
        public String user_nickname;
        public String user_img;
        public String info_text;

        public String getInfo_id() {
            return info_id;
        }

        public String getUser_id() {
            return user_id;
        }

        public String getUser_nickname() {
            return user_nickname;
        }

        public String getUser_img() {
            return user_img;
        }

        public String getInfo_text() {
            return info_text;
        }
    }

    /** 包机开始 */
    public static class GameUserBaoJiStart {
    }

    /** 包机结束 */
    public static class GameUserBaoJiEnd {
    }
}
