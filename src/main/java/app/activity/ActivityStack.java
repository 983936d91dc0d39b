package app.activity;

import android.app.Activity;

import java.util.Stack;

// 管理打开的Activity
public class ActivityStack {
	// 活动管理器
    public static Stack<Activity> activityStack;

}
