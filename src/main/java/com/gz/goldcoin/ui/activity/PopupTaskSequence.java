/*
 * Builds a queue of startup popups for the given activity and shows them one after another,
 * starting the next only when the current one is dismissed. main decides which popups apply from
 * the stored user and the cached voucher, email and index data held by AppUtil, in a fixed order:
 * new-player, discount, one per popup mail, one per index icon. The queue position lives in
 * currentIndex and advances inside the dismiss listener.
 */
package com.gz.goldcoin.ui.activity;

import android.app.Activity;

import com.example.bean.UserInfo;
import com.gz.goldcoin.config.AppUtil;

import java.util.ArrayList;
import java.util.List;

import lib.shared.app.core.UserManager;

public class PopupTaskSequence {
    public List<TTLMainPopupTask> tasks = new ArrayList<>();
    /**
     * Holds the activity passed to the most recent main call; every task of that run is built with
     * it.
     */
    public static Activity _mc;

    public static void main(String[] args, Activity activity) {
        _mc = activity;
        PopupTaskSequence sequence = new PopupTaskSequence();
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        // Any is_new value other than null, empty or "0" counts as a new player, e.g. "1".
        if (userInfo.getIs_new() != null && !userInfo.getIs_new().equals("") && !userInfo.getIs_new().equals("0")){
            TTLMainPopupTask task1 = new TTLMainPopupTask(_mc,"NewPlayerDialog","Popup message 1");
            sequence.addTask(task1);
        }
        if (AppUtil.getCardVoucherBean() != null) {
            if (AppUtil.getCardVoucherBean().getVoucherList() != null && AppUtil.getCardVoucherBean().getVoucherList().size() > 0) {
                TTLMainPopupTask task2 = new TTLMainPopupTask(_mc,"DiscountDialog","Popup message 2");
                sequence.addTask(task2);
            }
        }
        if (AppUtil.getEmailBean() != null && AppUtil.getEmailBean().getMailList() != null && AppUtil.getEmailBean().getMailList().size() > 0) {
            // Each mail task carries its position as text; with two popup mails the tasks get "0"
            // and "1".
            for (int i = 0; i < AppUtil.getEmailBean().getPopupMails().size(); i++) {
                TTLMainPopupTask task2 = new TTLMainPopupTask(_mc,"EmailDialog",String.valueOf(i));
                sequence.addTask(task2);
            }
        }
        if (AppUtil.getIndexBean() != null && AppUtil.getIndexBean().getIndexIconList() != null && AppUtil.getIndexBean().getIndexIconList().size() > 0) {
            // Likewise one task per index icon, e.g. three icons give "0", "1", "2", queued after
            // any mail tasks.
            for (int i = 0; i < AppUtil.getIndexBean().getIndexIconList().size(); i++) {
                TTLMainPopupTask task2 = new TTLMainPopupTask(_mc,"PopupTaskDialog",String.valueOf(i));
                sequence.addTask(task2);
            }
        }

        // 根据需求主动调用execute方法,从而触发任务脚本的执行
        sequence.execute();
    }

    // 添加任务到序列中
    public void addTask(TTLMainPopupTask task) {
        tasks.add(task);
    }

    // 执行序列中的任务
    public void execute() {
        if (tasks.isEmpty()) {
            return;
        }

        // Shows the task at currentIndex; the listener calls execute again only while tasks
        // remain, so the chain stops after the last dismissal.
        TTLMainPopupTask task = tasks.get(currentIndex);
        task.showPopup();
        task.setOnDismissListener(new TTLMainPopupTask.OnDismissListener() {
            @Override
            public void onDismiss() {
                currentIndex++;
                if (currentIndex < tasks.size()) {
                    execute();
                }
            }
        });
    }

    /**
     * Starts at 0 and is never reset, so each sequence object walks its list once.
     */
    public int currentIndex = 0;
}
