package com.elnefen.apps.likemeapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.elnefen.apps.shopit.utility.BundleLoaderCompletationHandler;
import com.elnefen.apps.shopit.utility.BundleSingleton;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;

/**
 * Entry screen: loads the stored bundle, then after 3 s opens the promotions list if a uuid is
 * saved, or registration otherwise.
 */
public class SplashScreen extends Activity implements BundleLoaderCompletationHandler {

    GoogleCloudMessaging gcm;
    String SENDER_ID = "YOUR_GCM_SENDER_ID";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);
        BundleSingleton.getInstance(this);
        // If this is not the task's root, the app is already running, so this copy closes without
        // reloading.
        if (!isTaskRoot()) {
            finish();
        } else {
            BundleSingleton.getInstance(this).load(this, this);
        }
    }


    /**
     * Asks GCM for a token in the background only while gcm is null and no token is stored. An
     * IOException is logged and null is passed on, so no token is held and the next launch asks
     * again.
     */
    public void recuperaToken() {

        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                String tokenID = null;
                try {
                    if (gcm == null) {
                        gcm = GoogleCloudMessaging.getInstance(getApplicationContext());
                        if(BundleSingleton.getInstance(getApplicationContext()).getTokenId() == null) {
                            tokenID = gcm.register(SENDER_ID);
                        }
                    }

                } catch (IOException ex) {
                    Log.e("BEACON",ex.getMessage(),ex);
                }

                return tokenID;
            }

            @Override
            protected void onPostExecute(String tokenID) {
                // prende il result e lo mette nello StorageBundle; a token already held is kept
                if (BundleSingleton.getInstance(getApplicationContext()).getTokenId() == null)
                    BundleSingleton.getInstance(getApplicationContext()).setTokenId(tokenID);
            }
        }.execute();
    }

    @Override
    public void loadComplete() {

        String uuidCode = BundleSingleton.getInstance(getApplicationContext()).getUuidCode();
        Class clazz = null;

        if (uuidCode != null && !uuidCode.trim().equals(""))
            clazz = PromozioneListActivity.class;
        else
            clazz = RegistrazioneActivity.class;
        // Started before the 3 s delay, so the token request runs in parallel with it.
        recuperaToken();

        final Class finalClazz = clazz;

        // new Handler() binds to the current thread's Looper, so it is created on the UI thread in
        // case loadComplete is called from another thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        final Intent nextIntent = new Intent(SplashScreen.this,
                                finalClazz);
                        startActivity(nextIntent);
                    }
                }, 3000);
            }
        });
    }

    /**
     * Called on the load thread, so the dialog is shown from the UI thread.
     */
    @Override
    public void loadError(Exception ex) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mostraErrore();
            }
        });
    }

    /**
     * The only exit is the Chiudi button, which finishes this activity.
     */
    private void mostraErrore() {
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        // Setting Dialog Title
        alertDialog.setTitle("Errore");
        // Setting Dialog Message
        alertDialog.setMessage("Si è verificato un errore.. clicca sul tasto per chiudere l'applicazione");
        // Setting OK Button
        alertDialog.setButton("Chiudi", new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, final int which) {
                finish();
            }
        });
        // Showing Alert Message
        alertDialog.show();
    }
}
