package app.module.feature.listener;

/**
 * 模块类型，进程启动时在 ModuleRegistry 注册。
 */
public interface GameStopModule {
}
