/*
 * Posts a promotion id to the server's qrcode/genera path while a blocking progress dialog is
 * shown. The id is fixed at construction, so execute takes no parameters. doInBackground sends a
 * post with no body and returns the JSON of a 200 reply. onPostExecute closes the dialog, fills a
 * PrenotaPromoResponse from that JSON through JSONParsingUtil and passes it, or null, to the
 * attached handler.
 */
package com.elnefen.apps.shopit.rest.async;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.elnefen.apps.likemeapp.R;
import com.elnefen.apps.shopit.utility.JSONParsingUtil;
import com.elnefen.shopit.common.response.PrenotaPromoResponse;
import com.elnefen.ta.sit.common.json.util.JSONUtils;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

public class TokenAsyncTask extends AsyncTask<Void, Void, JSONObject> {

	private Context context;
	private ProgressDialog dialog;

	/**
	 * Appended as the last path segment, e.g. "42" gives .../qrcode/genera/42.
	 */
	private String idPromo;
	private RestAsyncCallbackHandlerDelegate handler;

	public TokenAsyncTask(Context c, String idPromo) {
		this.context = c;
		this.idPromo = idPromo;
	}

	public void attachCallbackHandler(RestAsyncCallbackHandlerDelegate handler) {
		this.handler = handler;
	}

	@Override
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
		
			String url = "http://"
					+ context.getString(R.string.rest_hostport)
					+ "/ShopItRest/shopit/qrcode/genera/"
					+ this.idPromo;
			Log.i("ASYNC_CALL", "URL [" + url + "]");
			
			// The post carries no entity; the id travels only in the URL.
			HttpPost httpPost = new HttpPost(url);
		
			JSONObject jsonObject = null;
		
			try {
				HttpResponse response = httpclient.execute(httpPost);
				
				JSONUtils jsonUtils = new JSONUtils();
				int statusCode = jsonUtils.statusCode(response);
				
				// Non-200 replies leave jsonObject null, so the handler sees null just as it does
				// after an exception.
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

		PrenotaPromoResponse prenotaPromoResponse = null;
		
		if (response != null) {
			// Built only for a non-null reply, so a null response still means the request failed.
			prenotaPromoResponse = new PrenotaPromoResponse();
            JSONParsingUtil.parse(prenotaPromoResponse, response);
		}

		if (handler != null) {
			handler.handleServerResponse(prenotaPromoResponse);
		}

	}

}
