/*
 * Downloads the store list for the map while showing a progress dialog, and drops stores whose
 * major is below the app's own major before handing the result to the handler. doInBackground
 * returns the JSON body only for HTTP 200. onPostExecute dismisses the dialog, parses the JSON
 * into NegozioAllResponse and filters it. On failure the handler receives null.
 */
package com.elnefen.apps.shopit.rest.async;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.elnefen.apps.likemeapp.R;
import com.elnefen.apps.shopit.utility.JSONParsingUtil;
import com.elnefen.shopit.common.bean.NegozioBean;
import com.elnefen.shopit.common.response.NegozioAllResponse;
import com.elnefen.ta.sit.common.json.util.JSONUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

public class NegoziPromoAllAsyncTask extends AsyncTask<Void, Void, JSONObject> {
	
	private Context context;
	
	private RestAsyncCallbackHandlerDelegate handler;
	
	private ProgressDialog dialog;
	
	
	public NegoziPromoAllAsyncTask(Context context) {
		super();
		this.context = context;
	}

	public void attachCallbackHandler(RestAsyncCallbackHandlerDelegate delegate) {
		handler = delegate;
	}
	
	protected void onPreExecute() {
		super.onPreExecute();
		
		dialog = new ProgressDialog(context);
		
		dialog.setMessage("Loading map");
		dialog.setCancelable(false);
		dialog.show();
	}

	@Override
	protected JSONObject doInBackground(Void... params) {
		
		HttpClient httpclient = new DefaultHttpClient();

		// No parameters are sent; only the host and port come from resources.
		String url = "http://" + context.getString(R.string.rest_hostport)
				+ "/ShopItRest/shopit/negozio/allmappa";

		Log.d("BEACON", "URL for detail [" + url + "]");

		HttpGet httpGet = new HttpGet(url);
		
		JSONObject jsonObject = null;
		try {

			HttpResponse response = httpclient.execute(httpGet);
			JSONUtils jsonUtils = new JSONUtils();
			if (jsonUtils.statusCode(response) == HttpStatus.SC_OK) {
				jsonObject = jsonUtils.jsonObjectFromResponse(response);
			}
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
		
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
		
		NegozioAllResponse negozioAllResponse = null;
		
		if (response != null) {
			negozioAllResponse = new NegozioAllResponse();
			JSONParsingUtil.parse(negozioAllResponse, response);
			
			// scarta i negozi con major inferiore a quello dell'app
			List<NegozioBean> removeNegozioBeanList = new ArrayList<NegozioBean>();
			
			for(NegozioBean negozioBean: negozioAllResponse.getListaNegozio()) {
				// Example: with likemeapp_major set to "3", stores with major 1 or 2 are dropped
				// and those with 3 or more are kept; the resource must parse as an integer, or
				// parseInt throws NumberFormatException.
				if(negozioBean.getMajor() < Integer.parseInt(context.getString(R.string.likemeapp_major))) {
					removeNegozioBeanList.add(negozioBean);
				}
			}
			
			// removeAll matches by NegozioBean.equals, so any entry equal to a collected one is
			// removed too.
			negozioAllResponse.getListaNegozio().removeAll(removeNegozioBeanList);
		}
		// The handler is optional; without one, the filtered result is dropped once the dialog
		// closes.
		if(handler != null) {
			handler.handleServerResponse(negozioAllResponse);
		}
	}
}
