/*
 * Inflates jump_doll_game_user_view into itself and keeps references to its nickname, avatar,
 * privilege logo, privilege avatar and grade icon views. Callers fill those views. This class sets
 * no text or image and only stores the fallback values.
 */
package com.game.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.huwang.live.qisheng.R;

/**
 * 机器上的玩家：头像（或特权头像框与头像）、等级图标和昵称
 */
public class JumpDollGameUserView extends FrameLayout {
    /** 玩家没有昵称或头像时显示的昵称和头像 */
    public String fallbackNickname;
    public String fallbackAvatar;

    public TextView nicknameView;
    public ImageView avatarView;
    public ImageView privilegeLogoView;
    public ImageView privilegeAvatarView;
    public ImageView gradeIconView;

    public JumpDollGameUserView(Context context) {
        this(context, null);
    }

    public JumpDollGameUserView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // With attachToRoot set to true, the layout's root becomes a child of this FrameLayout.
        // The findViewById calls below therefore search that inflated tree.
        LayoutInflater.from(context).inflate(R.layout.jump_doll_game_user_view, this, true);
        nicknameView = (TextView) findViewById(R.id.jump_doll_user_nickname);
        avatarView = (ImageView) findViewById(R.id.jump_doll_user_avatar);
        privilegeLogoView = (ImageView) findViewById(R.id.jump_doll_user_privilege_logo);
        privilegeAvatarView = (ImageView) findViewById(R.id.jump_doll_user_privilege_avatar);
        gradeIconView = (ImageView) findViewById(R.id.jump_doll_user_grade_icon);
    }
}
