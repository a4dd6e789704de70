/*
 * Response carrying one PromozioneBean alongside the inherited errorCode and errorMessage; the
 * field stays null until setPromozioneBean is called.
 */
package com.elnefen.shopit.common.response;

import com.elnefen.shopit.common.bean.PromozioneBean;

public class DettaglioPromozioneResponse extends Response {

	private static final long serialVersionUID = 1L;

	private PromozioneBean promozioneBean;

	public PromozioneBean getPromozioneBean() {
		return promozioneBean;
	}

	public void setPromozioneBean(PromozioneBean promozioneBean) {
		this.promozioneBean = promozioneBean;
	}

}
