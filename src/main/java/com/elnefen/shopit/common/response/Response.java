/*
 * Serializable base that the other response classes extend, holding a public error code and
 * message that subclasses inherit.
 */
package com.elnefen.shopit.common.response;

import java.io.Serializable;

public class Response implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Both fields start at -99 and ERRORE_GENERICO, so a response whose fields are never
	 * reassigned still reports those values.
	 */
	public int errorCode = -99;
	public String errorMessage = "ERRORE_GENERICO";

}
