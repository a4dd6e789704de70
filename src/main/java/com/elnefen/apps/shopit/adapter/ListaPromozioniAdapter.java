/*
 * An ArrayAdapter of the promotions of the shops found nearby through beacons. Shops are held in
 * mappaNegozi, keyed by shop id, and beaconKeyMap maps a beacon key to that id. addNegozio
 * registers unseen shops, plays the chosen sound and rebuilds the list. removeNegozio drops the
 * shop of a beacon and rebuilds. aggiornaElencoPromozioni merges all shops' promotions into the
 * list on the UI thread, or sends the PromozioneListActivity back to its map fragment when no shop
 * is left. getView looks up each row's shop photo in mappaNegozi.
 */
package com.elnefen.apps.shopit.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnefen.apps.likemeapp.PromozioneListActivity;
import com.elnefen.apps.likemeapp.R;
import com.elnefen.apps.shopit.beacons.BeaconMapBean;
import com.elnefen.apps.shopit.utility.BundleSingleton;
import com.elnefen.apps.shopit.utility.ConversionUtil;
import com.elnefen.shopit.common.bean.NegozioBean;
import com.elnefen.shopit.common.bean.PromozioneBean;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringEscapeUtils;

public class ListaPromozioniAdapter extends ArrayAdapter<PromozioneBean> {

	private Activity context;
	/**
	 * Links a beacon's key, built from uuid, major and minor, to the shop id, so that
	 * removeNegozio can find the shop from a BeaconMapBean alone.
	 */
	private Map<String, Integer> beaconKeyMap;
	public Map<Integer, NegozioBean> mappaNegozi;

	public ListaPromozioniAdapter(Activity context, int textViewResourceId) {
		super(context, textViewResourceId, new ArrayList<PromozioneBean>());
		this.context = context;
		beaconKeyMap = new HashMap<String, Integer>();
		mappaNegozi = new HashMap<Integer, NegozioBean>();
	}

	public void aggiornaElencoPromozioni() {
		final List<PromozioneBean> promozioniBeanList = new ArrayList<PromozioneBean>();

		// An empty map casts the context to PromozioneListActivity, so this adapter must be
		// created with that activity.
		if (mappaNegozi.keySet().size() != 0) {
			for (Integer key : mappaNegozi.keySet()) {
				NegozioBean nb = mappaNegozi.get(key);
				if (nb.getListaPromozione() != null) {
					try {
						Log.d("BEACON", "key ["+key + "] nb [" + nb+"]");
						// Promotions are appended shop by shop in HashMap key order, which is
						// unspecified, so the row order can change between rebuilds.
						promozioniBeanList.addAll(nb.getListaPromozione());
					} catch (Throwable tr) {
						Log.e("BEACON", tr.getMessage(), tr);
					}

				}
			}

			// The list is built on the calling thread, but the adapter is changed only on the UI
			// thread, because clear and addAll notify the ListView.
			context.runOnUiThread(new Runnable() {
				public void run() {
					ListaPromozioniAdapter.this.clear();
					ListaPromozioniAdapter.this.addAll(promozioniBeanList);
				}
			});
		}else{
			PromozioneListActivity pl = (PromozioneListActivity) context;
			pl.returnToMapFragment();
		}

	}

