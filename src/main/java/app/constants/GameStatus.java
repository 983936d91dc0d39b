/*
 * Holds the single machine-status code, 1, matched against the server's value.
 */
package app.constants;

/**
 * 机位状态 (is_gameUser)：RESERVE = 有人在玩，可预约。
 */
public enum GameStatus {
    RESERVE(1);

    public final int code;

    GameStatus(int code) {
        this.code = code;
    }
}
