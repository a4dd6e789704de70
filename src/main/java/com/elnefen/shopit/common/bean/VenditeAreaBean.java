/*
 * Pairs an AreaBean with a single VenditeBean, to carry one area's sales entry. Both fields are
 * null until set.
 */
package com.elnefen.shopit.common.bean;

public class VenditeAreaBean {
	
	private AreaBean bean;
	private VenditeBean venditeBean;

	public AreaBean getBean() {
		return bean;
	}

	public void setBean(AreaBean bean) {
		this.bean = bean;
	}

	public VenditeBean getVenditeBean() {
		return venditeBean;
	}

	public void setVenditeBean(VenditeBean venditeBean) {
		this.venditeBean = venditeBean;
	}

}
