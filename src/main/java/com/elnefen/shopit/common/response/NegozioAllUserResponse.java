/*
 * Response that adds a list of NegozioBean to the inherited errorCode and errorMessage; the list
 * stays null until setListaNegozio is called.
 */
package com.elnefen.shopit.common.response;

import com.elnefen.shopit.common.bean.NegozioBean;

import java.util.List;

public class NegozioAllUserResponse extends Response {

	private static final long serialVersionUID = 1L;

	private List<NegozioBean> listaNegozio;

	public List<NegozioBean> getListaNegozio() {
		return listaNegozio;
	}

	public void setListaNegozio(List<NegozioBean> listaNegozio) {
		this.listaNegozio = listaNegozio;
	}

}
