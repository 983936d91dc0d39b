package app.model;

/**
 * 机器种类 (machine_types) 中代码按种类判断的几种。code, type and value are the same number.
 */
public enum MachineType {
    LongZhuMoFaShi(9001),
    NewXinYunCaiShen(9012),
    TangGuoPaiDui(9014),
    NewShuiHu(9015),
    BaoShiBaoBaoLe(9016);

    public final int code;
    public final int type;
    public final int value;

    MachineType(int code) {
        this.code = code;
        this.type = code;
        this.value = code;
    }
}
