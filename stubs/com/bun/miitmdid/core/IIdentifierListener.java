// Plain stand-in of the MSA device identifier SDK (com.bun.miitmdid.core): receives the identifiers.
package com.bun.miitmdid.core;

import com.bun.supplier.IdSupplier;

public interface IIdentifierListener {
    void OnSupport(boolean isSupport, IdSupplier supplier);
}
