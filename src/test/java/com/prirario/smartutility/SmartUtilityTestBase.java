/*
 * Shared setup for the Robolectric tests. It wipes the app's data folder before and after each
 * test, writes app.rbs, builds the sales database from a SQL script, and runs a local HTTP server
 * over a per-test temporary folder. It launches the main screen with or without a network. Helpers
 * then click buttons, answer the latest dialog and read its message, each idling the main looper
 * so posted work runs before the test looks. Tests call writeAppRbs and createDatabase before
 * start, so the activity finds them when it starts up.
 */
package com.prirario.smartutility;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Properties;
import java.util.function.BooleanSupplier;

import stubs.RbsServer;

/** What the tests share: /sdcard/data laid out, the stand-in server, the main screen started, its dialogs answered. */
abstract class SmartUtilityTestBase {
    /**
     * Built from the same RBS constants the app uses, so tests read and write exactly the app's
     * files.
     */
    static final File DATA = new File(RBS.PATH_RBS);
    static final File CONFIG = new File(RBS.PATH_RBS, RBS.FILE_CONFIG);
    static final File DB_FILE = new File(RBS.PATH_RBS_DB, RBS.FILE_DATABASE_NAME);

    /**
     * A fresh folder for each test; it is what the local server serves and where uploads land.
     */
    @Rule public TemporaryFolder served = new TemporaryFolder();
    private HttpServer server;

    @Before public void cleanData() { delete(DATA); }

    @After public void tearDown() {
        if (server != null) server.stop(0);
        // DBAdapter keeps its connection in static state, so an open database would carry over
        // into the next test.
        if (Boolean.TRUE.equals(DBAdapter.Database_Connected())) DBAdapter.Close_Database();
        delete(DATA);
    }

    /**
     * Depth-first: children go before their folder, since a non-empty folder can't be deleted;
     * listFiles is null for a plain file or a missing path, which then just gets the delete.
     */
    static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) for (File child : children) delete(child);
        file.delete();
    }

    /** The stand-in server on a free port, serving served.getRoot(), with smartsales/ made. */
    String startServer() throws Exception {
        new File(served.getRoot(), "smartsales").mkdirs();
        // Port 0 lets the system choose a free port; the chosen one is read back for the base URL.
        server = RbsServer.start(0, served.getRoot());
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    static String deadUrl() throws Exception {
        // The socket takes a free port and closes at once, so nothing is listening there and
        // connections to it are refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            return "http://127.0.0.1:" + socket.getLocalPort();
        }
    }

    /** app.rbs for company ACME, URL and URL3 at a dead port, URL2 at url2. */
    static void writeAppRbs(String url2, String urlSynchronize) throws Exception {
        DATA.mkdirs();
        String dead = deadUrl();
        Properties prop = new Properties();
        String[] pairs = {"COMPANY", "ACME", "BRANCH", "ACME", "URL", dead, "URL2", url2, "URL3", dead, "URL4", "",
                "URL_SYNCHRONIZE", urlSynchronize, "REGISTER_STATUS", "active", "Language", "EN", "Printer", "None",
                "PrinterModel", "Woosim", "PrinterName", "None", "PrinterAddress", "None", "URL_CURRENT", "",
                "EXPIRED", "false"};
        // pairs alternates key and value, hence the step of 2.
        for (int i = 0; i < pairs.length; i += 2) prop.setProperty(pairs[i], pairs[i + 1]);
        try (FileOutputStream out = new FileOutputStream(CONFIG)) { prop.store(out, null); }
    }

    static Properties readAppRbs() throws Exception {
        Properties prop = new Properties();
        try (FileInputStream in = new FileInputStream(CONFIG)) { prop.load(in); }
        return prop;
    }

    /** The sales database built from stubs/smartvandb.sql; the caller closes it. */
    static SQLiteDatabase createDatabase() throws Exception {
        DB_FILE.getParentFile().mkdirs();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(DB_FILE, null);
        // The script is split on every semicolon, so no statement in it may contain one; blank
        // pieces, such as the tail after the last semicolon, are skipped.
        for (String sql : new String(Files.readAllBytes(Paths.get("stubs/smartvandb.sql")), "UTF-8").split(";")) {
            if (!sql.trim().isEmpty()) db.execSQL(sql);
        }
        return db;
    }

    /** SmartUtilityActivity as the launcher starts it, once its start-up (server probe, database) is done. */
    static SmartUtilityActivity start(boolean network) {
        SmartUtilityActivity activity = launch(network);
        TextView company = activity.findViewById(R.id.textViewCompany);
        // The company name appears once start-up is done, which is the signal waited for.
        waitFor(() -> company.getText().length() > 0);
        return activity;
    }

    /** SmartUtilityActivity created, started and shown by Robolectric, with or without a network. */
    static SmartUtilityActivity launch(boolean network) {
        ActivityController<SmartUtilityActivity> controller = Robolectric.buildActivity(SmartUtilityActivity.class);
        if (!network) {
            // Set before setup so the activity already sees no active network during onCreate.
            shadowOf((ConnectivityManager) controller.get().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        }
        return controller.setup().get();
    }

    static void waitFor(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 15000;
        while (true) {
            // Each pass runs what background threads have posted to the main looper, then checks;
            // after 15 seconds the assertion fails the test.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
    }

    static void click(SmartUtilityActivity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Presses DialogInterface.BUTTON_POSITIVE or BUTTON_NEGATIVE of the latest dialog. */
    static void answer(int which) {
        dialog().getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String message() {
        Dialog latest = ShadowDialog.getLatestDialog();
        // Null when no dialog has been shown or the latest one has no message view.
        TextView text = latest == null ? null : latest.findViewById(android.R.id.message);
        return text == null ? null : text.getText().toString();
    }
}
