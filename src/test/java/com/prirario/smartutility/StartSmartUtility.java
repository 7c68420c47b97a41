/*
 * Launches the main screen under Robolectric on whatever already lies in the app's data folder and
 * waits for start-up. It then prints the title, the visible texts, the server in use and any open
 * dialog. The server URLs set on RBS are what a first start writes; an existing app.rbs decides
 * whether the network stays on.
 */
package com.prirario.smartutility;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;

/**
 * The start: SmartUtilityActivity as the launcher starts it, under Robolectric, on what lies in
 * /sdcard/data. Prints what the screen shows. Not a test (no assertions; Surefire does not pick it
 * up): mvn -q test -Dtest=StartSmartUtility [-Dserver=http://127.0.0.1:8080]
 */
@RunWith(RobolectricTestRunner.class)
public class StartSmartUtility {

    @Test
    public void start() throws Exception {
        // A first start writes these into app.rbs: the server on this machine, not RBS's own addresses.
        RBS.URL = RBS.URL2 = RBS.URL3 = System.getProperty("server", "http://127.0.0.1:8080");
        RBS.URL4 = "";
        // The run starts with no network when any non-empty URL key in app.rbs is not local, so it
        // does not try a server elsewhere.
        boolean network = true;
        File config = new File(RBS.PATH_RBS, RBS.FILE_CONFIG);
        if (config.exists()) {
            Properties prop = new Properties();
            try (FileInputStream in = new FileInputStream(config)) { prop.load(in); }
            for (String key : new String[] {"URL", "URL2", "URL3", "URL4"}) {
                String url = prop.getProperty(key, "");
                if (!url.isEmpty() && !url.startsWith("http://127.0.0.1")) network = false;
            }
        }
        if (!network) System.out.println("app.rbs names a server off this machine: started with the network off.");

        SmartUtilityActivity activity = SmartUtilityTestBase.launch(network);
        TextView company = activity.findViewById(R.id.textViewCompany);
        // Polls like waitFor but for up to 30 seconds, idling the main looper every 50 ms, and
        // never fails: on timeout it prints whatever shows.
        for (long deadline = System.currentTimeMillis() + 30000; company.getText().length() == 0 && System.currentTimeMillis() < deadline; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }

        System.out.println("== " + activity.getTitle());
        print(activity.getWindow().getDecorView().findViewById(android.R.id.content));
        System.out.println("server: " + RBS.Current_URL_RBSSERVER);
        // Only the latest dialog is printed, and only while it is still showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("dialog:");
            print(dialog.getWindow().getDecorView());
        }
    }

    private static void print(View view) {
        // Prints visible TextViews that have text, bracketing those whose class name contains
        // Button, then recurses into children in layout order.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE && ((TextView) view).getText().length() > 0) {
            System.out.println((view.getClass().getSimpleName().contains("Button") ? "[" + ((TextView) view).getText() + "]" : ((TextView) view).getText()));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
