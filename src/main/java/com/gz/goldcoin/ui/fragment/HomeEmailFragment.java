/*
 * Lists mail titles and opens one mail on tap. getMailList keeps the whole answer in mEmailData
 * and shows each title, marked unread unless is_read is "1". The click listener maps the tapped
 * row back through mEmailData to a mail_id, and showEmail fetches that mail and shows it in a
 * dialog. The dialog's close callback reloads the list and posts EmailRefreshEvent.
 */
package com.gz.goldcoin.ui.fragment;

import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.example.bean.EmailDetailBean;
import com.example.bean.HomeEmailData;
import com.example.http.retrofit.ApiUtil;
import com.example.http.retrofit.HttpBody;
import com.example.http.retrofit.MyRetrofitCallback;
import com.gz.goldcoin.R;
import com.gz.goldcoin.ui.dialog.EmailDetailDialog;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import app.common.base.core.event.EmailRefreshEvent;
import app.ui.base.BaseFragment;
import lib.shared.app.core.UserManager;

/**
 * 邮箱: the user's mails from getEmailList. A tap fetches the mail and shows it in
 * EmailDetailDialog. Closing the dialog reloads the list and posts EmailRefreshEvent, so the home
 * screen refreshes its mail dot.
 */
public class HomeEmailFragment extends BaseFragment {
    public ListView lv;
    /**
     * The last list answer. ListView rows follow the order of its mail list, which is why a row
     * position indexes it directly. It is null until the first answer arrives.
     */
    public HomeEmailData mEmailData;

    @Override
    public int getLayoutId() {
        return R.layout.ttl_fragment_list;
    }

    @Override
    public void initView() {
        lv = mView.findViewById(R.id.lv);
    }

    @Override
    public void initData() {
        getMailList();
    }

    @Override
    public void initListener() {
        lv.setOnItemClickListener((parent, view, position, id) -> showEmail(mEmailData.getMailList().get(position).getMail_id()));
    }

    @Override
    public boolean isRegisterEventBus() {
        return false;
    }

    public void getMailList() {
        HttpBody body = HttpBody.getBody();
        body.add("user_id", UserManager.getInstance().getUserId());
        ApiUtil.getTtlApi().getEmailList(body.toJson()).enqueue(new MyRetrofitCallback<HomeEmailData>() {
            @Override
            public void onSuccess(HomeEmailData bean, String msg) {
                if (getActivity() == null) {
                    return;
                }
                // Replaced together with the adapter so that row positions and data stay in step.
                mEmailData = bean;
                List<String> titles = new ArrayList<>();
                for (int i = 0; i < bean.getMailList().size(); i++) {
                    HomeEmailData.EmailData mail = bean.getMailList().get(i);
                    // Example: an unread mail titled X shows "X（未读）"; a read mail shows the bare
                    // title.
                    titles.add(mail.getMail_title() + ("1".equals(mail.getIs_read()) ? "" : "（未读）"));
                }
                lv.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, titles));
            }

            @Override
            public void onFailure(String msg, String errCode) {
                showToast(msg);
            }
        });
    }

    public void showEmail(String mailId) {
        HttpBody body = HttpBody.getBody();
        body.add("user_id", UserManager.getInstance().getUserId());
        body.add("mail_id", mailId);
        ApiUtil.getTtlApi().getEmailDetails(body.toJson()).enqueue(new MyRetrofitCallback<EmailDetailBean.EmailDetailData>() {
            @Override
            public void onSuccess(EmailDetailBean.EmailDetailData model, String msg) {
                EmailDetailDialog dialog = new EmailDetailDialog(getActivity(), model);
                dialog.show();
                // Registered after show(). On close the list is fetched again so the read markers
                // follow the server's current state, and EmailRefreshEvent goes out on the default
                // EventBus.
                dialog.doSomething(new EmailDetailDialog.CloseFunction() {
                    @Override
                    public void execute() {
                        getMailList();
                        EventBus.getDefault().post(new EmailRefreshEvent());
                    }
                });
            }

            @Override
            public void onFailure(String msg, String errCode) {
                showToast(msg);
            }
        });
    }
}
