/*
 * Posts a list of QR code strings to the server's qrcode/verifica endpoint off the main thread,
 * showing a modal progress dialog meanwhile, and hands the parsed reply to the attached handler.
 * The caller must build it with a context that can show a dialog, attach the handler before
 * execute, and pass the list as the first execute argument.
 */
package com.elnefen.apps.shopit.rest.async;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.elnefen.apps.likemeapp.R;
import com.elnefen.shopit.common.request.VerificaQrCodeRequest;
import com.elnefen.shopit.common.response.VerificaQrCodeResponse;
import com.elnefen.ta.sit.common.json.util.JSONUtils;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

public class QrCodeAsyncTask extends AsyncTask<Object, Void, JSONObject> {

	private Context context;
	private ProgressDialog dialog;

	/**
	 * Optional; when it is null, the reply is parsed and then discarded.
	 */
	private RestAsyncCallbackHandlerDelegate handler;

	public QrCodeAsyncTask(Context c) {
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
		// The dialog is not cancelable, so only onPostExecute dismisses it.
		dialog.setCancelable(false);
		dialog.show();
	}

	@Override
	protected JSONObject doInBackground(Object... params) {

		// Left null on every failure path below.
		JSONObject jsonObject = null;

		HttpClient httpclient = new DefaultHttpClient();

		String url = "http://"
				+ context.getString(R.string.rest_hostport)
				+ "/ShopItRest/shopit/qrcode/verifica";


		HttpPost httpPost = new HttpPost(url);

		try {
			// This is an unchecked cast: the first execute argument must be an ArrayList of
			// strings, or a ClassCastException escapes doInBackground.
			ArrayList<String> lista = (ArrayList<String>) params[0];
			
			VerificaQrCodeRequest request = new VerificaQrCodeRequest();
			request.setQrCodeList(lista);
			
			String jsonString = new Gson().toJson(request);
			
			StringEntity stringEntity = new StringEntity(jsonString, "application/json", "UTF-8");
			stringEntity.setContentType("application/json; charset=UTF-8");
			
			Log.i("BECAUSE", "stringEntity [" + jsonString + "]");
			httpPost.setEntity(stringEntity);						
			
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

		try {
			HttpResponse response = httpclient.execute(httpPost);
			Log.d("BEACON",  "Risposta servizio [" + response + "];");
			JSONUtils jsonUtils = new JSONUtils();
			// Any status other than 200 leaves the result null without reading the body.
			int statusCode = jsonUtils.statusCode(response);

			if (statusCode == HttpStatus.SC_OK) {
				jsonObject = jsonUtils.jsonObjectFromResponse(response);
			}

			httpclient.getConnectionManager().closeExpiredConnections();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Shutting down the connection manager releases the client whether the call succeeded
			// or threw.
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
		
		VerificaQrCodeResponse qrCodeResponse = null;

		// A null result skips parsing, so the handler receives null alike for network errors,
		// non-200 statuses and unreadable bodies.
		if (response != null) {
				Log.i("BEACON", response.toString());
				qrCodeResponse = new Gson().fromJson(response.toString(), VerificaQrCodeResponse.class);
		}

		if (handler != null) {
			handler.handleServerResponse(qrCodeResponse);
		}
	}

}
