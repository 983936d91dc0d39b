/*
 * Lets the signed-in user change their avatar and nickname. A tap on the avatar row asks for
 * storage permissions and opens a single-image picker with square cropping. The picked file is
 * uploaded, and the returned image URL goes to updateUser. A tap on the name row opens
 * UserNameEditDialog, whose submitted text goes straight to updateUser. updateUser posts the
 * changed fields and, only on success, writes them into the UserInfo held by UserManager and
 * redraws the avatar and name.
 */
package com.gz.goldcoin.ui.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.widget.TextView;

import com.example.bean.UploadImgBean;
import com.example.bean.UserInfo;
import com.example.http.retrofit.ApiUtil;
import com.example.http.retrofit.HttpBody;
import com.example.http.retrofit.MyRetrofitCallback;
import com.gz.common.ui.views.NetWorkImageView;
import com.gz.goldcoin.R;
import com.gz.goldcoin.ui.dialog.UserNameEditDialog;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.style.PictureParameterStyle;
import com.luck.picture.lib.tools.SdkVersionUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import lib.shared.app.core.UserManager;
import app.ui.base.BaseFragment;
import lib.common.app.base.image.ImageEngine;
import game.client.base.core.activity.JsonUtil;
import lib.shared.app.core.util.LogUtil;
import app.activity.PermissionRequest;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import common.util.AppUtils;

public class UserEditFragment extends BaseFragment {
    public NetWorkImageView avatarIv;
    public TextView nameTv;
    @Override
    public int getLayoutId() {
        return R.layout.ttl_fragment_user_edit;
    }

    @Override
    public void initListener() {
        // PermissionRequest gets request code 100. A grant opens the gallery with mode 1; a denial
        // only shows a toast.
        mView.findViewById(R.id.rl_avatar).setOnClickListener(view -> {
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
            // The submitted text is sent as the nickname with no image, so updateUser leaves
            // user_img out of the request.
            userNameEditDialog.setOnClickSubmitListener(new UserNameEditDialog.OnClickSubmitListener() {
                @Override
                public void onClickSubmit(String msg) {
                    updateUser(null,msg);
                }
            });
        });
    }

    @Override
    public void initView() {
        avatarIv = mView.findViewById(R.id.iv_avatar);
        nameTv = mView.findViewById(R.id.tv_name);
        // Fills the avatar and name from the cached user info each time the view is built.
        updateUserinfo();
    }

