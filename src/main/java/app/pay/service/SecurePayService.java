/*
 * Contract for a payment service: initialize takes a ResultCallback and Context, and the service
 * then encodes strings, processes byte arrays and returns TransactionRecord lists per request.
 */
package app.pay.service;

import android.content.Context;

import java.util.ArrayList;

import app.pay.secure.card.model.TransactionRecord;

public interface SecurePayService {
    void start();
    String encode(String raw);

    void stop();
    void reset();
    void close();

    byte[] processBytes(byte[] data, int length);

    void initialize(ResultCallback callback, Context context);

    ArrayList<TransactionRecord> queryRecords(TransactionRequest request);
}
