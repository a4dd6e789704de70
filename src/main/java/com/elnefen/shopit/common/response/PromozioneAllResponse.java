/*
 * Response carrying a list of PromozioneBean; the field is package-private, has no initial value,
 * and is returned by reference from its getter.
 */
package com.elnefen.shopit.common.response;

import com.elnefen.shopit.common.bean.PromozioneBean;

import java.util.List;

public class PromozioneAllResponse extends Response {

	private static final long serialVersionUID = 1L;

	List<PromozioneBean> listaPromozione;

	public List<PromozioneBean> getListaPromozione() {
		return listaPromozione;
	}

	public void setListaPromozione(List<PromozioneBean> listaPromozione) {
		this.listaPromozione = listaPromozione;
	}

}
