/*
 * A single sales data point: the date as unparsed text and the count of sales.
 */
package com.elnefen.shopit.common.bean;

public class VenditeBean {

	private String dataVendite;
	/**
	 * An Integer, so the count can be null, which is distinct from zero.
	 */
	private Integer numeroVendite;

	public String getDataVendite() {
		return dataVendite;
	}

	public void setDataVendite(String dataVendite) {
		this.dataVendite = dataVendite;
	}

	public Integer getNumeroVendite() {
		return numeroVendite;
	}

	public void setNumeroVendite(Integer numeroVendite) {
		this.numeroVendite = numeroVendite;
	}

}
