/*
 * Response whose list holds further VenditePromozioneResponse objects, each with its own
 * errorCode, errorMessage and nested list; the list is null until set.
 */
package com.elnefen.shopit.common.response;

import java.util.List;

public class VenditePromozioneResponse extends Response {

	private static final long serialVersionUID = 1L;

	private List<VenditePromozioneResponse> listaVenditePromozione;

	public List<VenditePromozioneResponse> getListaVenditePromozione() {
		return listaVenditePromozione;
	}

	public void setListaVenditePromozione(List<VenditePromozioneResponse> listaVenditePromozione) {
		this.listaVenditePromozione = listaVenditePromozione;
	}

}
