package app.listener;

/**
 * 模块类型，进程启动时在 ModuleRegistry 注册；游戏房间实现它。
 */
public interface GameOverModule {
}
