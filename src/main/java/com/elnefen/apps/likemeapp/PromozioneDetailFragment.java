/*
 * Shows the detail of one promotion and lets the user get or show its coupon. onCreate reads the
 * item id and the shop and promotion beans from the arguments. onCreateView binds the views,
 * starts a detail request whose result reaches handleServerResponse, and sets the coupon button's
 * click action. Both onResume and the click check BundleSingleton for a coupon already stored
 * under the promotion id. With one, onResume asks the server to verify its QR code and a tap opens
 * QRCodeActivity with the stored code. Without one, a tap requests a token, stores a new coupon
 * and opens QRCodeActivity.
 */
package com.elnefen.apps.likemeapp;

import android.app.Fragment;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elnefen.apps.shopit.rest.async.PromozioneDettaglioAsyncTask;
import com.elnefen.apps.shopit.rest.async.QrCodeAsyncTask;
import com.elnefen.apps.shopit.rest.async.RestAsyncCallbackHandlerDelegate;
import com.elnefen.apps.shopit.rest.async.TokenAsyncTask;
import com.elnefen.apps.shopit.utility.BundleSingleton;
import com.elnefen.apps.shopit.utility.bean.PromozioniCoupon;
import com.elnefen.shopit.common.bean.NegozioBean;
import com.elnefen.shopit.common.bean.PromozioneBean;
import com.elnefen.shopit.common.bean.VerificaQrCodeBean;
import com.elnefen.shopit.common.response.DettaglioPromozioneResponse;
import com.elnefen.shopit.common.response.PrenotaPromoResponse;
import com.elnefen.shopit.common.response.VerificaQrCodeResponse;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringEscapeUtils;

/**
 * A fragment representing a single promozione detail screen.
 */
public class PromozioneDetailFragment extends  Fragment {
	/**
	 * The fragment argument representing the item ID that this fragment
	 * represents.
	 */
	public static final String ARG_ITEM_ID = "item_id";

	/**
	 * Id string from ARG_ITEM_ID, sent to both the detail and token tasks as mItem+"", which
	 * yields "null" when it was never set.
	 */
	private String mItem;
	private LinearLayout containerPrincipale;
	private TextView titlePromo;
	private TextView descPromo;
	private TextView nomeNegozio;
	private TextView indirizzoNegozio;
	private Button couponButton;
	private ImageView imagePromo;
	private ImageView imageNegozio;
	/**
	 * This and promozioneBean are dereferenced without null checks, so the arguments must carry
	 * both "ImmagineNegozio" and "promozione".
	 */
	private NegozioBean negozioBean;
	private PromozioneBean promozioneBean;

