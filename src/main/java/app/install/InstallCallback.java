package app.install;

import app.data.ApiError;
import app.data.AppData;

/**
 * 安装回调
 */
public interface InstallCallback {
    /**
     * 安装结束
     *
     */
    void onInstallFinish(AppData appData, ApiError error);
}
