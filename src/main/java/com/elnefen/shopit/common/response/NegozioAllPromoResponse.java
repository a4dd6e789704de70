/*
 * Response that pairs a list of NegozioBean with the inherited errorCode and errorMessage; the
 * list has no default and reads null until set.
 */
package com.elnefen.shopit.common.response;

import com.elnefen.shopit.common.bean.NegozioBean;

import java.util.List;

public class NegozioAllPromoResponse extends Response {

	private static final long serialVersionUID = 1L;

	private List<NegozioBean> listaNegozio;

	public List<NegozioBean> getListaNegozio() {
		return listaNegozio;
	}

	public void setListaNegozio(List<NegozioBean> listaNegozio) {
		this.listaNegozio = listaNegozio;
	}

}
