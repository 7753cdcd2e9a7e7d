package com.melreza.asb.util.xmlsignature;

import com.melreza.asb.util.format.ResourceAccessor;
import com.melreza.asb.util.format.TextResource;

/**
 * A collection of all available text strings, loaded from the resource
 * bundle named StringData.
 */
final class Strings extends ResourceAccessor {

	// Shared instance of the class.
	private static final Strings BUNDLE = new Strings("StringData");

	// Construct the exception messages.
	
	// Input file name/path message
	static final TextResource ILLEGAL_XML_EXCEPTION_FILE_PATH_MESSAGE_IN =
		BUNDLE.getText("exception.IllegalXMLException.filePath.message.input");
	// Output file name/path message
	static final TextResource ILLEGAL_XML_EXCEPTION_FILE_PATH_MESSAGE_OUT =
		BUNDLE.getText("exception.IllegalXMLException.filePath.message.output");
	// No signature found message
	static final TextResource ILLEGAL_XML_EXCEPTION_NO_SIGNATURE_MESSAGE =
		BUNDLE.getText("exception.IllegalXMLException.noSignature.message");
	
	// Construct the keyselector exception messages.
	
	// No keyinfo found message
	static final TextResource KEY_SELECTOR_EXCEPTION_NULL_KEYINFO_MESSAGE =
		BUNDLE.getText("exception.KeySelectorException.nullKeyInto.message");
	// No keyvalue found message
	static final TextResource KEY_SELECTOR_EXCEPTION_NO_KEY_VALUE_MESSAGE =
		BUNDLE.getText("exception.KeySelectorException.noKeyValue.message");
	
	

	/**
	 * Create a ResourceAccessor instance of the messages in the specified
	 * resource bundle.
	 * 
	 * @param resourceBundleName
	 *            The name of the resource bundle whose messages are to be
	 *            accessed.
	 */
	public Strings(String resourceBundleName) {
		// This constructor runs during class initialization to build BUNDLE. BUNDLE must stay
		// declared above the TextResource fields: static fields initialize in textual order, so if
		// it were moved below them, their getText calls would run on a null reference and class
		// loading would fail.
		super(resourceBundleName);
	}
}
