package com.gz.goldcoin.ui.fragment;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.example.http.retrofit.ApiMsgRetrofit;
import com.example.http.retrofit.ApiUtil;
import com.gz.goldcoin.R;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import lib.shared.app.core.UserManager;
import lib.shared.app.core.dialog.PayDialog;
import lib.shared.app.core.util.LogUtil;
import app.ui.base.BaseFragment;
import app.ui.base.BaseFragmentActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class HelpQuestionDetailsFragment extends BaseFragment {
    public WebView wv;
    public String mContent;

    /**
     * The activity passed in must be a BaseFragmentActivity, because the title update casts it to
     * that type.
     */
    public Activity mActivity;

    @Override
    public int getLayoutId() {
        return R.layout.ttl_fragment_help_question_details;
    }

    public HelpQuestionDetailsFragment(String content, Activity activity) {
        this.mContent = content;
        this.mActivity = activity;
    }

    @Override
    public void initView() {
        wv = mView.findViewById(R.id.wv);
        // Called from initView, after wv has been found, because everything is configured and
        // loaded right away.
        initWebView();
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initData() {

    }

    private void initWebView() {
        WebSettings settings = wv.getSettings();

        settings.setJavaScriptEnabled(true);

        //设置是否支持缩放
        settings.setSupportZoom(true);
        //设置是否可以访问本地文件
        settings.setAllowFileAccess(true);
        //设置缓存模式
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        //设置插件是否可用
        settings.setPluginState(WebSettings.PluginState.ON);
        //设置是否支持多窗口
        settings.setSupportMultipleWindows(true);
        settings.setLoadWithOverviewMode(true);
        //设置是否开启DOM存储API权限，默认false 未开启，设置为true，WebView将会启用DOM
        settings.setDomStorageEnabled(true);
        //设置自适应屏幕
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

        LogUtil.d("LogUtil", "mContent=" + mContent);
        // indexOf(...) == 0 means the string starts with that prefix.
        if (mContent.indexOf("http://") == 0 || mContent.indexOf("https://") == 0) {
            // The token and user id go only over https, to the app's own domain (that of the API,
            // e.g. help.game.example beside api.game.example); other pages open as given.
            String ownDomain = Uri.parse(ApiMsgRetrofit.URL).getHost().replaceFirst("^[^.]*", "");
            boolean ownPage = mContent.indexOf("https://") == 0 && ("." + Uri.parse(mContent).getHost()).endsWith(ownDomain);
            // A URL that already has a query gets the parameters appended with &, any other gets
            // them with ?; pages off the domain, and plain http pages, are loaded unchanged.
            if (ownPage && mContent.indexOf("?") > 0) {
                mContent += "&token=" + ApiUtil.getHeaderToken() + "&user_id=" + UserManager.getInstance().getUserId() + "&random=" + System.currentTimeMillis();//ramdom 防止网页缓存的。
            } else if (ownPage) {
                mContent += "?token=" + ApiUtil.getHeaderToken() + "&user_id=" + UserManager.getInstance().getUserId() + "&random=" + System.currentTimeMillis();//ramdom 防止网页缓存的。
            }
            wv.loadUrl(mContent);
            wv.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    String webviewtile = view.getTitle();
                    // Pages without a title leave the activity title as it was.
                    if (!TextUtils.isEmpty(webviewtile)) {
                        ((BaseFragmentActivity<?>) mActivity).setTitle(webviewtile);
                    }
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    String urlString = url;
                    Log.d("urlString = ", urlString);
                    String jcw = "xhqf://";
                    if (url.startsWith(jcw)) {
                        // 从 scheme 取内容
                        Log.d("urlString = ", urlString);
                        // The custom prefix is cut off by its length, 7 characters, and the rest
                        // is URL-decoded into a JSON string.
                        String schemeUrl = String.format("%s://", "xhqf");
                        int schemeLength = schemeUrl.length();
                        String decodeURL = url.substring(schemeLength);

                        try {
                            String json = URLDecoder.decode(decodeURL, "UTF-8");

                            try {
                                JSONObject jsonObject = new JSONObject(json);
                                // Only "pray_pay" and "go_back" are acted on; any other command is
                                // ignored, and the navigation is still consumed.
                                String cmd = (String) jsonObject.get("cmd");
                                if (cmd.equals("pray_pay")) {
                                    JSONObject params = (JSONObject) jsonObject.get("params");
                                    // list_id and type have to be JSON integers for these casts to
                                    // succeed.
                                    int list_id = (int) params.get("list_id");
                                    int type = (int) params.get("type");
                                    String prod_name = (String) params.get("prod_name");
                                    Object price = params.get("price");
                                    // The price may arrive as an int, a double or a string, and is
                                    // turned into a string: 6 becomes "6" and 6.5 becomes "6.5".
                                    if (price instanceof Integer) {
                                        price = String.valueOf((int) price);
                                    } else if (price instanceof Double) {
                                        price = String.valueOf((double) price);
                                    } else {
                                        price = (String) price;
                                    }

                                    new PayDialog(getActivity(), String.valueOf(list_id), String.valueOf(price), prod_name, String.valueOf(type)).show();
                                } else if (cmd.equals("go_back")) {
                                    getActivity().finish();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        } catch (UnsupportedEncodingException e) {
                            // 转码失败
                            throw new RuntimeException(e);
                        }
                        // Returning true keeps the WebView from navigating to the custom-scheme
                        // URL; returning false for any other URL lets the WebView load it itself.
                        return true;
                    } else {
                        return false;
                    }
                }
            });
        } else {
            // With a null base URL, the content is rendered as an HTML string rather than fetched.
            wv.loadDataWithBaseURL(null, mContent, "text/html", "utf-8", null);
        }
    }

    public WebViewClient client = new WebViewClient() {
        @Override
        public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
            return super.shouldOverrideKeyEvent(view, event);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            wv.getSettings().setBlockNetworkImage(true);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            wv.getSettings().setBlockNetworkImage(false);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url != null) {
                view.loadUrl(url);
            }
            return true;
        }
    };

    @Override
    public boolean isRegisterEventBus() {
        return false;
    }
}
