/*
 * Fetches the detail of one promotion, whose id is fixed when the task is built, and delivers a
 * parsed DettaglioPromozioneResponse to the attached handler. A non-cancelable progress dialog
 * stays up from onPreExecute until onPostExecute. doInBackground keeps the JSON only on HTTP 200.
 * Any other status or an exception yields null, which reaches the handler as it is.
 */
package com.elnefen.apps.shopit.rest.async;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.elnefen.apps.likemeapp.R;
import com.elnefen.apps.shopit.utility.JSONParsingUtil;
import com.elnefen.shopit.common.response.DettaglioPromozioneResponse;
import com.elnefen.ta.sit.common.json.util.JSONUtils;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

public class PromozioneDettaglioAsyncTask extends AsyncTask<Void, Void, JSONObject> {

	private Context context;
	
	/**
	 * Set once in the constructor, because execute takes no arguments here; it is appended to the
	 * URL as it is.
	 */
	private String idPromo;
	
	private RestAsyncCallbackHandlerDelegate handler;
	
	private ProgressDialog dialog;
	
	public PromozioneDettaglioAsyncTask(Context context, String idPromo) {
		super();
		this.context = context;
		this.idPromo = idPromo;
	}
	
	/**
	 * Associa un handler all'AsyncTask. Quando il server risponde notifica
	 * l'handler
	 */
	public void attachCallbackHandler(RestAsyncCallbackHandlerDelegate delegate) {
		handler = delegate;
	}
	
	protected void onPreExecute() {
		super.onPreExecute();
		
		dialog = new ProgressDialog(context);
		
		dialog.setMessage("Loading data...");
		dialog.setCancelable(false);
		dialog.show();
	}

	@Override
	protected JSONObject doInBackground(Void... params) {

		HttpClient httpclient = new DefaultHttpClient();

		// Example: idPromo "15" ends the URL with /ShopItRest/shopit/promozioni/dettaglio/15,
		// after the rest_hostport resource.
		String urlForDetail = "http://" + context.getString(R.string.rest_hostport)
				+ "/ShopItRest/shopit/promozioni/dettaglio/"
				+ idPromo;

		Log.d("BEACON", "URL for detail [" + urlForDetail + "]");

		HttpGet httpGet = new HttpGet(urlForDetail);
		
		JSONObject jsonObject = null;
		try {

			HttpResponse response = httpclient.execute(httpGet);
			JSONUtils jsonUtils = new JSONUtils();
			if (jsonUtils.statusCode(response) == HttpStatus.SC_OK) {
				jsonObject = jsonUtils.jsonObjectFromResponse(response);
			}
			// Runs only when execute did not throw; the shutdown in finally closes the client in
			// every case.
			httpclient.getConnectionManager().closeExpiredConnections();

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			httpclient.getConnectionManager().shutdown();
		}
		return jsonObject;
	}
	
	
	@Override
	protected void onPostExecute(JSONObject response) {
		
		super.onPostExecute(response);
		
		// Dismissed before parsing, so the dialog closes even when the response is null.
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
		DettaglioPromozioneResponse dettaglioPromozioneResponse = null;
		if (response != null) {
			dettaglioPromozioneResponse = new DettaglioPromozioneResponse();
			JSONParsingUtil.parse(dettaglioPromozioneResponse, response);

		}
		// Without a handler, the parsed detail is discarded after the dialog closes.
		if(handler != null) {
			handler.handleServerResponse(dettaglioPromozioneResponse);
		}
	}
	

}
