/*
 * Response carrying one NegozioBean alongside the inherited errorCode and errorMessage;
 * negozioBean stays null until the setter is called.
 */
package com.elnefen.shopit.common.response;

import com.elnefen.shopit.common.bean.NegozioBean;

public class DettaglioNegozioResponse extends Response {

	private static final long serialVersionUID = 1L;

	private NegozioBean negozioBean;

	public NegozioBean getNegozioBean() {
		return negozioBean;
	}

	public void setNegozioBean(NegozioBean negozioBean) {
		this.negozioBean = negozioBean;
	}

}
