/*
 * Response carrying a list of UserBean alongside the inherited error fields; the list starts as
 * null.
 */
package com.elnefen.shopit.common.response;

import com.elnefen.shopit.common.bean.UserBean;

import java.util.List;

public class AllUserResponse extends Response {

	private static final long serialVersionUID = 1L;

	private List<UserBean> listaUser;

	public List<UserBean> getListaUser() {
		return listaUser;
	}

	public void setListaUser(List<UserBean> listaUser) {
		this.listaUser = listaUser;
	}

}
