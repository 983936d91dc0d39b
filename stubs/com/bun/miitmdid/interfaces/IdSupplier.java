// Stand-in for the MSA OAID SDK (com.bun.miitmdid, not served by any registry): the ids the
// device's id service hands out.
package com.bun.miitmdid.interfaces;

public interface IdSupplier {
    boolean isSupported();

    String getOAID();

    String getVAID();

    String getAAID();
}
