package com.melreza.asb.util.xmlsignature;

/**
 * An Exception which is thrown when an XML document is not signed in the 
 * expected way.
 */
public final class IllegalXMLException extends Exception {

	private static final long serialVersionUID = 7597366438904322677L;

	private String message;

	IllegalXMLException(Throwable cause) {
		super(cause);
	}

	IllegalXMLException(String filePath, boolean isInput) {
		if (isInput) {
			message = Strings.ILLEGAL_XML_EXCEPTION_FILE_PATH_MESSAGE_IN.getText(new Object[] { filePath });
		} else {
			message = Strings.ILLEGAL_XML_EXCEPTION_FILE_PATH_MESSAGE_OUT.getText(new Object[] { filePath });
		}
	}

	IllegalXMLException(String message) {
		this.message = message;
	}

	/**
	 * getMessage is overridden to return only the field, so the cause-only constructor yields a
	 * null message rather than the cause's text.
	 */
	public String getMessage() {
		return message;
	}
}
