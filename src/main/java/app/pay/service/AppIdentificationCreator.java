/*
 * Rebuilds AppIdentification objects from a Parcel for Android's Parcelable mechanism, and
 * allocates arrays of that type when Android asks for them.
 */
package app.pay.service;

import android.os.Parcel;
import android.os.Parcelable;

import com.unionpay.mobile.android.pboctransaction.AppIdentification;

public final class AppIdentificationCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        AppIdentification identification = new AppIdentification((byte) 0);
        // Parcel values come back in sequence, so b must be read before c, in the order they were
        // written.
        identification.b = parcel.readString();
        identification.c = parcel.readString();
        return identification;
    }

    @Override
    public final Object[] newArray(int size) {
        return new AppIdentification[size];
    }
}
