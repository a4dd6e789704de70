/*
 * Runs the home screen of the beacon promotions app: it waits for the shared BundleSingleton data
 * to load, builds the map, coupon, event, card, help and settings panels, and then reacts to
 * beacon ranging. onResume calls configuraPromozioni, which rebuilds the coupon list and opens a
 * fresh in-range beacon map; onPause drops that map, so ranging results are ignored while the
 * activity is paused. Each newly seen matching beacon triggers chiamaServizio, whose response
 * swaps the content area from StoreMapFragment to a PromozioneListFragment or adds stores to it.
 * Beacons that stop appearing are removed from the map and from the list fragment. Tapping a
 * coupon or list item opens PromozioneDetailActivity through onItemSelected.
 */
package com.elnefen.apps.likemeapp;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.ListFragment;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.elnefen.apps.shopit.adapter.ListaEventiAdapter;
import com.elnefen.apps.shopit.adapter.ListaPromozioniAdapter;
import com.elnefen.apps.shopit.adapter.ListaPromozioniCoupon;
import com.elnefen.apps.shopit.beacons.BeaconMapBean;
import com.elnefen.apps.shopit.rest.async.ElencoPromozioniByBeaconAsyncTask;
import com.elnefen.apps.shopit.rest.async.EventiAllAsyncTask;
import com.elnefen.apps.shopit.rest.async.RestAsyncCallbackHandlerDelegate;
import com.elnefen.apps.shopit.utility.BundleLoaderCompletationHandler;
import com.elnefen.apps.shopit.utility.BundleSingleton;
import com.elnefen.apps.shopit.utility.QRCode;
import com.elnefen.apps.shopit.utility.bean.PromozioniCoupon;
import com.elnefen.shopit.common.bean.NegozioBean;
import com.elnefen.shopit.common.bean.PromozioneBean;
import com.elnefen.shopit.common.response.ListaNotificheResponse;
import com.elnefen.shopit.common.response.NegozioAllResponse;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.BeaconConsumer;
import org.altbeacon.beacon.BeaconManager;
import org.altbeacon.beacon.Region;
import org.altbeacon.beacon.startup.RegionBootstrap;

/**
 * Home activity: shows the store map together with the coupon, event, card,
 * help and settings panels, and loads the promotions of the beacons in range.
 * <p>
 * A selected promotion is opened in a {@link PromozioneDetailActivity}.
 * <p>
 * This activity also implements the required
 * {@link PromozioneListFragment.Callbacks} interface to listen for item
 * selections.
 */
public class PromozioneListActivity extends Activity implements PromozioneListFragment.Callbacks, BeaconConsumer {
	protected static final String TAG = "RangingActivity";
	/**
	 * Beacons currently considered in range, keyed by BeaconMapBean.keyForMap(); null until
	 * configuraPromozioni runs and again after onPause, which makes didRangeBeaconsInRegion skip
	 * every scan in between.
	 */
	private Map<String, BeaconMapBean> beaconInRangeMap;
	private RegionBootstrap mRegionBootstrap;
	/**
	 * Whether or not the activity is in two-pane mode, i.e. running on a
	 * tablet device.
	 */
	private boolean mTwoPane;
	private TextView textCardSetting;
	/**
	 * Number of consecutive empty ranging scans since the last processed one; it lets a short run
	 * of empty scans pass without clearing the in-range beacons.
	 */
	private int countEmpty = 0;
	private Typeface myTypeface;
	/**
	 * Position of the image shown in the help gallery, kept between 0 and the last index of the
	 * gallery list by the forward and back buttons.
	 */
	private int indexScrollImage = 0;
    /**
     * Null until completeCreate runs; onResume uses a non-null value as the sign that the views
     * are built and the promotions can be configured at once.
     */
    private StoreMapFragment mapFragment;

	/**
	 * Set while the server connection dialog is on screen so that repeated failed responses do not
	 * stack several dialogs.
	 */
	private boolean popUpConnectionserver = false;
	/**
	 * Players for the two sound previews of the settings panel, created in completeCreate and
	 * released in onDestroy.
	 */
	private MediaPlayer mp1, mp2;
	
