package app.module.feature;

/**
 * 模块类型，进程启动时在 ModuleRegistry 注册。
 */
public interface CoinModule {
}
