package app.dralelor.ui;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.huwang.live.qisheng.R;

import app.game.GameActivity;

/**
 * btn_chuansong (传送): shows the in-room machine list in game_machine, once; picking a machine
 * there goes through the room's enterRoom.
 */
public class ChuansongClickListener implements View.OnClickListener {
    public final Fragment fragment;

    public ChuansongClickListener(Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (GameActivity.machineFragment != null) {
            return;
        }
        try {
            // Looked up by name; when the list screen is absent only the error is printed.
            Class<?> cls = Class.forName("com.gz.goldcoin.ui.fragment.InGamePageMachineFragment");
            GameActivity.machineFragment = (Fragment) cls.newInstance();
            fragment.getActivity().getSupportFragmentManager().beginTransaction()
                    .add(R.id.game_machine, GameActivity.machineFragment)
                    .commit();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        }
    }
}
