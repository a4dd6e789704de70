/*
 * Adds no fields of its own; it carries only the inherited errorCode and errorMessage.
 */
package com.elnefen.shopit.common.response;

public class SalvaAreaResponse extends Response {

	private static final long serialVersionUID = 1L;

}
