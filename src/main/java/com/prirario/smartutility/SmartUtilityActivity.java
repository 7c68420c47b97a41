/*
 * Runs a maintenance screen for a companion app: on start it reloads the property settings, probes
 * the configured server URLs when a network is up, and then shows the company name and opens the
 * local database. Each action button asks for confirmation in a dialog first. Install/update stops
 * if any unsent or incomplete documents exist; otherwise it checks the company with the server,
 * downloads the APK and hands it to the system installer. Other buttons uninstall the companion
 * package, upload or delete the database file, or open settings. Network work runs in AsyncTask
 * subclasses that hold a partial wake lock and share one progress dialog, and the server URL
 * chosen by the probe lives in RBS.Current_URL_RBSSERVER.
 */
package com.prirario.smartutility;

import android.app.KeyguardManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Calendar;

public class SmartUtilityActivity extends AppCompatActivity
{
    /**
     * Adapter bound to this activity; the database is opened through the static
     * DBAdapter.Open_Database in Connect_Database.
     */
    final DBAdapter db = new DBAdapter(this);

    private Button buttonExit;
    private Button buttonInstallUpdate;
    private Button buttonUnInstall;
    private Button buttonSendDB;
    private Button buttonDeleteDB;
    private Button buttonSetting;

    private TextView textViewAppVersion;
    private TextView textviewCompany;

    /**
     * Shared flag written by the transaction checks and by the background tasks' doInBackground,
     * so its value only means something right after the call that set it.
     */
    private Boolean Result = false;

    /**
     * Filled by Connect_Database once the database opens and sent with the database upload; it
     * stays empty if the database could not be opened.
     */
    private String Current_SalesmanNo = "";

