/*
 * Response carrying a list of VerificaQrCodeBean, named promoList, next to the inherited error
 * fields; the list stays null until setPromoList is called.
 */
package com.elnefen.shopit.common.response;

import com.elnefen.shopit.common.bean.VerificaQrCodeBean;

import java.util.List;

public class VerificaQrCodeResponse extends Response {

	private static final long serialVersionUID = 1L;

	private List<VerificaQrCodeBean> promoList;

	public List<VerificaQrCodeBean> getPromoList() {
		return promoList;
	}

	public void setPromoList(List<VerificaQrCodeBean> promoList) {
		this.promoList = promoList;
	}

}
