/*
 * Response carrying a list of ListaNotificaBean with the inherited error fields.
 */
package com.elnefen.shopit.common.response;

import com.elnefen.shopit.common.bean.ListaNotificaBean;

import java.util.ArrayList;
import java.util.List;

public class ListaNotificheResponse extends Response {

	private static final long serialVersionUID = 1L;

	/**
	 * Package-private and preset to an empty ArrayList, so reading it before any set gives an
	 * empty list, not null.
	 */
	List<ListaNotificaBean> listaBean = new ArrayList<ListaNotificaBean>();

	public List<ListaNotificaBean> getListaBean() {
		return listaBean;
	}

	public void setListaBean(List<ListaNotificaBean> listaBean) {
		this.listaBean = listaBean;
	}

}
