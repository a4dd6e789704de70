/*
 * Builds the Google Maps info window for store markers. Each marker's snippet is parsed as an
 * index into the store list given to the constructor, and that store's name, address and Base64
 * photo fill the storelocator_infowindow layout.
 */
package com.elnefen.apps.likemeapp;

import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnefen.shopit.common.bean.NegozioBean;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import java.util.List;

import org.apache.commons.lang.StringEscapeUtils;

public class StoreLocatorInfoWindow implements GoogleMap.InfoWindowAdapter {

    private LayoutInflater layoutInflater;
    /**
     * Indexed by marker snippet, so it must be the same list, in the same order, that the markers
     * were numbered from.
     */
    private List<NegozioBean> negozioBeanList;

    public StoreLocatorInfoWindow(LayoutInflater inflater, List<NegozioBean> negozioBeans) {
        this.layoutInflater = inflater;
        this.negozioBeanList = negozioBeans;
    }

    /**
     * Returns null, so whenever getInfoWindow also returns null the map falls back to its default
     * window.
     */
    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }

    @Override
    public View getInfoWindow(final Marker marker) {

        View v = null;
        // A marker without a snippet, such as the user-position marker, gets null and so the
        // default window.
        if (marker.getSnippet() != null) {

            // The font is read from assets again on every call.
            Typeface font = Typeface.createFromAsset(layoutInflater.getContext().getAssets(), "fonts/Dense-Regular.otf");

            // lo snippet del marker contiene l'indice del negozio nella lista
            NegozioBean nb = this.negozioBeanList.get(Integer.valueOf(marker.getSnippet()));

            v = layoutInflater.inflate(R.layout.storelocator_infowindow, null);
            ImageView imageView = (ImageView) v.findViewById(R.id.btnNegozio);
            TextView tvInfowindowNegozioNome = (TextView) v.findViewById(R.id.tv_infowindow_storeName);
            TextView tvInfowindowNegozioIndirizzo = (TextView) v.findViewById(R.id.tv_infowindow_storeIndirizzo);

            tvInfowindowNegozioNome.setTypeface(font);
            tvInfowindowNegozioIndirizzo.setTypeface(font);

            if (nb != null) {
                if (nb.getNome() != null) {
                    // Name and address are HTML-unescaped before display, so "&amp;" shows as "&".
                    tvInfowindowNegozioNome.setText(StringEscapeUtils.unescapeHtml(nb.getNome()));
                }
                if (nb.getIndirizzo() != null) {
                    tvInfowindowNegozioIndirizzo.setText(StringEscapeUtils.unescapeHtml(nb.getIndirizzo()));
                }
            }

            imageView.setAdjustViewBounds(true);

            if (nb.getFoto() != null) {
                // The photo string is Base64-decoded to bytes and those bytes are decoded into a
                // bitmap.
                byte[] imageAsBytesNegozio = Base64.decode(nb.getFoto(), Base64.DEFAULT);
                imageView.setImageBitmap(BitmapFactory.decodeByteArray(imageAsBytesNegozio, 0, imageAsBytesNegozio.length));
            }
        }
        return v;
    }
}
