package com.prilaVo;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Person;
import android.app.Service;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.core.graphics.drawable.IconCompat;

import com.huwang.live.qisheng.R;

import androidx.core.app.NotificationCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Puts the process in the foreground with one ongoing notification built by buildNotification. It
 * cannot be bound, because onBind returns null.
 */
public class GrayService extends Service {
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		try {
			// 1001 is the notification ID, so every start command replaces the same notification
			// instead of adding one. Any exception is swallowed, which leaves the service started
			// but not in the foreground.
			startForeground(1001, buildNotification());
		} catch (Exception ignored) {}
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * Builds the notification directly on Notification.Builder, setting the same fields a compat
	 * builder would. The action, person and invisible-action lists are created empty here, so
	 * their loops add nothing.
	 */
	public final Notification buildNotification() {
		// 启动守护 Service
		startService(new Intent(this, StubService.class));
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// This channel ID must match the one passed to the Builder for API 26+ and the
			// channelId checked further down. Otherwise the notification is posted to a channel
			// that does not exist.
			final String CHANNEL_ID = "com.example.recyclerviewtest.N1";
			final String CHANNEL_NAME = "TEST";
			NotificationChannel chan = new NotificationChannel(CHANNEL_ID,
					CHANNEL_NAME,
					NotificationManager.IMPORTANCE_HIGH);
			NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			manager.createNotificationChannel(chan);
		}

		ArrayList<NotificationCompat.Action> actions = new ArrayList<>();
		ArrayList<androidx.core.app.Person> personList = new ArrayList<>();
		ArrayList<NotificationCompat.Action> invisibleActions = new ArrayList<>();
		Notification notification = new Notification();
		notification.when = System.currentTimeMillis();
		notification.audioStreamType = -1;
		List<String> people = new ArrayList<>();
		CharSequence cTitle = getResources().getString(R.string.app_name);
		// Caps the title at 5 * 1024 = 5120 characters.
		if (cTitle != null && cTitle.length() > 5 * 1024) {
			cTitle = cTitle.subSequence(0, 5 * 1024);
		}
		CharSequence cContent = "正在运行中";
		if (5 > 5 * 1024) {
			cContent = cContent.subSequence(0, 5 * 1024);
		}