	/**
	 * Mandatory empty constructor for the fragment manager to instantiate the
	 * fragment (e.g. upon screen orientation changes).
	 */
	public PromozioneDetailFragment() {
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// getArguments() must be non-null, and the three values are read only when ARG_ITEM_ID is
		// present.
		if (getArguments().containsKey(ARG_ITEM_ID)) {
			mItem = getArguments().getString(ARG_ITEM_ID);
			negozioBean = (NegozioBean) getArguments().getSerializable("ImmagineNegozio");
			promozioneBean = (PromozioneBean) getArguments().getSerializable("promozione");


		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Picks between verifying an existing coupon and offering a new one; promozioneBean must
		// already be set by onCreate.
		if(BundleSingleton.getInstance(getActivity()).checkIfCouponAlreadyDownload(promozioneBean.getPromozioneId()))
		{
			couponButton.setText("Verifica");
			final PromozioniCoupon pc = BundleSingleton.getInstance(getActivity()).promozioniCouponById(promozioneBean.getPromozioneId());

			// The verify task takes a list of codes; here it holds only the stored coupon's uuid.
			List<String> qrCode = new ArrayList<String>();
			qrCode.add(pc.getUuidCoupon());
			final QrCodeAsyncTask qrCodeAsyncTask = new QrCodeAsyncTask(getActivity());
			qrCodeAsyncTask.attachCallbackHandler(new RestAsyncCallbackHandlerDelegate() {

				@Override
				public void handleServerResponse(Object response) {
					VerificaQrCodeResponse daRimuovere = (VerificaQrCodeResponse) response;
					// A non-empty list from the server names coupons to drop; each is rebuilt as a
					// PromozioniCoupon so the singleton can remove it. A null or empty list keeps
					// the coupon and relabels the button "Mostra".
					if (daRimuovere != null && daRimuovere.getPromoList() != null && daRimuovere.getPromoList().size() > 0) {
						List<PromozioniCoupon> formattatiDaRimuovere = new ArrayList<PromozioniCoupon>();
						for (VerificaQrCodeBean qrCodeBean : daRimuovere.getPromoList()) {
							PromozioniCoupon promozioniCoupon = new PromozioniCoupon(qrCodeBean.getPromozioneId().intValue(),qrCodeBean.getQrCode(),qrCodeBean.getData());
							formattatiDaRimuovere.add(promozioniCoupon);
						}
						if (formattatiDaRimuovere.size() > 0) {
							BundleSingleton.getInstance(getActivity()).removePromozione(getActivity(), formattatiDaRimuovere);
							// Closes the hosting activity once the shown promotion's coupon has
							// been removed.
							getActivity().finish();
						}
						else
						{
							couponButton.setText("Mostra");
						}
					}
					else
					{
						couponButton.setText("Mostra");
					}
				}

			});
			qrCodeAsyncTask.execute(qrCode);

		}
		else {
			couponButton.setText("Coupon");
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View rootView = inflater.inflate(
				R.layout.fragment_promozione_detail, container, false);

		// Loaded on every view creation and applied only to the description and the button.
		Typeface font = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Dense-Regular.otf");


		titlePromo = (TextView) rootView.findViewById(R.id.titleOfferta);
		descPromo = (TextView) rootView.findViewById(R.id.descOfferta);
		descPromo.setTypeface(font);
		nomeNegozio = (TextView) rootView.findViewById(R.id.nomeNegozio);
		indirizzoNegozio = (TextView) rootView.findViewById(R.id.indirizzoNegozio);
		couponButton = (Button) rootView.findViewById(R.id.btnCoupon);
		couponButton.setTypeface(font);
		imagePromo = (ImageView) rootView.findViewById(R.id.imgDesc);
		imageNegozio = (ImageView) rootView.findViewById(R.id.img);
		containerPrincipale = (LinearLayout) rootView.findViewById(R.id.rl_container0);

		// Started each time the view is built; the anonymous delegate casts the result and
		// forwards it to the fragment's own handleServerResponse.
		PromozioneDettaglioAsyncTask pdat = new PromozioneDettaglioAsyncTask(getActivity(),mItem+"");
		pdat.attachCallbackHandler(new RestAsyncCallbackHandlerDelegate() {

			@Override
			public void handleServerResponse(Object response) {
				PromozioneDetailFragment.this.handleServerResponse((DettaglioPromozioneResponse) response);
			}
		});
		pdat.execute();

		couponButton.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				// Built on every click but executed only in the no-coupon branch below.
				final TokenAsyncTask tat = new TokenAsyncTask(getActivity(), mItem+"");
				tat.attachCallbackHandler(new RestAsyncCallbackHandlerDelegate() {

					@Override
					public void handleServerResponse(Object response) {
						PrenotaPromoResponse prenotaPromoResponse = (PrenotaPromoResponse) response;
						// A null response means the call failed: a toast is shown and nothing is
						// stored or opened.
						if (prenotaPromoResponse == null) {
							Toast.makeText(getActivity(),"E' avvenuto un problema durante l'invocazione del servizio all",Toast.LENGTH_SHORT).show();
							return;
						}
						// Reuses a coupon already stored for this id. Otherwise it builds one from
						// the response's QR code with vaAl as its date, and attaches both beans so
						// the stored coupon carries them.
						PromozioniCoupon pc = BundleSingleton.getInstance(getActivity()).promozioniCouponById(promozioneBean.getPromozioneId());
						if(pc == null) {
							pc = new PromozioniCoupon(promozioneBean.getPromozioneId(),prenotaPromoResponse.getQrCode(),promozioneBean.getVaAl());
							pc.setPromozioneBean(promozioneBean);
							pc.setNegozioBean(negozioBean);
						}
						// The coupon is stored before QRCodeActivity opens, so the next click or
						// onResume finds it.
						BundleSingleton.getInstance(getActivity()).addPromozioneCoupon(getActivity(),pc);
						Bundle b = new Bundle();
						// QRCodeActivity reads these two extras: the code to render and the
						// promotion bean.
						b.putString("tokenPromo", prenotaPromoResponse.getQrCode());
						b.putSerializable("promozione", promozioneBean);
						Intent intent = new Intent();
						intent.putExtras(b);
						intent.setClass(getActivity(), QRCodeActivity.class);
						startActivity(intent);
					}

				});
				// An already stored coupon is shown directly from its saved uuid, with no network
				// call.
				if(BundleSingleton.getInstance(getActivity()).checkIfCouponAlreadyDownload(promozioneBean.getPromozioneId())){
					couponButton.setText("Mostra");
					PromozioniCoupon pc = BundleSingleton.getInstance(getActivity()).promozioniCouponById(promozioneBean.getPromozioneId());
					Bundle b = new Bundle();
					b.putString("tokenPromo", pc.getUuidCoupon());

					b.putSerializable("promozione", promozioneBean);
					Intent intent = new Intent();
					intent.putExtras(b);
					intent.setClass(getActivity(), QRCodeActivity.class);
					startActivity(intent);
				}
				else {
					couponButton.setText("Coupon");
					tat.execute();
				}

			}

		});


