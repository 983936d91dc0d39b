package com.unionpay.mobile.android.pboctransaction;

/**
 * Stand-in for the UnionPay SDK's AppIdentification (internal to the SDK, not served): the two
 * strings that identify a card application, as AppIdentificationCreator reads them from a Parcel.
 */
public class AppIdentification {
    public String b;
    public String c;

    public AppIdentification(byte unused) {
    }
}
