// Stand-in for the MSA OAID SDK: only the members that the SDK calls. Not the real library.
package com.bun.miitmdid.interfaces;

public interface IIdentifierListener {
    void OnSupport(boolean isSupport, IdSupplier supplier);
}
