/*
 * Fragment for finding game machines, built on one outer RecyclerView whose adapter carries five
 * inflated header views (title bar, search box, history, new machines, played machines) above the
 * search result rows. On start it loads the new and played machine lists into their own nested
 * lists. A search, typed or picked from history, fills the result rows and removes the history and
 * both suggestion headers. A tap on any machine in any of the three machine lists goes through
 * enterRoom, which asks the server for that machine and then enters the room, posts a 401 event or
 * shows the server's message. Search history is kept in preferences through GameState and reloaded
 * into the history adapter after each change.
 */
package com.gz.goldcoin.ui.fragment;

import android.content.Intent;
import android.net.Uri;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bean.GameItem;
import com.example.bean.SerchMachineBean;
import com.example.event.HttpEvent;
import com.example.http.retrofit.ApiUtil;
import com.example.http.retrofit.HttpBody;
import com.example.http.retrofit.MyRetrofitCallback;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.gz.goldcoin.R;
import com.gz.goldcoin.config.AppUtil;
import com.gz.goldcoin.ui.adapter.home.SerchGameMachineAdapter;
import com.gz.goldcoin.ui.adapter.task.SerchHisAdapter;
import com.gz.goldcoin.ui.dialog.CommonToastWithTitleDialog;

import java.io.IOException;
import java.util.ArrayList;

