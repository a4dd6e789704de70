package com.elnefen.apps.likemeapp;

import android.app.Activity;
import android.app.ListFragment;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.elnefen.apps.shopit.adapter.ListaPromozioniAdapter;
import com.elnefen.apps.shopit.beacons.BeaconMapBean;
import com.elnefen.shopit.common.bean.NegozioBean;
import com.elnefen.shopit.common.bean.PromozioneBean;

import java.util.List;

/**
 * Lists the promotions of the shops whose beacons are in range. The activity it is attached to
 * must implement {@link Callbacks}.
 */
public class PromozioneListFragment extends ListFragment {

	/**
	 * Notified when a promotion of the list is selected.
	 */
	public interface Callbacks {
		void onItemSelected(String id, NegozioBean negozio, PromozioneBean promozione);
	}

	private Callbacks mCallbacks;
	private List<NegozioBean> negozioBeanListInit;

	/**
	 * The shops shown first; they are handed to the adapter when the fragment is created.
	 */
	public void setNegozioBeanListInit(List<NegozioBean> negozioBeanListInit) {
		this.negozioBeanListInit = negozioBeanListInit;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ListaPromozioniAdapter adapter = new ListaPromozioniAdapter(getActivity(), R.layout.list_view_cell);
		setListAdapter(adapter);
		if (negozioBeanListInit != null) {
			adapter.addNegozio(negozioBeanListInit);
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mCallbacks = (Callbacks) activity;
	}

	@Override
	public void onListItemClick(ListView listView, View view, int position, long id) {
		super.onListItemClick(listView, view, position, id);
		ListaPromozioniAdapter adapter = (ListaPromozioniAdapter) getListAdapter();
		PromozioneBean promozione = adapter.getItem(position);
		mCallbacks.onItemSelected("" + promozione.getPromozioneId(), adapter.mappaNegozi.get(promozione.getNegozioId()), promozione);
	}

	public void removeByBeaconMapBean(BeaconMapBean beaconMapBean) {
		((ListaPromozioniAdapter) getListAdapter()).removeNegozio(beaconMapBean);
	}

}
