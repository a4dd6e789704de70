package com.elnefen.shopit.common.bean;

import java.io.Serializable;

/**
 * Named only by requests and responses that the app does not use; it carries no fields here.
 */
public class UserBean implements Serializable {

	private static final long serialVersionUID = 1L;

}
