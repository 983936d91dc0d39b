/*
 * Process-wide singleton that holds the Application, the channel and the shared helpers, and
 * registers feature module and listener classes with ModuleRegistry. init must run before
 * MachineOrderManager sends anything, because its requests read GameApp.INSTANCE.gameInfoStore.
 */
package app.game.order;

import android.app.Application;

import app.module.core.ModuleRegistry;
import app.module.feature.CoinModule;
import app.module.feature.GameModule;
import app.module.feature.OrderModule;
import app.module.feature.listener.CommandResultListener;
import app.module.feature.listener.GameEventListener;
import app.listener.GameOverModule;
import app.module.feature.listener.GameStopModule;
import app.module.api.game.GameOrderListener;

public enum GameApp {
    INSTANCE;

    public Application application;
    public OrderHelper orderHelper;
    public String channel;

    GameApp() {
    }

    public GameInfoStore gameInfoStore;
    public MachineOrderManager machineOrder;

    public void init(Application application, String channel) {
        this.application = application;
        this.channel = channel;

        // Helpers are created only on the first init. A later init replaces application and
        // channel but keeps the existing helpers, which still hold the first context.
        if (orderHelper == null) {
            orderHelper = new OrderHelper(application);
        }
        if (gameInfoStore == null) {
            gameInfoStore = new GameInfoStore(application);
        }

        if (machineOrder == null) {
            machineOrder = new MachineOrderManager(application);
        }

        // Classes are registered, not instances. MachineOrderManager later looks up
        // CommandResultListener and GameEventListener by class through ModuleRegistry.get.
        ModuleRegistry.INSTANCE.register(GameModule.class);
        ModuleRegistry.INSTANCE.register(CoinModule.class);
        ModuleRegistry.INSTANCE.register(OrderModule.class);

        ModuleRegistry.INSTANCE.register(GameEventListener.class);
        ModuleRegistry.INSTANCE.register(CommandResultListener.class);

        ModuleRegistry.INSTANCE.register(GameOverModule.class);
        ModuleRegistry.INSTANCE.register(GameStopModule.class);

        ModuleRegistry.INSTANCE.register(GameOrderListener.class);
    }
}
