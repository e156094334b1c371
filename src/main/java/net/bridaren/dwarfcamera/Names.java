/*
 * String names for three load modes, kept as shared static fields.
 */
package net.bridaren.dwarfcamera;

public class Names {

	public static String LOAD_MODE_POST = "post";
	public static String LOAD_MODE_GET = "get";
	public static String LOAD_MODE_NONE = "none";

}
