package app.constants;

/**
 * 机位状态 (is_gameUser)：RESERVE = 有人在玩，可预约。code, id and value are the same number.
 */
public enum GameStatus {
    RESERVE(1);

    public final int code;
    public final int id;
    public final int value;

    GameStatus(int code) {
        this.code = code;
        this.id = code;
        this.value = code;
    }
}
