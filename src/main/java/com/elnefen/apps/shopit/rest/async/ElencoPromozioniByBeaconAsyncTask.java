/*
 * Fetches the stores linked to one beacon on a background thread and hands the parsed
 * NegozioAllResponse to an attached callback on the UI thread. doInBackground builds a GET URL
 * from the first BeaconMapBean and returns the JSON body only on HTTP 200; onPostExecute then
 * parses it. A failed or non-200 call reaches the handler as null. attachCallbackHandler must be
 * called before execute for the result to be delivered.
 */
package com.elnefen.apps.shopit.rest.async;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.elnefen.apps.likemeapp.R;
import com.elnefen.apps.shopit.beacons.BeaconMapBean;
import com.elnefen.apps.shopit.utility.JSONParsingUtil;
import com.elnefen.shopit.common.response.NegozioAllResponse;
import com.elnefen.ta.sit.common.json.util.JSONUtils;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

public class ElencoPromozioniByBeaconAsyncTask extends AsyncTask<BeaconMapBean, Void, JSONObject> {
	
	private Context context;
	
	private RestAsyncCallbackHandlerDelegate handler;
	
	
	public ElencoPromozioniByBeaconAsyncTask(Context context) {
		super();
		this.context = context;
	}



	protected void onPreExecute() {
		super.onPreExecute();
	}
	
	
	public void attachCallbackHandler(RestAsyncCallbackHandlerDelegate delegate) {
		handler = delegate;
	}

	@Override
	protected JSONObject doInBackground(BeaconMapBean... params) {
		
		HttpClient httpclient = new DefaultHttpClient();

		// Only params[0] is used, and its uuid loses its dashes as in keyForMap; e.g. uuid "a-b",
		// major 3, minor 9 ends the URL with /negozio/all/ab/3/9.
		String urlForCall = "http://" + context.getString(R.string.rest_hostport)
				+ "/ShopItRest/shopit/negozio/all/"
				+ params[0].getUuid().replaceAll("-", "")
				+ "/"
				+ params[0].getMajor()
				+ "/"
				+ params[0].getMinor();
		
		Log.i("BEACON", "Call URL [" + urlForCall + "]");

		HttpGet httpGet = new HttpGet(urlForCall);
		
		JSONObject jsonObject = null;
		try {

			HttpResponse response = httpclient.execute(httpGet);
			JSONUtils jsonUtils = new JSONUtils();
			if (jsonUtils.statusCode(response) == HttpStatus.SC_OK) {
				jsonObject = jsonUtils.jsonObjectFromResponse(response);
			}
			// Runs only when execute did not throw; the shutdown in finally runs in every case.
			httpclient.getConnectionManager().closeExpiredConnections();

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// A new client is built for each call, and shutting it down in finally releases it
			// whether the request succeeded or threw.
			httpclient.getConnectionManager().shutdown();
		}
		
		
		return jsonObject;
	}
	
	@Override
	protected void onPostExecute(JSONObject response) {
		super.onPostExecute(response);
		
		// null stands for both a network error and a non-200 status, and is passed on without
		// parsing.
		if(response == null) {
			if (handler!= null) {
				handler.handleServerResponse(null);
			}
			
			return;
		}
		

		NegozioAllResponse negozioResponse = new NegozioAllResponse();
		
		JSONParsingUtil.parse(negozioResponse, response);
		
		if (handler!= null) {
			handler.handleServerResponse(negozioResponse);
		}
		
	}
	
	
}
