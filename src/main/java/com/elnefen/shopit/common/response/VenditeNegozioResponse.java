/*
 * Response carrying a list of VenditeNegozioBean beside the inherited errorCode and errorMessage;
 * the getter hands back the stored list itself, so edits by callers change this response.
 */
package com.elnefen.shopit.common.response;

import com.elnefen.shopit.common.bean.VenditeNegozioBean;

import java.util.List;

public class VenditeNegozioResponse extends Response {

	private static final long serialVersionUID = 1L;

	private List<VenditeNegozioBean> listaVenditeNegozio;

	public List<VenditeNegozioBean> getListaVenditeNegozio() {
		return listaVenditeNegozio;
	}

	public void setListaVenditeNegozio(List<VenditeNegozioBean> listaVenditeNegozio) {
		this.listaVenditeNegozio = listaVenditeNegozio;
	}

}
