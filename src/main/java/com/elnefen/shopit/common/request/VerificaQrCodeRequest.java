/*
 * Serializable request carrying a list of QR code strings; the list is stored by reference and
 * stays null until set.
 */
package com.elnefen.shopit.common.request;

import java.io.Serializable;
import java.util.ArrayList;

public class VerificaQrCodeRequest implements Serializable {

	private static final long serialVersionUID = 1L;

	private ArrayList<String> qrCodeList;

	public ArrayList<String> getQrCodeList() {
		return qrCodeList;
	}

	public void setQrCodeList(ArrayList<String> qrCodeList) {
		this.qrCodeList = qrCodeList;
	}

}
