package com.melreza.asb.util.infrastructure.descriptor;

import com.melreza.asb.util.infrastructure.Strings;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.Serializable;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * One input file of an extension. Non-external inputs only record name and location. External
 * inputs also read the file at location into content while parsing.
 */
public class ServiceInput implements Serializable
{
    static final long serialVersionUID = 1L;
    private static final String NAME_ATTR = "name";
    private static final String LOCATION_ATTR = "location";
	private static final String EXTERNAL_ATTR = "external";
	private String inputName;
    private String location;
    private boolean external;
    private byte[] content;
	protected static final String INPUT="input";
	
	/**
	 * Create a new ServiceInput using the given values as the input values.
	 * @param inputName the label of the input
	 * @param location the location of the file within the service handler
	 * @param content the content of the input file
	 */	
	public ServiceInput(String inputName, String location, byte[] content)
	{
		this.inputName = inputName;
		this.location = location;
		this.external = false;
		this.content = content;
	}
		
	public ServiceInput(String inputName, String location, byte[] content, boolean external)
	{
		this.inputName = inputName;
		this.location = location;
		this.external = external;
		this.content = content;
	}	
	
	/**
	 * Create a new ServiceInput using the given deployment descriptor XML fragment.
	 * @param xmlElement the XML fragment to use when creating the ServiceInput instance
	 * @throws DescriptorParseException
	 */
	public ServiceInput(Element xmlElement) throws DescriptorParseException
	{
        // The name attribute is optional and leaves inputName null when absent. Present but empty
        // is rejected.
        if (xmlElement.hasAttribute (NAME_ATTR))
        {
            String value = xmlElement.getAttributeNode (NAME_ATTR).getNodeValue ();
            if (value.equals(""))
                throw new DescriptorParseException (Strings.E_EMPTYATTRIBUTE.getText (NAME_ATTR));
            setInputName (value);
        }
        // We figure out whether this file is fully contained in the descriptor file or
        // if it is to be retrieved from external location.
        if (xmlElement.hasAttribute (EXTERNAL_ATTR))
        {
            String value = xmlElement.getAttributeNode (EXTERNAL_ATTR).getNodeValue ();
            // Only "true", in any case, makes the input external. For example, "yes" or "1" count
            // as false.
            if(value == null || !value.equalsIgnoreCase("true"))
            	external = false;
            else
            	external = true;	
        	
        }
		// With no external attribute the field keeps its default of false.
		setExternal(external);
        	
		if (xmlElement.hasAttribute (LOCATION_ATTR))
		{        	
            String value = xmlElement.getAttributeNode (LOCATION_ATTR).getNodeValue ();
            if (value.equals(""))
                throw new DescriptorParseException (Strings.E_EMPTYATTRIBUTE.getText (LOCATION_ATTR));
            setLocation (value);
            
            // For external inputs the name is overwritten by the file's base name. A location of
            // "/opt/x/a.xml" gives "a.xml", whatever the name attribute said.
            if(external)
            {
            	setInputName(new File(value).getName());
            	// Read the external file and set it as content.
	    		try
		        {
		    		int len = 0;
					ByteArrayOutputStream bOutputStream = new ByteArrayOutputStream();
		    		// The location is used as a local file path, resolved against the working
		    		// directory when relative.
		    		FileInputStream fileInputStream = new FileInputStream(value);
        			// Reads to the end of the file, keeping only the bytes each read returns.
        			byte byteArray[] = new byte[2048];
        			while((len = fileInputStream.read(byteArray)) > 0)
	    			{
        				bOutputStream.write(byteArray, 0, len);
			    	}
				    fileInputStream.close();
				    
				    setContent(bOutputStream.toByteArray());
				    bOutputStream.close();
				}catch(IOException ioe)
				{
					ioe.printStackTrace();
					// Read failures are reported with the location in the message, and the
					// original IOException is not attached.
					throw new DescriptorParseException(Strings.E_SVC_EXT_INPUT_FILE_READ.getText(value));
				}
            }
		}
	}
	
	/**
	 * Returns the input name.
	 * @return java.lang.String
	 */
	public String getInputName()
	{
	    return inputName;
	}
	
	/**
	 * Returns the input location.
	 * @return java.lang.String
	 */
	public String getLocation()
	{
	    return location;
	}
	
	/**
	 * Returns the content of the file.
	 * @return byte[]
	 */
	public byte[] getContent()
	{
		return content;
	}
	
	/**
	 * Returns whether the file is an external file or not.
	 * @return boolean
	 */
	public boolean getExternal()
	{
		return external;
	}	
	
	/**
	 * Sets the name of the input.
	 * @param inputName java.lang.String
	 */
	public void setInputName(String inputName)
	{
	    this.inputName = inputName;
	}
	
	/**
	 * Sets the service location.
	 * @param location java.lang.String
	 */
	public void setLocation(String location)
	{
	    this.location = location;
	}
	
	/**
	 * Sets the content of the input.
	 * @param content byte[]
	 */
	public void setContent(byte[] content)
	{
	    this.content = content;
	}
	
	/**
	 * Sets the external flag.
	 * @param external boolean
	 */
	public void setExternal(boolean external)
	{
	    this.external = external;
	}	
	
	/**
	 * Return the XML representation of the service input.
	 * @return java.lang.String
	 */
	public String toString ()
	{
	    // Only name and location are written, each when set. The external flag and content are
	    // left out, so parsing this text back never reads a file.
	    StringBuffer strBuf = new StringBuffer ();
	    strBuf.append ("          <").append(INPUT).append(" ");
	    if (getInputName () != null)
	        strBuf.append (NAME_ATTR).append ("=\"").append (escape (getInputName ())).append ("\" ");
	    if (getLocation () != null)
	        strBuf.append (LOCATION_ATTR).append ("=\"").append (escape (getLocation ())).append ("\" ");
	    strBuf.append ("/>\n");
	    return strBuf.toString ();
	}

	/**
	 * Escapes the characters that would end or break an attribute value.
	 */
	private static String escape (String value)
	{
	    return value.replace ("&", "&amp;").replace ("\"", "&quot;").replace ("<", "&lt;").replace (">", "&gt;");
	}
	
	/**
	 * Appends the XML representation of the service input to a Node.
	 * @param parentNode the parent XML Node of the service input
	 */
	public void toXML (Node parentNode)  throws DescriptorParseException
	{
	    try
	    {
	        Document ownerDoc = parentNode.getOwnerDocument ();
	        Element thisElement = ownerDoc.createElement (INPUT);
		    if (getInputName () != null)
		        thisElement.setAttribute (NAME_ATTR, getInputName ());
		    if (getLocation () != null)
		        thisElement.setAttribute (LOCATION_ATTR, getLocation ());
		    parentNode.appendChild (thisElement);
	    }
	    catch (DOMException de)
	    {
	        throw new DescriptorParseException (de);
	    }
	}
}
