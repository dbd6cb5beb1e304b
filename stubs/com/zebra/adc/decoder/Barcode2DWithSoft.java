/*
 * Plain stand-in for the handheld's decoder from the device maker's SDK, which no registry serves;
 * on a device that SDK supplies this class. It plays the imager: the label in front of the scanner
 * is the file named by the system property barcode.label, and its bytes are the label.
 */
package com.zebra.adc.decoder;

import android.content.Context;
import android.os.Handler;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

public class Barcode2DWithSoft {
    public interface ScanCallback {
        void onScanComplete(int i, int length, byte[] bytes);
    }

    private static final Barcode2DWithSoft INSTANCE = new Barcode2DWithSoft();
    private final Runnable read = this::read;
    private Handler handler;
    private ScanCallback callback;
    private boolean open;

    public static Barcode2DWithSoft getInstance() {
        return INSTANCE;
    }

    // There is no imager to set.
    public void setParameter(int parameter, int value) {
    }

    public void open(Context context) {
        handler = new Handler(context.getMainLooper());
        open = true;
    }

    public void setScanCallback(ScanCallback callback) {
        this.callback = callback;
    }

    // The result arrives later on the main looper, as on a device.
    public void scan() {
        if (open) {
            handler.post(read);
        }
    }

    public void stopScan() {
        if (handler.hasCallbacks(read)) {
            handler.removeCallbacks(read);
            callback.onScanComplete(0, -1, new byte[0]);
        }
    }

    public void close() {
        open = false;
    }

    // Length 0 when nothing is in view (a time-out), -2 when the label can't be read (a failure).
    private void read() {
        String label = System.getProperty("barcode.label");
        byte[] bytes = new byte[0];
        int length = 0;
        if (label != null) {
            try {
                bytes = Files.readAllBytes(Paths.get(label));
                length = bytes.length;
            } catch (IOException e) {
                length = -2;
            }
        }
        callback.onScanComplete(0, length, bytes);
    }
}
