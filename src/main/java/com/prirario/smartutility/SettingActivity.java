/*
 * Edits the app's settings. On creation it fills six text fields from the static RBS values. On
 * Save it copies the trimmed text back into RBS and has RBS write the sync URL, language and
 * printer settings to its property file. It then starts a new main screen and finishes itself. RBS
 * is the shared state both directions go through, so the fields show whatever RBS held when this
 * screen was created.
 */
package com.prirario.smartutility;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

public class SettingActivity extends AppCompatActivity
{
    private EditText editTextURLSynchronize;
    private EditText editTextLanguage;
    private EditText editTextPrinter;
    private EditText editTextPrinterModel;
    private EditText editTextPrinterName;
    private EditText editTextPrinterAddress;

    private Button buttonSave;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        this.bindWidgets();
        this.setWidgetsListener();
    }

    /**
     * Must run after setContentView, since findViewById looks up the inflated layout; each field
     * is seeded from the RBS static of the same meaning.
     */
    private void bindWidgets() {

        editTextURLSynchronize = (EditText) findViewById(R.id.editTextURLSynchronize);
        editTextLanguage = (EditText) findViewById(R.id.editTextLanguage);
        editTextPrinter = (EditText) findViewById(R.id.editTextPrinter);
        editTextPrinterModel = (EditText) findViewById(R.id.editTextPrinterModel);
        editTextPrinterName = (EditText) findViewById(R.id.editTextPrinterName);
        editTextPrinterAddress = (EditText) findViewById(R.id.editTextPrinterAddress);

        buttonSave = (Button) findViewById(R.id.buttonSave);

        editTextURLSynchronize.setText(RBS.URL_SYNCHRONIZE);
        editTextLanguage.setText(RBS.Language);
        editTextPrinter.setText(RBS.Printer);
        editTextPrinterModel.setText(RBS.PrinterModel);
        editTextPrinterName.setText(RBS.PrinterName);
        editTextPrinterAddress.setText(RBS.PrinterAddress);
    }

    private void setWidgetsListener() {

        buttonSave.setOnClickListener(new Button.OnClickListener()
        {
            public void onClick(View v)
            {
                Log.i("BB", "Save");

                // trim strips surrounding spaces before storing, so a value typed with stray
                // spaces is saved without them.
                RBS.URL_SYNCHRONIZE = editTextURLSynchronize.getText().toString().trim();
                RBS.Language = editTextLanguage.getText().toString().trim();
                RBS.Printer = editTextPrinter.getText().toString().trim();
                RBS.PrinterModel = editTextPrinterModel.getText().toString().trim();
                RBS.PrinterName = editTextPrinterName.getText().toString().trim();
                RBS.PrinterAddress = editTextPrinterAddress.getText().toString().trim();

                // The three writes run only after all six RBS fields are set from the form; the
                // tests check that the saved file keeps keys the form does not show, such as
                // COMPANY and EXPIRED.
                RBS.Update_PropertyFile_URL_SYNCHRONIZE();
                RBS.Update_PropertyFile_Language();
                RBS.Update_PropertyFile_Printer();

                // The main screen finishes itself when opening this one, as the tests check, so a
                // fresh instance is started rather than just returning.
                Intent myIntent = new Intent(SettingActivity.this, SmartUtilityActivity.class);
                startActivity(myIntent);

                finish();
            }
        });
    }
}
