/*
 * Response carrying a list of VenditeAreaBean beside the inherited errorCode and errorMessage; the
 * list has no default and stays null until set.
 */
package com.elnefen.shopit.common.response;

import com.elnefen.shopit.common.bean.VenditeAreaBean;

import java.util.List;

public class VenditeAreaResponse extends Response {

	private static final long serialVersionUID = 1L;

	private List<VenditeAreaBean> listaVenditeArea;

	public List<VenditeAreaBean> getListaVenditeArea() {
		return listaVenditeArea;
	}

	public void setListaVenditeArea(List<VenditeAreaBean> listaVenditeArea) {
		this.listaVenditeArea = listaVenditeArea;
	}

}
