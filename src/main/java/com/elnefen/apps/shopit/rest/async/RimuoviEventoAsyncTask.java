/*
 * Posts to the server's notifiche/rifiuta path in the background while a blocking progress dialog
 * is shown. doInBackground builds the URL from two string parameters and returns the JSON body of
 * a 200 reply. onPostExecute closes the dialog, maps that body to a RifiutaNotificaResponse with
 * Gson and passes it to the handler. The handler must be attached before the task finishes, or the
 * result is dropped.
 */
package com.elnefen.apps.shopit.rest.async;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.elnefen.apps.likemeapp.R;
import com.elnefen.shopit.common.response.RifiutaNotificaResponse;
import com.elnefen.ta.sit.common.json.util.JSONUtils;
import com.google.gson.Gson;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

public class RimuoviEventoAsyncTask extends AsyncTask<String, Void, JSONObject> {

	private Context context;
	private ProgressDialog dialog;

	private RestAsyncCallbackHandlerDelegate handler;

	public RimuoviEventoAsyncTask(Context c) {
		this.context = c;
	}

	public void attachCallbackHandler(RestAsyncCallbackHandlerDelegate handler) {
		this.handler = handler;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

		dialog = new ProgressDialog(context);
		dialog.setMessage("Operazione in corso...");
		// Not cancelable, so only onPostExecute closes it.
		dialog.setCancelable(false);
		dialog.show();
		
	}

	@Override
	protected JSONObject doInBackground(String... params) {

		HttpClient httpclient = new DefaultHttpClient();
		
			// params[0] and params[1] become two path segments, e.g. "7" and "3" give
			// .../rifiuta/7/3; fewer than two parameters throws here, before the try.
			String url = "http://"
					+ context.getString(R.string.rest_hostport)
					+ "/ShopItRest/shopit/notifiche/rifiuta/"
					+ params[0] + "/" + params[1];
			Log.i("ASYNC_CALL", "URL for Rifiuta [" + url + "]");
			
			HttpPost httpPost = new HttpPost(url);
		
			JSONObject jsonObject = null;
		
			try {
				HttpResponse response = httpclient.execute(httpPost);
				
				JSONUtils jsonUtils = new JSONUtils();
				int statusCode = jsonUtils.statusCode(response);
				
				// Any status other than 200 leaves jsonObject null, so the handler receives null
				// just as it does after an exception.
				if (statusCode == HttpStatus.SC_OK) {
					jsonObject = jsonUtils.jsonObjectFromResponse(response);
				}
				
				httpclient.getConnectionManager().closeExpiredConnections();
			} catch (Exception e) {
				Log.e("ASYNC_CALL", e.getMessage(), e);
			} finally {
				// Runs after success or failure, releasing the connections of this run's own
				// client.
				httpclient.getConnectionManager().shutdown();
			}
			
			return jsonObject;
		
	}

	@Override
	protected void onPostExecute(JSONObject response) {
		super.onPostExecute(response);

		if (dialog.isShowing()) {
			
			// Dismissal failures are caught and logged so that the handler below is still called.
			try {
				dialog.dismiss();				
			} catch (Exception ex) {
				Log.e("DISMISS_WINDOW", ex.getMessage(), ex);
			}
		}

		RifiutaNotificaResponse rifiutaNotificaResponse = null;
		
		if (response != null) {
			Log.i("BEACON", response.toString());
			rifiutaNotificaResponse = new Gson().fromJson(response.toString(), RifiutaNotificaResponse.class);			
		}

		if (handler != null) {
			handler.handleServerResponse(rifiutaNotificaResponse);
		}

	}

}
