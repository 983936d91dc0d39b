package com.prilaVo;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bean.GameItem;
import com.game.bean.GameStartReturn;
import com.game.view.CustomScrollBar;
import com.game.view.JumpDollGameUserView;
import com.huwang.live.qisheng.R;

import lib.shared.app.core.UserManager;
import app.chat.ChatAdapter;
import app.game.ChatFragment;
import app.game.GameActivity2;
import app.game.GameViewModel;
import app.listener.CoinPushListener;
import app.listener.DialogListener;
import app.listener.LowBalanceListener;
import app.dralelor.ui.JumpBallFragment;
import app.ui.game.adapter.RoomAvatarAdapter;
import app.image.glide.loader.ImageLoader;

import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.MutableLiveData;
import common.util.AppUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Game room screen. It hosts JumpBallFragment as the coin, recharge and state listener, redraws
 * the room, player, tip and chat views from server results, and starts and stops GrayService on
 * request.
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public class JumpBallActivity extends GameActivity2<ChatFragment> implements CoinPushListener, LowBalanceListener, DialogListener {

	public Fragment gameFragment;

	@Override
	public void bindBackButton() {
		baseView.findView(R.id.base_title_ibt_back)
				.setOnClickListener(v -> exitWithConfirm(isMyGame));
	}

	@Override
	public Class<ChatFragment> getViewClass() {
		return ChatFragment.class;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// White status bar background; setStatDark then asks for dark status bar icons so they
		// stay visible on it.
		Window window = this.getWindow();
		window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		window.setStatusBarColor(getResources().getColor(R.color.white));
		Window contentWindow = getWindow();
		if (contentWindow != null) {
			contentWindow.setBackgroundDrawable(null);
		}
		setStatDark(this);
		GameItem gi = gameItem;
		// Without a game item, nothing is observed and no fragment is added.
		if (gi == null) {
			return;
		}
		gi.data.getMachine_number();
		Log.e("PrilaVoActivity", "initResultLiveData");
		scrollBar = findViewById(R.id.push_coin_tv_announcement);
		viewModel.getEnterRoomLiveData().observe(this, data -> {
			Log.e("PrilaVoActivity", "into state=" + data.getIs_gameUser() + "  ==" + data.getGameUser());
			// Only result code -10 updates the views; every other code is ignored.
			if (-10 == data.getResultCode()) {
				updateGameState(data);
			}
		});
		GameViewModel model = viewModel;
		// refreshLiveData is created lazily, so it must be set before it is observed.
		if (model.timedRefreshLiveData == null) {
			model.timedRefreshLiveData = new MutableLiveData<>();
		}
		model.timedRefreshLiveData.observe(this, data -> {
			if (data != null && -10 == data.getResultCode()) {
				// An is_game value of "-2" shows the info message and closes the screen instead of
				// updating it.
				if (!TextUtils.equals(data.getIs_game(), "-2")) {
					updateGameState(data);
				} else {
					AppUtils.showToast(this, data.getInfo());
					finish();
				}
			}
		});
		viewModel.getStartGameLiveData().observe(this, data -> {
			if (data == null) {
				return;
			}
			if (-10 == data.getResultCode()) {
				updateGameState(data);
			}
		});
		if (gameItem != null) {
			Fragment fragment = new JumpBallFragment();
			((JumpBallFragment)fragment).coinListener = this;
			((JumpBallFragment)fragment).rechargeListener = this;
			((JumpBallFragment)fragment).stateListener = this;
			Bundle bundle = new Bundle();
			bundle.putSerializable("GAME_ITEM_BUNDLE", gameItem);
			fragment.setArguments(bundle);
			gameFragment = fragment;
			FragmentManager supportFragmentManager = getSupportFragmentManager();
			FragmentTransaction fragmentTransaction = supportFragmentManager.beginTransaction();
			fragmentTransaction.addToBackStack("");
			fragmentTransaction.add(R.id.game_content_fl, fragment);
			fragmentTransaction.commit();
		}
	}

	// Applies one server result to the screen. is_gameUser, is_my_game, roomData and chatData are
	// dereferenced without checks, so none of them may be null.
	public final void updateGameState(@NonNull GameStartReturn data) {
		gameItem.getData().setUser_cost(data.getUserCost());

		String tip = data.getInfo_data();
		if (!TextUtils.isEmpty(tip)) {
			// The tip is only rewritten when its text changes, so repeated refreshes with the same
			// tip leave the view untouched.
			if (!lastInfoData.equals(tip)) {
				lastInfoData = tip;
				scrollBar.setVisibility(View.VISIBLE);
				scrollBar.setText(tip);
			}
		} else {
			lastInfoData = "";
			scrollBar.setVisibility(View.GONE);
		}

		// isMyGame is true only when is_gameUser is "1" and is_my_game is "0". It decides how the
		// back actions ask for exit confirmation.
		isMyGame = data.getIs_gameUser().equals("1") && data.getIs_my_game().equals("0");

		// room member count and avatar list
		ChatFragment roomView = baseView;
		List roomData = data.getRoomData();
		data.getUser_nickname();
		String userImg = data.getUser_img();
		((TextView) roomView.findView(R.id.view_room_count_tv_person_count)).setText(roomData.size() + "人在房间");
		RecyclerView avatarList = (RecyclerView) roomView.findView(R.id.view_room_count_img_recycler_view);
		RoomAvatarAdapter avatarAdapter = roomView.adapter;
		// The first call creates the adapter and a horizontal layout. Later calls swap the list
		// and user image into the existing adapter and notify it.
		if (avatarAdapter == null) {
			roomView.adapter = new RoomAvatarAdapter(roomView.getHostContext(), roomData);
			LinearLayoutManager manager = new LinearLayoutManager(roomView.getHostContext());
			manager.setOrientation(LinearLayoutManager.HORIZONTAL);
			avatarList.setLayoutManager(manager);
			avatarList.setAdapter(roomView.adapter);
		} else {
			avatarAdapter.roomData = roomData;
			avatarAdapter.userImg = userImg;
			avatarAdapter.notifyDataSetChanged();
		}

		// current player shown on the machine
		ChatFragment userHolder = baseView;
		boolean isGameUser = "1".equals(data.getIs_gameUser());
		GameStartReturn.GameUserBean gameUser = data.getGameUser();
		String ownNickname = data.getUser_nickname();
		String ownImg = data.getUser_img();
		JumpDollGameUserView userView = (JumpDollGameUserView) userHolder.findView(R.id.push_coin_machine_game_user);
		if (gameUser != null && isGameUser) {
			// The player view is redrawn only when the player's avatar URL changes. Clearing
			// lastGameUserImg when no player is shown forces a full redraw when a player appears
			// again.
			if (!userHolder.nickname.equals(gameUser.getUser_img())) {
				userHolder.nickname = gameUser.getUser_img();
				userView.setVisibility(View.VISIBLE);
				UserManager account = UserManager.getInstance();
				userView.fallbackNickname = ownNickname;
				userView.fallbackAvatar = ownImg;
				// Because && binds tighter than ||, the player's own nickname is shown if they are
				// not watching and have one, or if they are the current user. Otherwise the
				// viewer's own nickname is used as the fallback.
				if (!gameUser.getUser_is_watch().equals("1") && !TextUtils.isEmpty(gameUser.getUser_nickname())
						|| gameUser.getUser_id().equals(account.getUserId())) {
					userView.nicknameView.setText(gameUser.getUser_nickname());
				} else {
					String fallbackNickname = userView.fallbackNickname;
					if (fallbackNickname != null) {
						userView.nicknameView.setText(fallbackNickname);
					}
				}
				String avatar = gameUser.getUser_img();
				if (!TextUtils.isEmpty(gameUser.getUser_is_watch()) && !TextUtils.isEmpty(gameUser.getUser_id())
						&& gameUser.getUser_is_watch().equals("1") && !gameUser.getUser_id().equals(account.getUserId())) {
					avatar = userView.fallbackAvatar;
				}
				// The literal string "null" counts as a missing URL, as does an empty one.
				if (avatar != null && !avatar.isEmpty() && !avatar.equals("null")) {
					String privilegeLogo = gameUser.getPrivilege_logo();
					if (privilegeLogo != null && !privilegeLogo.isEmpty() && !privilegeLogo.equals("null")) {
						ImageLoader.load(userView.privilegeLogoView, privilegeLogo);
						ImageLoader.load(userView.privilegeAvatarView, avatar);
						userView.privilegeLogoView.setVisibility(View.VISIBLE);
						userView.avatarView.setVisibility(View.GONE);
						userView.privilegeAvatarView.setVisibility(View.VISIBLE);
					} else {
						ImageLoader.load(userView.avatarView, avatar);
						userView.privilegeLogoView.setVisibility(View.GONE);
						userView.avatarView.setVisibility(View.VISIBLE);
						userView.privilegeAvatarView.setVisibility(View.GONE);
					}
				} else {
					ImageLoader.loadResource(userView.avatarView, R.drawable.ic_position_default);
					userView.privilegeLogoView.setVisibility(View.GONE);
					userView.avatarView.setVisibility(View.VISIBLE);
					userView.privilegeAvatarView.setVisibility(View.GONE);
				}
				String gradeIcon = gameUser.getGrade_icon();
				if (gradeIcon != null && !gradeIcon.isEmpty() && !gradeIcon.equals("null")) {
					userView.gradeIconView.setVisibility(View.VISIBLE);
					ImageLoader.load(userView.gradeIconView, gradeIcon);
				} else {
					userView.gradeIconView.setVisibility(View.INVISIBLE);
				}
			}
		} else {
			userView.setVisibility(View.GONE);
			userHolder.nickname = "";
		}

		if (TextUtils.isEmpty(data.getInfo_data())) {
			ChatFragment tipHolder = baseView;
			String chatTip = data.getInfo_data();
			if (tipHolder.scrollBar == null) {
				tipHolder.scrollBar = (CustomScrollBar) tipHolder.findView(R.id.push_coin_tv_announcement);
			}
			if (chatTip != null && !chatTip.isEmpty()) {
				if (!tipHolder.draftText.equals(chatTip)) {
					tipHolder.draftText = chatTip;
					tipHolder.scrollBar.setVisibility(View.VISIBLE);
					tipHolder.scrollBar.setText(chatTip);
				}
			} else {
				tipHolder.scrollBar.setVisibility(View.GONE);
			}
		}

		List<GameStartReturn.ChatDataBean> temp = data.getChatData();
		if (temp.size() != 0) {
			// Chat is rebuilt only when the first entry's info_id differs from the last one shown.
			// An empty chat list leaves the current chat as it is.
			if (lastChatInfoId.equals(temp.get(0).getInfo_id())) {
				return;
			}
			chatList.clear();
			chatList.addAll(temp);
			ChatFragment chatHolder = baseView;
			List<GameStartReturn.ChatDataBean> list = chatList;
			String chatNickname = data.getUser_nickname();
			String chatImg = data.getUser_img();
			if (chatHolder.pendingTask == null) {
				chatHolder.pendingTask = new ChatAdapter(chatHolder.getHostContext(), list, chatNickname, chatImg);
			}
			chatHolder.chatList.setAdapter(chatHolder.pendingTask);
			// Posted so the scroll runs after the new items are laid out.
			chatHolder.chatList.post(() -> chatHolder.scrollToTop());
			lastChatInfoId = temp.get(0).getInfo_id();
		}
	}

	public boolean isMyGame = false;
	public String lastInfoData = "";
	public String lastChatInfoId = "";
	public CustomScrollBar scrollBar;

	public List<GameStartReturn.ChatDataBean> chatList = new ArrayList<>();

	@Override
	public void onCoinEvent(int soundEffectType) {
		if (musicOn) {
			// Effect type 10 plays the push sound and every other type plays the add-coin sound.
			// Nothing plays while musicOn is false.
			if (10 == soundEffectType) {
				soundPool.play(draleLorSoundId, 1, 1, 0, 0, 1);
			} else {
				soundPool.play(addCoinSoundId, 1, 1, 0, 0, 1);
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops GrayService with the screen, so it does not outlive the game room.
		if (serviceIntent != null) {
			stopService(serviceIntent);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
		// Back is routed through exitWithConfirm and consumed, so the activity never finishes
		// directly on a back key press.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			exitWithConfirm(isMyGame);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onLowBalance() {
		try {
			// The recharge screen is looked up by name at runtime. If the class is absent, nothing
			// opens and only a stack trace is printed.
			Class<?> rechargeActivityClass = Class.forName("com.gz.goldcoin.ui.activity.RechargeActivity");
			Intent intent = new Intent(this, rechargeActivityClass);
			startActivity(intent);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onLongPress() {

	}

	public Intent serviceIntent;

	@Override
	public void startGrayService() {
		String brand = android.os.Build.MANUFACTURER;
			serviceIntent = new Intent(this, GrayService.class);
				startService(serviceIntent);
	}
	@Override
	public void stopGrayService() {
		if (serviceIntent != null) {
			stopService(serviceIntent);
		}
	}

	@Override
	public void onRestart() {
		super.onRestart();
	}

	/*Transparent notification bar */
	public static boolean setStatDark(@NonNull Activity activity) {
		boolean result = false;
		Window window = activity.getWindow();
		if (window != null) {
			Class clazz = window.getClass();
			try {
				int darkModeFlag = 0;
				Class layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
				Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
				darkModeFlag = field.getInt(layoutParams);
				Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
				extraFlagField.invoke(window, darkModeFlag, darkModeFlag);// 状态栏透明且黑色字体
				window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
				window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
				View decorView = window.getDecorView();
				decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
				result = true;
			} catch (Exception ignored) {
			}
		}
		if (!result) {
			window = activity.getWindow();
			if (window != null) {
				try {
					WindowManager.LayoutParams wl = window.getAttributes();
					Field field = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
					Field field2 = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
					field.setAccessible(true);
					field2.setAccessible(true);
					int originalValue = field2.getInt(wl);
					int value = field.getInt(null);
					// ORs the flag into the existing value so the other bits are kept.
					field2.setInt(wl, originalValue |= value);
					window.setAttributes(wl);
					result = true;
				} catch (Exception ignored) {
				}
			}
		}
		if (!result) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				View decorView = activity.getWindow().getDecorView();
				decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
				result = true;
			}
		}
		return result;
	}

}
