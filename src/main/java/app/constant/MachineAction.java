/*
 * Maps claw-machine commands to their integer codes and back.
 */
package app.constant;

/**
 * 娃娃机操作 (doll_ZhuaWaWa.do 的 message)：开始、方向、下爪，下爪后查看结果。
 */
public enum MachineAction {
    START(1),
    FRONT(2),
    REAR(3),
    LEFT(4),
    RIGHT(5),
    STOP(6),
    LOWER(7),
    INSPECT(8);

    public final int code;

    MachineAction(int code) {
        this.code = code;
    }

    /**
     * Scans the values in order; an unknown code such as 9 yields null, so callers must check.
     */
    public static MachineAction of(int code) {
        for (MachineAction action : values()) {
            if (action.code == code) return action;
        }
        return null;
    }
}
