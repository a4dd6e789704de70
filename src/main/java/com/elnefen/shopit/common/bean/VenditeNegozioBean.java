/*
 * Links a shop bean to one VenditeBean sales entry. Both fields start as null and are stored by
 * reference.
 */
package com.elnefen.shopit.common.bean;

public class VenditeNegozioBean {

	private NegozioBean negozioBean;
	private VenditeBean venditeBean;

	public NegozioBean getNegozioBean() {
		return negozioBean;
	}

	public void setNegozioBean(NegozioBean negozioBean) {
		this.negozioBean = negozioBean;
	}

	public VenditeBean getVenditeBean() {
		return venditeBean;
	}

	public void setVenditeBean(VenditeBean venditeBean) {
		this.venditeBean = venditeBean;
	}

}
