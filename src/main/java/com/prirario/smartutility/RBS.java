/*
 * Keeps app-wide settings in mutable static fields, persists a subset of them in a Java properties
 * file under /sdcard/data, and adds date, number-rounding and dialog helpers. Load_PropertyFile
 * creates the storage folders, writes the current field values as defaults when the config file is
 * missing, then loads the file back into the fields. Change_PropertyFile acts only while that file
 * is missing, filling company, sync URL, language and printer fields from one-line text files, so
 * calling it before Load_PropertyFile makes those values the first saved defaults. Each
 * Update_PropertyFile_* method reads the file, overwrites its keys from the current fields and
 * writes it back, so callers set the fields first.
 */
package com.prirario.smartutility;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.Properties;

public class RBS {
    public static final String FILE_APK = "SmartSalesAndroid.apk";
    public static final String FILE_DATABASE_NAME = "smartvandb_main_android.db";
    public static final String PATH_RBS = "/sdcard/data";
    /**
     * Folder holding the database file that DBAdapter opens by path.
     */
    public static final String PATH_RBS_DB = "/sdcard/data/db";
    /**
     * Properties file under PATH_RBS, read by Load_PropertyFile and rewritten by the
     * Update_PropertyFile_* methods.
     */
    public static final String FILE_CONFIG = "app.rbs";
    public static final String APP_NAME = "SmartSales";
    public static String AppVersion = "2.00.07";
    public static String AppModified = "2017-08-17";
    public static String Language = "EN";
    public static final Boolean BB_ENABLE_GPS = false;
    public static final Boolean BB_ENABLE_SYNC = false;
    public static final Boolean BB_ENABLE_REGISTER = false;
    public static final Boolean BB_FIXED_TEST_SYNC = false;
    public static final Integer FIXED_IMAGE_C = 4;
    public static final Integer FIXED_IMAGE_T = 8;
    
    /**
     * The fields from here to EXPIRED are built-in defaults; Load_PropertyFile replaces each of
     * them with its stored value.
     */
    public static String COMPANY = "RBS";
    public static String BRANCH = "RBS";
    public static String URL = "http://203.0.113.1:8888";
    public static String URL2 = "http://203.0.113.2:8011";
    public static String URL3 = "http://203.0.113.3:8888";
    public static String URL4 = "";
    public static String URL_SYNCHRONIZE = "";
    public static String REGISTER_STATUS = "";
    public static String Printer = "None";
    public static String PrinterModel = "None";
    public static String PrinterName = "None";
    public static String PrinterAddress = "None";
    public static String EXPIRED = "false";

    /**
     * Persisted under the key URL_CURRENT; the fields after it are not read or written by any of
     * the property-file methods.
     */
    public static String Current_URL_RBSSERVER = "";
    public static String Current_Android_Version = "";
    public static String Latitude = "";
    public static String Longitude = "";
    public static String SatelliteTime = "";
    public static String Use_Payment_CA_Complete = "";
    public static String Use_Signature = "";
    public static String Use_CaseInsurance_Refund = "";
    public static String Use_BillDiscount = "";
    public static String Use_Language = "";
    public static String Use_Promotion_By_Attribute = "";
    public static String Use_MultipleVatRate = "";
    public static String Use_CountStock_PWD = "";
    public static String Use_Salesman_Schedule = "";
    public static String Use_Online_Tracking = "";
    public static String Use_Print_Amphur_Province = "";
    public static String Update_Android_Version = "";
    public static String Use_Printer_INCH = "4";
    public static String Use_Print_Invoice_Format = "";
    public static String Use_SKUSuggest = "";
    public static String Use_Audit = "";
    public static String Use_CallCard = "";
    public static String Use_Return_DetailByInvoice = "";
    public static String NoUse_Manual_Discount = "";
    public static String PrintIV_2Copies = "";
    /**
     * Local date as yyyy/MM/dd, formatted with the device's default locale.
     */
    public static String CurrentDate() {
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
        return sdf.format(cal.getTime());
    }

    public static String CurrentTime() {
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
        return sdf.format(cal.getTime());
    }

    public static String LastModified() {
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdf.format(cal.getTime());
    }

    /**
     * Stamp without colons or slashes, so it fits in file names, and its string order matches time
     * order.
     */
    public static String TimeStamp() {
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
        return sdf.format(cal.getTime());
    }

