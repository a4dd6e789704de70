/*
 * Response carrying one AreaBean with the inherited error fields; the bean is null until set.
 */
package com.elnefen.shopit.common.response;

import com.elnefen.shopit.common.bean.AreaBean;

public class DettaglioAreaResponse extends Response {
	private static final long serialVersionUID = 1L;

	private AreaBean areaBean;

	public AreaBean getAreaBean() {
		return areaBean;
	}

	public void setAreaBean(AreaBean areaBean) {
		this.areaBean = areaBean;
	}

}