		notification.when = System.currentTimeMillis();
		notification.icon = R.drawable.ic_logo;
		notification.defaults = Notification.DEFAULT_SOUND;
		Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.ic_logo);
		// Only below API 27 is the large icon scaled to the compat maximum size. For example, a
		// 512x256 bitmap with a 64x64 limit gives a ratio of min(0.125, 0.25) = 0.125, so the
		// result is 64x32. Math.max(1, ...) keeps a zero-sized bitmap from dividing by zero.
		if (bmp != null && Build.VERSION.SDK_INT < 27) {
			Resources resources = getResources();
			int width = resources.getDimensionPixelSize(androidx.core.R.dimen.compat_notification_large_icon_max_width);
			int height = resources.getDimensionPixelSize(androidx.core.R.dimen.compat_notification_large_icon_max_height);
			if (bmp.getWidth() > width || bmp.getHeight() > height) {
				double ratio = Math.min(width / (double) Math.max(1, bmp.getWidth()),
						height / (double) Math.max(1, bmp.getHeight()));
				bmp = Bitmap.createScaledBitmap(bmp, (int) Math.ceil(bmp.getWidth() * ratio),
						(int) Math.ceil(bmp.getHeight() * ratio), true);
			}
		}

		Bundle extras = new Bundle();
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			//android O以后通知必须要放在渠道里
			builder = new Notification.Builder(this, "com.example.recyclerviewtest.N1");
		} else {
			builder = new Notification.Builder(this);
		}

		// Most values are read from the fresh Notification created above, so they are zero or null
		// defaults. Only when, icon, defaults, title, text and the large icon carry real data.
		builder
				.setWhen(notification.when)
				.setSmallIcon(notification.icon, notification.iconLevel)
				.setContent(notification.contentView)
				.setTicker(notification.tickerText, null)
				.setVibrate(notification.vibrate)
				.setLights(notification.ledARGB, notification.ledOnMS, notification.ledOffMS)
				.setOngoing((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0)
				.setOnlyAlertOnce((notification.flags & Notification.FLAG_ONLY_ALERT_ONCE) != 0)
				.setAutoCancel((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0)
				.setDefaults(notification.defaults)
				.setContentTitle(cTitle)
				.setContentText(cContent)
				.setContentInfo(null)
				.setContentIntent(null)
				.setDeleteIntent(notification.deleteIntent)
				.setFullScreenIntent(null, (notification.flags & Notification.FLAG_HIGH_PRIORITY) != 0)
				.setLargeIcon(bmp)
				.setNumber(0)
				.setProgress(0, 0, false);
		builder.setSubText(null)
				.setUsesChronometer(false)
				.setPriority(0);
		for (NotificationCompat.Action action : actions) {
			IconCompat icon = action.getIconCompat();
			Notification.Action.Builder actionBuilder;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				actionBuilder = new Notification.Action.Builder(icon != null ? icon.toIcon() : null, null, null);
			} else {
				actionBuilder = new Notification.Action.Builder(icon != null ? icon.getResId() : 0, null, null);
			}
			Bundle actionExtras = new Bundle();
			boolean allowGeneratedReplies = false;
			actionExtras.putBoolean("android.support.allowGeneratedReplies", allowGeneratedReplies);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				actionBuilder.setAllowGeneratedReplies(allowGeneratedReplies);
			}
			int semanticAction = 0;
			actionExtras.putInt("android.support.action.semanticAction", semanticAction);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
				actionBuilder.setSemanticAction(semanticAction);
			}
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
				actionBuilder.setContextual(false);
			}
			actionExtras.putBoolean("android.support.action.showsUserInterface", false);
			actionBuilder.addExtras(actionExtras);
			builder.addAction(actionBuilder.build());
		}

		builder.setShowWhen(true);

		builder.setLocalOnly(false)
				.setGroup(null)
				.setGroupSummary(false)
				.setSortKey(null);
		builder.setCategory(null)
				.setColor(0)
				.setVisibility(8)
				.setPublicVersion(null)
				.setSound(notification.sound, notification.audioAttributes);
		// Below API 28, people are added as strings. From API 28 the loop further down adds Person
		// objects instead, so each person goes in only one way.
		if (Build.VERSION.SDK_INT < 28) {
			for (androidx.core.app.Person person : personList) {
				people.add(person.resolveToLegacyUri());
			}
		}
		if (people != null && !people.isEmpty()) {
			for (String person : people) {
				builder.addPerson(person);
			}
		}


		Bundle invisibleExtras;
		// Invisible actions are stored under the car extensions key in two places. invisibleExtras
		// is applied through setExtras on API 24+, and extras is applied only on the pre-N path.
		// An empty list leaves invisibleExtras null.
		if (invisibleActions.size() > 0) {
			invisibleExtras = new Bundle();
			Bundle bundle = invisibleExtras.getBundle("android.car.EXTENSIONS");
			Bundle carExtras = bundle == null ? new Bundle() : bundle;
			Bundle listBundle = new Bundle(carExtras);
			Bundle listActions = new Bundle();
			for (int i = 0; i < invisibleActions.size(); i++) {
				listActions.putBundle(Integer.toString(i), actionBundle(invisibleActions.get(i)));
			}
			carExtras.putBundle("invisible_actions", listActions);
			listBundle.putBundle("invisible_actions", listActions);
			invisibleExtras.putBundle("android.car.EXTENSIONS", carExtras);
			extras.putBundle("android.car.EXTENSIONS", listBundle);
		} else {
			invisibleExtras = null;
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			builder.setExtras(invisibleExtras)
					.setRemoteInputHistory((CharSequence[]) null);
		}


		String channelId = "com.example.recyclerviewtest.N1";
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			builder.setBadgeIconType(0)
					.setSettingsText(null)
					.setShortcutId(null)
					.setTimeoutAfter(0)
					.setGroupAlertBehavior(0);
			// From API 26 sound, lights and vibration come from the channel, so the
			// per-notification values set earlier are cleared. channelId is a non-empty constant,
			// so this always runs on API 26+.
			if (!TextUtils.isEmpty(channelId)) {
				builder.setSound(null)
						.setDefaults(0)
						.setLights(0, 0, 0)
						.setVibrate(null);
			}
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			for (androidx.core.app.Person person : personList) {
				// throw null raises a NullPointerException for a null entry in the list.
				if (person == null) {
					throw null;
				}
				builder.addPerson(
						new Person.Builder()
								.setName(null)
								.setIcon(null)
								.setUri(null)
								.setKey(null)
								.setBot(false)
								.setImportant(false)
								.build());
			}
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			builder.setAllowSystemGeneratedContextualActions(true);
			builder.setBubbleMetadata(null);
		}

		if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.O) {
			notification = builder.build();
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			notification = builder.build();
			boolean keepSound = false;
			if (keepSound) {
				if (notification.getGroup() != null &&
						(notification.flags & Notification.FLAG_GROUP_SUMMARY) != 0 &&
						0 == 2) {
					notification.sound = null;
					notification.vibrate = null;
					notification.defaults &= ~Notification.DEFAULT_SOUND;
					notification.defaults &= ~Notification.DEFAULT_VIBRATE;
				}
				if (notification.getGroup() != null &&
						(notification.flags & Notification.FLAG_GROUP_SUMMARY) == 0 &&
						0 == 1) {
					notification.sound = null;
					notification.vibrate = null;
					notification.defaults &= ~Notification.DEFAULT_SOUND;
					notification.defaults &= ~Notification.DEFAULT_VIBRATE;
				}
			}
		} else {
			// Only below API 24 is the extras bundle applied. Newer levels already received theirs
			// through setExtras above.
			builder.setExtras(extras);
			notification = builder.build();
			boolean keepSound = false;
			if (keepSound) {
				if (notification.getGroup() != null &&
						(notification.flags & Notification.FLAG_GROUP_SUMMARY) != 0 &&
						0 == 2) {
					notification.sound = null;
					notification.vibrate = null;
					notification.defaults &= ~Notification.DEFAULT_SOUND;
					notification.defaults &= ~Notification.DEFAULT_VIBRATE;
				}
				if (notification.getGroup() != null &&
						(notification.flags & Notification.FLAG_GROUP_SUMMARY) == 0 &&
						0 == 1) {
					notification.sound = null;
					notification.vibrate = null;
					notification.defaults &= ~Notification.DEFAULT_SOUND;
					notification.defaults &= ~Notification.DEFAULT_VIBRATE;
				}
			}
		}
		return notification;
	}

	/**
	 * The bundle an invisible action is stored as: icon, title, intent, extras and flags.
	 */
	private static Bundle actionBundle(NotificationCompat.Action action) {
		Bundle bundle = new Bundle();
		IconCompat icon = action.getIconCompat();
		bundle.putInt("icon", icon != null ? icon.getResId() : 0);
		bundle.putCharSequence("title", action.getTitle());
		bundle.putParcelable("actionIntent", action.getActionIntent());
		Bundle actionExtras = new Bundle(action.getExtras());
		actionExtras.putBoolean("android.support.allowGeneratedReplies", action.getAllowGeneratedReplies());
		bundle.putBundle("extras", actionExtras);
		bundle.putBoolean("showsUserInterface", action.getShowsUserInterface());
		bundle.putInt("semanticAction", action.getSemanticAction());
		return bundle;
	}
	@Nullable
	@Override
	public IBinder onBind(Intent intent) {
		return null; // 不需要绑定
	}

	public static class StubService extends Service
	{

		@Nullable
		@Override
		public IBinder onBind(Intent intent)
		{
			return null;
		}

		@Override
		public int onStartCommand(Intent intent, int flags, int startId)
		{
			// 同一通知 id 进入前台后立即停止，通知随之移除，GrayService 仍在前台
			startForeground(1001, new NotificationCompat.Builder(this, "com.example.recyclerviewtest.N1")
					.setSmallIcon(R.drawable.ic_logo).build());
			stopSelf();
			return START_NOT_STICKY;
		}
	}

}
