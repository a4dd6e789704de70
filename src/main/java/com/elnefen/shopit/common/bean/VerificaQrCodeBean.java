/*
 * Carries a QR code string, an accompanying data text and the related promotion id, read and
 * written only through its accessors.
 */
package com.elnefen.shopit.common.bean;

public class VerificaQrCodeBean {
	private String qrCode;
	private String data;
	/**
	 * An Integer, so the promotion id can be left null rather than defaulting to 0.
	 */
	private Integer promozioneId;

	public Integer getPromozioneId() {
		return promozioneId;
	}

	public void setPromozioneId(Integer promozioneId) {
		this.promozioneId = promozioneId;
	}

	public String getQrCode() {
		return qrCode;
	}

	public void setQrCode(String qrCode) {
		this.qrCode = qrCode;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

}
