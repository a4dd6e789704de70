/*
 * Response holding a list of NegozioBean beside the inherited error fields; the getter returns the
 * stored list itself, which is null until set.
 */
package com.elnefen.shopit.common.response;

import com.elnefen.shopit.common.bean.NegozioBean;

import java.util.List;

public class NegozioAllResponse extends Response {

	private static final long serialVersionUID = 1L;

	private List<NegozioBean> listaNegozio;

	public List<NegozioBean> getListaNegozio() {
		return listaNegozio;
	}

	public void setListaNegozio(List<NegozioBean> listaNegozio) {
		this.listaNegozio = listaNegozio;
	}

}
