/*
 * Wraps a single AnagrafiaBean as a request object; the bean is held by reference, not copied, and
 * may be null.
 */
package com.elnefen.shopit.common.request;

import com.elnefen.shopit.common.bean.AnagrafiaBean;

public class LoadAnagraficaByCriterialRequest {

	private AnagrafiaBean anagrafiaBean;

	public AnagrafiaBean getAnagrafiaBean() {
		return anagrafiaBean;
	}

	public void setAnagrafiaBean(AnagrafiaBean anagrafiaBean) {
		this.anagrafiaBean = anagrafiaBean;
	}

}
