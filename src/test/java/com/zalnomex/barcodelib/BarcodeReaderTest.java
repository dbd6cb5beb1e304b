/*
 * Tests BarcodeReader under Robolectric by placing a label in the system property barcode.label
 * and recording every listener callback in one list. Each scan writes the label text to a
 * temporary file, points the property at it, calls scan, and then idles the main looper so that
 * the posted read delivers its result before the assertions run. A new test instance gives each
 * test an empty list and a new reader.
 */
package com.zalnomex.barcodelib;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class BarcodeReaderTest {
    @Rule public TemporaryFolder folder = new TemporaryFolder();
    /**
     * Entries are added in call order, each one being the listener's name followed by the code or
     * error text, so a listener named "" records the raw value.
     */
    private final List<String> heard = new ArrayList<>();
    private final BarcodeReader reader = new BarcodeReader();

    private BarcodeRead listener(String name) {
        return new BarcodeRead() {
            public void barcodeScanned(String barCode) { heard.add(name + barCode); }
            public void barcodeError(String errorCode) { heard.add(name + errorCode); }
        };
    }

    private void open() {
        reader.open(RuntimeEnvironment.getApplication());
        reader.scanner.addListener(listener(""));
    }

    /**
     * The text is written as UTF-8, so the non-ASCII label checks that the reader decodes those
     * bytes back unchanged.
     */
    private String label(String text) throws Exception {
        File file = folder.newFile();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file.getPath();
    }

    private void scan(String label) {
        // Clearing the property leaves nothing in view, which the tests expect to be reported as
        // "Scan TimeOut".
        if (label == null) System.clearProperty("barcode.label");
        else System.setProperty("barcode.label", label);
        reader.scan();
        // Idling runs the read posted to the main looper; without it, heard would still be empty
        // at the assertions.
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void scanGivesLabelTextToEveryListenerAndKeepsIt() throws Exception {
        open();
        scan(label("Zürich €5 日本"));
        assertEquals(Arrays.asList("Zürich €5 日本"), heard);
        assertEquals("Zürich €5 日本", reader.scanner.barCode);
        assertEquals("Zürich €5 日本", ShadowLog.getLogsForTag("BarcodeReader").get(0).msg);
    }

    @Test
    public void scanWithNoCodeReportsErrorAndKeepsLastCode() throws Exception {
        open();
        scan(label("A1"));
        scan(null);
        // A path to a file that was never created makes the read fail, which the tests expect to
        // be reported as "Scan fail".
        scan(folder.getRoot() + "/missing");
        assertEquals(Arrays.asList("A1", "Scan TimeOut", "Scan fail"), heard);
        assertEquals("A1", reader.scanner.barCode);
    }

    @Test
    public void stopScanCancelsRunningScan() throws Exception {
        open();
        System.setProperty("barcode.label", label("A1"));
        reader.scan();
        // Stopping before the looper idles removes the pending read, so only the cancel message
        // reaches the listeners.
        reader.stopScan();
        shadowOf(getMainLooper()).idle();
        assertEquals(Arrays.asList("Scan cancelled"), heard);
    }

    @Test
    public void scanAfterCloseGivesNothing() throws Exception {
        open();
        reader.close();
        scan(label("A1"));
        assertEquals(Arrays.asList(), heard);
    }

    @Test
    public void callsBeforeOpenDoNothing() throws Exception {
        reader.scanner.addListener(listener(""));
        scan(label("A1"));
        reader.stopScan();
        reader.close();
        assertEquals(Arrays.asList(), heard);
        assertNull(reader.scanner.barCode);
    }

    @Test
    public void listenerAddedTwiceIsToldTwiceInOrder() throws Exception {
        BarcodeRead first = listener("first ");
        reader.scanner.addListener(first);
        reader.scanner.addListener(listener("second "));
        reader.scanner.addListener(first);
        // Listeners registered before open still receive results once the reader is open, in the
        // order they were added, duplicates included.
        reader.open(RuntimeEnvironment.getApplication());
        scan(label("A1"));
        assertEquals(Arrays.asList("first A1", "second A1", "first A1"), heard);
    }
}
