// Plain stand-in of the MSA device identifier SDK (com.bun.supplier): the identifiers a supplier answers.
package com.bun.supplier;

public interface IdSupplier {
    String getOAID();

    String getVAID();

    String getAAID();

    boolean isSupported();
}
