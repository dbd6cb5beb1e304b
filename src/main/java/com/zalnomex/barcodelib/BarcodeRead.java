package com.zalnomex.barcodelib;

//BarcodeRead interface implemented by listeners of scanned barcodes.

public interface BarcodeRead {
    /**
     * Gets the decoded text; barcodeError gets a short message instead.
     */
    void barcodeScanned(String barCode);
    void barcodeError(String errorCode);
}
