/*
 * Exercises the main screen's local behaviour under Robolectric: first-start provisioning from
 * text files, the exit, uninstall and delete-database dialogs, the back and menu keys, and the
 * round trip through SettingActivity that rewrites app.rbs. Every test starts with the network
 * off, and all but the first write app.rbs with dead server URLs, so nothing depends on a server
 * answering.
 */
package com.prirario.smartutility;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.util.Calendar;
import java.util.Properties;

@RunWith(RobolectricTestRunner.class)
public class SmartUtilityActivityTest extends SmartUtilityTestBase {

    @Test
    public void firstStartWithoutNetworkTakesSettingsFromProvisioningFiles() throws Exception {
        // Each value is written with a leading space and a trailing newline, so the assertions
        // also check that start-up trims what it reads.
        String[][] link = {{"setcompanycode.txt", "ACME"}, {"pathUrl.txt", "http://127.0.0.1:9/sync"},
                {"setlanguage.txt", "TH"}, {"setprint.txt", "Bluetooth"}, {"setprintname.txt", "1"},
                {"setprintaddress.txt", "ZQ520"}, {"setprintaddressvalue.txt", "00:11:22:33:44:55"}};
        File folder = new File(DATA, "link");
        folder.mkdirs();
        for (String[] file : link) {
            try (FileWriter out = new FileWriter(new File(folder, file[0]))) { out.write(" " + file[1] + "\n"); }
        }

        SmartUtilityActivity activity = start(false);

        Properties prop = readAppRbs();
        assertEquals("ACME", prop.getProperty("COMPANY"));
        assertEquals("http://127.0.0.1:9/sync", prop.getProperty("URL_SYNCHRONIZE"));
        assertEquals("TH", prop.getProperty("Language"));
        assertEquals("Bluetooth", prop.getProperty("Printer"));
        // The value read from setprintname.txt comes back as PrinterModel Zebra, and the one from
        // setprintaddress.txt as PrinterName; the file names do not match the keys they feed.
        assertEquals("Zebra", prop.getProperty("PrinterModel"));
        assertEquals("ZQ520", prop.getProperty("PrinterName"));
        assertEquals("00:11:22:33:44:55", prop.getProperty("PrinterAddress"));
        // Start-up also makes the database folder and DATA/images.
        assertTrue(new File(RBS.PATH_RBS_DB).isDirectory());
        assertTrue(new File(DATA, "images").isDirectory());
        assertEquals("Version 2.00.07", ((TextView) activity.findViewById(R.id.textViewAppVersion)).getText().toString());
        assertEquals("ACME", ((TextView) activity.findViewById(R.id.textViewCompany)).getText().toString());
    }

    @Test
    public void exitAsksAndNoStays() throws Exception {
        writeAppRbs(deadUrl(), "");
        SmartUtilityActivity activity = start(false);

        click(activity, R.id.buttonExit);
        assertEquals("Do you really want to exit?", message());
        // Answering no must close the dialog and leave the activity running.
        answer(BUTTON_NEGATIVE);

        assertFalse(dialog().isShowing());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void unInstallAsksSystemToRemoveSalesApp() throws Exception {
        writeAppRbs(deadUrl(), "");
        SmartUtilityActivity activity = start(false);

        click(activity, R.id.buttonUnInstall);
        answer(BUTTON_POSITIVE);

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_UNINSTALL_PACKAGE, intent.getAction());
        // The intent names the sales app's package, not this one's.
        assertEquals("package:com.prirario.smartsales", intent.getDataString());
    }

    @Test
    public void deleteDbNeedsTheDaysPassword() throws Exception {
        writeAppRbs(deadUrl(), "");
        createDatabase().close();
        SmartUtilityActivity activity = start(false);

        // A wrong password leaves the database file in place.
        deleteWithPassword(activity, "00000");
        assertEquals("Invalid password.", message());
        assertTrue(DB_FILE.exists());

        Calendar c = Calendar.getInstance();
        // Calendar.MONTH is zero-based, hence the +1. If year, month and day sum to 2042, the
        // product 11098270 gives the password 09827 from characters 2 to 6.
        int value = (c.get(Calendar.YEAR) + c.get(Calendar.MONTH) + 1 + c.get(Calendar.DAY_OF_MONTH)) * 5435;
        deleteWithPassword(activity, Integer.toString(value).substring(2, 7));
        assertEquals("Delete database success.", message());
        assertFalse(DB_FILE.exists());
    }

    /**
     * The delete dialog carries its own text field, which is found by walking the dialog's decor
     * view and then confirmed.
     */
    private static void deleteWithPassword(SmartUtilityActivity activity, String password) {
        click(activity, R.id.buttonDeleteDB);
        findEditText(dialog().getWindow().getDecorView()).setText(password);
        answer(BUTTON_POSITIVE);
    }

    /**
     * Depth-first search that returns the first EditText met, or null when the tree holds none.
     */
    private static EditText findEditText(View view) {
        if (view instanceof EditText) return (EditText) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = findEditText(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void backAndMenuAreConsumed() throws Exception {
        writeAppRbs(deadUrl(), "");
        SmartUtilityActivity activity = start(false);

        // onKeyDown returning true means the key is consumed; each key shows a toast with its name
        // and the screen stays open.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals("Back", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU)));
        assertEquals("Menu", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void settingSavesToAppRbsAndReturnsToMainScreen() throws Exception {
        // The sync URL starts as the old value so the form's prefilled text can be checked before
        // it is edited.
        writeAppRbs(deadUrl(), "http://127.0.0.1:9/old");
        SmartUtilityActivity activity = start(false);

        click(activity, R.id.buttonSetting);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), intent.getComponent().getClassName());
        // The main screen finishes itself when handing over to settings.
        assertTrue(activity.isFinishing());

        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
        EditText url = setting.findViewById(R.id.editTextURLSynchronize);
        assertEquals("http://127.0.0.1:9/old", url.getText().toString());
        url.setText("http://127.0.0.1:9/new");
        ((EditText) setting.findViewById(R.id.editTextPrinterName)).setText("ZQ620");
        setting.findViewById(R.id.buttonSave).performClick();
        // Runs what the save click posted to the main looper before app.rbs is read.
        shadowOf(Looper.getMainLooper()).idle();

        Properties prop = readAppRbs();
        assertEquals("http://127.0.0.1:9/new", prop.getProperty("URL_SYNCHRONIZE"));
        assertEquals("ZQ620", prop.getProperty("PrinterName"));
        // Keys the form does not show must survive the rewrite.
        assertEquals("ACME", prop.getProperty("COMPANY"));
        assertEquals("false", prop.getProperty("EXPIRED"));
        assertEquals(SmartUtilityActivity.class.getName(),
                shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
        assertTrue(setting.isFinishing());
    }
}
