/*
 * Loads the notification list for the string given to execute and shows a non-cancelable progress
 * dialog while the request runs. onPreExecute shows the dialog on the UI thread, and
 * doInBackground performs the GET and keeps the JSON only for status 200. onPostExecute then
 * dismisses the dialog and passes a parsed ListaNotificheResponse, or null on failure, to the
 * handler.
 */
package com.elnefen.apps.shopit.rest.async;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.elnefen.apps.likemeapp.R;
import com.elnefen.apps.shopit.utility.JSONParsingUtil;
import com.elnefen.shopit.common.response.ListaNotificheResponse;
import com.elnefen.ta.sit.common.json.util.JSONUtils;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

public class EventiAllAsyncTask extends AsyncTask<String, Void, JSONObject> {

	private Context context;
	
	private RestAsyncCallbackHandlerDelegate handler;
	
	/**
	 * Created in onPreExecute and dismissed in onPostExecute, both on the UI thread; the context
	 * must be able to show a dialog window, such as an Activity.
	 */
	private ProgressDialog dialog;
	
	public EventiAllAsyncTask(Context context) {
		super();
		this.context = context;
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
	protected JSONObject doInBackground(String... params) {

		HttpClient httpclient = new DefaultHttpClient();

		// params[0] is appended as it is, without URL encoding; e.g. "42" ends the URL with
		// /listaNotificheMobile/42.
		String url = "http://" + context.getString(R.string.rest_hostport)
				+ "/ShopItRest/shopit/notifiche/listaNotificheMobile/"
				+ params[0];

		Log.i("ASYNC_CALL", "URL for detail [" + url + "]");

		HttpGet httpGet = new HttpGet(url);
		
		JSONObject jsonObject = null;
		try {

			HttpResponse response = httpclient.execute(httpGet);
			JSONUtils jsonUtils = new JSONUtils();
			if (jsonUtils.statusCode(response) == HttpStatus.SC_OK) {
				jsonObject = jsonUtils.jsonObjectFromResponse(response);
			}
			httpclient.getConnectionManager().closeExpiredConnections();

		} catch (Exception error) {
			// The error is logged and swallowed, leaving jsonObject null, so the handler later
			// receives null.
			Log.e("ASYNC_CALL", error.getMessage(), error);
		} finally {
			httpclient.getConnectionManager().shutdown();
		}
		return jsonObject;
	}

	@Override
	protected void onPostExecute(JSONObject response) {
		
		super.onPostExecute(response);
		
		// The isShowing check skips dismissing a dialog that is already closed.
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
		ListaNotificheResponse listaNotificheResponse = null;
		if (response != null) {
			listaNotificheResponse = new ListaNotificheResponse();
			JSONParsingUtil.parse(listaNotificheResponse, response);

		}
		if(handler != null) {
			handler.handleServerResponse(listaNotificheResponse);
		}

	}	

}
