/*
 * Wraps a BarcodeScanner that reports back to this object, so decoder results and errors end up in
 * the log. Call open with a context before scan. Until then, scan, stopScan and close do nothing
 * because the decoder is still unset.
 */
package com.zalnomex.barcodelib;

import android.content.Context;
import android.util.Log;

public class BarcodeReader implements BarcodeRead {
    public BarcodeScanner scanner;

    public BarcodeReader() {
        this.scanner = new BarcodeScanner();
        Log.d("Barcodelib", "start");
        Log.d("Barcodelib", "Barcode instanced");

        // Registered before open so that the scan callback finds this listener.
        this.scanner.addListener(this);
        Log.d("Barcodelib", "added listener");
    }

    public void open(Context context){
        Log.d("Barcodelib",context.getClass().toString());
        this.scanner.open(context);
        Log.d("Barcodelib", "passed context");
    }

    public void scan(){
        this.scanner.ScanBarcode();
    }

    public void stopScan(){
        this.scanner.stopScan();
    }

    @Override
    public void barcodeScanned(String barCode) {
        // The text is the decoded bytes read as UTF-8.
        Log.d("BarcodeReader",barCode);
    }

    @Override
    public void barcodeError(String errorCode) {
        Log.e("BarcodeReader Error:",errorCode);
    }

    public void close(){
        scanner.close();
    }
}