import lib.shared.app.core.UserManager;
import app.ui.game.panel.SubmitListener;
import lib.shared.app.core.adapter.BaseListAdapter;
import app.common.base.core.dialog.RealNameDialog;
import lib.shared.app.core.util.VersionHelper;
import app.activity.GameState;
import app.ui.base.BaseFragment;
import common.util.AppUtils;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SerchMachineFragment extends BaseFragment {

    /**
     * Header views are inflated in initView and added to mMachineAdapter in this order;
     * serchMachine later removes the history, new-machine and played-machine headers.
     */
    public View mHeaderView;
    public View mSerchView;
    public View mHistoryView;
    public View mNewMachineView;
    public View mPlayMachineView;
    public EditText mEtContent;
    /**
     * Outer list that holds the headers and the search results; the other three RecyclerViews live
     * inside header views.
     */
    public RecyclerView recyclerView;
    public RecyclerView serchHisRecyclerView;
    public RecyclerView newMachineRecyclerView;
    public RecyclerView playMachineRcyclerView;
    /**
     * ly_delete (delete-all and finish buttons) and iv_delete (the icon that enters delete mode)
     * are shown one at a time, and iv_delete's visibility also decides what a tap on a history
     * entry does.
     */
    public LinearLayout ly_delete;
    public ImageView iv_delete;

    /**
     * mMachineAdapter shows search results, while newMachineAdapter and playMachineAdapter are
     * filled once by getNewMachineData.
     */
    public SerchGameMachineAdapter mMachineAdapter;
    public SerchHisAdapter mSerchHisAdapter;
    public SerchGameMachineAdapter newMachineAdapter;
    public SerchGameMachineAdapter playMachineAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_serch_machine_list;
    }

    @Override
    public boolean isRegisterEventBus() {
        return false;
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initData() {
        // Only the two suggestion lists are fetched up front; the result rows stay empty until a
        // search runs.
        getNewMachineData();
    }

    @Override
    public void initView() {
        recyclerView = mView.findViewById(R.id.rlv);
        FlexboxLayoutManager mainLayoutManager = new FlexboxLayoutManager(getActivity(), FlexDirection.ROW);
        // ROW direction with NOWRAP keeps all items on one line instead of wrapping them.
        mainLayoutManager.setFlexWrap(FlexWrap.NOWRAP);
        recyclerView.setLayoutManager(mainLayoutManager);
        // Each header is inflated against the RecyclerView without attaching, so it gets the right
        // layout params while the adapter decides where it is placed.
        mHeaderView = LayoutInflater.from(getActivity()).inflate(R.layout.ttl_serch_header, recyclerView, false);
        mSerchView = LayoutInflater.from(getActivity()).inflate(R.layout.serch_view, recyclerView, false);
        mHistoryView = LayoutInflater.from(getActivity()).inflate(R.layout.serch_history_view, recyclerView, false);
        mNewMachineView = LayoutInflater.from(getActivity()).inflate(R.layout.serch_new_machine_view, recyclerView, false);
        mPlayMachineView = LayoutInflater.from(getActivity()).inflate(R.layout.serch_play_machine_view, recyclerView, false);
        mMachineAdapter = new SerchGameMachineAdapter(recyclerView, new ArrayList<>());
        // Order matters: headers appear top to bottom as added.
        mMachineAdapter.addHeaderView(mHeaderView);
        mMachineAdapter.addHeaderView(mSerchView);
        mMachineAdapter.addHeaderView(mHistoryView);
        mMachineAdapter.addHeaderView(mNewMachineView);
        mMachineAdapter.addHeaderView(mPlayMachineView);

        recyclerView.setAdapter(mMachineAdapter);

        // The click payload is cast to String and used as the machine id, so the adapter must pass
        // the id as a String.
        mMachineAdapter.setOnOtherClickListener(new BaseListAdapter.OnOtherClickListener() {
            @Override
            public void onOtherClick(View view, Object o) {
                String machineId = (String) o;
                enterRoom(machineId);
            }
        });

        // The back button is looked up and null-checked, since the header layout may not contain
        // it.
        if (mHeaderView.findViewById(R.id.back_page) != null) {
            mHeaderView.findViewById(R.id.back_page).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().finish();
                }
            });
        }

        serchHisRecyclerView = mHistoryView.findViewById(R.id.rl_history);
        FlexboxLayoutManager serchHisLayoutManager = new FlexboxLayoutManager(getActivity(), FlexDirection.ROW);
        // No setFlexWrap call here, so Flexbox's default wrapping applies and history entries flow
        // onto several lines, unlike the machine lists.
        serchHisRecyclerView.setLayoutManager(serchHisLayoutManager);
        mSerchHisAdapter = new SerchHisAdapter(serchHisRecyclerView, new ArrayList<String>());
        serchHisRecyclerView.setAdapter(mSerchHisAdapter);
        mSerchHisAdapter.setOnItemClickListener(new BaseListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // iv_delete visible means normal mode: the tap fills the input box and searches
                // for that entry. Otherwise the list is in delete mode and the tap removes the
                // entry.
                if (iv_delete.getVisibility() == View.VISIBLE) {
                    mEtContent.setText(mSerchHisAdapter.getDataLists().get(position));
                    serchMachine(mSerchHisAdapter.getDataLists().get(position));
                } else {

                    // Removes the key from the stored records and rewrites them joined by "#",
                    // e.g. records [a, b, c] with b tapped give "a#c" under
                    // "serch_machine_record".
                    String key = mSerchHisAdapter.getDataLists().get(position);
                    ArrayList<String> newList = (ArrayList<String>) GameState.getSearchRecords(getActivity());
                    newList.remove(key);
                    StringBuilder launchlist = new StringBuilder();
                    for (int j = 0; j < newList.size(); j++) {
                        launchlist.append(newList.get(j));
                        if (j != newList.size() - 1) {
                            launchlist.append("#");
                        }
                    }
                    AppUtils.putPrefString(getActivity(), "serch_machine_record", launchlist.toString());

                    // Also removes the row from the adapter's own list, so the view updates
                    // without reading the records again.
                    mSerchHisAdapter.getDataLists().remove(position);
                    mSerchHisAdapter.notifyDataSetChanged();
                }
            }
        });

        // Both suggestion headers use the same id rl_machine; each lookup is done inside its own
        // header view, so they resolve to different lists.
        newMachineRecyclerView = mNewMachineView.findViewById(R.id.rl_machine);
        FlexboxLayoutManager newMachineLayoutManager = new FlexboxLayoutManager(getActivity(), FlexDirection.ROW);
        newMachineLayoutManager.setFlexWrap(FlexWrap.NOWRAP);
        newMachineRecyclerView.setLayoutManager(newMachineLayoutManager);
        newMachineAdapter = new SerchGameMachineAdapter(newMachineRecyclerView, new ArrayList<>());
        newMachineRecyclerView.setAdapter(newMachineAdapter);
        newMachineAdapter.setOnOtherClickListener(new BaseListAdapter.OnOtherClickListener() {
            @Override
            public void onOtherClick(View view, Object o) {
                String machineId = (String) o;
                enterRoom(machineId);
            }
        });

        playMachineRcyclerView = mPlayMachineView.findViewById(R.id.rl_machine);
        FlexboxLayoutManager playMachineLayoutManager = new FlexboxLayoutManager(getActivity(), FlexDirection.ROW);
        playMachineLayoutManager.setFlexWrap(FlexWrap.NOWRAP);
        playMachineRcyclerView.setLayoutManager(playMachineLayoutManager);
        playMachineAdapter = new SerchGameMachineAdapter(playMachineRcyclerView, new ArrayList<>());
        playMachineRcyclerView.setAdapter(playMachineAdapter);
        playMachineAdapter.setOnOtherClickListener(new BaseListAdapter.OnOtherClickListener() {
            @Override
            public void onOtherClick(View view, Object o) {
                String machineId = (String) o;
                enterRoom(machineId);
            }
        });

        // Shows the stored history as soon as the view is built.
        mSerchHisAdapter.setDataLists(GameState.getSearchRecords(getActivity()));
        mSerchHisAdapter.notifyDataSetChanged();

        mEtContent =  mSerchView.findViewById(R.id.et_input);
        // All three watcher callbacks are empty; the input is only acted on through the keyboard
        // search action or the search icon.
        mEtContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        mEtContent.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Keyboard search: saves the text first, searches, then reloads history. The text
                // is not checked for emptiness on this path. Returning true consumes the action.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    GameState.saveSearchRecord(getActivity(), mEtContent.getText().toString());
                    serchMachine(mEtContent.getText().toString());
                    mSerchHisAdapter.setDataLists(GameState.getSearchRecords(getActivity()));
                    mSerchHisAdapter.notifyDataSetChanged();
                    return true;
                }
                return false;
            }
        });
        mSerchView.findViewById(R.id.iv_serch).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEtContent.clearFocus();
                // Icon path: empty text only shows a toast. Otherwise it searches before saving
                // the record, then reloads history.
                if (mEtContent.getText().toString().isEmpty()) {
                    showToast("请输入搜索内容");
                } else {
                    serchMachine(mEtContent.getText().toString());
                    GameState.saveSearchRecord(getActivity(), mEtContent.getText().toString());
                    mSerchHisAdapter.setDataLists(GameState.getSearchRecords(getActivity()));
                    mSerchHisAdapter.notifyDataSetChanged();
                }
            }
        });

        ly_delete = mHistoryView.findViewById(R.id.ly_del);
        ly_delete.findViewById(R.id.tv_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clear all: empties the stored record string and gives the adapter a fresh empty
                // list.
                AppUtils.putPrefString(getActivity(), "serch_machine_record", "");
                mSerchHisAdapter.setDataLists(new ArrayList<String>());
                mSerchHisAdapter.notifyDataSetChanged();
            }
        });

        ly_delete.findViewById(R.id.tv_finish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finish leaves delete mode: hides the delete bar, shows the icon again and
                // redraws the entries without delete styling.
                ly_delete.setVisibility(View.GONE);
                iv_delete.setVisibility(View.VISIBLE);
                mSerchHisAdapter.setIsDelete(false);
                mSerchHisAdapter.notifyDataSetChanged();
            }
        });


        // iv_delete is assigned after the history click listener is created; that listener only
        // reads it when tapped, after initView has finished.
        iv_delete = mHistoryView.findViewById(R.id.iv_del);
        iv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ly_delete.setVisibility(View.VISIBLE);
                iv_delete.setVisibility(View.GONE);
                mSerchHisAdapter.setIsDelete(true);
                mSerchHisAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * 搜索房间
     */
    public void serchMachine(String search) {
        // Sends user_id and the search text; results arrive asynchronously in onSuccess.
        HttpBody body = new HttpBody();
        body.add("user_id", UserManager.getInstance().getUserId());
        body.add("search", search);
        ApiUtil.getTtlApi().searchMachineList(body.toJson()).enqueue(new MyRetrofitCallback<SerchMachineBean>() {
            @Override
            public void onFailure(String info, String code) {
                showToast(info);
            }

            @Override
            public void onSuccess(SerchMachineBean data, String info) {

                // Leaves only the title and search box headers above the results.
                mMachineAdapter.removeHeaderView(mHistoryView);
                mMachineAdapter.removeHeaderView(mNewMachineView);
                mMachineAdapter.removeHeaderView(mPlayMachineView);

                // A null list leaves the previous results in place, while an empty list clears
                // them and shows a "nothing found" toast.
                if (data.getMachineList() != null) {
                    mMachineAdapter.setDataLists(data.getMachineList());
                    mMachineAdapter.notifyDataSetChanged();
                    if (data.getMachineList().size() == 0) {
                        showToast("未查找到相关页面记录");
                    }
                    recyclerView.requestLayout();
                }
            }
        });

    }

    /**
     * 进入房间
     * @param machine_id*/
    public void enterRoom(String machine_id) {
        // The loading indicator is hidden again in both onFailure and onResponse.
        showLoading();
        HttpBody body = HttpBody.getBody();
        body.add("machine_id", machine_id);
        body.add("user_code", UserManager.getInstance().getUserInfo().getUser_code());
        // Uses a raw ResponseBody callback, so the full JSON string can be passed to
        // AppUtil.enterRoom and also parsed into GameItem to read the code.
        ApiUtil.getTtlApi().findMachineById(body.toJson(), VersionHelper.getInstance(getActivity()).getVersionName(), "android")
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        dissmissLoading();
                        showToast(t.getLocalizedMessage());
                    }

                    @Override
                    public void onResponse(Call<ResponseBody> cal, Response<ResponseBody> t) {
                        try {
                            // Dismissed first, so the indicator is hidden on every branch below.
                            dissmissLoading();
                            // Retrofit returns a null body for unsuccessful HTTP responses; the
                            // HTTP status message is shown instead.
                            if (t.body() == null) {
                                showToast(t.message());
                                return;
                            }
                            // Reading the body can throw IOException, which the catch at the end
                            // only prints.
                            String data = t.body().string();
                            GameItem item = AppUtils.fromJson(data, GameItem.class);
                            // "200" enters the room with the raw JSON, "401" is broadcast on
                            // EventBus as HttpEvent(401), and any other code shows the server's
                            // info text in a dialog.
                            if ("200".equals(item.getCode())) {
                                AppUtil.enterRoom(getActivity(), data);
                            } else if ("401".equals(item.getCode())) {
                                EventBus.getDefault().post(new HttpEvent(401));
                            } else {
                                final CommonToastWithTitleDialog dialog = new CommonToastWithTitleDialog(getActivity(), item.getInfo());
                                dialog.setCancelable(true);
                                dialog.show();
                                dialog.setNoCancel();
                                dialog.setOnOkclickListener(new CommonToastWithTitleDialog.onOkclickListener() {
                                    @Override
                                    public void onClick(boolean confirm) {
                                        // On confirm, a non-null brck_url is opened with
                                        // ACTION_VIEW and takes precedence. A realName of "1"
                                        // opens the real-name dialog instead. Cancelling does
                                        // nothing.
                                        if (confirm && item.getBrck_url() != null) {
                                            Intent intent = new Intent();
                                            intent.setAction("android.intent.action.VIEW");
                                            Uri content_url = Uri.parse(item.getBrck_url());
                                            intent.setData(content_url);
                                            startActivity(intent);
                                        } else if (confirm && "1".equals(item.getRealName())) {
                                            RealNameDialog dialog = new RealNameDialog(getActivity(), "实名认证", "确定");
                                            dialog.show();
                                            dialog.submitListener = new SubmitListener() {
                                                @Override
                                                public void onSubmit() {
                                                    showToast("已提交实名认证！");
                                                }
                                            };
                                        }
                                    }
                                });
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Fetches the new-machine and played-machine lists for the two suggestion headers.
     */
    public void getNewMachineData() {
        HttpBody body = new HttpBody();
        body.add("user_id", UserManager.getInstance().getUserId());
        ApiUtil.getTtlApi().getSearchDetail(body.toJson()).enqueue(new MyRetrofitCallback<SerchMachineBean>() {
            @Override
            public void onFailure(String info, String code) {
                showToast(info);
            }

            @Override
            public void onSuccess(SerchMachineBean data, String info) {
                // Each list is applied only when non-null, so a missing one keeps its current
                // (initially empty) contents.
                if (data.getNewMachineList() != null) {
                    newMachineAdapter.setDataLists(data.getNewMachineList());
                    newMachineAdapter.notifyDataSetChanged();
                }

                if (data.getPlayMachineList() != null) {
                    playMachineAdapter.setDataLists(data.getPlayMachineList());
                    playMachineAdapter.notifyDataSetChanged();
                }

                // The adapters are updated before this check; focus and the soft keyboard are only
                // requested while the fragment is still attached to an activity.
                if (getActivity() == null) {
                    return;
                }
                mEtContent.requestFocus();
                InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);
                imm.showSoftInput(mEtContent, InputMethodManager.SHOW_IMPLICIT);
            }
        });
    }

}
