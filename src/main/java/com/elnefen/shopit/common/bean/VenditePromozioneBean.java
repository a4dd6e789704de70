/*
 * Groups a promotion with its series of sales entries, for example one VenditeBean per date.
 */
package com.elnefen.shopit.common.bean;

import java.util.List;

public class VenditePromozioneBean {
	
	private PromozioneBean promozioneBean;
	/**
	 * The list is stored and returned by reference and is null until set.
	 */
	private List<VenditeBean> venditeBean;

	public PromozioneBean getPromozioneBean() {
		return promozioneBean;
	}

	public void setPromozioneBean(PromozioneBean promozioneBean) {
		this.promozioneBean = promozioneBean;
	}

	public List<VenditeBean> getVenditeBean() {
		return venditeBean;
	}

	public void setVenditeBean(List<VenditeBean> venditeBean) {
		this.venditeBean = venditeBean;
	}
}
