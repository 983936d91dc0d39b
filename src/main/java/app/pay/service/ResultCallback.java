/*
 * Callback that reports one of two outcomes, neither carrying any data.
 */
package app.pay.service;

public interface ResultCallback {
    void onComplete();
    void onError();
}
