package com.zalnomex.barcodelib;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import androidx.annotation.RequiresApi;

import com.zebra.adc.decoder.Barcode2DWithSoft;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

//This class controls the decoder and get the barcode data

class BarcodeScanner {
    public static final String TAG = "Barcodelib";
    //The decoder
    public Barcode2DWithSoft barcode2DWithSoft;

    //last scanned barcode
    public String barCode;

    //list of BarcodeRead listeners
    public List<BarcodeRead> listeners = new ArrayList<>();


    //gets the decoder instance, sets its parameters, opens it and registers the scan callback.
    public void open(Context context){
        Log.d(TAG, "start");
        barcode2DWithSoft = Barcode2DWithSoft.getInstance();
        Log.d(TAG, "instance");
        barcode2DWithSoft.setParameter(6, 1);
        barcode2DWithSoft.setParameter(22, 0);
        barcode2DWithSoft.setParameter(23, 55);
        barcode2DWithSoft.setParameter(402, 1);
        Log.d(TAG, "parameters");

        barcode2DWithSoft.open(context);

        Log.d(TAG, "context");

        // The callback is set after the decoder is opened. Each completed scan ends in exactly one
        // listener call, either a code or an error.
        barcode2DWithSoft.setScanCallback(new Barcode2DWithSoft.ScanCallback() {
            // StandardCharsets below needs API 19 (KITKAT).
            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
            @Override
            public void onScanComplete(int i, int length, byte[] bytes) {
                String barCodeError = null;
                // A length below 1 means there is no data. -1 means cancelled, 0 means timed out,
                // and any other negative value means failed.
                if (length < 1) {
                    if (length == -1) {
                        barCodeError = "Scan cancelled";
                    } else if(length == 0){
                        barCodeError = "Scan TimeOut";
                    } else {
                        barCodeError = "Scan fail";
                    }
                    scannedErrorCode(barCodeError);
                    Log.e(TAG, barCodeError);
                } else {
                    // Only the first length bytes are decoded: a length of 8 reads bytes 0 to 7
                    // whatever the buffer size. The field keeps the last successful scan, and
                    // errors leave it unchanged.
                    barCode = new String(bytes, 0, length, StandardCharsets.UTF_8);

                    scannedCode(barCode);
                    Log.i(TAG, barCode);
                }
            }
        });
    }

    //add listeners to the interface called by the method scannedCode and scannedErrorCode
    public void addListener(BarcodeRead toAdd) {
        // There is no duplicate check. A listener added twice is notified twice, in the order
        // added.
        listeners.add(toAdd);
    }

    public void scannedCode(String barCode){
        for (BarcodeRead listener : listeners) {
            listener.barcodeScanned(barCode);
        }
    }

    public void scannedErrorCode(String errorCode){
        for (BarcodeRead listener : listeners) {
            listener.barcodeError(errorCode);
        }
    }

    //call the method inside the decoder to start the scan, checking if the decoder is active before.
    public void ScanBarcode(){
        // Calls before open are ignored, and stopScan and close work the same way.
        if (this.barcode2DWithSoft != null) {
            Log.i(TAG, "ScanBarcode");
            this.barcode2DWithSoft.scan();
        }
    }

    //call the method inside the decoder to stop the scan, checking if the decoder is active before.
    public void stopScan(){
        if (this.barcode2DWithSoft != null) {
            this.barcode2DWithSoft.stopScan();
        }
    }

    //call the method inside the decoder to close the scan, checking if the decoder is active before.
    public void close(){
        if (this.barcode2DWithSoft != null) {
            this.barcode2DWithSoft.close();
        }
    }
}