		return rootView;
	}

	public void handleServerResponse(DettaglioPromozioneResponse dettaglioPromozioneResponse){
		// errorCode 0 marks success; a null response or any other code only shows a toast.
		if(dettaglioPromozioneResponse != null && dettaglioPromozioneResponse.errorCode == 0) {
			containerPrincipale.setVisibility(View.VISIBLE);
			descPromo.setText(StringEscapeUtils.unescapeHtml(dettaglioPromozioneResponse.getPromozioneBean().getDescrizione()));
			titlePromo.setText(StringEscapeUtils.unescapeHtml(dettaglioPromozioneResponse.getPromozioneBean().getMessaggio()));
			nomeNegozio.setText(StringEscapeUtils.unescapeHtml(negozioBean.getNome()));
			indirizzoNegozio.setText(StringEscapeUtils.unescapeHtml(negozioBean.getIndirizzo()));
			containerPrincipale.setVisibility(View.VISIBLE);
			// Copies the barcode into the same bean passed to QRCodeActivity, so the EAN-13 image
			// appears there only if this detail arrived before the tap.
			promozioneBean.setCodiceABarre(dettaglioPromozioneResponse.getPromozioneBean().getCodiceABarre());
			// The promotion image is decoded before the shop image, so an error in the first skips
			// the second; texts set above stay in place.
			try {
				byte[] imageAsBytes = Base64.decode(dettaglioPromozioneResponse.getPromozioneBean().getFoto(), Base64.DEFAULT);
				imagePromo.setImageBitmap(BitmapFactory.decodeByteArray(imageAsBytes, 0, imageAsBytes.length));
				imageAsBytes = Base64.decode(negozioBean.getFoto(), Base64.DEFAULT);
				imageNegozio.setImageBitmap(BitmapFactory.decodeByteArray(imageAsBytes, 0, imageAsBytes.length));
			}catch (Throwable tr){
				Log.e("BEACON",tr.getMessage(),tr);
			}

			}else{
				Toast t = Toast.makeText(getActivity(),"E' avvenuto un problema durante l'invocazione del servizio all",Toast.LENGTH_SHORT);
				t.show();
			}
		}
	}
