/*
 * Shows promotion coupons in a list, turning each PromozioneBean into a list_view_cell row.
 * Additions are posted to the activity's UI thread through AggiornaElenco, so callers on other
 * threads can feed the list; removals happen directly. Each row reads shared state from
 * BundleSingleton: whether the coupon was downloaded, and the store linked to the promotion, whose
 * photo appears next to the promotion photo. The row's button asks for confirmation, then removes
 * the coupon from BundleSingleton and from this adapter, and refreshes the home content fragment's
 * adapter when that fragment is a PromozioneListFragment.
 */
package com.elnefen.apps.shopit.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.ListFragment;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnefen.apps.likemeapp.PromozioneListFragment;
import com.elnefen.apps.likemeapp.R;
import com.elnefen.apps.shopit.utility.BundleSingleton;
import com.elnefen.apps.shopit.utility.ConversionUtil;
import com.elnefen.apps.shopit.utility.bean.PromozioniCoupon;
import com.elnefen.shopit.common.bean.NegozioBean;
import com.elnefen.shopit.common.bean.PromozioneBean;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringEscapeUtils;

public class ListaPromozioniCoupon extends ArrayAdapter<PromozioneBean> {
		
	/**
	 * An Activity is kept rather than a plain Context because runOnUiThread, getAssets,
	 * getFragmentManager and the confirmation dialog all need it.
	 */
	private Activity context;
	
	private Map<String, Integer> beaconKeyMap;
	
	public Map<Integer, NegozioBean> mappaNegozi;
	
	//classe privata usata per l'aggiornamento dell'adapter
	private class AggiornaElenco implements Runnable {
		
		private PromozioneBean promozioneBean;
		
		public AggiornaElenco(PromozioneBean promozioneBean) {
			this.promozioneBean = promozioneBean;
		}
		
		@Override
		public void run() {
			// Runs on the UI thread; ArrayAdapter.add notifies attached views by default, which
			// must happen on that thread.
			ListaPromozioniCoupon.this.add(promozioneBean);
			
		}
		
	};
	
	
	public ListaPromozioniCoupon(Activity context, int layoutId) {
		// The adapter starts with its own empty, mutable ArrayList so that add and remove can
		// change it.
		super(context, layoutId, new ArrayList<PromozioneBean>());
		this.context  = context;
		beaconKeyMap = new HashMap<String, Integer>();
		
		mappaNegozi = new HashMap<Integer, NegozioBean>();
	}
	
	/*
	 * Aggiorna l'elenco delle promozioni importanti
	 */
	public void aggiornaElencoPromozioni(PromozioneBean promozioneBean) {
		// runOnUiThread runs the Runnable at once when already on the UI thread and otherwise
		// queues it, so the add may happen after this method returns.
		context.runOnUiThread(new AggiornaElenco(promozioneBean));
		
	}
	
	
	/*
	 * Aggiunge una promozione imporante all'elenco
	 */
	public void addPromozioneCoupon(PromozioneBean promozioneBean, NegozioBean negoziBean) {
		// Only the promotion enters the list; each row finds its store later in BundleSingleton by
		// promotion id.
		aggiornaElencoPromozioni(promozioneBean);
	}
	
	
	
