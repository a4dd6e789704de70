package com.elnefen.apps.shopit.rest.json;

import com.elnefen.shopit.common.response.Response;

/**
 * Reply of anagrafica/salva: the uuid given to the registered person.
 */
public class SalvaAnagraficaResponse extends Response {

	private static final long serialVersionUID = 1L;

	private String uuid;

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

}
