/*
 * Shows one startup popup chosen by name and reports when it closes. The name selects among four
 * dialogs. The message carries an integer index for the email and task popups. Each dialog's close
 * callback goes through dismissPopup, which notifies the registered OnDismissListener, so a caller
 * can chain popups by starting the next one there. The listener should be set before showPopup,
 * since a dialog may close and call back at any time after showing.
 */
package com.gz.goldcoin.ui.activity;

import android.app.Activity;

import com.example.bean.EmailDetailBean;
import com.example.bean.HomeEmailData;
import com.example.bean.IndexBean;
import com.example.bean.UserInfo;
import com.example.http.retrofit.ApiUtil;
import com.example.http.retrofit.HttpBody;
import com.example.http.retrofit.MyRetrofitCallback;
import com.gz.goldcoin.config.AppUtil;
import com.gz.goldcoin.ui.dialog.DiscountDialog;
import com.gz.goldcoin.ui.dialog.EmailDetailDialog;
import com.gz.goldcoin.ui.dialog.NewPlayerDialog;
import com.gz.goldcoin.ui.dialog.PopupTaskDialog;

import lib.shared.app.core.UserManager;

public class TTLMainPopupTask {
    public String objectName;
    public String message;
    /**
     * Activity that every dialog built here is attached to.
     */
    public Activity _mc;

    /**
     * Called once a shown popup closes or its email request fails. It may be null, in which case
     * dismissPopup only logs.
     */
    public OnDismissListener dismissListener;

    public interface OnDismissListener {
        void onDismiss();
    }

    public TTLMainPopupTask(Activity mc,String objectName, String message) {
        this.objectName=objectName;
        this.message=message;
        this._mc=mc;
    }

    public void showPopup(){
        // An unrecognized name shows nothing and never reaches dismissPopup, so the listener is
        // not notified for it.
        if(objectName.equals("NewPlayerDialog")){
            showNewPlayerDlg();
        } else if (objectName.equals("DiscountDialog")){
            showDiscountDialog();
        } else if(objectName.equals("EmailDialog")){
            // For the email and task cases the message must be a decimal integer; Integer.valueOf
            // throws NumberFormatException otherwise.
            showEmailDialog(Integer.valueOf(message));
        } else if(objectName.equals("PopupTaskDialog")){
            PopupTaskDialog(Integer.valueOf(message));
        }
        System.out.println("Showing popup for "+objectName+": "+message);

    }

    public void showNewPlayerDlg(){
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        // Shown only when is_new is non-null, non-empty and not "0". In any other case no dialog
        // appears and the listener is not notified.
        if(userInfo.getIs_new() != null && !userInfo.getIs_new().equals("") && !userInfo.getIs_new().equals("0")) {
            NewPlayerDialog dialog = new NewPlayerDialog(_mc, userInfo.getIs_new());
            dialog.show();
            // The flag is set to "0" and saved right after showing, so the new-player dialog
            // appears at most once per stored user.
            userInfo.setIs_new("0");
            UserManager.getInstance().saveUserInfo(userInfo);
            dialog.doSomething(new NewPlayerDialog.NewPlayerCloseFunction() {
                @Override
                public void execute() {
                    dismissPopup();
                }
            });
        }
    }
    public void PopupTaskDialog(int index){
        // index selects an entry of the cached index bean's icon list. For example, message "1"
        // shows the second icon's task.
        PopupTaskDialog dialog = new PopupTaskDialog(_mc,
                AppUtil.getIndexBean().getIndexIconList().get(index));
        dialog.show();
        dialog.doSomething(new PopupTaskDialog.PopUpCloseFunction() {
            @Override
            public void execute() {
                dismissPopup();
            }
        });
    }
    public void dismissPopup(){
        System.out.println("Dismissing popup for "+objectName);
        if(dismissListener != null)
            dismissListener.onDismiss();
    }

    public void setOnDismissListener(OnDismissListener listener) {
        this.dismissListener = listener;
    }

    public void showDiscountDialog(){
        DiscountDialog dialog = new DiscountDialog(_mc, AppUtil.getCardVoucherBean());
        dialog.show();
        dialog.doSomething(new DiscountDialog.DiscountCloseFunction() {
            @Override
            public void execute() {
                dismissPopup();
            }
        });
    }
    public void showEmailDialog(int index){
        final HttpBody body = HttpBody.getBody();
        body.add("user_id", UserManager.getInstance().getUserId());
        // index selects from the cached popup mail list, and that mail's id is sent to fetch its
        // full details.
        body.add("mail_id", AppUtil.getEmailBean().getPopupMails().get(index).getMail_id());
        ApiUtil.getTtlApi().getEmailDetails(body.toJson()).enqueue(new MyRetrofitCallback<EmailDetailBean.EmailDetailData>() {
            @Override
            public void onSuccess(EmailDetailBean.EmailDetailData model, String msg) {
                EmailDetailDialog dialog = new EmailDetailDialog(_mc, model);
                dialog.show();
                dialog.doSomething(new EmailDetailDialog.CloseFunction() {
                    @Override
                    public void execute() {
                        dismissPopup();
                    }
                });
            }

            @Override
            public void onFailure(String msg, String code) {
                // A failed detail request still notifies the listener, so a popup chain continues
                // past an email that could not load.
                dismissPopup();
            }
        });
    }
}
