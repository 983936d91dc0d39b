/*
 * Each command pairs the numeric code sent to the server with a Chinese label. Codes fall in
 * ranges by machine family: 1–7 for push-coin and bouncing-ball machines, 11–17 for MJ and 21–27
 * for GL.
 */
package app.model;

/**
 * 游戏操作指令：推币机、弹珠机 (doll_TuiBiJi.do / doll_TiaoTiaoQiu.do)，魔界 (MJ_) 与金币传奇 (GL_)
 * 机器 (doll_WanShengYe.do) 的 message (code)。
 */
public enum OrderType {
    PUSH_COIN(1, "推币"),
    STOP(2, "停止"),
    SEARCH_COIN(3, "查询币数"),
    ADD_COIN(4, "加币"),
    OUT_GAME(5, "结算下机"),
    TTG_GET_SCORE_GAME(6, "跳跳球得分"),
    TTG_OUT_GAME(7, "跳跳球下机"),
    MJ_PUSH_COIN(11, "投币"),
    MJ_OPEN_FIRE(12, "发炮"),
    MJ_UPGRADE_CANNON(13, "升级炮台"),
    MJ_STOP_SERVICE_AUTO(14, "停止自动"),
    MJ_STOP_ORDER(15, "停止指令"),
    MJ_SELECT_ICON(16, "选择图标"),
    MJ_OUT_MONEY(17, "退币"),
    GL_PUSH_COIN(21, "投币"),
    GL_OPEN_FIRE(22, "发炮"),
    GL_CHANGE_TARGET(23, "切换目标"),
    GL_MOVE_LEFT(24, "左移"),
    GL_MOVE_RIGHT(25, "右移"),
    GL_MOVE_BOTTOM(26, "下移"),
    GL_MOVE_STOP(27, "停止移动");

    public final int code;
    public final String desc;

    /**
     * The parameter value is stored as code; no two constants share a code.
     */
    OrderType(int value, String desc) {
        this.code = value;
        this.desc = desc;
    }

}