	/**
	 * Raised by onResume when the views are not built yet; completeCreate clears it and runs
	 * configuraPromozioni at its end.
	 */
	boolean mustConfigurePromozioni=false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shopit_home_layout);
		
		// The layout's widgets are wired only once the shared data is loaded, since several panels
		// read from BundleSingleton while being set up.
		if (BundleSingleton.getInstance(this).isLoaded()) {
			completeCreate();
		}
		else {
			// On loadError nothing is done, so completeCreate never runs and the panels stay
			// unwired.
			BundleSingleton.getInstance(this).load(this, new BundleLoaderCompletationHandler() {
				
				@Override
				public void loadError(Exception result) {
				}
				
				@Override
				public void loadComplete() {
					Log.i("PROMOZIONE LIST", "COMPLETE CREATE");
					// The completion handler is posted to the UI thread because completeCreate
					// touches views.
					PromozioneListActivity.this.runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							completeCreate();
						}
					});
				}
			});
			
		}
	}
	
	private void completeCreate() {
		myTypeface = Typeface.createFromAsset(getAssets(),
				"fonts/Dense-Regular.otf");
		ActionBar ab = getActionBar();
		if (ab != null) {
			ab.setBackgroundDrawable(new ColorDrawable(Color
					.parseColor("#00838F")));
			ab.setDisplayShowCustomEnabled(true);
			ab.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
			ab.setCustomView(getLayoutInflater().inflate(
					R.layout.action_bar_home, null),

			new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT,
					ActionBar.LayoutParams.MATCH_PARENT,
					Gravity.CENTER));

		}
		
		
		// A new instance is stored even when a restored fragment is kept below, so
		// returnToMapFragment later puts this instance back rather than the restored one.
		mapFragment = new StoreMapFragment();
		// A recreated activity gets its content fragment back from the saved state.
		if (getFragmentManager().findFragmentById(R.id.shopit_home_content_fragment) == null)
			getFragmentManager().beginTransaction().add(R.id.shopit_home_content_fragment, mapFragment).commit();

		// Check if Bluetooth is on
		verifyBluetooth();

		// Setto view coupon menu
		((ListView) findViewById(R.id.home_listview_coupon))
				.setAdapter(new ListaPromozioniCoupon(this,
						R.id.home_listview_coupon));
		
		// imposto il listener al click dell'oggetto promozione su listCoupont
		((ListView) findViewById(R.id.home_listview_coupon))
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Selezionato un coupon dobbiamo aprire il dettaglio
						// della promozione
						PromozioneBean promozioneBean = (PromozioneBean) parent
								.getItemAtPosition(position);
						// The coupon's store comes from BundleSingleton by promotion id, so the
						// row must have a matching stored coupon or the chained getNegozioBean
						// call fails.
						onItemSelected("" + promozioneBean.getPromozioneId(),
								BundleSingleton.getInstance(PromozioneListActivity.this)
										.promozioniCouponById(
												promozioneBean.getPromozioneId())
										.getNegozioBean(), promozioneBean);
					}
				});

		final ImageButton listCouponButton = (ImageButton) findViewById(R.id.btnListCoupon);
		listCouponButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Hides every other panel and resets all button colours first; the toggle below
				// then sets this panel and its button, and the content fragment is hidden while
				// any panel is visible.
				resetAdditionalView(R.id.home_listview_coupon);
				ListView layoutListCoupon = (ListView) findViewById(R.id.home_listview_coupon);
				if (layoutListCoupon.getVisibility() == View.VISIBLE) {
					layoutListCoupon.setVisibility(View.INVISIBLE);
					findViewById(R.id.shopit_home_content_fragment)
							.setVisibility(View.VISIBLE);
					listCouponButton
							.setBackgroundColor(getResources().getColor(
									R.color.background_button));
				} else {
					layoutListCoupon.setVisibility(View.VISIBLE);
					findViewById(R.id.shopit_home_content_fragment)
							.setVisibility(View.INVISIBLE);
					listCouponButton
							.setBackgroundColor(getResources().getColor(
									R.color.background_button_pressed));
				}
			}
		});

		final ImageButton settingsButton = (ImageButton) findViewById(R.id.btnSettings);
		settingsButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				resetAdditionalView(R.id.settings_menu);
				LinearLayout layoutSetting = (LinearLayout) findViewById(R.id.settings_menu);
				if (layoutSetting.getVisibility() == View.VISIBLE) {
					layoutSetting.setVisibility(View.INVISIBLE);
					findViewById(R.id.shopit_home_content_fragment)
							.setVisibility(View.VISIBLE);
					settingsButton
							.setBackgroundColor(getResources().getColor(
									R.color.background_button));
				} else {
					layoutSetting.setVisibility(View.VISIBLE);
					findViewById(R.id.shopit_home_content_fragment)
							.setVisibility(View.INVISIBLE);
					settingsButton.setBackgroundColor(getResources().getColor(
							R.color.background_button_pressed));
				}
			}
		});
		
		Button btnDisclaimer = (Button) findViewById(R.id.btnDisclaimer);
		btnDisclaimer.setTypeface(myTypeface);
		btnDisclaimer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same toggle pattern as the other panels, applied to the disclaimer panel.
				resetAdditionalView(R.id.disclaimer_menu);
				LinearLayout layoutSetting = (LinearLayout) findViewById(R.id.disclaimer_menu);
				if (layoutSetting.getVisibility() == View.VISIBLE) {
					layoutSetting.setVisibility(View.INVISIBLE);
					findViewById(R.id.shopit_home_content_fragment)
							.setVisibility(View.VISIBLE);
					settingsButton
							.setBackgroundColor(getResources().getColor(
									R.color.background_button));
				} else {
					layoutSetting.setVisibility(View.VISIBLE);
					findViewById(R.id.shopit_home_content_fragment)
							.setVisibility(View.INVISIBLE);
					settingsButton.setBackgroundColor(getResources().getColor(
							R.color.background_button_pressed));
				}
			}
		});
		
		Button btnIndietroDisclaimer = (Button) findViewById(R.id.disclaimerButtonIndietro);
		btnIndietroDisclaimer.setTypeface(myTypeface);
		btnIndietroDisclaimer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opening the disclaimer hid the settings panel through resetAdditionalView, so
				// this toggle makes the settings panel visible again and hides the disclaimer,
				// acting as a return to settings.
				resetAdditionalView(R.id.settings_menu);
				LinearLayout layoutSetting = (LinearLayout) findViewById(R.id.settings_menu);
				if (layoutSetting.getVisibility() == View.VISIBLE) {
					layoutSetting.setVisibility(View.INVISIBLE);
					findViewById(R.id.shopit_home_content_fragment)
							.setVisibility(View.VISIBLE);
					settingsButton
							.setBackgroundColor(getResources().getColor(
									R.color.background_button));
				} else {
					layoutSetting.setVisibility(View.VISIBLE);
					findViewById(R.id.shopit_home_content_fragment)
							.setVisibility(View.INVISIBLE);
					settingsButton.setBackgroundColor(getResources().getColor(
							R.color.background_button_pressed));
				}
			}
		});

		final ImageButton btnCard = (ImageButton) findViewById(R.id.btnCard);
		btnCard.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The card panel opened from the home bar never offers the map button.
				Button btnMap = (Button) findViewById(R.id.cardButtonMap);
				btnMap.setVisibility(View.INVISIBLE);

				resetAdditionalView(R.id.card_show);
				LinearLayout layoutCard = (LinearLayout) findViewById(R.id.card_show);
				if (layoutCard.getVisibility() == View.VISIBLE) {
					layoutCard.setVisibility(View.INVISIBLE);
					findViewById(R.id.shopit_home_content_fragment)
							.setVisibility(View.VISIBLE);
					btnCard.setBackgroundColor(getResources().getColor(
							R.color.background_button));
				} else {
					layoutCard.setVisibility(View.VISIBLE);
					findViewById(R.id.shopit_home_content_fragment)
							.setVisibility(View.INVISIBLE);
					btnCard.setBackgroundColor(getResources().getColor(
							R.color.background_button_pressed));
				}
			}
		});

		final ImageButton helpButton = (ImageButton) findViewById(R.id.btnHelp);
		helpButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				resetAdditionalView(R.id.help_show);
				LinearLayout layoutHelp = (LinearLayout) findViewById(R.id.help_show);
				if (layoutHelp.getVisibility() == View.VISIBLE) {
					layoutHelp.setVisibility(View.INVISIBLE);
					findViewById(R.id.shopit_home_content_fragment)
							.setVisibility(View.VISIBLE);
					helpButton.setBackgroundColor(getResources().getColor(
							R.color.background_button));
				} else {
					layoutHelp.setVisibility(View.VISIBLE);
					findViewById(R.id.shopit_home_content_fragment)
							.setVisibility(View.INVISIBLE);
					helpButton.setBackgroundColor(getResources().getColor(
							R.color.background_button_pressed));
				}
			}
		});

		// AIUTO
		EditText textDisclaimer = (EditText) findViewById(R.id.textDiscalimer);
		textDisclaimer.setMovementMethod(new ScrollingMovementMethod());
		textDisclaimer.setTypeface(myTypeface);
		ImageView titleHelp = (ImageView) findViewById(R.id.imageViewTitle);
		titleHelp.setAdjustViewBounds(true);
		Button btnAvanti = (Button) findViewById(R.id.btnAvanti);
		Button btnIndietro = (Button) findViewById(R.id.btnIndietro);
		btnAvanti.setTypeface(myTypeface);
		btnIndietro.setTypeface(myTypeface);
		final ImageView imagesHelp = (ImageView) findViewById(R.id.imageViewGallery);
		final Resources res = getResources();
		// Gallery of 21 drawables shown in this order; the first one is displayed as soon as the
		// help panel is built.
		final List<Integer> listImageHelp = new ArrayList<Integer>();
		listImageHelp.add(R.drawable.diapositiva1);
		listImageHelp.add(R.drawable.img1);
		listImageHelp.add(R.drawable.diapositiva2);
		listImageHelp.add(R.drawable.img2);
		listImageHelp.add(R.drawable.diapositiva3);
		listImageHelp.add(R.drawable.img3);
		listImageHelp.add(R.drawable.diapositiva4);
		listImageHelp.add(R.drawable.img4);
		listImageHelp.add(R.drawable.diapositiva5);
		listImageHelp.add(R.drawable.img5);
		listImageHelp.add(R.drawable.diapositiva6);
		listImageHelp.add(R.drawable.img6);
		listImageHelp.add(R.drawable.diapositiva7);
		listImageHelp.add(R.drawable.img7);
		listImageHelp.add(R.drawable.diapositiva8);
		listImageHelp.add(R.drawable.img8);
		listImageHelp.add(R.drawable.img9);
		listImageHelp.add(R.drawable.img10);
		listImageHelp.add(R.drawable.diapositiva9);
		listImageHelp.add(R.drawable.img11);
		listImageHelp.add(R.drawable.diapositiva10);

		Drawable draw = res.getDrawable(listImageHelp.get(0));
		imagesHelp.setImageDrawable(draw);
		btnAvanti.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Forward stops at the last entry: with 21 images the index never goes past 20.
				if (indexScrollImage < listImageHelp.size() - 1) {
					indexScrollImage++;
					int immagine = listImageHelp.get(indexScrollImage);
					Drawable draw = res.getDrawable(immagine);
					imagesHelp.setImageDrawable(draw);
				}
			}
		});
		btnIndietro.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Back stops at index 0, so repeated presses on the first image do nothing.
				if (indexScrollImage > 0) {
					indexScrollImage--;
					int immagine = listImageHelp.get(indexScrollImage);
					Drawable draw = res.getDrawable(immagine);
					imagesHelp.setImageDrawable(draw);
				}
			}
		});
		// CARD

		loadActivityCard();

		// SETTINGS
		ImageView titleSetting = (ImageView) findViewById(R.id.imageViewTitleSetting);
		titleSetting.setAdjustViewBounds(true);
		TextView textSetting = (TextView) findViewById(R.id.textSetting);
		textSetting.setTypeface(myTypeface);
		final RadioButton radio1 = (RadioButton) findViewById(R.id.radio_1);
		radio1.setTypeface(myTypeface);
		final RadioButton radio2 = (RadioButton) findViewById(R.id.radio_2);
		radio2.setTypeface(myTypeface);
		final RadioButton radio3 = (RadioButton) findViewById(R.id.radio_3);
		radio3.setTypeface(myTypeface);
		Button btnEliminaCoupon = (Button) findViewById(R.id.btnEliminaCoupon);
		btnEliminaCoupon.setTypeface(myTypeface);

		// Preview sounds played when the first two audio options are tapped.
		mp1 = MediaPlayer.create(getApplicationContext(),
				R.raw.audio1);
		mp2 = MediaPlayer.create(getApplicationContext(),
				R.raw.audio2);

		// The stored choice maps 1 to the first option, 2 to the second and any other value,
		// including the 0 written by the third option, to the third.
		int audio = BundleSingleton.getInstance(this).getSelectedAudio();
		if (audio == 1) radio1.setChecked(true);
		else if (audio == 2) radio2.setChecked(true);
		else radio3.setChecked(true);
	
		radio1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The tap plays the preview and saves the choice at once, with no confirm step.
				mp1.start();
				BundleSingleton.getInstance(PromozioneListActivity.this).changeSelectedAudio(PromozioneListActivity.this, 1);
			}
		});
		radio2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mp2.start();
				BundleSingleton.getInstance(PromozioneListActivity.this).changeSelectedAudio(PromozioneListActivity.this, 2);
			}
		});
		radio3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BundleSingleton.getInstance(PromozioneListActivity.this).changeSelectedAudio(PromozioneListActivity.this, 0);
			}
		});
		btnEliminaCoupon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(PromozioneListActivity.this);
				builder.setMessage("Rimuovere tutti i coupon?")
						.setPositiveButton("OK",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int id) {

										// Deletes the stored coupons first, then empties the
										// coupon list adapter so the panel matches the stored
										// data.
										BundleSingleton.getInstance(PromozioneListActivity.this)
												.removeAllPromozioni(
														PromozioneListActivity.this);
										((ArrayAdapter<?>) (((ListView) findViewById(R.id.home_listview_coupon))
												.getAdapter())).clear();

										Fragment fragment = getFragmentManager()
												.findFragmentById(
														R.id.shopit_home_content_fragment);
										// Rigeneriamo i dati
										if (fragment instanceof PromozioneListFragment) {
											// The promotion list, if currently shown, is asked to
											// redraw from its adapter so removed coupons no longer
											// appear.
											final ListFragment listFragment = (ListFragment) fragment;
	
											runOnUiThread(new Runnable() {
												public void run() {
													synchronized (listFragment
															.getListAdapter()) {
														((ArrayAdapter<?>) listFragment
																.getListAdapter())
																.notifyDataSetChanged();
													}
												}
											});
										}
									}
								})
						.setNegativeButton("NO",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int id) {
										// User cancelled the dialog
									}
								});
				builder.create().show();
			}
		});

		// Handles the case where onResume ran before the data finished loading and could not
		// configure the promotions itself.
		if (mustConfigurePromozioni) {
			mustConfigurePromozioni = false;
			configuraPromozioni();
		}

		
		
		
	}

	/**
	 * Encodes the device UUID from BundleSingleton with the suffix "_CARD" into a QR bitmap and
	 * shows it in the card panel.
	 */
	private void loadActivityCard() {
		try {
			Log.d("UUID_CARD", "" + BundleSingleton.getInstance(this).getUuidCode());
			QRCode qr = new QRCode();
			Bitmap bitmap = qr.createQRCode(BundleSingleton.getInstance(this).getUuidCode() + "_CARD");
			textCardSetting = (TextView) findViewById(R.id.textCardSetting);
			textCardSetting.setTypeface(myTypeface);
			ImageView image = (ImageView) findViewById(R.id.QRCodeImage);
			image.setImageBitmap(bitmap);
		} catch (Exception e) {
			finish();
			System.exit(0);
		}
	}

	// ---------------- DA VERIFICARE
	private void resetAdditionalView(int idMenu) {

		if (idMenu != R.id.home_listview_eventi)
			findViewById(R.id.home_listview_eventi).setVisibility(
					View.INVISIBLE);
		if (idMenu != R.id.disclaimer_menu) findViewById(R.id.disclaimer_menu).setVisibility(View.INVISIBLE);
		if (idMenu != R.id.card_show) findViewById(R.id.card_show).setVisibility(View.INVISIBLE);
		if (idMenu != R.id.settings_menu) findViewById(R.id.settings_menu).setVisibility(View.INVISIBLE);
		if (idMenu != R.id.home_listview_coupon) findViewById(R.id.home_listview_coupon).setVisibility(View.INVISIBLE);
		if (idMenu != R.id.help_show) findViewById(R.id.help_show).setVisibility(View.INVISIBLE);
		ImageButton btnCard = (ImageButton) findViewById(R.id.btnCard);
		ImageButton listCouponButton = (ImageButton) findViewById(R.id.btnListCoupon);
		ImageButton settingsButton = (ImageButton) findViewById(R.id.btnSettings);
		ImageButton helpButton = (ImageButton) findViewById(R.id.btnHelp);
		ImageButton listEventiButton = (ImageButton) findViewById(R.id.btnListEventi);

		listEventiButton.setBackgroundColor(getResources().getColor(R.color.background_button));
		btnCard.setBackgroundColor(getResources().getColor(R.color.background_button));
		listCouponButton.setBackgroundColor(getResources().getColor(R.color.background_button));
		settingsButton.setBackgroundColor(getResources().getColor(R.color.background_button));
		helpButton.setBackgroundColor(getResources().getColor(R.color.background_button));

	}

	@Override
	protected void onPause() {
		// Detaches this activity from the application's monitoring so no ranging callbacks are
		// routed here while paused.
		super.onPause();
		((ShopitBeaconApplication) this.getApplication()).setMonitoringActivity(null);
		// Dropping the map also means the next configuraPromozioni starts empty, so beacons still
		// in range after a resume are treated as new and their promotions fetched again.
		beaconInRangeMap = null;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The settings' sound players exist once completeCreate has run.
		if (mp1 != null) {
			mp1.release();
			mp2.release();
		}
	}

	/**
	 * Resets the beacon map, refills the coupon list from BundleSingleton and wires the events
	 * panel; it needs the views built by completeCreate.
	 */
	private void configuraPromozioni() {
		beaconInRangeMap = new HashMap<String, BeaconMapBean>();
		List<PromozioniCoupon> listaPromozioni = BundleSingleton.getInstance(this).getPromozioniCouponList();
		// inserisco nell'apposita lista i coupon
		((ListaPromozioniCoupon) ((ListView) findViewById(R.id.home_listview_coupon)).getAdapter())
				.clear();
		for (PromozioniCoupon pc : listaPromozioni) {
			// Stored coupons without a promotion bean are skipped rather than added as empty rows.
			if (pc.getPromozioneBean() != null)
				((ListaPromozioniCoupon) ((ListView) findViewById(R.id.home_listview_coupon)).getAdapter())
						.add(pc.getPromozioneBean());
		}
		// devo ricaricare anche lista eventi
		ListView layoutNotifiche = (ListView) findViewById(R.id.home_listview_eventi);

		// An events panel left open is refreshed; the response fills whatever adapter is installed
		// when it arrives, which is the new one set below.
		if (layoutNotifiche.getVisibility() == View.VISIBLE)
			chiamaNotifiche(BundleSingleton.getInstance(this).getUuidCode());

		final ImageButton listEventiButton = (ImageButton) findViewById(R.id.btnListEventi);
		// The events button is wired here, not in completeCreate, so it does nothing until the
		// first configuration has run.
		listEventiButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				resetAdditionalView(R.id.home_listview_eventi);
				ListView layoutNotifiche = (ListView) findViewById(R.id.home_listview_eventi);
				if (layoutNotifiche.getVisibility() == View.VISIBLE) {
					layoutNotifiche.setVisibility(View.INVISIBLE);
					findViewById(R.id.shopit_home_content_fragment).setVisibility(View.VISIBLE);
					listEventiButton.setBackgroundColor(getResources().getColor(R.color.background_button));
				} else {
					chiamaNotifiche(BundleSingleton.getInstance(PromozioneListActivity.this).getUuidCode());
					layoutNotifiche.setVisibility(View.VISIBLE);
					findViewById(R.id.shopit_home_content_fragment).setVisibility(
							View.INVISIBLE);
					listEventiButton.setBackgroundColor(getResources().getColor(
							R.color.background_button_pressed));
				}
			}
		});
		// Each configuration installs a new, empty events adapter; chiamaNotifiche fills it
		// through riempiLista when the server answers.
		ListaNotificheResponse listaNotifiche = new ListaNotificheResponse();

		ListaEventiAdapter le = new ListaEventiAdapter(this, listaNotifiche);
	
		layoutNotifiche.setAdapter(le);
		layoutNotifiche.setOnItemClickListener(le);

		// Se è arrivata una notifica GCM mostro la lista eventi
		if (BundleSingleton.getInstance(this).getNotificaGcm() != null && BundleSingleton.getInstance(this).getNotificaGcm().trim().equals("si")) {
			// A pending push notification flagged as "si" toggles the events panel open, loading
			// the events, as if the events button had been pressed.
			resetAdditionalView(R.id.home_listview_eventi);
			ListView layoutEventi = (ListView) findViewById(R.id.home_listview_eventi);
			if (layoutEventi.getVisibility() == View.VISIBLE) {
				layoutEventi.setVisibility(View.INVISIBLE);
				findViewById(R.id.shopit_home_content_fragment)
						.setVisibility(View.VISIBLE);
				listEventiButton.setBackgroundColor(getResources().getColor(
						R.color.background_button));
			} else {
				chiamaNotifiche(BundleSingleton.getInstance(this).getUuidCode());
				layoutEventi.setVisibility(View.VISIBLE);
				findViewById(R.id.shopit_home_content_fragment)
						.setVisibility(View.INVISIBLE);
				listEventiButton.setBackgroundColor(getResources().getColor(
						R.color.background_button_pressed));
			}

			// Clearing the flag makes the notification open the panel once only, not on every
			// resume.
			BundleSingleton.getInstance(this).setNotificaGcm(null);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.i("PROMOZIONE LIST", "ON RESUME");
		((ShopitBeaconApplication) this.getApplication()).setMonitoringActivity(this);
		// The flag is raised first and cleared only if configuration can run now. If completeCreate
		// has not run yet (loading in progress or its post still pending), it picks the flag up.
		mustConfigurePromozioni=true;
		// When completeCreate has not run yet, the raised flag stays set and the configuration is
		// left to completeCreate.
		if (mapFragment != null) {
			mustConfigurePromozioni=false;
			configuraPromozioni();
		}
	}

	/**
	 * Callback method from {@link PromozioneListFragment.Callbacks} indicating
	 * that the item with the given ID was selected.
	 */
	@Override
	public void onItemSelected(String id, NegozioBean negozio,
			PromozioneBean promozione) {
		Log.d("BEACON", "Try to open detail with id [" + id + "]");
		// The detail screen receives the promotion id as "item_id", the store as "ImmagineNegozio"
		// and the promotion itself as "promozione".
		Intent detailIntent = new Intent(this, PromozioneDetailActivity.class);
		detailIntent.putExtra("item_id", id);

		detailIntent.putExtra("ImmagineNegozio", negozio);
		detailIntent.putExtra("promozione", promozione);

		startActivity(detailIntent);
	}

	@Override
	public void onBeaconServiceConnect() {
	}

	/**
	 * Ranging callback: compares the matching beacons of this scan with those already in range,
	 * fetches promotions for new ones and removes those no longer seen.
	 */
	public void didRangeBeaconsInRegion(Collection<Beacon> beacons, Region region) {
		if(beaconInRangeMap!=null) {
			// An empty scan only increments countEmpty until it reaches 10; the next empty scan is
			// processed and clears every beacon. Example: ten empty scans leave the map intact,
			// the eleventh removes all entries; any non-empty scan resets the count.
			if (beacons.size() != 0 || countEmpty >= 10) {
				countEmpty = 0;
				// Snapshot of the keys known before this scan; after removing the keys seen now,
				// what remains is the set of beacons that disappeared.
				List<String> beaconLastKeyList = new LinkedList<String>(Arrays.asList(beaconInRangeMap.keySet().toArray(new String[0])));
				List<String> beaconDetectedKeyList = new ArrayList<String>();
				for (Beacon beacon : beacons) {
					// A beacon counts only when its first identifier, with dashes stripped, equals
					// one of the two configured UUID strings and its major value is at least the
					// configured minimum; any other beacon is ignored and so counts as absent.
					if ((beacon.getId1().toString().replaceAll("-", "").equals(getString(R.string.shopit_beacon_uuid)) ||
							beacon.getId1().toString().replaceAll("-", "").equals(getString(R.string.shopit_test_uuid))
					) && (Integer.parseInt(beacon.getId2().toString()) >= Integer.parseInt(getString(R.string.likemeapp_major)))
							) {
						BeaconMapBean bmb = new BeaconMapBean(beacon.getId1().toString(), beacon.getId2().toInt(), beacon.getId3().toInt());
						String beaconUniqueKey = bmb.keyForMap();
						Log.i("BEACON", "FIND beaconUniqueKey [" + beaconUniqueKey + "]");
						// The service is called only the first time a key appears; later scans of
						// the same beacon just mark it as still present.
						if (beaconInRangeMap.get(beaconUniqueKey) == null) {
							beaconInRangeMap.put(beaconUniqueKey, bmb);
							chiamaServizio(bmb);
						}
						beaconDetectedKeyList.add(beaconUniqueKey);
					}
				}
				beaconLastKeyList.removeAll(beaconDetectedKeyList);
				// Each vanished beacon leaves the map and, if the promotion list is on screen, its
				// promotions are removed from the list as well.
				for (String keyToRemove : beaconLastKeyList) {
					BeaconMapBean beanToRemove = beaconInRangeMap.remove(keyToRemove);
					Fragment fragment = getFragmentManager().findFragmentById(R.id.shopit_home_content_fragment);
					if (fragment != null && fragment instanceof PromozioneListFragment)
						((PromozioneListFragment) fragment).removeByBeaconMapBean(beanToRemove);
				}
			} else {
				countEmpty++;
			}
		}
	}

	public void didEnterRegion(Region arg0) {
	}

	public void didExitRegion(Region arg0) {
	}

	public void didDetermineStateForRegion(int arg0, Region arg1) {
	}

	/**
	 * Shows a dialog about the server being unreachable; both buttons clear popUpConnectionserver,
	 * and the exit button finishes the activity and stops the process.
	 */
	private void verifyConnectionOnServer() {
		try {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.titlePopUpConnectionServer);
			builder.setMessage(R.string.messagePopUpConnectionServer);
			builder.setPositiveButton(android.R.string.ok,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							popUpConnectionserver = false;
						}
					});
			builder.setNegativeButton(R.string.exit,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							popUpConnectionserver = false;

							finish();
							System.exit(0);
						}
					});
			builder.show();
		} catch (RuntimeException e) {
			Log.d("BEACON EXCEPRITO", e.getMessage());
		}

	}

	/**
	 * Checks Bluetooth through the AltBeacon BeaconManager; when it is off the user can request
	 * enabling it or quit the app.
	 */
	private void verifyBluetooth() {
		try {
			if (!BeaconManager.getInstanceForApplication(this)
					.checkAvailability()) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("Bluetooth non abilitato");
				builder.setMessage("Per favore abilitare il Bluetooth o uscire dall'applicazione. .");
				builder.setPositiveButton(android.R.string.ok,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								Intent enableBtIntent = new Intent(
										BluetoothAdapter.ACTION_REQUEST_ENABLE);
								// The system enable request is started without a handler for its
								// result in this activity.
								startActivityForResult(enableBtIntent, 0);
							}
						});
				builder.setNegativeButton(android.R.string.cancel,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								finish();
								System.exit(0);
							}
						});
				builder.show();
			}

		} catch (RuntimeException e) {
			final AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("Bluetooth LE");
			builder.setMessage("Questo dispositivo non supporta Bluetooth LE.");
			builder.setPositiveButton(android.R.string.ok, null);
			builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					finish();
					System.exit(0);
				}

			});
			builder.show();
		}
	}

	/**
	 * Fetches the events for the given UUID in the background; only a non-null response with error
	 * code 0 reaches riempiLista, all other outcomes are dropped silently.
	 */
	public void chiamaNotifiche(String uuid) {
		Log.d("CHIAMA NOTIFICHE: ", "");
		EventiAllAsyncTask sat = new EventiAllAsyncTask(this);
		sat.attachCallbackHandler(new RestAsyncCallbackHandlerDelegate() {
			@Override
			public void handleServerResponse(Object response) {
				if (response != null) {
					ListaNotificheResponse notificheAllResponse = (ListaNotificheResponse) response;
					if (notificheAllResponse.errorCode == 0) {
						riempiLista(notificheAllResponse);
					} 
				}
			}
		});

		sat.execute(uuid);

	}

	/**
	 * Expects the events list to hold the ListaEventiAdapter installed by configuraPromozioni and
	 * passes it the new response to refresh the rows.
	 */
	protected void riempiLista(ListaNotificheResponse notificheAllResponse) {
		ListView layoutNotifiche = (ListView) findViewById(R.id.home_listview_eventi);
		if (notificheAllResponse != null) {
            ListaEventiAdapter le = (ListaEventiAdapter) layoutNotifiche
                    .getAdapter();
            le.aggiornaAdapter(notificheAllResponse);
		} else {
			Log.e("SHOPIT", "Lista eventi recuperata non presente");
		}
	}

	/**
	 * Requests the promotions for one beacon in the background; the callback decides how the
	 * content area changes.
	 */
	public void chiamaServizio(BeaconMapBean bmb) {
		ElencoPromozioniByBeaconAsyncTask sat = new ElencoPromozioniByBeaconAsyncTask(this);
		sat.attachCallbackHandler(new RestAsyncCallbackHandlerDelegate() {
			@Override
			public void handleServerResponse(Object response) {
				if (response != null) {
					NegozioAllResponse negozioAllResponse = (NegozioAllResponse) response;
					if (negozioAllResponse.errorCode == 0) {
						// Stores are shown only when the response has at least one entry and the
						// current content fragment is still attached to an activity.
						Fragment fragment = getFragmentManager().findFragmentById(R.id.shopit_home_content_fragment);
						if (fragment != null && fragment.getActivity() != null && negozioAllResponse.getListaNegozio().size()>0) {
							// While the map is showing, the first response with stores replaces it
							// with a new PromozioneListFragment seeded with those stores; later
							// responses append to that fragment's adapter.
							if (!(fragment instanceof PromozioneListFragment)) {
								PromozioneListFragment newFragment = new PromozioneListFragment();
								newFragment.setNegozioBeanListInit(negozioAllResponse.getListaNegozio());
								// commitAllowingStateLoss lets the swap happen even if the
								// response arrives after the activity state has been saved.
								getFragmentManager().beginTransaction().replace(R.id.shopit_home_content_fragment, newFragment).commitAllowingStateLoss();
								// Executing the transaction at once makes the next response find
								// the list fragment, not the map, so it appends instead of
								// creating a second list.
								getFragmentManager().executePendingTransactions();
							} else {
								((ListaPromozioniAdapter) ((PromozioneListFragment) fragment).getListAdapter()).addNegozio(negozioAllResponse.getListaNegozio());
							}
						}
					} else if (negozioAllResponse.errorCode == -111) {
						Toast t = Toast.makeText( PromozioneListActivity.this, "Nessun prodotto presente per il beacon raggiunto", Toast.LENGTH_SHORT);
						t.show();
					} else {
						Toast t = Toast.makeText(PromozioneListActivity.this,"E' avvenuto un problema durante l'invocazione del servizio all", Toast.LENGTH_SHORT);
						t.show();
					}
				} else {
					// A null response is taken as a connection failure and shows the server
					// dialog, unless one is already on screen.
					if (!popUpConnectionserver) {
						popUpConnectionserver = true;
						verifyConnectionOnServer();
					}
				}
			}
		});
		sat.execute(bmb);
	}

	/**
	 * Puts back the map instance created in completeCreate when another fragment, such as the
	 * promotion list, occupies the content area; it does nothing if the map is already there.
	 */
	public void returnToMapFragment() {
		Fragment fragment = getFragmentManager().findFragmentById(R.id.shopit_home_content_fragment);
		if (!(fragment instanceof StoreMapFragment)) {
			getFragmentManager().beginTransaction().replace(R.id.shopit_home_content_fragment, mapFragment).commit();
		}
	}

}
