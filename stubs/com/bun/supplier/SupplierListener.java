// Plain stand-in of the MSA device identifier SDK (com.bun.supplier): listener handed to a vendor
// supplier; nothing in this app calls it, so it is an empty marker.
package com.bun.supplier;

public interface SupplierListener {
}
