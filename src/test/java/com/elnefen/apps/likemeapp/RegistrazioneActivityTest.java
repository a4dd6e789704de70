/*
 * Covers the registration form: required-field validation with the "campo obbligatorio!" error,
 * the date picker and the disclaimer link. It also covers a successful submit that the test REST
 * server records. setUp builds a fresh activity for each test, and field, error and fill read and
 * write its EditTexts by id. A submit goes out only with a token in the bundle and all five fields
 * non-blank. On success the uuid ends up in the bundle and in the PREFERENCES shared preferences,
 * and CardActivity starts as a new task.
 */
package com.elnefen.apps.likemeapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.elnefen.apps.shopit.utility.BundleSingleton;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;
import java.util.UUID;

import shopitrest.ShopItRestServer;

@RunWith(RobolectricTestRunner.class)
public class RegistrazioneActivityTest {

    private static final String REQUIRED = "campo obbligatorio!";
    private RegistrazioneActivity activity;
    private BundleSingleton bundle;

    @Before
    public void setUp() throws Exception {
        TestSupport.newProcess();
        bundle = TestSupport.loadedBundle();
        activity = Robolectric.buildActivity(RegistrazioneActivity.class).setup().get();
    }

    @Test
    public void registrationStoresUuidAndOpensOnlyTheCard() throws Exception {
        activity.findViewById(R.id.textNormativa).performClick();
        Intent disclaimerIntent = shadowOf(activity).getNextStartedActivity();
        assertEquals(DisclaimerActivity.class.getName(), disclaimerIntent.getComponent().getClassName());
        Activity disclaimer = Robolectric.buildActivity(DisclaimerActivity.class, disclaimerIntent).setup().get();
        disclaimer.findViewById(R.id.disclaimerButtonIndietro).performClick();
        assertTrue(disclaimer.isFinishing());

        // A unique token lets the test confirm that this exact value reached the server's
        // registration record.
        String token = "token-" + UUID.randomUUID();
        bundle.setTokenId(token);
        field(R.id.nome).setText("Mario");
        // Replacing valid text with a single space raises the error at once: validation runs on
        // text change, and whitespace-only text counts as blank.
        field(R.id.nome).setText(" ");
        assertEquals(REQUIRED, error(R.id.nome));
        fill(R.id.nome, "Mario", R.id.cognome, "Bernabò", R.id.email, "mario@rossi.it", R.id.cellulare, "3331234567");
        assertNull(field(R.id.nome).getError());
        // Submitting with the date still empty must flag dataNascita.
        activity.findViewById(R.id.registrazioneButton).performClick();
        assertEquals(REQUIRED, error(R.id.dataNascita));
        field(R.id.dataNascita).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // updateDate takes a zero-based month, so 2 is March, and the field reads 05-03-1990 in
        // day-month-year order.
        picker.updateDate(1990, 2, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the posted date callback before the text is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("05-03-1990", field(R.id.dataNascita).getText().toString());
        assertNull(field(R.id.dataNascita).getError());

        activity.findViewById(R.id.registrazioneButton).performClick();
        TestSupport.waitFor(() -> bundle.getUuidCode() != null);
        String uuid = bundle.getUuidCode();
        // registrations is a static map on the test server, read by reflection with a null
        // instance and keyed by the uuid the app stored.
        Map<?, ?> registrations = (Map<?, ?>) TestSupport.getField(ShopItRestServer.class, null, "registrations");
        JsonObject received = new Gson().toJsonTree(registrations.get(uuid)).getAsJsonObject();
        assertEquals("Bernabò", received.get("cognome").getAsString());
        assertEquals(token, received.get("token").getAsString());
        Intent card = shadowOf(activity).getNextStartedActivity();
        assertEquals(CardActivity.class.getName(), card.getComponent().getClassName());
        // The mask ignores any other flags on the intent, but both of these must be set so the
        // card replaces the whole task.
        int flags = Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK;
        assertEquals(flags, card.getFlags() & flags);
        // The uuid reaches the preferences file after the card starts, so it is awaited rather
        // than asserted at once.
        TestSupport.waitFor(() -> uuid.equals(activity.getSharedPreferences("PREFERENCES", 0).getString("uuidCode", null)));
    }

    @Test
    public void everyBlankFieldIsFlaggedAndNothingIsSent() {
        bundle.setTokenId("token");
        // The five required fields; none has an error before the first submit.
        int[] ids = {R.id.nome, R.id.cognome, R.id.dataNascita, R.id.email, R.id.cellulare};
        for (int id : ids) {
            assertNull(error(id));
        }
        activity.findViewById(R.id.registrazioneButton).performClick();
        for (int id : ids) {
            assertEquals(REQUIRED, error(id));
        }
        // Each field in turn gets whitespace only while the others get "x". Only the blank one may
        // be flagged, and no dialog may open.
        for (int blank : ids) {
            for (int id : ids) {
                field(id).setText(id == blank ? "  " : "x");
            }
            activity.findViewById(R.id.registrazioneButton).performClick();
            assertNull(ShadowDialog.getLatestDialog());
            for (int id : ids) {
                assertEquals(id == blank ? REQUIRED : null, error(id));
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        // Across all six submits, an empty ASYNC_CALL log is the test's sign that no server call
        // was made.
        assertTrue(ShadowLog.getLogsForTag("ASYNC_CALL").isEmpty());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void noTokenOrNoReplyShowsToast() {
        // All fields are valid but this test sets no token, so the submit ends with the "errore.."
        // toast and no dialog.
        fill(R.id.nome, "Mario", R.id.cognome, "Rossi", R.id.email, "m@r.it", R.id.cellulare, "333", R.id.dataNascita, "05-03-1990");
        activity.findViewById(R.id.registrazioneButton).performClick();
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals("errore.. Si prega di riprovare", ShadowToast.getTextOfLatestToast());

        // A null server reply, passed straight in, gives a different toast, stores no uuid and
        // starts no card.
        activity.handleServerResponse(null);
        assertEquals("ERRORE durante la registrazione. Si prega di riprovare", ShadowToast.getTextOfLatestToast());
        assertNull(bundle.getUuidCode());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    private EditText field(int id) {
        return (EditText) activity.findViewById(id);
    }

    private String error(int id) {
        CharSequence error = field(id).getError();
        return error == null ? null : error.toString();
    }

    /**
     * Expects alternating Integer id and String text; an odd-length array throws at index i + 1.
     */
    private void fill(Object... idsAndTexts) {
        for (int i = 0; i < idsAndTexts.length; i += 2) {
            field((Integer) idsAndTexts[i]).setText((String) idsAndTexts[i + 1]);
        }
    }
}
