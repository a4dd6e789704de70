/*
 * An ArrayAdapter that lists the notification entries of a ListaNotificheResponse. Each row shows
 * the shop photo, a thumbnail, the expiry hour or date, the message and a coupon-downloaded
 * marker. A delete button asks for confirmation, runs RimuoviEventoAsyncTask, and removes the row
 * when the server answers with errorCode 0. Clicking an item copies the entry into a
 * PromozioneBean marked as an event and opens PromozioneDetailActivity. aggiornaAdapter replaces
 * the whole content with a newer response.
 */
package com.elnefen.apps.shopit.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnefen.apps.likemeapp.PromozioneDetailActivity;
import com.elnefen.apps.likemeapp.R;
import com.elnefen.apps.shopit.rest.async.RestAsyncCallbackHandlerDelegate;
import com.elnefen.apps.shopit.rest.async.RimuoviEventoAsyncTask;
import com.elnefen.apps.shopit.utility.BundleSingleton;
import com.elnefen.apps.shopit.utility.ConversionUtil;
import com.elnefen.shopit.common.bean.ListaNotificaBean;
import com.elnefen.shopit.common.bean.NegozioBean;
import com.elnefen.shopit.common.bean.PromozioneBean;
import com.elnefen.shopit.common.response.ListaNotificheResponse;
import com.elnefen.shopit.common.response.RifiutaNotificaResponse;

import java.text.ParseException;
import java.util.Date;

/**
 * The adapter is both the data source and the item click listener, so the ListView must also be
 * given this object through setOnItemClickListener for onItemClick to run.
 */
public class ListaEventiAdapter extends ArrayAdapter<ListaNotificaBean> implements AdapterView.OnItemClickListener{
    private final Activity context;