    /**
     * One dialog shared by all tasks: each onPreExecute replaces it and each onPostExecute
     * dismisses it, so tasks are expected to run one at a time.
     */
    private ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smart_utility);

        this.bindWidgets();
        this.setWidgetsListener();

        // Property settings are rewritten and reloaded before the server probe, because the probe
        // reads RBS.URL to RBS.URL4 from them.
        RBS.Change_PropertyFile();
        RBS.Load_PropertyFile();

        // When online, Load_Default runs only after RBSServerTask finishes; when offline it runs
        // at once and no server URL is probed.
        if (isNetworkAvailable())
        {
            Log.d("BB","Network is Available.");
            new RBSServerTask(this).execute(RBS.URL, RBS.URL2, RBS.URL3, RBS.URL4);
        }
        else
        {
            Load_Default();
        }
    }

    /**
     * Shared by both start paths so the company label and database connection are set up the same
     * way whether or not the server probe ran.
     */
    private void Load_Default()
    {
        textviewCompany.setText(RBS.COMPANY);
        Connect_Database();
    }

    @Override
    public void onAttachedToWindow()
    {
        Log.i("BB", "onAttachedToWindow");

        // The keyguard is disabled when the window attaches, so the lock screen does not cover
        // this screen.
        KeyguardManager keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
        KeyguardManager.KeyguardLock keyguardLock =  keyguardManager.newKeyguardLock("keyguard");
        keyguardLock.disableKeyguard();

        super.onAttachedToWindow();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        boolean noBack = true;    // Back, Menu and Home are consumed here
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            Toast.makeText(getBaseContext(), "Back", Toast.LENGTH_SHORT).show();
        }
        else if (keyCode == KeyEvent.KEYCODE_MENU)
        {
            Toast.makeText(getBaseContext(), "Menu", Toast.LENGTH_SHORT).show();
        }
        else if (keyCode == KeyEvent.KEYCODE_HOME)
        {
            Toast.makeText(getBaseContext(), "Home", Toast.LENGTH_SHORT).show();
        }
        else
        {
            // Keys other than Back, Menu and Home fall through to the default handling, whose
            // result is returned as is.
            noBack = super.onKeyDown(keyCode, event);
        }
        return noBack;
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

    private void bindWidgets() {

        buttonExit = (Button) findViewById(R.id.buttonExit);
        buttonInstallUpdate = (Button) findViewById(R.id.buttonInstallUpdate);
        buttonUnInstall = (Button) findViewById(R.id.buttonUnInstall);
        buttonSendDB = (Button) findViewById(R.id.buttonSendDB);
        buttonDeleteDB = (Button) findViewById(R.id.buttonDeleteDB);
        buttonSetting = (Button) findViewById(R.id.buttonSetting);

        textViewAppVersion = (TextView) findViewById(R.id.textViewAppVersion);
        textviewCompany  = (TextView) findViewById(R.id.textViewCompany);

        // RBS.AppVersion is read here, after setContentView, so the label exists when it is set.
        textViewAppVersion.setText("Version " + RBS.AppVersion);
    }

    private void setWidgetsListener() {

        buttonExit.setOnClickListener(new Button.OnClickListener()
        {
            public void onClick(View v)
            {
                new AlertDialog.Builder(SmartUtilityActivity.this)
                        .setTitle("Smart Utility")
                        .setMessage("Do you really want to exit?")
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setCancelable(false)
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int whichButton)
                            {
                                Log.i("BB", "Yes");
                                // finish() closes the activity and System.exit(0) then ends the
                                // whole process, so no other screen of the app stays alive.
                                finish();
                                System.exit(0);
                            }
                        }).setNegativeButton(android.R.string.no, null).show();
            }
        });

        buttonInstallUpdate.setOnClickListener(new Button.OnClickListener()
        {
            public void onClick(View v)
            {
                Log.d("BB","Check Transaction");

                // Short-circuit: if unsent documents exist, the incomplete-document check is not
                // run, so the user only sees the unsent messages; each check shows its own message
                // boxes.
                if (Exists_Transaction_Not_Synchronize() || Exists_Transaction_N())
                {

                }
                else
                {
                    new AlertDialog.Builder(SmartUtilityActivity.this)
                            .setTitle("Smart Utility")
                            .setMessage("Do you really want to Install or Update ?")
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .setCancelable(false)
                            .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener()
                            {
                                public void onClick(DialogInterface dialog, int whichButton)
                                {
                                    Log.i("BB", "Yes");
                                    Log.i("BB", "Start_DownloadFile");
                                    // An empty server URL means no server answered the probe and
                                    // no fallback was set, so the update cannot be downloaded.
                                    if (RBS.Current_URL_RBSSERVER.equals(""))
                                    {
                                        RBS.MessageBox(SmartUtilityActivity.this, "Install/Update", "Acme Server not found.!!!\nPlease contact acme support.");
                                    }
                                    else
                                    {
                                        // CompanyTask checks the company with the server first and
                                        // only on success starts DownloadFileTask.
                                        new CompanyTask(SmartUtilityActivity.this).execute();
                                    }
                                }
                            }).setNegativeButton(android.R.string.no, null).show();
                }
            }
        });

        buttonUnInstall.setOnClickListener(new Button.OnClickListener()
        {
            public void onClick(View v)
            {
                new AlertDialog.Builder(SmartUtilityActivity.this)
                .setTitle("Smart Utility")
                .setMessage("Do you really want to UnInstall ?")
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setCancelable(false)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int whichButton)
                    {
                        Log.d("BB", "Yes");

                        // The package to remove is chosen by RBS.APP_NAME: the sales app uses
                        // ACTION_UNINSTALL_PACKAGE and any other name falls back to ACTION_DELETE
                        // on the other package.
                        if (RBS.APP_NAME.equals("SmartSales"))
                        {
                            Intent intent = new Intent(Intent.ACTION_UNINSTALL_PACKAGE, Uri.parse("package:com.prirario.smartsales"));
                            startActivity(intent);
                        }
                        else
                        {
                            Uri packageUri = Uri.parse("package:com.prirario.smartservices");
                            Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageUri);
                            startActivity(uninstallIntent);
                        }
                    }
                }).setNegativeButton(android.R.string.no, null).show();
            }
        });

        buttonSendDB.setOnClickListener(new Button.OnClickListener()
        {
            public void onClick(View v)
            {
                new AlertDialog.Builder(SmartUtilityActivity.this)
                        .setTitle("Smart Utility")
                        .setMessage("Do you really want to Send DB ?")
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setCancelable(false)
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int whichButton)
                            {
                                Log.i("BB", "Yes");
                                Log.i("BB", "Start_UploadFileDB");

                                // The upload goes to RBS.URL_SYNCHRONIZE rather than the probed
                                // server URL.
                                new UploadFileDBTask(SmartUtilityActivity.this).execute(RBS.URL_SYNCHRONIZE);
                            }
                        }).setNegativeButton(android.R.string.no, null).show();
            }
        });

        buttonDeleteDB.setOnClickListener(new Button.OnClickListener()
        {
            public void onClick(View v)
            {
                // Plain text box placed inside the dialog to collect the password.
                final EditText input = new EditText(SmartUtilityActivity.this);

                new AlertDialog.Builder(SmartUtilityActivity.this)
                        .setTitle("Smart Utility")
                        .setMessage("Do you really want to Delete DB ?\nPlease input password.")
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setCancelable(false)
                        .setView(input)
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int whichButton)
                            {
                                Log.i("BB", "Yes");

                                String Pin = input.getText().toString();

                                Calendar c = Calendar.getInstance();
                                int mYear = c.get(Calendar.YEAR);
                                // Calendar.MONTH counts from 0, so 1 is added to get the usual
                                // month number.
                                int mMonth = c.get(Calendar.MONTH) + 1;
                                int mDay = c.get(Calendar.DAY_OF_MONTH);
                                int mHour = c.get(Calendar.HOUR_OF_DAY);
                                Log.d("BB", "Calendar Value : " + mYear + " : " + mMonth + " : " + mDay);

                                // The password changes daily and is derived from the current date
                                int result = (mYear + mMonth + mDay) * 5435;

                                // The PIN is digits 2 to 6 of the product: if the sum were 2040,
                                // the product is 11087400 and substring(2,7) gives "08740",
                                // leading zero kept, so the user must type exactly five digits.
                                String Final_Value = Integer.toString(result);

                                // substring(2,7) needs at least seven digits, which holds whenever
                                // the sum is 184 or more, as it is with a four-digit year in it.
                                Final_Value = Final_Value.substring(2,7);

                                if (Pin.equals(Final_Value))
                                {
                                    boolean deleted;
                                    if (RBS.APP_NAME.equals("SmartSales"))
                                    {
                                        File file = new File(RBS.PATH_RBS_DB + File.separator + RBS.FILE_DATABASE_NAME);
                                        deleted = file.delete();
                                    }
                                    else
                                    {
                                        File file = new File(RBS.PATH_RBS_DB + File.separator + RBS.FILE_DATABASE_NAME);
                                        deleted = file.delete();
                                    }
                                    try
                                    {
                                        // The one-second pause runs on the UI thread before the
                                        // result message is shown.
                                        Thread.sleep(1000);
                                    } catch (InterruptedException e)
                                    {
                                        e.printStackTrace();
                                    }
                                    // File.delete returns false when the file is missing as well
                                    // as when it cannot be removed, so both show the same warning.
                                    if (deleted)
                                    {
                                        RBS.MessageBox(SmartUtilityActivity.this, "Info", "Delete database success.");
                                    }
                                    else
                                    {
                                        RBS.MessageBox(SmartUtilityActivity.this, "Warning", "Delete database not success.");
                                    }
                                }
                                else
                                {
                                    RBS.MessageBox(SmartUtilityActivity.this, "Warning", "Invalid password.");
                                }
                            }
                        }).setNegativeButton(android.R.string.no, null).show();
            }
        });

        buttonSetting.setOnClickListener(new Button.OnClickListener()
        {
            public void onClick(View v)
            {
                Intent myIntent = new Intent(SmartUtilityActivity.this, SettingActivity.class);
                startActivityForResult(myIntent, 0);

                // This screen is finished right after starting SettingActivity, so it is not shown
                // again when the user leaves settings.
                finish();
            }
        });
    }

    private Boolean isNetworkAvailable() {
        Boolean netAvailable = false;
        ConnectivityManager connMgr = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active, which the null check treats
        // as offline.
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isAvailable())
        {
            netAvailable = true;
        }
        return netAvailable;

    }

    private Boolean Connect_Database()
    {
        Boolean Result = false;
        // Only a successful open reads the salesman number, which needs the database.
        if (DBAdapter.Open_Database())
        {
            Log.d("BB", "Connect_Database : true");
            Result = true;

            Current_SalesmanNo = UploadData.Get_SalesmanNo();
            Log.d("BB", "Current_SalesmanNo : " + Current_SalesmanNo);
        }
        else
        {
            Log.d("BB", "Connect_Database : false");
            Result = false;
        }
        return Result;
    }

    private Boolean Exists_Transaction_N()
    {
        // Every check runs, not just the first that matches, so the user sees one message box for
        // each kind of incomplete document and Result is true if any matched.
        Result = false;

        if (UploadData.Exist_Invoice_N())
        {
            RBS.MessageBox(this, "Information", " Invoice document are not complete. Please recheck.");
            Result = true;
        }

        if (UploadData.Exist_Payment_N())
        {
            RBS.MessageBox(this, "Information", " Payment document are not complete. Please recheck.");
            Result = true;
        }

        if (UploadData.Exist_Return_N())
        {
            RBS.MessageBox(this, "Information", " Return document are not complete. Please recheck.");
            Result = true;
        }

        return Result;
    }

    private Boolean Exists_Transaction_Not_Synchronize()
    {
        // Same pattern as Exists_Transaction_N: all six checks run and each one that finds unsent
        // records shows its own message before Result is returned.
        Result = false;

        if (UploadData.Exist_Order_Not_Synchronize())
        {
            RBS.MessageBox(this, "Information", "Invoice document are not synchronize. Please upload.");
            Result = true;
        }

        if (UploadData.Exist_Payment_Not_Synchronize())
        {
            RBS.MessageBox(this, "Information", "Payment document are not synchronize. Please upload.");
            Result = true;
        }

        if (UploadData.Exist_Return_Not_Synchronize())
        {
            RBS.MessageBox(this, "Information", "Return document are not synchronize. Please upload.");
            Result = true;
        }

        if (UploadData.Exist_TransferMoney_Not_Synchronize())
        {
            RBS.MessageBox(this, "Information", "Transfer Money document are not synchronize. Please upload.");
            Result = true;
        }

        if (UploadData.Exist_Image_Not_Synchronize())
        {
            RBS.MessageBox(this, "Information", "Image document are not synchronize. Please upload.");
            Result = true;
        }

        if (UploadData.Exist_Transac_Header_Not_Synchronize())
        {
            RBS.MessageBox(this, "Information", "Receive product document are not synchronize. Please upload.");
            Result = true;
        }


        return Result;
    }

    /**
     * Asks the server about the company in the background and, on success, starts the APK
     * download; results are passed as strings with a "true::" or "false::" prefix.
     */
    private class CompanyTask extends AsyncTask<String, Integer, String>
    {
        private Context context;
        private PowerManager.WakeLock mWakeLock;
        public CompanyTask(Context context) {
            this.context = context;
        }

        @Override
        protected String doInBackground(String... sUrl) {
            HttpURLConnection urlConn = null;
            String ResultData = "";
            try {
                // The call's outcome is also stored in the shared Result field; on failure the
                // text in WS.Result_Data is passed on as the message.
                Result = WS.Company_on_RBS_Server();
                if (Result)
                {
                    ResultData = "true::";
                }
                else
                {
                    ResultData = WS.Result_Data;
                }
            } catch (Exception ex)
            {
                Log.e("BB", "ERROR : " + ex.getMessage());
                // Exceptions become a "false::" string so onPostExecute can show the message
                // without the prefix.
                ResultData = "false::" + ex.toString();

            } finally
            {

                if (urlConn != null)
                    urlConn.disconnect();
            }
            return ResultData;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // A partial wake lock keeps the CPU running while the request is in flight; it is
            // released in onPostExecute.
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass().getName());
            mWakeLock.acquire();
            mProgressDialog = new ProgressDialog(context);
            mProgressDialog.setTitle("Company.");
            mProgressDialog.setMessage("Please wait...");
            mProgressDialog.setIndeterminate(false);
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            // The dialog cannot be cancelled, so the user waits until onPostExecute dismisses it.
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
            mProgressDialog.setProgress(progress[0]);
        }

        @Override
        protected void onPostExecute(String result)
        {
            mWakeLock.release();
            mProgressDialog.dismiss();

            // Only the exact "true::" prefix moves on to the download; anything else is shown with
            // "false::" removed.
            if (result.startsWith("true::"))
            {
                // The download uses the URL chosen by RBSServerTask, not the list of configured
                // URLs.
                new DownloadFileTask(SmartUtilityActivity.this).execute(RBS.Current_URL_RBSSERVER);
            }
            else
            {
                RBS.MessageBox(SmartUtilityActivity.this,"Company", result.replace("false::", ""));
            }
        }
    }

    /**
     * Probes the configured server URLs in order and stores the first one that answers in
     * RBS.Current_URL_RBSSERVER, then finishes start-up through Load_Default.
     */
    private class RBSServerTask extends AsyncTask<String, Integer, String>
    {
        private Context context;
        private PowerManager.WakeLock mWakeLock;
        public RBSServerTask(Context context) {
            this.context = context;
        }

        @Override
        protected String doInBackground(String... sUrl) {
            HttpURLConnection urlConn = null;
            String ResultData = "";

            try {

                // Cleared first so that a URL from an earlier run is not kept when no server
                // answers this time.
                RBS.Current_URL_RBSSERVER = "";

                // Use the first server that answers
                for (int i=0; i < sUrl.length; i++)
                {
                    Log.d("BB", "sUrl[i] : " + sUrl[i]);
                    // Empty slots in the URL list are skipped, so a list with only RBS.URL set
                    // probes just that one.
                    if (sUrl[i].equals(""))
                    {
                        ResultData = "false : Server not found.";
                        continue;
                    }

                    // Each candidate is checked on its "/smartsales/" path; the loop breaks at the
                    // first answer, so earlier URLs take priority.
                    Result = WS.Exist_URL(sUrl[i] + "/smartsales/");

                    if (Result)
                    {
                        RBS.Current_URL_RBSSERVER = sUrl[i];
                        break;
                    }
                }
            }
            catch (Exception ex)
            {
                Log.e("BB", "ERROR : " + ex.getMessage());
                ResultData = "false : " + ex.toString();
            }
            finally
            {
                if (urlConn != null)
                    urlConn.disconnect();
            }
            return ResultData;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass().getName());
            mWakeLock.acquire();
            mProgressDialog = new ProgressDialog(context);
            mProgressDialog.setTitle("Acme Server.");
            mProgressDialog.setMessage("Please wait...");
            mProgressDialog.setIndeterminate(false);
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
            mProgressDialog.setProgress(progress[0]);
        }

        @Override
        protected void onPostExecute(String result)
        {
            mWakeLock.release();
            mProgressDialog.dismiss();

            // When no server answered, RBS.URL is used as a fallback, so install/update can still
            // try the first configured address.
            if (RBS.Current_URL_RBSSERVER.equals(""))
            {
                RBS.Current_URL_RBSSERVER = RBS.URL;
            }

            Log.d("BB","RBS.Current_URL_RBSSERVER : " + RBS.Current_URL_RBSSERVER);

            // The returned string is not used here; start-up always continues with the company
            // label and database.
            Load_Default();
        }
    }

    /**
     * Uploads the local database file together with the salesman number and reports success or
     * failure in a message box.
     */
    private class UploadFileDBTask extends AsyncTask<String, Integer, String>
    {
        private Context context;
        private PowerManager.WakeLock mWakeLock;
        public UploadFileDBTask(Context context) {
            this.context = context;
        }

        @Override
        protected String doInBackground(String... sUrl) {
            HttpURLConnection urlConn = null;
            String ResultData;

            try
            {
                File File_DB = new File(RBS.PATH_RBS_DB + File.separator + RBS.FILE_DATABASE_NAME);

                // A missing file is reported before any network call is made.
                if (!File_DB.exists())
                {
                    Log.d("BB", "Database file not found.");
                    ResultData = "false::Database file not found.";
                    return ResultData;
                }
                // The salesman number comes from Connect_Database, so it is empty if the database
                // was not opened at start-up.
                Result = WS.Upload_File_to_Server(Current_SalesmanNo, RBS.PATH_RBS_DB + File.separator + RBS.FILE_DATABASE_NAME);

                if (Result)
                {
                    ResultData = "true::";
                }
                else
                {
                    ResultData = WS.Result_Data;
                }
            } catch (Exception ex)
            {
                Log.e("BB", "ERROR : " + ex.getMessage());
                ResultData = "false : " + ex.toString();
            }
            finally
            {

                if (urlConn != null)
                    urlConn.disconnect();
            }
            return ResultData;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass().getName());
            mWakeLock.acquire();
            mProgressDialog = new ProgressDialog(context);
            mProgressDialog.setTitle("Download file setup.");
            mProgressDialog.setMessage("Please wait...");
            mProgressDialog.setIndeterminate(false);
            mProgressDialog.setMax(100);
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
            mProgressDialog.setProgress(progress[0]);
        }

        @Override
        protected void onPostExecute(String result)
        {
            mWakeLock.release();
            mProgressDialog.dismiss();

            // Any result not starting with "true" gives the same generic failure message, and the
            // detailed text is dropped.
            if (result.startsWith("true"))
            {
                RBS.MessageBox(SmartUtilityActivity.this,"DB","Upload database success.");
            }
            else
            {
                RBS.MessageBox(SmartUtilityActivity.this,"DB","Upload database not success.");
            }
        }
    }

    /**
     * Downloads the APK from the first URL that returns HTTP 200 into RBS.PATH_RBS, then starts
     * the system installer on it.
     */
    private class DownloadFileTask extends AsyncTask<String, Integer, String>
    {
        private Context context;
        private PowerManager.WakeLock mWakeLock;
        public DownloadFileTask(Context context) {
            this.context = context;
        }

        @Override
        protected String doInBackground(String... sUrl) {
            InputStream input = null;
            OutputStream output = null;
            HttpURLConnection urlConn = null;
            String ResultData = "";

            try {

                for (int i=0; i< sUrl.length; i++)
                {
                    Log.d("BB", "sUrl[i] : " + sUrl[i]);
                    if (sUrl[i].equals(""))
                    {
                        ResultData = "false : Server not found.";
                        continue;
                    }

                    URL url = null;


                    if (RBS.APP_NAME.equals("SmartSales"))
                    {
                        // The download path includes RBS.Current_Android_Version, so the version
                        // folder on the server must match that setting.
                        url = new URL(sUrl[i] + "/smartsales/android/" + RBS.Current_Android_Version + "/" + RBS.FILE_APK);
                    }

                    urlConn = (HttpURLConnection) url.openConnection();
                    urlConn.connect();

                    int Response = urlConn.getResponseCode();
                    Log.d("BB","Response Code : " + Response);

                    // A non-200 answer records the status and the loop tries the next URL, so the
                    // last failure's message is the one returned.
                    if (urlConn.getResponseCode() == HttpURLConnection.HTTP_OK)
                    {
                        // getContentLength returns -1 when the server gives no length, and in that
                        // case no progress is published.
                        int fileLength = urlConn.getContentLength();

                        Log.d("BB","fileLength : " + fileLength);

                        input = urlConn.getInputStream();

                        output = new FileOutputStream(RBS.PATH_RBS + File.separator + RBS.FILE_APK);

                        byte data[] = new byte[1024];
                        // total is a long so total * 100 cannot overflow: for a 30,000,000-byte
                        // file, 30,000,000 * 100 is above the int limit.
                        long total = 0;
                        int count;
                        while ((count = input.read(data)) != -1)
                        {
                            total += count;
                            if (fileLength > 0)
                                publishProgress((int) (total * 100 / fileLength));

                            output.write(data, 0, count);
                        }
                        Log.d("BB","File = " + total + " : " + fileLength);
                        output.flush();
                        output.close();
                        input.close();

                        ResultData = "true : Success";
                        // Stop after the first successful download so later URLs are not fetched.
                        break;
                    }
                    else
                    {
                        ResultData = "false : Server returned HTTP " + urlConn.getResponseCode() + " " +  urlConn.getResponseMessage();
                    }
                }
            } catch (Exception ex)
            {
                Log.e("BB", "ERROR : " + ex.getMessage());
                ResultData = "false : " + ex.toString();
            }
            finally
            {
                // Streams are closed again here so that an exception in the middle of the copy
                // does not leave them open; a failure while closing is only logged.
                try
                {
                    if (output != null) output.close();
                    if (input != null) input.close();
                } catch (Exception ex)
                {
                    Log.e("BB", "ERROR : " + ex.getMessage());
                }
                if (urlConn != null)
                    urlConn.disconnect();
            }
            return ResultData;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass().getName());
            mWakeLock.acquire();
            mProgressDialog = new ProgressDialog(context);
            mProgressDialog.setTitle("Download file setup.");
            mProgressDialog.setMessage("Please wait...");
            mProgressDialog.setIndeterminate(false);
            mProgressDialog.setMax(100);
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
            mProgressDialog.setProgress(progress[0]);
        }

        @Override
        protected void onPostExecute(String result)
        {
            mWakeLock.release();
            mProgressDialog.dismiss();

            if (result.startsWith("true"))
            {
                // The file is checked again before installing, because the install intent needs it
                // to be on disk.
                File APK_File = new File(RBS.PATH_RBS + File.separator + RBS.FILE_APK);

                if (APK_File.exists())
                {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // ACTION_VIEW with the package-archive MIME type hands the APK to the system
                    // package installer.
                    intent.setDataAndType(Uri.fromFile(APK_File),"application/vnd.android.package-archive");
                    startActivity(intent);
                }
                else
                {
                    RBS.MessageBox(SmartUtilityActivity.this,"Warning", "File APK not found.");
                }
            }
            else
            {
                // The text after the first colon is shown: "false : Server returned HTTP 404 Not
                // Found" shows " Server returned HTTP 404 Not Found", while an exception text that
                // has its own colon is cut off at that colon.
                RBS.MessageBox(SmartUtilityActivity.this,"Warning", result.split(":")[1]);
            }
        }
    }
}
