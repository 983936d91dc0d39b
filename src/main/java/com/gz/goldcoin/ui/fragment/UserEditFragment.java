package com.gz.goldcoin.ui.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.example.bean.UploadImgBean;
import com.example.bean.UserInfo;
import com.example.http.retrofit.ApiUtil;
import com.example.http.retrofit.HttpBody;
import com.example.http.retrofit.MyRetrofitCallback;
import com.gz.common.ui.views.NetWorkImageView;
import com.gz.goldcoin.R;
import com.gz.goldcoin.ui.dialog.UserNameEditDialog;
import com.luck.picture.lib.PictureCustomCameraActivity;
import com.luck.picture.lib.PictureSelectorActivity;
import com.luck.picture.lib.PictureSelectorCameraEmptyActivity;
import com.luck.picture.lib.PictureSelectorWeChatStyleActivity;
import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import lib.shared.app.core.UserManager;
import app.ui.base.BaseFragment;
import lib.common.app.base.image.ImageEngine;
import game.client.base.core.activity.JsonUtil;
import lib.shared.app.core.util.LogUtil;
import app.activity.PermissionRequest;
import l.w.a.a.f1.a;

import o.b0;
import o.c0;
import o.h0;

import common.util.AppUtils;

/**
 * Lets the user change avatar and nickname. A new avatar is uploaded first, and its returned URL
 * is then saved through updateUser.
 */
public class UserEditFragment extends BaseFragment {
    public NetWorkImageView avatarIv;
    public TextView nameTv;
    @Override
    public int getLayoutId() {
        return R.layout.ttl_fragment_user_edit;
    }

    @Override
    public void initListener() {
        mView.findViewById(R.id.rl_avatar).setOnClickListener(view -> {
            // Request code 100 is for the storage permissions below; the picker opens only once
            // they are granted.
            PermissionRequest.request(getActivity(), 100, permissions, new PermissionRequest.Callback() {
                @Override
                public void onPermissionGranted() {
                    imageSelectDialog(getActivity(),1);
                }

                @Override
                public void onPermissionDenied() {
                    showToast("您拒绝了一些必要权限，无法更新头像");
                }
            });
        });
        mView.findViewById(R.id.rl_name).setOnClickListener(view -> {
            UserNameEditDialog userNameEditDialog = new UserNameEditDialog(getActivity());
            userNameEditDialog.show();
            userNameEditDialog.setOnClickSubmitListener(new UserNameEditDialog.OnClickSubmitListener() {
                @Override
                public void onClickSubmit(String msg) {
                    // A null image means only the nickname goes into the update request.
                    updateUser(null,msg);
                }
            });
        });
    }

    @Override
    public void initView() {
        avatarIv = mView.findViewById(R.id.iv_avatar);
        nameTv = mView.findViewById(R.id.tv_name);
        updateUserinfo();
    }

    @Override
    public void initData() {

    }
    private void updateUserinfo(){
        avatarIv.loadImage(UserManager.getInstance().getUserInfo().getUser_img(),R.mipmap.ttl_default_avatar);
        nameTv.setText(UserManager.getInstance().getUserInfo().getUser_nickname());
    }
    @Override
    public boolean isRegisterEventBus() {
        return false;
    }
    // Configures the picture selector and opens it; the result arrives with request code 188.
    protected void imageSelectDialog(Activity activity, int chooseMode) {
        WeakReference<Activity> activityReference = new WeakReference<>(activity);
        // This holds null, so the picker is always started from the activity, never from a
        // fragment.
        WeakReference<Fragment> fragmentReference = new WeakReference<>(null);
        PictureSelectionConfig config = PictureSelectionConfig.a();
        config.b = chooseMode;
        config.w = 1000;
        // Double-checked creation so the shared ImageEngine is created once even if two threads
        // get here together.
        if (ImageEngine.instance == null) {
            synchronized (ImageEngine.class) {
                if (ImageEngine.instance == null) {
                    ImageEngine.instance = new ImageEngine();
                }
            }
        }
        ImageEngine engine = ImageEngine.instance;
        if (PictureSelectionConfig.d1 != engine) {
            PictureSelectionConfig.d1 = engine;
        }
        config.o = com.gz.common.R.style.picture_default_style;
        config.I = 0;
        l.w.a.a.l1.a style = new l.w.a.a.l1.a();
        style.a = false;
        style.b = false;
        style.c = false;
        style.d = Color.parseColor("#393a3e");
        style.e = Color.parseColor("#393a3e");
        style.f = Color.parseColor("#000000");
        style.D = com.luck.picture.lib.R.drawable.picture_icon_arrow_up;
        style.E = com.luck.picture.lib.R.drawable.picture_icon_arrow_down;
        style.Q = com.luck.picture.lib.R.drawable.picture_orange_oval;
        style.F = com.luck.picture.lib.R.drawable.picture_icon_back;
        style.g = Color.parseColor("#FFFFFF");
        style.i = Color.parseColor("#FFFFFF");
        style.U = com.luck.picture.lib.R.drawable.picture_item_select_bg;
        style.G = com.luck.picture.lib.R.drawable.picture_checkbox_selector;
        style.m = Color.parseColor("#393a3e");
        style.P = com.luck.picture.lib.R.drawable.picture_num_oval;
        style.u = Color.parseColor("#FA632D");
        style.q = Color.parseColor("#FFFFFF");
        style.n = Color.parseColor("#FA632D");
        style.o = Color.parseColor("#FFFFFF");
        style.x = Color.parseColor("#393a3e");
        style.R = com.luck.picture.lib.R.drawable.picture_icon_delete;
        style.S = com.luck.picture.lib.R.drawable.picture_original_wechat_checkbox;
        style.z = Color.parseColor("#FFFFFF");
        style.T = true;
        style.y = Color.parseColor("#393a3e");
        PictureSelectionConfig.a1 = style;
        config.s = config.b == 2 ? 0 : 1;
        config.n = false;
        config.B = 3;
        config.t0 = "";
        config.p = 1;
        config.d = false;
        config.V = true;
        config.W = true;
        config.X = true;
        config.Q = true;
        config.N = true;
        config.s0 = null;
        config.a0 = true;
        config.E = 1;
        config.F = 1;
        config.O = true;
        config.G = 80;
        config.m0 = true;
        config.v = 90;
        config.A = 100;
        if (!a.a1()) {
            Activity target = activityReference.get();
            if (target != null) {
                Intent intent;
                if (config.c && config.M) {
                    intent = new Intent(target, PictureCustomCameraActivity.class);
                } else {
                    intent = new Intent(target,
                            config.c ? PictureSelectorCameraEmptyActivity.class
                            : config.L ? PictureSelectorWeChatStyleActivity.class : PictureSelectorActivity.class);
                }
                config.S0 = false;
                Fragment fragment = fragmentReference.get();
                if (fragment != null) {
                    fragment.startActivityForResult(intent, 188);
                } else {
                    target.startActivityForResult(intent, 188);
                }
                target.overridePendingTransition(PictureSelectionConfig.c1.b,
                        com.luck.picture.lib.R.anim.picture_anim_fade_in);
            }
        }
    }

