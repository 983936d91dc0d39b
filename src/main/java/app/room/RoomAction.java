package app.room;

/**
 * 房间指令：doll_updateDollData.do 的 state (code)，也是请求 id，回复按它分发。
 */
public enum RoomAction {
    START_GAME(1, "开始游戏"),
    ENTERING_THE_ROOM(2, "进入房间"),
    TIMED_REFRESH(3, "定时刷新"),
    YUYUE_GAME(4, "预约游戏"),
    QUXIAO_YUYUE_GAME(5, "取消预约"),
    /** 退出房间：带进房日志 id 和游戏日志 id */
    OUT_ROOM(-1, "退出房间"),
    /** 下机：带游戏日志 id */
    OUT_GAME(-2, "下机");

    public final int code;
    public final String desc;

    RoomAction(int code, String desc) {
        this.code = code;
        this.desc = desc;
    }

}
