/*
 * Represents one coupon as a promotion id, a coupon identifier and an expiration date, and
 * converts it to and from a single underscore-joined string through uniqueStringObj and the
 * one-argument constructor. That string is also the coupon's identity: equals and hashCode both
 * compare it. The promotion, notification and shop beans are carried alongside and play no part in
 * identity or in the string.
 */
package com.elnefen.apps.shopit.utility.bean;

import android.util.Log;

import com.elnefen.shopit.common.bean.ListaNotificaBean;
import com.elnefen.shopit.common.bean.NegozioBean;
import com.elnefen.shopit.common.bean.PromozioneBean;

import java.text.ParseException;
import java.text.SimpleDateFormat;

public class PromozioniCoupon {

	private int promozioneId;
	private ListaNotificaBean listanotificaBean;
	private PromozioneBean promozioneBean;
	private NegozioBean negozioBean;
	public ListaNotificaBean getListanotificaBean() {
		return listanotificaBean;
	}

	public void setListanotificaBean(ListaNotificaBean listanotificaBean) {
		this.listanotificaBean = listanotificaBean;
	}

	public PromozioneBean getPromozioneBean() {
		return promozioneBean;
	}

	public void setPromozioneBean(PromozioneBean promozioneBean) {
		this.promozioneBean = promozioneBean;
	}

	public NegozioBean getNegozioBean() {
		return negozioBean;
	}

	public void setNegozioBean(NegozioBean negozioBean) {
		this.negozioBean = negozioBean;
	}
	private String uuidCoupon;
	private java.util.Date expirationDate;
	/**
	 * One static formatter shared by every instance, with minute precision. Seconds and
	 * milliseconds are dropped, so two dates in the same minute format identically.
	 */
	private static SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmm");
	/**
	 * If the date text cannot be parsed, the exception is printed and expirationDate stays null.
	 */
	public PromozioniCoupon(int promozioneId, String uuidCoupon, String expirationDateString) {
		super();
		this.promozioneId = promozioneId;
		this.uuidCoupon = uuidCoupon;
		try {
			this.expirationDate = sdf.parse(expirationDateString);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
	

	/**
	 * Rebuilds a coupon from uniqueStringObj output, reading positions 0, 1 and 2 after splitting
	 * on "_". The uuid must therefore contain no underscore. A non-numeric first part throws
	 * NumberFormatException, and fewer than three parts throws ArrayIndexOutOfBoundsException.
	 */
	public PromozioniCoupon(String uniqueStringObj) {
		String[] elementArray = uniqueStringObj.split("_");
		this.promozioneId = Integer.parseInt(elementArray[0]);
		this.uuidCoupon= elementArray[1];
		try {
			this.expirationDate = sdf.parse(elementArray[2]);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
	}
	public int getPromozioneId() {
		return promozioneId;
	}

	public void setPromozioneId(int promozioneId) {
		this.promozioneId = promozioneId;
	}

	public String getUuidCoupon() {
		return uuidCoupon;
	}

	public void setUuidCoupon(String uuidCoupon) {
		this.uuidCoupon = uuidCoupon;
	}

	public java.util.Date getExpirationDate() {
		return expirationDate;
	}

	public void setExpirationDate(java.util.Date expirationDate) {
		this.expirationDate = expirationDate;
	}
	
	/**
	 * Example: id 7, uuid "abc" and a date give "7_abc_" followed by twelve digits in
	 * yyyyMMddHHmm. expirationDate must be set before this is called, because the formatter cannot
	 * format a null date.
	 */
	public String  uniqueStringObj() {
		return promozioneId+"_"+uuidCoupon+"_"+sdf.format(expirationDate);
	}
	
	/**
	 * Besides the identity check, two coupons are equal when their unique strings match. Because
	 * of the minute precision, expirations that differ only in seconds still compare equal.
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj == null || !(obj instanceof PromozioniCoupon)) {
			return false;
		}
		Log.d("BEACON","Mio id: ["+this.uniqueStringObj()+"] ; id bundle: ["+((PromozioniCoupon)obj).uniqueStringObj()+"]");

		if (super.equals(obj)) {
			return true;
		}
		return this.uniqueStringObj().equals(((PromozioniCoupon)obj).uniqueStringObj());
	}

	/**
	 * Hashes the same string that equals compares, so equal coupons always get equal hash codes.
	 */
	@Override
	public int hashCode() {
		return uniqueStringObj().hashCode();
	}

}
