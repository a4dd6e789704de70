/*
 * Displays a promotion coupon built from the intent extras: a QR image of "tokenPromo", the
 * promotion photo and an EAN-13 barcode when present, a shortened title, and an expiry time or
 * date. Tapping txtClose always finishes the screen. For event promotions it first sends a request
 * to remove the notification, using the stored uuid and the notification id. All of onCreate runs
 * inside one try that logs any Throwable, so a failure part-way leaves the later views unset and
 * without listeners.
 */
package com.elnefen.apps.likemeapp;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnefen.apps.likemeapp.component.ui.view.CustomTextView;
import com.elnefen.apps.shopit.rest.async.RestAsyncCallbackHandlerDelegate;
import com.elnefen.apps.shopit.rest.async.RimuoviEventoAsyncTask;
import com.elnefen.apps.shopit.utility.BundleSingleton;
import com.elnefen.apps.shopit.utility.ConversionUtil;
import com.elnefen.apps.shopit.utility.EAN13Code;
import com.elnefen.apps.shopit.utility.QRCode;
import com.elnefen.shopit.common.bean.PromozioneBean;
import com.elnefen.shopit.common.response.RifiutaNotificaResponse;

import java.util.Date;

import org.apache.commons.lang.StringEscapeUtils;

public class QRCodeActivity extends Activity {

    private Button couponButton;
    /**
     * Holds the bean's evento value; stays null when the bean has none, which disables the removal
     * request on close.
     */
    private String evento;
    private Bundle extras;
    private PromozioneBean promozioneBean;
    private Typeface myTypeface;
    private View view;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qrcode_activity);
        try {
            ActionBar ab = getActionBar();
            if (ab != null) {
                ColorDrawable colorDrawable = new ColorDrawable(Color.parseColor("#00838F"));
                ab.setBackgroundDrawable(colorDrawable); // set color drawable
            }
            myTypeface = Typeface.createFromAsset(getAssets(), "fonts/Dense-Regular.otf");
            view = findViewById(R.id.rl_qrcode_activity);
            ImageView imgQr = (ImageView) findViewById(R.id.QRCodeImage);
            ImageView imgEan13 = (ImageView) findViewById(R.id.EAN13CodeImage);
            Intent i = getIntent();
            extras = i.getExtras();
            QRCode qr = new QRCode();
            // Extras must be non-null; the token string is rendered as the QR bitmap.
            Bitmap bitmap = qr.createQRCode(extras.getString("tokenPromo"));
            imgQr.setImageBitmap(bitmap);
            promozioneBean = (PromozioneBean) extras.getSerializable("promozione");
            ImageView imagePromo = (ImageView) findViewById(R.id.imagePromo);
            // The photo is optional; without it the image view keeps its layout content.
            if (promozioneBean.getFoto() != null) {
                byte[] imageAsBytes = Base64.decode(promozioneBean.getFoto(), Base64.DEFAULT);
                imagePromo.setImageBitmap(BitmapFactory.decodeByteArray(imageAsBytes, 0, imageAsBytes.length));
            }
            EAN13Code eanCode = new EAN13Code();
            Log.d("BEACON", "Codice a barre" + promozioneBean.getCodiceABarre());
            // The barcode exists only if PromozioneDetailFragment copied it in from the detail
            // response before opening this screen.
            if (promozioneBean.getCodiceABarre() != null) {
                bitmap = eanCode.createEAN13Code(promozioneBean.getCodiceABarre());
                imgEan13.setImageBitmap(bitmap);
            }
            TextView titlePromo = (TextView) findViewById(R.id.titlePromo);
            String titolo = promozioneBean.getMessaggio();
            // Titles longer than 30 characters are cut to 25 plus "...": a 40-character title
            // shows 28 characters, while one of 26 to 30 characters stays whole.
            if (promozioneBean.getMessaggio().length() > 30) {
                titolo = promozioneBean.getMessaggio().substring(0, 25) + "...";
            }
            titlePromo.setText(StringEscapeUtils.unescapeHtml(titolo));
            titlePromo.setTypeface(myTypeface);
            TextView durationPromo = (TextView) findViewById(R.id.duration);
            // Both dates are stripped of their time part so they compare by day: an expiry falling
            // today shows only the hour, any other day shows the date.
            if (promozioneBean.getVaAl() != null) {
                Date d = new Date();
                Date today = ConversionUtil.parseDateWithoutHour(d);
                Date expired = ConversionUtil.parseDateWithoutHourWithString(promozioneBean.getVaAl());
                if (today.equals(expired)) {
                    durationPromo.setText(ConversionUtil.formatHour(promozioneBean.getVaAl()));
                } else {
                    durationPromo.setText(ConversionUtil.formatDate(promozioneBean.getVaAl()));
                }
            }
            durationPromo.setTypeface(myTypeface);
            CustomTextView txtClose = (CustomTextView) findViewById(R.id.txtClose);
            txtClose.setTypeface(myTypeface);
            if (promozioneBean.getEvento() != null) {
                evento = promozioneBean.getEvento();
            }
            txtClose.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Only the exact value "si", after trimming, triggers the removal request.
                    if (evento != null && evento.trim().equals("si")) {
                        RimuoviEventoAsyncTask rimuoviEvento = new RimuoviEventoAsyncTask(QRCodeActivity.this);
                        rimuoviEvento.attachCallbackHandler(new RestAsyncCallbackHandlerDelegate() {

                            @Override
                            public void handleServerResponse(Object response) {
                                if (response != null) {
                                    RifiutaNotificaResponse rifiutaNotifica = (RifiutaNotificaResponse) response;
                                    int code = rifiutaNotifica.errorCode;
                                }
                            }

                        });
                        String uuidCode = BundleSingleton.getInstance(QRCodeActivity.this).getUuidCode();
                        String idNotifica = promozioneBean.getIdNotifica() + "";
                        // The uuid identifies this installation and idNotifica+"" turns a null id
                        // into "null"; both are passed as task parameters.
                        rimuoviEvento.execute(uuidCode, idNotifica);
                    }

                    // Runs right after the request starts, without waiting for its response, and
                    // also when no request was made.
                    finish();
                }
            });
        } catch (Throwable tr) {
            Log.e("BEACON", tr.getMessage(), tr);
        }
    }

    protected void onStop() {

        super.onStop();
    }

}
