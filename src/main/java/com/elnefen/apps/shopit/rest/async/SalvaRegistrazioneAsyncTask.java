/*
 * Posts a SalvaAnagraficaRequest as JSON to the server's anagrafica/salva path while a blocking
 * progress dialog is shown. doInBackground serializes the single request to a UTF-8 body and
 * returns the JSON of a 200 reply. onPostExecute closes the dialog, maps that JSON to a
 * SalvaAnagraficaResponse with Gson and passes it to the attached handler. When the status was not
 * 200 or the call threw, the handler receives null instead.
 */
package com.elnefen.apps.shopit.rest.async;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.elnefen.apps.likemeapp.R;
import com.elnefen.apps.shopit.rest.json.SalvaAnagraficaRequest;
import com.elnefen.apps.shopit.rest.json.SalvaAnagraficaResponse;
import com.elnefen.ta.sit.common.json.util.JSONUtils;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

public class SalvaRegistrazioneAsyncTask extends AsyncTask<SalvaAnagraficaRequest, Void, JSONObject> {

	private Context context;
	private ProgressDialog dialog;

	/**
	 * Optional; when it is unset, onPostExecute discards the parsed response.
	 */
	private RestAsyncCallbackHandlerDelegate handler;

	public SalvaRegistrazioneAsyncTask(Context c) {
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
		dialog.setCancelable(false);
		dialog.show();
	}

	@Override
	protected JSONObject doInBackground(SalvaAnagraficaRequest... params) {

		JSONObject jsonObject = null;

		HttpClient httpclient = new DefaultHttpClient();

		String url = "http://"
				+ context.getString(R.string.rest_hostport)
				+ "/ShopItRest/shopit/anagrafica/salva";


		Log.i("ASYNC_CALL", "URL [" + url + "]");
		
		HttpPost httpPost = new HttpPost(url);

		try {
		
			// Only the first request is sent; any further parameters are ignored.
			SalvaAnagraficaRequest request = params[0];
			
			String jsonString = new Gson().toJson(request);
			
			StringEntity stringEntity = new StringEntity(jsonString, "application/json", "UTF-8");
			// Overrides whatever content type the constructor set, so the header always names
			// UTF-8.
			stringEntity.setContentType("application/json; charset=UTF-8");
			
			httpPost.setEntity(stringEntity);						
			
		} catch (UnsupportedEncodingException e1) {
			// If encoding fails, the entity is never set and the post below still goes out with no
			// body.
			Log.e("RISPOSTA REC", e1.getMessage(), e1);
		}

		try {
			HttpResponse response = httpclient.execute(httpPost);

			JSONUtils jsonUtils = new JSONUtils();
			int statusCode = jsonUtils.statusCode(response);

			// Any other status leaves jsonObject null, which the handler receives as a null
			// response.
			if (statusCode == HttpStatus.SC_OK) {
				jsonObject = jsonUtils.jsonObjectFromResponse(response);
			}

			httpclient.getConnectionManager().closeExpiredConnections();
		} catch (Exception e) {
			Log.e("ASYNC_CALL", e.getMessage(), e);
		} finally {
			// Runs on every path, releasing the connections of this run's own client.
			httpclient.getConnectionManager().shutdown();
		}

		return jsonObject;
	}

	@Override
	protected void onPostExecute(JSONObject response) {
		super.onPostExecute(response);

		if (dialog.isShowing()) {
			dialog.dismiss();
		}
		
		SalvaAnagraficaResponse salvaAnagraficaResponse = null;
		
		
		if (response != null) {
			Log.i("BEACON", response.toString());
			// Gson maps the JSON text by field name onto SalvaAnagraficaResponse; fields absent
			// from the reply keep their defaults.
			salvaAnagraficaResponse = new Gson().fromJson(response.toString(), SalvaAnagraficaResponse.class);
		}
		
		if (handler != null) {
			handler.handleServerResponse(salvaAnagraficaResponse);
		}
	}
}