    public ListaEventiAdapter(Activity context , ListaNotificheResponse listaPromozioni) {
        // ArrayAdapter keeps the list it is given as its backing store, so later remove, clear and
        // addAll calls change the response's own list.
        super(context, R.layout.list_view_eventi, listaPromozioni.getListaBean());
        this.context = context;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        final ListaNotificaBean notificaBean = getItem(position);
        // A fresh row is inflated on every call and convertView is not reused, so no state from an
        // earlier row can carry over.
        View rowView = inflater.inflate(R.layout.list_view_eventi, parent, false);


        NegozioBean negozioPromozione = notificaBean.getNegozioBean();
        // The shop image view is only set when the shop has a photo; otherwise it keeps what the
        // layout defines.
        if(negozioPromozione.getFoto() != null){
            ImageView imageNegozio = (ImageView) rowView.findViewById(R.id.imageNegozioEvento);
            byte[]         decodedImageNegozio = Base64.decode(negozioPromozione.getFoto(), Base64.DEFAULT);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPurgeable = true; // inPurgeable is used to free up memory while required
            Bitmap fotoNegozio =  BitmapFactory.decodeByteArray(decodedImageNegozio, 0, decodedImageNegozio.length,options);

            imageNegozio.setImageBitmap(fotoNegozio);
        }



        ImageView image = (ImageView) rowView.findViewById(R.id.list_image_evento);

        // The thumbnail comes as a Base64 string. decodeByteArray returns null when the bytes are
        // not a decodable image, and the view is then left empty.
        byte[] decodedImage = Base64.decode(this.getItem(position).getThumb(), Base64.DEFAULT);
        Bitmap foto = BitmapFactory.decodeByteArray(decodedImage, 0, decodedImage.length);
        image.setImageBitmap(foto);

        TextView dataView = (TextView) rowView.findViewById(R.id.durationEvento);

        try {
            // Only the day part of the expiry vaAl is compared with today. If the entry expires
            // today, just the hour is shown; on any other day the date is shown. The inner catches
            // cover formatting failures and the outer catch covers a failure to parse vaAl. Either
            // way the text stays unset.
            if(ConversionUtil.parseDateWithoutHour(new Date()).equals(ConversionUtil.parseDateWithoutHourWithString(this.getItem(position).getVaAl()))) {
                try {
                    dataView.setText(ConversionUtil.formatHour(this.getItem(position).getVaAl()));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }else {
                try {
                    dataView.setText(ConversionUtil.formatDate(this.getItem(position).getVaAl()));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        } catch (ParseException e1) {
            e1.printStackTrace();
        }

        TextView textViewNomeEvento = (TextView) rowView.findViewById(R.id.nomeEvento);
        textViewNomeEvento.setText(notificaBean.getMessaggio());

        ImageView imageCoupon = (ImageView) rowView.findViewById(R.id.cuoponAcquisitoEvento);

        BundleSingleton bs = BundleSingleton.getInstance(context);

        // The marker shows when BundleSingleton records the coupon for this promotion id as
        // downloaded. INVISIBLE keeps the marker's space in the layout so rows stay aligned.
        if(bs.checkIfCouponAlreadyDownload( getItem(position).getPromozioneId() )){
            imageCoupon.setVisibility(View.VISIBLE);
        }else{
            imageCoupon.setVisibility(View.INVISIBLE);
        }

        //pulsante x
        final Button cancellaEventoBottone = (Button) rowView.findViewById(R.id.list_view_cell_cancella_evento);

        // The font is loaded from assets again for every row that is built.
        Typeface tf = Typeface.createFromAsset(context.getAssets(), "fonts/Dense-Regular.otf");
        cancellaEventoBottone.setVisibility(View.VISIBLE);
        cancellaEventoBottone.setTypeface(tf);

        cancellaEventoBottone.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {

                // The confirmation dialog cannot be dismissed with back or an outside tap; only
                // "Si" or "No" close it.
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
                alertDialogBuilder.setTitle("Cancellazione promozione");

                // set dialog message
                alertDialogBuilder
                        .setMessage("Sei sicuro?")
                        .setCancelable(false)
                        .setPositiveButton("Si",new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,int id) {

                                // Each confirmation creates a new task, because an AsyncTask
                                // instance can be executed only once.
                                RimuoviEventoAsyncTask rimuoviEvento = new RimuoviEventoAsyncTask(context);
                                rimuoviEvento.attachCallbackHandler(new RestAsyncCallbackHandlerDelegate() {

                                                                        @Override
                                                                        public void handleServerResponse(Object response) {

                                                                            // A null response, or any errorCode other than 0,
                                                                            // leaves the row in place. ArrayAdapter.remove also
                                                                            // notifies the list so the row disappears.
                                                                            if (response != null) {
                                                                                RifiutaNotificaResponse rifiutaNotifica = (RifiutaNotificaResponse) response;
                                                                                if (rifiutaNotifica.errorCode == 0 ) {
                                                                                    // Removing the captured bean instead of the one at
                                                                                    // the row's position deletes the right entry even if
                                                                                    // the list has shifted while the request was
                                                                                    // running.
                                                                                    remove(notificaBean);
                                                                                }
                                                                            }

                                                                        }

                                                                    }
                                );

                                BundleSingleton bs = BundleSingleton.getInstance(context);
                                String uuid = bs.getUuidCode();
                                // Both task arguments are strings: the device uuid first, then the
                                // notification id turned into text by concatenation with an empty
                                // string.
                                String idNotifica = ""+notificaBean.getIdNotifica();

                                rimuoviEvento.execute(uuid,idNotifica);


                            }
                        })
                        .setNegativeButton("No",new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,int id) {
                                // "No" only closes the dialog, and nothing is sent.
                                dialog.cancel();
                            }
                        });

                // create alert dialog
                AlertDialog alertDialog = alertDialogBuilder.create();

                // show it
                alertDialog.show();
            }
        });

        return rowView;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int pos,
                            long id) {


        // Any failure while building or starting the intent is logged under LIST_CLICK, and the
        // click then does nothing.
        try {
            Intent intent = new Intent(context, PromozioneDetailActivity.class);
            ListaNotificaBean notificaBean = getItem(pos);
            // The entry's thumb becomes the promotion's photo. evento "si" and idNotifica mark the
            // promotion as coming from the event list rather than from the beacon list.
            PromozioneBean promozioneBean = new PromozioneBean();
            promozioneBean.setCodiceABarre(notificaBean.getCodiceABarre());
            promozioneBean.setDescrizione(notificaBean.getDescrizione());
            promozioneBean.setFoto(notificaBean.getThumb());
            promozioneBean.setMessaggio(notificaBean.getMessaggio());
            promozioneBean.setNegozioId(notificaBean.getNegozioId());
            promozioneBean.setPromozioneId(notificaBean.getPromozioneId());
            promozioneBean.setVaAl(notificaBean.getVaAl());
            promozioneBean.setVaDal(notificaBean.getVaDal());
            promozioneBean.setVendute(notificaBean.getVendute());
            promozioneBean.setEvento("si");
            promozioneBean.setIdNotifica(""+notificaBean.getIdNotifica());


            Bundle arguments = new Bundle();
            // The detail screen receives the promotion id as a string under item_id, the whole
            // shop bean under ImmagineNegozio, and the built promotion under promozione.
            arguments.putSerializable("item_id", "" + notificaBean.getPromozioneId());
            arguments.putSerializable("ImmagineNegozio", notificaBean.getNegozioBean());
            arguments.putSerializable("promozione", promozioneBean);

            intent.putExtras(arguments);
            context.startActivity(intent);

        } catch (Exception ex) {

            Log.e("LIST_CLICK", ex.getMessage(), ex);
        }

    }

    public void aggiornaAdapter(ListaNotificheResponse listaNotificheResponse) {
        // clear followed by addAll leaves exactly the new response's beans, in their order. With
        // the default notifyOnChange, each call refreshes the list.
        super.clear();
        super.addAll(listaNotificheResponse.getListaBean());
    }
}
