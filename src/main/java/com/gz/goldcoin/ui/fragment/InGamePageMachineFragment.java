package com.gz.goldcoin.ui.fragment;

import android.content.Context;

import com.bean.GameItem;
import com.example.event.HttpEvent;

import org.greenrobot.eventbus.EventBus;

import app.activity.EventType;
import app.activity.GameState;
import app.game.GameActivity;
import app.game.base.BaseGameActivity;

/**
 * 传送: the machine list shown inside a room (in game_machine), for the group of the room's
 * machine. The rooms make it by name with the no-argument constructor. A tap does not enter
 * directly: it asks the room to jump (MqttService_JumpMachine), which confirms and re-enters.
 */
public class InGamePageMachineFragment extends GameMachineFragment {

    public InGamePageMachineFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // 开火类房间记在 BaseGameActivity.currentGame，其他房间记在 GameActivity.gameItem
        GameItem room = context instanceof BaseGameActivity ? BaseGameActivity.currentGame : GameActivity.gameItem;
        groupId = room.getData().getGroup_id();
        mGroupType = room.getData().getGroup_type();
    }

    @Override
    public void enterRoom(String machineid) {
        GameState.searchKeyword = machineid;
        EventBus.getDefault().post(new HttpEvent(EventType.MqttService_JumpMachine.code));
    }
}
