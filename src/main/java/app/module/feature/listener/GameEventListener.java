package app.module.feature.listener;

import com.game.bean.GameStartReturn;

import app.room.RoomAction;

/**
 * 房间指令 (doll_updateDollData.do) 的结果，由 ModuleRegistry 转给已注册的房间。
 */
public interface GameEventListener {

    /**
     * @param seatTaken is_gameUser 为 "1"
     * @param isGame    is_game
     */
    void onGameUser(String machineId, RoomAction action, boolean seatTaken, String isGame,
                    GameStartReturn gameStartReturn, String serviceTime, String money);

    /**
     * @param code       "888" 房间关闭 (is_game "-2")，"666" 其他失败，"" 无人在机
     * @param actionCode 指令的 code
     */
    void onGameStatus(String code, String info, String actionCode);
}