	public void addNegozio(List<NegozioBean> listNegoziBean) {
		boolean update = false;
		for (NegozioBean bean : listNegoziBean) {
			BeaconMapBean bmb = new BeaconMapBean(bean.getUuId(), bean.getMajor(), bean.getMinor());
			Log.d("BEACON","Try to Add negozio for key [" + bean.getIdNegozio()+ "]");
			// A shop id that is already known is skipped. A repeated sighting therefore adds
			// nothing, plays no sound and leaves the first beacon key in place.
			if (mappaNegozi.get(bean.getIdNegozio()) == null) {
				beaconKeyMap.put(bmb.keyForMap(), bean.getIdNegozio());
				mappaNegozi.put(bean.getIdNegozio(), bean);

				update = true;

				// A stored choice of 1 or 2 picks which clip plays; any other value plays nothing,
				// but both players are still created.
				int audio = BundleSingleton.getInstance(getContext()).getSelectedAudio();
				MediaPlayer mp1 = MediaPlayer.create(getContext(), R.raw.audio1);
				MediaPlayer mp2 = MediaPlayer.create(getContext(), R.raw.audio2);

				if(audio == 1){
					mp1.start();
				}else if (audio == 2){
					mp2.start();
				}
				// The clip played is released when it ends, any other at once.
				for (MediaPlayer mp : new MediaPlayer[] {mp1, mp2}) {
					if (mp.isPlaying()) {
						mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
							public void onCompletion(MediaPlayer player) {
								player.release();
							}
						});
					} else {
						mp.release();
					}
				}

			}
		}

		// The list is rebuilt only when at least one new shop was added.
		if (update) {
			aggiornaElencoPromozioni();
		}
	}

	public NegozioBean removeNegozio(BeaconMapBean bmb) {
		// An unknown beacon gives a null key, so nothing is removed and null is returned. The list
		// is still rebuilt, and an empty map then leads back to the map fragment.
		Integer key =  beaconKeyMap.get(bmb.keyForMap());

		Log.d("BEACON","Remove negozio for key [" +key+ "]");

		NegozioBean removedNegozioBean = mappaNegozi.remove(key);
		aggiornaElencoPromozioni();
		return removedNegozioBean;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;


		// Rows are reused through convertView, which is why the coupon marker is set to both
		// VISIBLE and INVISIBLE.
		if (row == null) {
	        LayoutInflater inflater = LayoutInflater.from(context);
	        row = inflater.inflate(R.layout.list_view_cell, null);
		}

		try {
			TextView nomePromozioneText = (TextView) row.findViewById(R.id.nome);
			String titolo = getItem(position).getMessaggio();
			// Titles longer than 20 characters are cut. A 25-character message, for example,
			// becomes its first 20 characters plus "...", so 23 characters. HTML entities are
			// unescaped after the cut.
			if(getItem(position).getMessaggio().length() >20) {
				 titolo = getItem(position).getMessaggio().substring(0,20) + "...";
			}
			nomePromozioneText.setText(StringEscapeUtils.unescapeHtml(titolo));

			ImageView imageCoupon = (ImageView) row.findViewById(R.id.cuoponAcquisito);
			ImageButton button = (ImageButton) row.findViewById(R.id.btnListCoupon);
			BundleSingleton bs = BundleSingleton.getInstance(context);

			if(bs.checkIfCouponAlreadyDownload( getItem(position).getPromozioneId() )){
				imageCoupon.setVisibility(View.VISIBLE);
			}else{
				imageCoupon.setVisibility(View.INVISIBLE);
			}

			TextView dataView = (TextView) row.findViewById(R.id.duration);
			// As in the event list: an expiry on today's date shows only the hour, and any other
			// date shows the date.
			if(ConversionUtil.parseDateWithoutHour(new Date()).equals(ConversionUtil.parseDateWithoutHourWithString(getItem(position).getVaAl()))) {
				dataView.setText(ConversionUtil.formatHour(getItem(position).getVaAl()));
			}else {
				dataView.setText(ConversionUtil.formatDate(getItem(position).getVaAl()));
			}

			ImageView image = (ImageView) row.findViewById(R.id.list_image);

			/////IMMAGINE
			byte[] decodedImage = Base64.decode(getItem(position).getFoto(), Base64.DEFAULT);
			Bitmap foto = BitmapFactory.decodeByteArray(decodedImage, 0, decodedImage.length);
			image.setImageBitmap(foto);

			// The row's shop is found by the promotion's negozioId among the shops currently in
			// range.
			NegozioBean negozioPromozione = mappaNegozi.get(getItem(position).getNegozioId());
			if (negozioPromozione.getFoto() != null) 
				{
				ImageView imageNegozio = (ImageView) row.findViewById(R.id.imageNegozio);
				
				byte[] decodedImageNegozio = Base64.decode(negozioPromozione.getFoto(), Base64.DEFAULT);
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inPurgeable = true; // inPurgeable is used to free up memory while required
				Bitmap fotoNegozio = BitmapFactory.decodeByteArray(decodedImageNegozio, 0, decodedImageNegozio.length, options);

				imageNegozio.setImageBitmap(fotoNegozio);
			}

		} catch (Exception e) {
			// Any failure while filling the row is printed, and the row is returned with whatever
			// was already set.
			e.printStackTrace();
		}

		return row;
	}
}
