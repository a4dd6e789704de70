/*
 * Gson wrapper for the coupon file, which BundleSingleton reads and writes.
 */
package com.elnefen.apps.shopit.utility;

import com.elnefen.apps.shopit.utility.bean.PromozioniCoupon;

class PromozioniCouponSave {
	public PromozioniCoupon[] promozioniCoupon;
}
