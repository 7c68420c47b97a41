/*
 * Drives the main screen's server jobs end to end against the local test server: installing an
 * update (version lookup, APK download, installer intent), the refusals before or during it, and
 * uploading the database. Each test lays out app.rbs and the database through
 * SmartUtilityTestBase, clicks a button, confirms the dialog, and waits for the resulting message
 * or started activity.
 */
package com.prirario.smartutility;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class ServerJobsTest extends SmartUtilityTestBase {
    static final File APK = new File(RBS.PATH_RBS, RBS.FILE_APK);

    /**
     * Puts content at path under the served folder, which the test server answers on GET; parent
     * folders are made first.
     */
    private void serve(String path, byte[] content) throws Exception {
        File file = new File(served.getRoot(), path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), content);
    }

    /**
     * URL2 points at the live test server while URL and URL3 are dead ports and the sync URL is
     * empty, so the update can only come from URL2.
     */
    private SmartUtilityActivity startOnServer() throws Exception {
        writeAppRbs(startServer(), "");
        createDatabase().close();
        return start(true);
    }

    @Test
    public void installUpdateDownloadsFromFirstServerThatAnswersAndStartsInstaller() throws Exception {
        byte[] apk = new byte[5000];
        // The byte pattern wraps every 256 bytes, so a lost, doubled or misordered chunk in the
        // 5000-byte download changes the final comparison.
        for (int i = 0; i < apk.length; i++) apk[i] = (byte) i;
        // The trailing CRLF checks that the version line is trimmed before it forms the APK path.
        serve("smartsales/company/ACME", "2.01.00\r\n".getBytes());
        serve("smartsales/android/2.01.00/SmartSalesAndroid.apk", apk);
        SmartUtilityActivity activity = startOnServer();

        click(activity, R.id.buttonInstallUpdate);
        answer(BUTTON_POSITIVE);
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("file://" + APK.getPath(), intent.getDataString());
        assertEquals("application/vnd.android.package-archive", intent.getType());
        assertArrayEquals(apk, Files.readAllBytes(APK.toPath()));
    }

    @Test
    public void installUpdateShowsWhyTheServerRefused() throws Exception {
        // Nothing is served under smartsales/company yet, so the first try gets 404; the second
        // gets an empty 200 body; both must end in the same not-found message.
        SmartUtilityActivity activity = startOnServer();

        click(activity, R.id.buttonInstallUpdate);
        answer(BUTTON_POSITIVE);
        waitFor(() -> "Company ACME not found.".equals(message()));

        serve("smartsales/company/ACME", new byte[0]);
        click(activity, R.id.buttonInstallUpdate);
        answer(BUTTON_POSITIVE);
        waitFor(() -> "Company ACME not found.".equals(message()));
        assertFalse(APK.exists());
    }

    @Test
    public void installUpdateIsRefusedWhileDocumentsArePending() throws Exception {
        serve("smartsales/company/ACME", "2.01.00".getBytes());
        serve("smartsales/android/2.01.00/SmartSalesAndroid.apk", new byte[10]);
        SmartUtilityActivity activity = startOnServer();

        SQLiteDatabase db = SQLiteDatabase.openDatabase(DB_FILE.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        // OrderStatus Y with no SyncStatus counts as an unsynced invoice; the refusal shows
        // straight after the click, before any confirm dialog.
        db.execSQL("INSERT INTO OrderHeader (OrderStatus, SyncStatus) VALUES ('Y', NULL)");
        click(activity, R.id.buttonInstallUpdate);
        assertEquals("Invoice document are not synchronize. Please upload.", message());

        db.execSQL("DELETE FROM OrderHeader");
        // The expected text keeps its leading space exactly as the app shows it.
        db.execSQL("INSERT INTO PaymentHeader (PaymentStatus, SyncStatus) VALUES ('N', '1')");
        db.close();
        click(activity, R.id.buttonInstallUpdate);
        assertEquals(" Payment document are not complete. Please recheck.", message());

        assertNull(shadowOf(activity).peekNextStartedActivity());
        assertFalse(APK.exists());
    }

    @Test
    public void installUpdateWithoutNetworkFindsNoServer() throws Exception {
        writeAppRbs(deadUrl(), "");
        createDatabase().close();
        SmartUtilityActivity activity = start(false);

        click(activity, R.id.buttonInstallUpdate);
        answer(BUTTON_POSITIVE);

        assertEquals("Acme Server not found.!!!\nPlease contact acme support.", message());
    }

    @Test
    public void sendDbUploadsDatabaseForCurrentSalesman() throws Exception {
        writeAppRbs(deadUrl(), startServer());
        SQLiteDatabase db = createDatabase();
        // Only S02 has SalesNo equal to SupNo, and the upload is expected under upload/S02.
        db.execSQL("INSERT INTO Sales (SalesNo, SupNo) VALUES ('S01', 'S00'), ('S02', 'S02')");
        db.close();
        SmartUtilityActivity activity = start(false);

        click(activity, R.id.buttonSendDB);
        answer(BUTTON_POSITIVE);
        waitFor(() -> "Upload database success.".equals(message()));

        File uploaded = new File(served.getRoot(), "upload/S02/" + RBS.FILE_DATABASE_NAME);
        assertArrayEquals(Files.readAllBytes(DB_FILE.toPath()), Files.readAllBytes(uploaded.toPath()));

        // With the file gone, the same job must report failure.
        DB_FILE.delete();
        click(activity, R.id.buttonSendDB);
        answer(BUTTON_POSITIVE);
        waitFor(() -> "Upload database not success.".equals(message()));
    }
}