    /**
     * Storage read and write permissions asked for before the avatar picker opens.
     */
    public String[] permissions = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result with no intent data is ignored, whatever its request code.
        if (data == null) return;
        if (requestCode == 188) {
            // 图片选择结果回调
            List<LocalMedia> selectList = data.getParcelableArrayListExtra("extra_result_media");
            // A missing media extra counts as an empty selection; only the first selected item is
            // uploaded.
            if (selectList == null) selectList = new ArrayList<LocalMedia>();
            if (selectList.size() > 0    ) {
                uploadAvatar(selectList.get(0));
            }
        };
    };
    /**
     * Shows loading here. A failed upload dismisses it; after a successful upload, updateUser's
     * callbacks dismiss it.
     */
    private void uploadAvatar(LocalMedia image) {
        showLoading();
        String requestId = UUID.randomUUID().toString();
        b0 requestBody = c0.e_3;
        List<c0.b_2> files = new ArrayList<>();
        p.j_2.e(requestId);
        String fileName = "uploadName";
        b0 contentType2 = c0.f;
        if (contentType2 == null) throw new NullPointerException("type == null");
        if (!contentType2.b.equals("multipart")) throw new IllegalArgumentException("multipart != " + contentType2);
        String path = a.e0()
                ? (image.p ? image.f : image.h)
                : image.c;
        File tempFile = new File(path);
        // The file goes out as a form-data part named "uploadName", using the file's own name.
        h0 fileBody = h0.create(b0.c("multipart/form-data"), tempFile);
        c0.b_2 filePart  = c0.b_2.b(fileName, tempFile.getName(), fileBody);
        ApiUtil.getTtlApi().uploadFile(filePart).W(new MyRetrofitCallback<UploadImgBean>() {
            @Override
            public void onSuccess(UploadImgBean result, String msg) {
                LogUtil.log("UserEditFragment", "result=" + JsonUtil.toJson(result));
                updateUser(result.getImgUrl(), null);
            }

            @Override
            public void onFailure(String msg, String code) {
                dissmissLoading();
                showToast(msg);
            }
        });
    }
    /**
     * At least one argument must be non-null. Empty strings pass that check but are not added, so
     * such a call sends only user_id.
     */
    public void updateUser(String img,String nickName){
        if (img == null && nickName== null){
            showToast("修改头像或者昵称不能同时为空");
            return;
        }
        // Taken before the request. On success, only the fields that were sent are written into
        // it, saved, and shown again.
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        HttpBody body = HttpBody.getBody();
        body.add("user_id",UserManager.getInstance().getUserId());
        if (!AppUtils.isEmpty(nickName)){
            body.add("user_nickname",nickName);
        }
        if (!AppUtils.isEmpty(img)){
            body.add("user_img",img);
        }

        ApiUtil.getTtlApi().updateUserPersonalInfo(body.toJson()).W(new MyRetrofitCallback<Object>() {
            @Override
            public void onSuccess(Object result, String msg) {
                dissmissLoading();
                showToast(msg);
                if (!AppUtils.isEmpty(nickName)){
                    userInfo.setUser_nickname(nickName);
                }

                if (!AppUtils.isEmpty(img)){
                    userInfo.setUser_img(img);
                }
                UserManager.getInstance().saveUserInfo(userInfo);
                updateUserinfo();

            }

            @Override
            public void onFailure(String msg, String code) {
                dissmissLoading();
                showToast(msg);
            }
        });
    }
}
