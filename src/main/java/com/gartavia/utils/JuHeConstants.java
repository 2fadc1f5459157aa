/*
 * Holds the dataType strings passed unchanged to the container's doChannelSubmitGameData.
 */
package com.gartavia.utils;

public class JuHeConstants {
	/** Data types of JuHeSdk.doJuHeSubmitGameData. */
	public static final String JUHE_DATA_CREATE_ROLE = "createRole";
	public static final String JUHE_DATA_ROLE_LOGIN = "enterServer";
	public static final String JUHE_DATA_ROLE_LEVELUP = "levelUp";
}
