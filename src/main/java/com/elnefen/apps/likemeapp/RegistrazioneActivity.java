/*
 * Collects a new user's name, surname, birth date, sex, mobile number and email, and sends them as
 * a registration request. onCreate loads the font, then findElementById binds and styles the views
 * and puts a blank-field watcher on each text field, and only then does setDateTimeField wire the
 * birth-date field to a date picker. Submitting goes through sendRegistrazioneActivity, which
 * needs a stored token, and then validazioneOnButton, which builds and sends the request only when
 * all five fields are non-blank. The reply arrives in handleServerResponse, which stores the
 * returned uuid and moves on to CardActivity.
 */
package com.elnefen.apps.likemeapp;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.elnefen.apps.shopit.rest.async.RestAsyncCallbackHandlerDelegate;
import com.elnefen.apps.shopit.rest.async.SalvaRegistrazioneAsyncTask;
import com.elnefen.apps.shopit.rest.json.SalvaAnagraficaRequest;
import com.elnefen.apps.shopit.rest.json.SalvaAnagraficaResponse;
import com.elnefen.apps.shopit.utility.BundleSingleton;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Acts both as the click listener of the birth-date field and as the callback handler of the
 * registration task.
 */
public class RegistrazioneActivity extends Activity implements View.OnClickListener, RestAsyncCallbackHandlerDelegate {

