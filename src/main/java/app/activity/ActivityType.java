/*
 * Enumerates the promotional activities, each with the numeric id that GameState matches against
 * fetched activity entries.
 */
package app.activity;

//活动类型
public enum ActivityType {
    LuckyTree(1,"摇钱树"),
    CunQianGuan(2,"存钱罐"),
    XuHangHaoLi(3,"续航好礼"),
    HaoYunJiaBei(5,"好运加倍"),
    LongZhuZhuanPan(7,"龙珠转盘"),
    NewPlayerSign(9,"新人签到"),
    JPWheel(12,"JP大转盘"),
    HappyTime(15,"彩金灯牌");

    public int id;
    ActivityType(int nId,String sName){
        id = nId;
    }
}
