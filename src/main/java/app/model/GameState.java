/*
 * Each stage's index equals its declaration position, 0 to 5, matching ordinal().
 */
package app.model;

/**
 * 魔界房间的游戏阶段。
 */
public enum GameState {
    WAITING_GAME(0),
    START_GAME(1),
    GAME_ORDER(2),
    MJ_GAME_OUT_COIN(3),
    MJ_GAME_BACK_OUT_COIN(4),
    MJ_GAME_END_TIME_OUT_COIN(5);

    public final int index;

    GameState(int index) {
        this.index = index;
    }
}
