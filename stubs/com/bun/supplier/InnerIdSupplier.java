// Plain stand-in of the MSA device identifier SDK (com.bun.supplier): the vendor supplier interface
// (com.bun.miitmdid.c.d.a_2 implements it).
package com.bun.supplier;

public interface InnerIdSupplier extends IdSupplier {
    void a(SupplierListener listener);

    boolean a();

    void shutDown();

    String getUDID();
}
