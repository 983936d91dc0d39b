package app.activity;

/**
 * Status codes of the app's own HttpEvents. They stay clear of 401, 9999 and 10000, which
 * BaseActivity reads as server states.
 */
public enum EventType {
    Activity(1001),
    RefreshLuckyTree(1002),
    RewardLuckyTree(1003),
    RewardLuckyTreeFail(1004),
    FrameReFresh(1005),
    FrameReFreshZhiKanKongZian(1006),
    MqttService_TiXing(1007),
    MqttService_OpenKongXianMachine(1008),
    MqttService_JumpMachine(1009),
    OpenXiaJiTime(1010),
    StopXiaJiTime(1011),
    ClosePayDialog(1012);

    public final int code;

    EventType(int code) {
        this.code = code;
    }

    public int getId() {
        return code;
    }
}