    /**
     * The five required inputs; blank text is flagged both while typing and again on submit.
     */
    private EditText dataNascitaField, nameField, cognomeField, cellulareField, emailField;
    /**
     * Built once in setDateTimeField and shown again on each tap of the birth-date field.
     */
    private DatePickerDialog fromDatePickerDialog;
    /**
     * Pattern dd-MM-yyyy with Locale.US, so 5 March 1990 appears in the field, and is sent, as
     * 05-03-1990.
     */
    private SimpleDateFormat dateFormatter;
    private RadioGroup radioSex;
    private RadioButton radioSexButton;
    private TextView textNormativa, textRegistrazione,
            labelNome, labelCognome, labelDataNascita, labelSesso, labelEmail, labelCellulare;
    private Button btnEffettuaRegistrazione;
    /**
     * Loaded in onCreate before findElementById runs, because that method applies it to every
     * label, field and the button.
     */
    private Typeface myTypeface;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registrazione);
        myTypeface = Typeface.createFromAsset(getAssets(), "fonts/Dense-Regular.otf");
        findElementById();
        // Must be set before any date is picked, since the picker's listener formats the chosen
        // date with it.
        dateFormatter = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        setDateTimeField();
    }


    /**
     * Looks up each view in activity_registrazione and applies myTypeface; the five EditTexts also
     * get the blank-field watcher, while radioSex is only bound here and its checked button is
     * resolved on submit.
     */
    public void findElementById() {
        labelNome = (TextView) findViewById(R.id.labelNome);
        labelNome.setTypeface(myTypeface);
        labelCognome = (TextView) findViewById(R.id.labelCognome);
        labelCognome.setTypeface(myTypeface);
        labelDataNascita = (TextView) findViewById(R.id.labelDataNascita);
        labelDataNascita.setTypeface(myTypeface);
        labelSesso = (TextView) findViewById(R.id.labelSesso);
        labelSesso.setTypeface(myTypeface);
        labelEmail = (TextView) findViewById(R.id.labelEmail);
        labelEmail.setTypeface(myTypeface);
        labelCellulare = (TextView) findViewById(R.id.labelCellulare);
        labelCellulare.setTypeface(myTypeface);
        btnEffettuaRegistrazione = (Button) findViewById(R.id.registrazioneButton);
        btnEffettuaRegistrazione.setTypeface(myTypeface);
        textRegistrazione = (TextView) findViewById(R.id.textRec);
        textRegistrazione.setTypeface(myTypeface);
        textNormativa = (TextView) findViewById(R.id.textNormativa);
        textNormativa.setTypeface(myTypeface);
        dataNascitaField = (EditText) findViewById(R.id.dataNascita);
        liveTextEditValidation(dataNascitaField);
        // TYPE_NULL keeps the soft keyboard from opening, so the date can only come from the
        // picker opened in onClick.
        dataNascitaField.setInputType(InputType.TYPE_NULL);
        dataNascitaField.setTypeface(myTypeface);
        nameField = (EditText) findViewById(R.id.nome);
        liveTextEditValidation(nameField);
        nameField.setTypeface(myTypeface);
        cognomeField = (EditText) findViewById(R.id.cognome);
        liveTextEditValidation(cognomeField);
        cognomeField.setTypeface(myTypeface);
        cellulareField = (EditText) findViewById(R.id.cellulare);
        liveTextEditValidation(cellulareField);
        cellulareField.setTypeface(myTypeface);
        emailField = (EditText) findViewById(R.id.email);
        liveTextEditValidation(emailField);
        emailField.setTypeface(myTypeface);
        radioSex = (RadioGroup) findViewById(R.id.radioSex);
    }

    /**
     * On each text change, sets the error "campo obbligatorio!" when the trimmed text is empty and
     * clears it otherwise; for example, typing a letter and then deleting it shows the error
     * again, and text made only of spaces also counts as empty.
     */
    public void liveTextEditValidation(final EditText editText) {
        editText.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (editText.getText().toString().trim().equals("")) {
                    editText.setError("campo obbligatorio!");
                } else {
                    editText.setError(null);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * The settings item is consumed with no action; any other item goes to the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_settings) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Registers this activity as the date field's click listener and creates the picker opened on
     * today's date.
     */
    private void setDateTimeField() {
        dataNascitaField.setOnClickListener(this);
        Calendar newCalendar = Calendar.getInstance();
        fromDatePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar newDate = Calendar.getInstance();
                // The picker's month is zero-based, as Calendar.set expects, so no adjustment is
                // made; the current time of day stays in newDate but the format drops it.
                newDate.set(year, monthOfYear, dayOfMonth);
                dataNascitaField.setText(dateFormatter.format(newDate.getTime()));
            }

        }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * Views are matched by identity: the date field opens the picker, textNormativa opens
     * DisclaimerActivity.
     */
    @Override
    public void onClick(View view) {
        if (view == dataNascitaField) {
            fromDatePickerDialog.show();
        }
        if (view == textNormativa) {
            Intent intent = new Intent(this, DisclaimerActivity.class);
            startActivity(intent);
        }
    }


    /**
     * Moves on to validation only when BundleSingleton already holds a token; otherwise it shows a
     * retry toast and nothing is sent.
     */
    public void sendRegistrazioneActivity(View button) {
        if(BundleSingleton.getInstance(RegistrazioneActivity.this).getTokenId() != null) {
            validazioneOnButton();
        }
        else {
           Toast.makeText(getApplicationContext(), "errore.. Si prega di riprovare", Toast.LENGTH_LONG).show();
        }
    }


    /**
     * When all five fields hold non-blank trimmed text, builds the request from the untrimmed text
     * and starts the async save; otherwise it marks each blank field with the required-field error
     * and sends nothing.
     */
    public void validazioneOnButton() {
        if (!nameField.getText().toString().trim().equals("")
                && !cognomeField.getText().toString().trim().equals("")
                && !cellulareField.getText().toString().trim().equals("")
                && !dataNascitaField.getText().toString().trim().equals("")
                && !emailField.getText().toString().trim().equals("")) {

            SalvaAnagraficaRequest anagraficaRequest = new SalvaAnagraficaRequest();

            // The sex value sent is the label text of the radio button checked in radioSex.
            int selectedId = radioSex.getCheckedRadioButtonId();
            radioSexButton = (RadioButton) findViewById(selectedId);

            anagraficaRequest.setSesso(radioSexButton.getText().toString());
            anagraficaRequest.setCellulare(cellulareField.getText().toString());
            anagraficaRequest.setCognome(cognomeField.getText().toString());
            anagraficaRequest.setNome(nameField.getText().toString());
            anagraficaRequest.setEmail(emailField.getText().toString());
            anagraficaRequest.setDataDiNascita(dataNascitaField.getText().toString());
            // The device type is fixed at 0 here.
            anagraficaRequest.setTpDispositivo(0);
            // This is the same token that sendRegistrazioneActivity checked for non-null.
            anagraficaRequest.setToken(BundleSingleton.getInstance(RegistrazioneActivity.this).getTokenId());

            // This activity is passed as the context and also registered as callback handler,
            // whose handleServerResponse receives the reply.
            SalvaRegistrazioneAsyncTask at = new SalvaRegistrazioneAsyncTask(this);
            at.attachCallbackHandler(this);
            at.execute(anagraficaRequest);

        } else {
            if (nameField.getText().toString().trim().equals(""))
                nameField.setError("campo obbligatorio!");
            if (cognomeField.getText().toString().trim().equals(""))
                cognomeField.setError("campo obbligatorio!");
            if (cellulareField.getText().toString().trim().equals(""))
                cellulareField.setError("campo obbligatorio!");
            if (dataNascitaField.getText().toString().trim().equals(""))
                dataNascitaField.setError("campo obbligatorio!");
            if (emailField.getText().toString().trim().equals(""))
                emailField.setError("campo obbligatorio!");
        }

    }

    /**
     * Expects a SalvaAnagraficaResponse. A null reply shows the error toast, and any exception,
     * such as a failed cast, is logged and shows the same toast. On success the uuid is stored in
     * BundleSingleton before CardActivity is started.
     */
    @Override
    public void handleServerResponse(Object response) {
        try {
            SalvaAnagraficaResponse salvaAnagraficaResponse = (SalvaAnagraficaResponse) response;

            if (salvaAnagraficaResponse != null) {
                Log.d("UUID_RESPONSE", salvaAnagraficaResponse.getUuid());
                //set del uuid nel StorageBundle
                BundleSingleton.getInstance(this).setUuidCode(this, salvaAnagraficaResponse.getUuid());
                Intent intent = new Intent(RegistrazioneActivity.this, CardActivity.class);
                // NEW_TASK insieme a CLEAR_TASK svuota lo stack delle activity
                // e avvia la CardActivity come radice di un nuovo task
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                        | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } else
                Toast.makeText(getApplicationContext(), "ERRORE durante la registrazione. Si prega di riprovare", Toast.LENGTH_LONG).show();
        } catch(Exception ex) {
            Log.e("SHOPIT",ex.getMessage(),ex);
            Toast.makeText(getApplicationContext(), "ERRORE durante la registrazione. Si prega di riprovare", Toast.LENGTH_LONG).show();
        }
    }

}
