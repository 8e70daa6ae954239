// Stand-in for the MSA OAID SDK's com.bun.miitmdid.supplier.IdSupplier (not served here).
package com.bun.miitmdid.supplier;

public interface IdSupplier {
    String getOAID();
}
