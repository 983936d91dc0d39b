package app.module.api.game;

/**
 * 开始游戏前把余额交给房间，由 ModuleRegistry 转给已注册的房间。
 */
public interface GameOrderListener {
    void updateCoin(int coin);
}
