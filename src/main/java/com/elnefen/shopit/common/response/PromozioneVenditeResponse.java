/*
 * Response carrying a list of PromozioneVenditeBean next to the inherited errorCode and
 * errorMessage; the list is null until setListaVendite stores a reference to it.
 */
package com.elnefen.shopit.common.response;

import com.elnefen.shopit.common.bean.PromozioneVenditeBean;

import java.util.List;

public class PromozioneVenditeResponse extends Response {

	private static final long serialVersionUID = 1L;

	private List<PromozioneVenditeBean> listaVendite;

	public List<PromozioneVenditeBean> getListaVendite() {
		return listaVendite;
	}

	public void setListaVendite(List<PromozioneVenditeBean> listaVendite) {
		this.listaVendite = listaVendite;
	}
}
