package com.gz.goldcoin.widgit;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;

/**
 * Text built from coloured and clickable pieces. Clickable pieces need a TextView with
 * LinkMovementMethod.
 */
public class ChatMessageSpannableStr {
    private final CharSequence messageInfo;

    private ChatMessageSpannableStr(Builder builder) {
        this.messageInfo = builder.text;
    }

    public CharSequence getMessageInfo() {
        return messageInfo;
    }

    public static class Builder {
        private final SpannableStringBuilder text = new SpannableStringBuilder();

        /**
         * Appends str in the given colour.
         */
        public Builder append(String str, int color) {
            int start = text.length();
            text.append(str);
            text.setSpan(new ForegroundColorSpan(color), start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return this;
        }

        /**
         * Appends str; a tap on it goes to span.
         */
        public Builder appendClick(String str, ClickableSpan span) {
            int start = text.length();
            text.append(str);
            text.setSpan(span, start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return this;
        }

        public ChatMessageSpannableStr build() {
            return new ChatMessageSpannableStr(this);
        }
    }
}
