/*
 * AsyncTask base for payment tasks. doInBackground passes its first argument back unchanged, so
 * onPostExecute receives on the main thread the string given to execute(). Subclasses must set
 * mContext themselves.
 */
package com.gz.goldcoin.pay.alipay;

import android.content.Context;
import android.os.AsyncTask;

public abstract class MyPayTask extends AsyncTask<Object, Integer, String> {

    public Context mContext;

    public MyPayTask() {
        super();
    }

    @Override
    public void onPreExecute() {

        super.onPreExecute();
    }

    @Override
    public String doInBackground(Object... params) {
        // The first parameter must be a String: execute(123) throws ClassCastException, and
        // execute() with no arguments throws ArrayIndexOutOfBoundsException. A null argument
        // passes through as a null result.
        String requestUrl = (String) params[0];
        return requestUrl;
    }

    @Override
    public void onPostExecute(String result) {
        super.onPostExecute(result);
    }

}
