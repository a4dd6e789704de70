/*
 * Response carrying an ArrayList of AnagrafiaBean next to the inherited error fields.
 */
package com.elnefen.shopit.common.response;

import com.elnefen.shopit.common.bean.AnagrafiaBean;

import java.util.ArrayList;

public class AnagraficaAllResponse extends Response {

	private static final long serialVersionUID = 1L;

	/**
	 * Starts as an empty list, so getListaAnagrafica returns non-null unless a null is passed to
	 * the setter.
	 */
	private ArrayList<AnagrafiaBean> listaAnagrafica = new ArrayList<AnagrafiaBean>();

	public ArrayList<AnagrafiaBean> getListaAnagrafica() {
		return listaAnagrafica;
	}

	public void setListaAnagrafica(ArrayList<AnagrafiaBean> listaAnagrafica) {
		this.listaAnagrafica = listaAnagrafica;
	}

}
