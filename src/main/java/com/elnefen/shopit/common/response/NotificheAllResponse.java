/*
 * Response carrying a list of NotificaBean with the inherited error fields; unlike
 * ListaNotificheResponse, the list has no initial value and reads null until set.
 */
package com.elnefen.shopit.common.response;

import com.elnefen.shopit.common.bean.NotificaBean;

import java.util.List;

public class NotificheAllResponse extends Response {

	private static final long serialVersionUID = 1L;

	private List<NotificaBean> listaNotifiche;

	public List<NotificaBean> getListaNotifiche() {
		return listaNotifiche;
	}

	public void setListaNotifiche(List<NotificaBean> listaNotifiche) {
		this.listaNotifiche = listaNotifiche;
	}

}
