package com.example.http.okhttp;

import android.os.Handler;
import android.os.Looper;

/**
 * 房间里定时任务共用的主线程 Handler。
 */
public class XHttp {
    public static Handler handler = new Handler(Looper.getMainLooper());
}
