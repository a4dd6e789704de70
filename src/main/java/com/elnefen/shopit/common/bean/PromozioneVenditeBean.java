/*
 * Holds one sales figure for a promotion: its description, a nullable sold count and the sales
 * date as text.
 */
package com.elnefen.shopit.common.bean;

public class PromozioneVenditeBean {

	private String descrizione;
	private Integer vendute;
	private String dataVendite;

	public String getDescrizione() {
		return descrizione;
	}

	public void setDescrizione(String descrizione) {
		this.descrizione = descrizione;
	}

	public Integer getVendute() {
		return vendute;
	}

	public void setVendute(Integer vendute) {
		this.vendute = vendute;
	}

	public String getDataVendite() {
		return dataVendite;
	}

	public void setDataVendite(String dataVendite) {
		this.dataVendite = dataVendite;
	}

}
