/*
 * An edit text that tells its listener when the back key is released, before the input method
 * handles the key.
 */
package com.prilaVo.fragment;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * 聊天输入框：收起输入法（返回键）时通知监听者
 */
public class TextEditTextView extends AppCompatEditText {
    public OnKeyBoardHideListener onKeyBoardHideListener;

    public TextEditTextView(Context context) {
        super(context);
    }

    public TextEditTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnKeyBoardHideListener(OnKeyBoardHideListener listener) {
        this.onKeyBoardHideListener = listener;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Only ACTION_UP counts, so one back press fires the listener once instead of twice.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && onKeyBoardHideListener != null) {
            onKeyBoardHideListener.onKeyBoardHide(keyCode, event);
        }
        // Returning super's result lets the normal back handling, such as closing the keyboard,
        // carry on after the listener runs.
        return super.onKeyPreIme(keyCode, event);
    }

    public interface OnKeyBoardHideListener {
        void onKeyBoardHide(int code, KeyEvent event);
    }
}
