/*
 * Holds the server addresses, field prefixes and result type codes that the reader's screens
 * share. It also holds one mutable static, porcupineSession, which carries the current server
 * session between activities. Register fills the session from a response header when it loads the
 * captcha, then formats it into its account URL. Signin overwrites it after a login reply and sets
 * it to null when the login is refused.
 */
package com.obdavo.tagemreader;

public class ProtocolConstants
{
	static final String _SERVER_ID = "com/";
	static final String _PORCUPINE_ADDRESS = "http://www.api-host.example/api/";
	static final String _PORCUPINE_ADDRESS_WITH_OBJECT = "http://www.api-host.example/%@";
	static final String _PORCUPINE_ADDRESS_WITH_OBJECT_AND_COMMAND = "http://www.api-host.example/%@?cmd=%@";
	static final String _PORCUPINE_COMMAND_FOR_CAPTCHA = "http://www.api-host.example/?cmd=get_captcha";
	/**
	 * The only template here that the shown code fills with String.format; its %s receives
	 * porcupineSession.
	 */
	static final String _PORCUPINE_ADDRESS_WITH_SESSION = "http://www.api-host.example/%s/api/";
	static final String _PORCUPINE_ADDRESS_WITH_SESSION_AND_OBJECT = "http://www.api-host.example/%7B%s%7D/%@";
	static final String _PORCUPINE_ADDRESS_WITH_SESSION_OBJECT_AND_COMMAND = "http://www.api-host.example/%7B%s%7D/%@?cmd=%@";
	
	/**
	 * Written from Register's background image thread and from Signin's response handler.
	 * Whichever wrote last decides the value that the next formatted request uses.
	 */
	static String porcupineSession;
	
	static final String _SPACE_REPLACEMENT = "_";
	static final String _SPACE_REPLACEMENT2 = "+";
	
	static final String _FIELDS_START_DATETIME = "T=";
	static final String _FIELDS_END_DATETIME = "t=";
	static final String _FIELDS_EMAILREPLACEMENTFIRST = "$F";
	static final String _FIELDS_EMAILREPLACEMENTLAST = "$L";



	/**
	 * Result type codes numbered 0 to 12 with no gaps; Settings passes _TYPE_GENERIC to AllCodes
	 * as its "type" extra.
	 */
	static final int _TYPE_GENERIC = 0;
	static final int _TYPE_CONTACT = 1;
	static final int _TYPE_EVENT = 2;
	static final int _TYPE_SOCIAL = 3;
	public static final int _TYPE_WEBPAGE = 4;
	public static final int _TYPE_TEXT = 5;
	public static final int _TYPE_PHONECALL = 6;
	public static final int _TYPE_SMS = 7;
	public static final int _TYPE_EMAIL = 8;
	public static final int _TYPE_GEOCODE = 9;
	static final int _TYPE_POI = 10;
	static final int _TYPE_BUSINESSCARD = 11;
	static final int _TYPE_CU	= 12;
	
	static final String _FIELDS_NAME = "N=";
	static final String _FIELDS_EMAIL = "E=";
	static final String _FIELDS_PHONE = "M=";
	static final String _FIELDS_LOCATION = "L=";
	static final String _FIELDS_COORDINATES = "C=";
	static final String _FIELDS_OPTIONAL = "o=";
	
}
