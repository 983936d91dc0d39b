package com.gz.goldcoin;

import android.app.Application;

import com.gz.goldcoin.config.AppUtil;

import app.game.order.GameApp;
import lib.shared.app.core.UserManager;

/**
 * The process: what the code expects to be ready before the first screen.
 */
public class App extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        UserManager.getInstance().init(this);
        GameApp.INSTANCE.init(this, AppUtil.getChannel(this));
    }
}