    @Override
    public void initData() {

    }
    /**
     * Reads UserManager's current UserInfo, so it shows whatever updateUser last saved.
     */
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
        // Creates the shared ImageEngine once. The second null check inside the lock stops two
        // threads that both saw null from each making an engine.
        if (ImageEngine.instance == null) {
            synchronized (ImageEngine.class) {
                if (ImageEngine.instance == null) {
                    ImageEngine.instance = new ImageEngine();
                }
            }
        }
        // The style only sets colors and drawables of the picker screens; it does not change which
        // image comes back.
        PictureParameterStyle style = new PictureParameterStyle();
        style.isChangeStatusBarFontColor = false;
        style.isOpenCompletedNumStyle = false;
        style.isOpenCheckNumStyle = false;
        style.pictureStatusBarColor = Color.parseColor("#393a3e");
        style.pictureTitleBarBackgroundColor = Color.parseColor("#393a3e");
        style.pictureContainerBackgroundColor = Color.parseColor("#000000");
        style.pictureTitleUpResId = com.luck.picture.lib.R.drawable.picture_icon_arrow_up;
        style.pictureTitleDownResId = com.luck.picture.lib.R.drawable.picture_icon_arrow_down;
        style.pictureFolderCheckedDotStyle = com.luck.picture.lib.R.drawable.picture_orange_oval;
        style.pictureLeftBackIcon = com.luck.picture.lib.R.drawable.picture_icon_back;
        style.pictureTitleTextColor = Color.parseColor("#FFFFFF");
        style.pictureCancelTextColor = Color.parseColor("#FFFFFF");
        style.pictureAlbumStyle = com.luck.picture.lib.R.drawable.picture_item_select_bg;
        style.pictureCheckedStyle = com.luck.picture.lib.R.drawable.picture_checkbox_selector;
        style.pictureBottomBgColor = Color.parseColor("#393a3e");
        style.pictureCheckNumBgStyle = com.luck.picture.lib.R.drawable.picture_num_oval;
        style.picturePreviewTextColor = Color.parseColor("#FA632D");
        style.pictureUnPreviewTextColor = Color.parseColor("#FFFFFF");
        style.pictureCompleteTextColor = Color.parseColor("#FA632D");
        style.pictureUnCompleteTextColor = Color.parseColor("#FFFFFF");
        style.picturePreviewBottomBgColor = Color.parseColor("#393a3e");
        style.pictureExternalPreviewDeleteStyle = com.luck.picture.lib.R.drawable.picture_icon_delete;
        style.pictureOriginalControlStyle = com.luck.picture.lib.R.drawable.picture_original_wechat_checkbox;
        style.pictureOriginalFontColor = Color.parseColor("#FFFFFF");
        style.pictureExternalPreviewGonePreviewDelete = true;
        style.pictureNavBarColor = Color.parseColor("#393a3e");
        // Started from the activity, never from a fragment: UserEditActivity hands the result on.
        PictureSelector.create(activity)
                .openGallery(chooseMode)
                .imageEngine(ImageEngine.instance)
                .theme(com.gz.common.R.style.picture_default_style)
                .setPictureStyle(style)
                .imageSpanCount(3)
                .maxSelectNum(1)
                .selectionMode(PictureConfig.SINGLE)
                .isSingleDirectReturn(false)
                .isPreviewImage(true)
                .isCamera(true)
                .isEnableCrop(true)
                .withAspectRatio(1, 1)
                .isCompress(true)
                .compressQuality(80)
                .cutOutQuality(90)
                .minimumCompressSize(100)
                .forResult(188);
    }

    /**
     * Storage read and write permissions, requested before the picker opens.
     */
    public String[] permissions = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result with no data, such as a picker closed without a choice, ends here.
        if (data == null) return;
        // 188 matches the forResult code in imageSelectDialog; results with other codes are
        // ignored.
        if (requestCode == 188) {
            // 图片选择结果回调
            List<LocalMedia> selectList = data.getParcelableArrayListExtra("extra_result_media");
            // A missing list is treated as empty. Only the first item is uploaded, since the
            // picker allows just one.
            if (selectList == null) selectList = new ArrayList<LocalMedia>();
            if (selectList.size() > 0    ) {
                uploadAvatar(selectList.get(0));
            }
        };
    };
    /**
     * Shows the loading view, which is hidden either in the upload failure callback or by
     * updateUser's callbacks once the profile call answers.
     */
    private void uploadAvatar(LocalMedia image) {
        showLoading();
        String fileName = "uploadName";
        // On Android Q and later, the cropped file is used when the item was cut, otherwise the
        // copy at getAndroidQToPath. Older versions use the plain path.
        String path = SdkVersionUtils.isQ()
                ? (image.isCut() ? image.getCutPath() : image.getAndroidQToPath())
                : image.getPath();
        File tempFile = new File(path);
        RequestBody fileBody = RequestBody.create(MediaType.parse("multipart/form-data"), tempFile);
        // The form field is named uploadName, and the part carries the file's own name.
        MultipartBody.Part filePart = MultipartBody.Part.createFormData(fileName, tempFile.getName(), fileBody);
        ApiUtil.getTtlApi().uploadFile(filePart).enqueue(new MyRetrofitCallback<UploadImgBean>() {
            @Override
            public void onSuccess(UploadImgBean result, String msg) {
                LogUtil.log("UserEditFragment", "result=" + JsonUtil.toJson(result));
                // Only the image changes here; a null nickName keeps user_nickname out of the
                // request.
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
     * Needs at least one non-null argument; with both null it shows a toast and sends nothing.
     * user_id is always sent. Nickname and image are each added only when AppUtils.isEmpty reports
     * them non-empty. For example, updateUser(null, "abc") posts user_id and user_nickname only.
     */
    public void updateUser(String img,String nickName){
        if (img == null && nickName== null){
            showToast("修改头像或者昵称不能同时为空");
            return;
        }
        // Fetched before the request, so onSuccess writes into this same UserInfo instance and
        // then saves it.
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        HttpBody body = HttpBody.getBody();
        body.add("user_id",UserManager.getInstance().getUserId());
        if (!AppUtils.isEmpty(nickName)){
            body.add("user_nickname",nickName);
        }
        if (!AppUtils.isEmpty(img)){
            body.add("user_img",img);
        }

        ApiUtil.getTtlApi().updateUserPersonalInfo(body.toJson()).enqueue(new MyRetrofitCallback<Object>() {
            @Override
            public void onSuccess(Object result, String msg) {
                dissmissLoading();
                showToast(msg);
                // The cache changes only after the server accepts, and only for the fields that
                // were sent, so a failed call leaves the shown profile as it was.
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