	/*
	 * Rimuove l'elemento. 
	 */
	public PromozioneBean removePromozioneCoupon(PromozioneBean promozioneImportante, NegozioBean negoziBean) {
		// ArrayAdapter.remove drops the first element equal to the argument and notifies the view;
		// the argument is returned whether or not it was found.
		this.remove(promozioneImportante);
		
		return promozioneImportante;
		
	}
	
	
	
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// Rows are recycled, so each view in a reused convertView is set again below; a branch
		// that sets only one state would leave a value from another position showing.
		if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.list_view_cell, null);

        }
		
		// Any exception while filling the row is printed, and the row is returned as filled so far
		// instead of the list failing.
		try {
			/* Atribuisce il valore al testo */
			TextView nomePromozioneText = (TextView)convertView.findViewById(R.id.nome);
			String nomePromozione = getItem(position).getMessaggio();
			// Example: a 25-character message shows its first 20 characters plus "...", 23 in all,
			// and one of 20 or fewer is shown whole; the cut counts escaped characters, so "&amp;"
			// counts as five.
			if(getItem(position).getMessaggio().length()> 20) {
				nomePromozione = getItem(position).getMessaggio().substring(0,20) + "...";
			}
			nomePromozioneText.setText(StringEscapeUtils.unescapeHtml(nomePromozione));
            
			ImageView cuoponAcquisito = (ImageView)convertView.findViewById(R.id.cuoponAcquisito);
        	ImageButton btnListCoupon = (ImageButton)convertView.findViewById(R.id.btnListCoupon);
        	
        	// INVISIBLE rather than GONE keeps the marker's space, so rows with and without a
        	// downloaded coupon line up.
        	if(BundleSingleton.getInstance(context).checkIfCouponAlreadyDownload(getItem(position).getPromozioneId())){
        		
        		cuoponAcquisito.setVisibility(View.VISIBLE);
        		
        	}else{
        		
        		cuoponAcquisito.setVisibility(View.INVISIBLE);
        		
        	}
        	cuoponAcquisito.setClickable(false);
        	
        	TextView textViewDurata = (TextView)convertView.findViewById(R.id.duration);            
            Date currDate = ConversionUtil.parseDateWithoutHour(new Date());
            Date scadDate = ConversionUtil.parseDateWithoutHourWithString(getItem(position).getVaAl());
            // When the expiry getVaAl falls on today, as compared through these ConversionUtil
            // values, only the time is shown; otherwise the date is shown.
            if(currDate.equals(scadDate)){
            	textViewDurata.setText(ConversionUtil.formatHour(getItem(position).getVaAl()));
            }else{
            	textViewDurata.setText(ConversionUtil.formatDate(getItem(position).getVaAl()));
            }
            
            ImageView imageToConfig = (ImageView)convertView.findViewById(R.id.list_image);
            
            // The photo arrives as a Base64 string; decodeByteArray returns null for bytes that
            // are not an image, which leaves the ImageView empty.
            byte[] decodedString = Base64.decode(getItem(position).getFoto(), Base64.DEFAULT);
        	Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);

        	imageToConfig.setImageBitmap(decodedByte);
        	
        	// The store comes from the coupon cached in BundleSingleton, looked up by promotion
        	// id, not from the promotion bean.
        	PromozioniCoupon promozioniCoupon = BundleSingleton.getInstance(context).promozioniCouponById(getItem(position).getPromozioneId());
        	NegozioBean negoziBean = promozioniCoupon.getNegozioBean();
        	
        	
        	// With no store photo, imageNegozio is not touched, so a recycled row keeps whatever
        	// image it showed before.
        	if(negoziBean.getFoto()!=null){
        		ImageView viewImageNegozio = (ImageView)convertView.findViewById(R.id.imageNegozio);
        	 	byte[] decodedStringNegozio = Base64.decode(negoziBean.getFoto(), Base64.DEFAULT);
            	Bitmap decodedByteNegozio = BitmapFactory.decodeByteArray(decodedStringNegozio, 0, decodedStringNegozio.length);
            	viewImageNegozio.setImageBitmap(decodedByteNegozio);
        	
        	}
            
            //rende visibile il bottone di cancellazione e cablo il bottone di recupero
            Typeface tf = Typeface.createFromAsset(context.getAssets(), 
					"fonts/Dense-Regular.otf");
            
            // This button is the row's remove action; a new listener is set on every bind and
            // replaces the one from the row's previous position.
            Button recuperaButton = (Button)convertView.findViewById(R.id.list_view_cell_cancella);
            recuperaButton.setVisibility(View.VISIBLE);
            recuperaButton.setTypeface(tf);
            
            recuperaButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					AlertDialog.Builder builder = new AlertDialog.Builder(context);
					
					builder.setMessage("Rimuovere il coupon?")
					  .setPositiveButton("OK", new DialogInterface.OnClickListener() {
					    public void onClick(DialogInterface dialog, int id) {
					    
					    // The cached coupon is wrapped in a one-element list because
					    // removePromozione takes a list.
					    PromozioniCoupon pc = BundleSingleton.getInstance(context).promozioniCouponById(getItem(position).getPromozioneId());
					    
					    List<PromozioniCoupon> promozioniCouponList  = new ArrayList<PromozioniCoupon>();
					    promozioniCouponList.add(pc);
					    
					    Log.d("BEACON", "Promozione da rimuovere: " + pc.getPromozioneId());
					    
					    // The coupon is removed from the shared BundleSingleton first, then from
					    // this adapter, which notifies its own view.
					    BundleSingleton.getInstance(context).removePromozione(context, promozioniCouponList);
						ListaPromozioniCoupon.this.remove(getItem(position));
						
						//aggiorna la lista se è PromozioneListFragment
						Fragment fragment = context.getFragmentManager().findFragmentById(R.id.shopit_home_content_fragment);
						
						// The instanceof check guards the ListFragment cast; any other fragment in
						// that container is left alone.
						if(fragment instanceof PromozioneListFragment) {
							
							
							final ListFragment listFragment = (ListFragment)fragment;			
							
							// Dialog clicks already run on the UI thread, so this Runnable runs
							// immediately.
							context.runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									// The fragment's adapter object is held as a lock while it is
									// told its data changed.
									synchronized(listFragment.getListAdapter()) {
										((ArrayAdapter<?>)listFragment.getListAdapter()).notifyDataSetChanged();
									}
									
								}
							});
							
						}
					    
					    }
					  })
					  .setNegativeButton("NO", new DialogInterface.OnClickListener() {
					    public void onClick(DialogInterface dialog, int id) {
					      // User cancelled the dialog
					    }
					  });
					// Create the AlertDialog object and show it
					
					AlertDialog alert = builder.create();
					
					// show returns at once; the coupon is removed later and only from the OK
					// callback, while NO just closes the dialog.
					alert.show();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
		return convertView;
	}
}
