/*
 * Response that adds one qrCode String, package-private and null until set, to the inherited error
 * fields.
 */
package com.elnefen.shopit.common.response;

public class PrenotaPromoResponse extends Response {

	private static final long serialVersionUID = 1L;

	String qrCode;

	public String getQrCode() {
		return qrCode;
	}

	public void setQrCode(String qrCode) {
		this.qrCode = qrCode;
	}
}
