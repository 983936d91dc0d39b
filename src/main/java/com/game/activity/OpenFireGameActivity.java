package com.game.activity;

import android.content.Context;
import android.content.Intent;

import app.game.base.BaseGameActivity;
import app.game.openfire.OpenFireFragment;
import app.game.order.GameApp;
import app.module.api.game.GameOrderListener;
import app.room.RoomAction;

/**
 * 魔界 (open-fire) machines, machine_type "3": the video of BaseGameActivity with OpenFireFragment
 * over it. The machine's JSON comes in the "json_data" extra.
 */
public class OpenFireGameActivity extends BaseGameActivity {
    public static OpenFireFragment titleFragment;
    public GameOrderListener gameOrderListener;

    public static void start(Context context, String json) {
        Intent intent = new Intent(context, OpenFireGameActivity.class);
        intent.putExtra("json_data", json);
        context.startActivity(intent);
    }

    /**
     * Switches to the machine a jump-machine push names, as a seat switch does: a seated player
     * is paid out and leaves the seat first (onExitRoom), and the machine opens after that.
     */
    public void onJumpMachine(String machineId) {
        titleFragment.pendingRoomId = machineId;
        titleFragment.onExitRoom();
    }

    /**
     * Reloads the video and the room's state.
     */
    public void refresh() {
        refreshVideo();
        GameApp.INSTANCE.machineOrder.updateMachineOrder(RoomAction.TIMED_REFRESH);
    }
}