    /**
     * Strips slashes and dashes, reads the first eight characters as year, month and day, and
     * rejoins them day first with Split: "1234-56-78" with "/" gives "78/56/1234". Fewer than
     * eight characters throws inside the try, so the stripped text is returned rather than the
     * original; a null input returns null.
     */
    public static String DDMMYYYY(String YYYYMMDD, String Split) {
        String dateformat;
        try {
            YYYYMMDD = YYYYMMDD.replace("/", "");
            YYYYMMDD = YYYYMMDD.replace("-", "");
            
            String YYYY = YYYYMMDD.substring(0, 4);
            String MM = YYYYMMDD.substring(4, 6);
            String DD = YYYYMMDD.substring(6, 8);
            dateformat = DD + Split + MM + Split + YYYY;
        } catch (Exception e) {
            dateformat = YYYYMMDD;
        }
        return dateformat;
    }

    /**
     * Returns only the full name of the current month in the Thai locale, not a whole date.
     */
    public static String DisplayDate() {
        Calendar cal = Calendar.getInstance();
        return cal.getDisplayName(Calendar.MONTH, Calendar.LONG, new Locale("th"));
    }

    /**
     * Not cancelable, so only the OK button closes it; the click only logs, and show returns at
     * once without waiting for the user.
     */
    public static void MessageBox(Context context, String title, String message) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setIcon(android.R.drawable.ic_dialog_info)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                    int whichButton) {
                                Log.i("BB", "Yes");
                            }
                        }).show();
    }

    /**
     * Pre-rounds with CDigit to one extra decimal, then formats with US symbols so that the
     * decimal point is '.' and Double.valueOf can parse the text in any device locale. With digits
     * 2, 1.125 becomes 1.126 and formats to 1.13, while 1.23456 is cut to 1.234 and formats to
     * 1.23. Any digits other than 4 give two decimals, and the Double drops trailing zeros, so
     * 1.10 returns as 1.1.
     */
    public static Double NumberFormat(Double values, Integer digits) {
        Double d = CDigit(values, digits + 1);
        DecimalFormat df;
        if (digits == 4) {
            df = new DecimalFormat("###0.0000");
        } else if (digits == 2) {
            df = new DecimalFormat("###0.00");
        } else {
            df = new DecimalFormat("###0.00");
        }
        df.setDecimalFormatSymbols(DecimalFormatSymbols.getInstance(Locale.US));
        return Double.valueOf(df.format(d));
    }

    /**
     * Same pre-rounding, but 0 decimals are also supported and the text is returned; no symbols
     * are set, so the separator follows the device locale. With digits 0, CDigit turns 2.5 into
     * 2.6, which formats to "3".
     */
    public static String NumberTextFormat(Double values, Integer digits) {
        Double d = CDigit(values, digits + 1);
        DecimalFormat df;
        if (digits == 4) {
            df = new DecimalFormat("###0.0000");
        } else if (digits == 2) {
            df = new DecimalFormat("###0.00");
        } else if (digits == 0) {
            df = new DecimalFormat("###0");
        } else {
            df = new DecimalFormat("###0.00");
        }
        return df.format(d);
    }
    /**
     * Keeps only the first digits decimals of the value's toString text, and raises a final kept 5
     * to 6 so DecimalFormat's default half-even rounding rounds that half upward. Values with
     * fewer decimals pass through unchanged. Any parse failure is logged and returns the input,
     * for example 1.0E-5 at three digits, which is cut to "1.0E-".
     */
    private static Double CDigit(Double Value, Integer digits) {
        String strNewValue;
        String strNewTempValue;
        String strTempValue;
        String strTemp;
        Double NewValue = Value;
        try {
            String[] arrValue = Value.toString().split("\\.");
            if (arrValue.length > 1) {
                if (arrValue[1].length() >= digits) {
                    strTempValue = arrValue[1].substring(0, digits);
                    Integer intChar;
                    if (strTempValue.endsWith("5")) {
                        strNewTempValue = "";
                        intChar = 0;
                        strTemp = "";
                        // intChar counts from 1 and the loop runs exactly digits times, so only
                        // the last kept character is incremented.
                        for (int i = 0; i < strTempValue.length(); i++) {
                            intChar += 1;
                            strTemp = strTempValue.substring(i, i + 1);
                            if (intChar >= digits) {
                                strTemp = Integer
                                        .valueOf(Integer.parseInt(strTemp) + 1)
                                        .toString();
                            }
                            strNewTempValue += strTemp;
                        }
                        strNewValue = arrValue[0] + "." + strNewTempValue;
                        NewValue = Double.parseDouble(strNewValue);
                    } else {
                        strNewValue = arrValue[0] + "." + strTempValue;
                        NewValue = Double.parseDouble(strNewValue);
                    }
                }
            }
        } catch (Exception e) {
            Log.e("ERROR", "CDigit : " + e.toString());
            return Value;
        }
        return NewValue;
    }
    /**
     * Acts only while the config file is missing. It reads the first line of six files under
     * /sdcard/data/link in a fixed order. A missing file, or an empty one whose null line fails at
     * trim, ends the sequence in the catch: fields read before it keep their new values and later
     * fields keep their old ones.
     */
    public static void Change_PropertyFile() {
        Log.d("BB", "Change_PropertyFile.");
        try {
            String checkprop = "";
            File file_config = new File(PATH_RBS + File.separator
                    + FILE_CONFIG);
            if (!file_config.exists()) {
                File file = new File("/sdcard/data/link/setcompanycode.txt");
                BufferedReader br = new BufferedReader(new FileReader(file));
                String LineData = br.readLine();
                br.close();
                checkprop = LineData;
                Log.d("BB", "COMPANY" + checkprop.trim());
                COMPANY = checkprop.trim();
                // Branch takes the same company code.
                BRANCH = COMPANY;
                File file1 = new File("/sdcard/data/link/pathUrl.txt");
                BufferedReader br1 = new BufferedReader(new FileReader(file1));
                LineData = br1.readLine();
                checkprop = LineData;
                br1.close();
                Log.d("BB", "URL_SYNCHRONIZE" + checkprop.trim());
                URL_SYNCHRONIZE = checkprop.trim();
                // Once a sync URL is read, registration is marked active, and Load_PropertyFile
                // then saves it with the rest.
                REGISTER_STATUS = "active";
                File file2 = new File("/sdcard/data/link/setlanguage.txt");
                BufferedReader br2 = new BufferedReader(new FileReader(file2));
                LineData = br2.readLine();
                checkprop = LineData;
                br2.close();
                Log.d("BB", "Language" + checkprop.trim());
                Language = checkprop.trim();

                File file3 = new File("/sdcard/data/link/setprint.txt");
                BufferedReader br3 = new BufferedReader(new FileReader(file3));
                LineData = br3.readLine();
                checkprop = LineData;
                br3.close();
                Log.d("BB", "Printer" + checkprop.trim());
                Printer = checkprop.trim();

                File file4 = new File("/sdcard/data/link/setprintname.txt");
                BufferedReader br4 = new BufferedReader(new FileReader(file4));
                LineData = br4.readLine();
                checkprop = LineData;
                br4.close();
                Log.d("BB", "PrinterModel" + checkprop.trim());
                PrinterModel = checkprop.trim();

                // Map the stored model code to the printer model name
                if ("0".equals(PrinterModel)) {
                    PrinterModel = "Woosim";
                } else if ("1".equals(PrinterModel)) {
                    PrinterModel = "Zebra";
                } else if ("2".equals(PrinterModel)) {
                    PrinterModel = "Sewoo";
                } else {
                    // Codes other than 1 and 2, including any other text, map to the same model as
                    // code 0.
                    PrinterModel = "Woosim";
                }
                File file5 = new File(
                        "/sdcard/data/link/setprintaddress.txt");
                BufferedReader br5 = new BufferedReader(new FileReader(file5));
                LineData = br5.readLine();
                checkprop = LineData;
                br5.close();
                Log.d("BB", "PrinterName" + checkprop.trim());
                // The address file feeds PrinterName; the address-value file below feeds
                // PrinterAddress.
                PrinterName = checkprop.trim();
                File file6 = new File(
                        "/sdcard/data/link/setprintaddressvalue.txt");
                BufferedReader br6 = new BufferedReader(new FileReader(file6));
                LineData = br6.readLine();
                checkprop = LineData;
                br6.close();
                Log.d("BB", "PrinterAddress" + checkprop.trim());
                PrinterAddress = checkprop.trim();
            }
        } catch (Exception e) {
            Log.e("ERROR", "Change_PropertyFile : " + e.toString());
        }
    }

    /**
     * Deletes children before their directory because a directory that still has entries cannot be
     * removed.
     */
    private static void deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory())
            for (File child : fileOrDirectory.listFiles())
                deleteRecursive(child);

        fileOrDirectory.delete();
    }

    /**
     * An exception, such as storage being unavailable, is logged before any field is reassigned,
     * so the fields keep their prior values.
     */
    public static void Load_PropertyFile() {
        Log.d("BB", "Load_PropertyFile.");
        Properties prop = new Properties();
        try {
            // Create Folder.
            File path_config = new File(PATH_RBS);
            // mkdirs also creates missing parents, so each folder is made even when PATH_RBS is
            // absent.
            if (!path_config.exists()) {
                path_config.mkdirs();
            }
            File path_db = new File(PATH_RBS_DB);
            if (!path_db.exists()) {
                path_db.mkdirs();
            }
            File path_image = new File("/sdcard/data/images/");
            if (!path_image.exists()) {
                path_image.mkdirs();
            }

            // Create File.
            File file_config = new File(PATH_RBS + File.separator
                    + FILE_CONFIG);
            // First run: the current fields, built in or set by Change_PropertyFile, become the
            // stored defaults.
            if (!file_config.exists()) {
                Log.d("BB", "!file_config.exists()");
                // Set Default
                prop.setProperty("COMPANY", COMPANY);
                prop.setProperty("BRANCH", BRANCH);
                prop.setProperty("URL", URL);
                prop.setProperty("URL2", URL2);
                prop.setProperty("URL3", URL3);
                prop.setProperty("URL4", URL4);
                prop.setProperty("URL_SYNCHRONIZE", URL_SYNCHRONIZE);
                prop.setProperty("REGISTER_STATUS", REGISTER_STATUS);
                prop.setProperty("Language", Language);
                prop.setProperty("Printer", Printer);
                prop.setProperty("PrinterModel", PrinterModel);
                prop.setProperty("PrinterName", PrinterName);
                prop.setProperty("PrinterAddress", PrinterAddress);
                prop.setProperty("URL_CURRENT", Current_URL_RBSSERVER);
                prop.setProperty("EXPIRED", EXPIRED);
                FileOutputStream out = new FileOutputStream(file_config);
                prop.store(out, null);
                out.close();
            } else {
                Log.d("BB", "file_config.exists()");
            }
            // Load property
            FileInputStream in = new FileInputStream(file_config);
            // The file is read back in both branches, so new and existing configs go through one
            // assignment path.
            prop.load(in);
            in.close();

            // Each field passes itself as the default, so a key absent from an older file keeps
            // the in-memory value instead of becoming null.
            Language = prop.getProperty("Language", Language);
            Printer = prop.getProperty("Printer", Printer);
            PrinterModel = prop.getProperty("PrinterModel", PrinterModel);
            PrinterName = prop.getProperty("PrinterName", PrinterName);
            PrinterAddress = prop.getProperty("PrinterAddress", PrinterAddress);
            COMPANY = prop.getProperty("COMPANY", COMPANY);
            BRANCH = prop.getProperty("BRANCH", BRANCH);
            URL = prop.getProperty("URL", URL);
            URL2 = prop.getProperty("URL2", URL2);
            URL3 = prop.getProperty("URL3", URL3);
            URL4 = prop.getProperty("URL4", URL4);

            URL_SYNCHRONIZE = prop.getProperty("URL_SYNCHRONIZE",
                    URL_SYNCHRONIZE);
            REGISTER_STATUS = prop.getProperty("REGISTER_STATUS",
                    REGISTER_STATUS);
            EXPIRED = prop.getProperty("EXPIRED", EXPIRED);
            Current_URL_RBSSERVER = prop.getProperty("URL_CURRENT",
                    Current_URL_RBSSERVER);
            Log.i("BB", "RBS.REGISTER_STATUS : " + REGISTER_STATUS);
            Log.i("BB", "RBS.EXPIRED : " + EXPIRED);
            Log.i("BB", "RBS.COMPANY : " + COMPANY);
            Log.i("BB", "RBS.BRANCH : " + BRANCH);
            Log.i("BB", "RBS.URL : " + URL);
            Log.i("BB", "RBS.URL2 : " + URL2);
            Log.i("BB", "RBS.URL3 : " + URL3);
            Log.i("BB", "RBS.URL4 : " + URL4);
            Log.i("BB", "RBS.URL_SYNCHRONIZE : " + URL_SYNCHRONIZE);
            Log.i("BB", "RBS.Language : " + Language);
            Log.i("BB", "RBS.Printer : " + Printer);
            Log.i("BB", "RBS.PrinterModel : " + PrinterModel);
            Log.i("BB", "RBS.PrinterName : " + PrinterName);
            Log.i("BB", "RBS.PrinterAddress : " + PrinterAddress);
            Log.i("BB", "RBS.Current_URL_RBSSERVER : "
                    + Current_URL_RBSSERVER);
        } catch (Exception ex) {
            Log.e("ERROR", "Load_PropertyFile : " + ex.toString());
        }
    }

    /**
     * Read-modify-write: other keys survive, though Properties does not keep key order or comments
     * on store. A missing config file throws at the read, so nothing is written.
     */
    public static void Update_PropertyFile_URL_SYNCHRONIZE() {
        Log.i("BB", "Update_PropertyFile_URL_SYNCHRONIZE.");
        Properties prop = new Properties();
        try {
            File file_config = new File(PATH_RBS + File.separator
                    + FILE_CONFIG);
            FileInputStream in = new FileInputStream(file_config);
            prop.load(in);
            in.close();
            prop.setProperty("URL_SYNCHRONIZE", URL_SYNCHRONIZE);
            prop.setProperty("REGISTER_STATUS", REGISTER_STATUS);
            FileOutputStream out = new FileOutputStream(file_config);
            prop.store(out, null);
            out.close();
        } catch (Exception ex) {
            Log.e("ERROR",
                    "Update_PropertyFile_URL_SYNCHRONIZE : " + ex.toString());
        }
    }
    /**
     * Same read-modify-write for the EXPIRED key only.
     */
    public static void Update_PropertyFile_EXPIRED() {
        Log.i("BB", "Update_PropertyFile_EXPIRED.");
        Properties prop = new Properties();
        try {
            File file_config = new File(PATH_RBS + java.io.File.separator
                    + FILE_CONFIG);
            prop.load(new FileInputStream(file_config));
            prop.setProperty("EXPIRED", EXPIRED);
            prop.store(new FileOutputStream(file_config), null);
        } catch (Exception ex) {
            Log.e("ERROR", "Update_PropertyFile_EXPIRED : " + ex.toString());
        }
    }

    /**
     * Saves the current Language field, so set the field before calling.
     */
    public static void Update_PropertyFile_Language() {
        Log.i("BB", "Update_PropertyFile_Language.");
        Properties prop = new Properties();
        try {
            File file_config = new File(PATH_RBS + File.separator
                    + FILE_CONFIG);
            FileInputStream in = new FileInputStream(file_config);
            prop.load(in);
            in.close();
            prop.setProperty("Language", Language);
            FileOutputStream out = new FileOutputStream(file_config);
            prop.store(out, null);
            out.close();
        } catch (Exception ex) {
            Log.e("ERROR", "Update_PropertyFile_Language : " + ex.toString());
        }
    }

    /**
     * Writes all four printer fields together, so the stored printer settings change as a set.
     */
    public static void Update_PropertyFile_Printer() {
        Log.i("BB", "Update_PropertyFile_Printer.");
        Properties prop = new Properties();
        try {
            File file_config = new File(PATH_RBS + File.separator
                    + FILE_CONFIG);
            FileInputStream in = new FileInputStream(file_config);
            prop.load(in);
            in.close();
            prop.setProperty("Printer", Printer);
            prop.setProperty("PrinterModel", PrinterModel);
            prop.setProperty("PrinterName", PrinterName);
            prop.setProperty("PrinterAddress", PrinterAddress);
            FileOutputStream out = new FileOutputStream(file_config);
            prop.store(out, null);
            out.close();
        } catch (Exception ex) {
            Log.e("ERROR", "Update_PropertyFile_Printer : " + ex.toString());
        }
    }
}
