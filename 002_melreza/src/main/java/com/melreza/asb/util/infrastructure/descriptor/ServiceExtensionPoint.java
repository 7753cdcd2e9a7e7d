package com.melreza.asb.util.infrastructure.descriptor;

import com.melreza.asb.util.common.XMLUtil;
import com.melreza.asb.util.infrastructure.Strings;

import java.io.Serializable;
import java.util.ArrayList;

import org.w3c.dom.Attr;
import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * One named extension holding the service inputs listed in its input-files blocks, in document
 * order. It can be written out as an XML string or as DOM nodes.
 */
public class ServiceExtensionPoint implements Serializable {
    private static final long serialVersionUID = 1L;
    private static final String NAME_ATTR = "name";
    private static final String INPUT_FILE = "input-files";
	private String name;
	private ArrayList serviceInputList;
	protected static final String EXTENSION="extension";
	
	/**
	 * Create a new ServiceExtensionPoint with the given name and service inputs.
	 * @param name the extension name
	 * @param serviceInput the service inputs of this extension
	 */
	public ServiceExtensionPoint(String name, ServiceInput[] serviceInput){
		setName(name);
		setServiceInput(serviceInput);
	}
	
	/**
	 * Create a new ServiceExtensionPoint using the given deployment descriptor XML fragment.
	 * @param xmlElement the XML fragment to use when creating the ServiceExtensionPoint instance
	 * @throws DescriptorParseException
	 */
	public ServiceExtensionPoint(Element xmlElement) throws DescriptorParseException{
		// A missing name attribute and an empty one raise different errors. getAttributeNode gives
		// null only when the attribute is absent.
		Attr attribute = xmlElement.getAttributeNode(NAME_ATTR);
  		String value = attribute == null ? null : attribute.getValue();
		if (value == null)
			throw new DescriptorParseException(Strings.E_MISSINGEXTENSIONNAME.getText());
		else if (value.length() == 0)
			throw new DescriptorParseException(Strings.E_INVALIDEXTENSIONNAME.getText(value));
		setName(value);

		//Get the list of input files.
		Node[] children = XMLUtil.getChildElements (xmlElement);
		if (children != null)
		{
		  for (int i = 0; i < children.length; i++) 
		  {
		    Node node = children [i];
		
		    // Several input-files blocks are allowed, and their inputs are merged into one list in
		    // the order they appear.
		    if (node.getNodeName ().equals (INPUT_FILE))
		    {
		    	// Process each input file from the list.
		    	Node[] inputFileChildren = XMLUtil.getChildElements (node);
		    	
		    	if (inputFileChildren != null)
				{
					for(int j=0; j< inputFileChildren.length; j++)
					{
						Node inputElement = inputFileChildren[j];
										
						// Any element other than input inside input-files stops the whole parse,
						// so no partly filled extension is returned.
						if (!inputElement.getNodeName().equals(ServiceInput.INPUT))
							throw new DescriptorParseException (Strings.E_UNKNOWNELEMENT.getText (INPUT_FILE));
					
						addServiceInput(new ServiceInput((Element)inputElement));
					}
				}
		    }
		  }
}
	}
	
	/**
	 * Returns the extension name.
	 * @return java.lang.String
	 */
	public String getName() {
		return name;
	}
	
	/**
	 * Returns the service input list.
	 * @return ServiceInput[]
	 */
	public ServiceInput[] getServiceInput() {
		// Callers get an empty array, never null, even when the list was never created.
		if(serviceInputList == null || serviceInputList.size() == 0)
		    return (new ServiceInput[0]);
		
		return (ServiceInput[]) serviceInputList.toArray(new ServiceInput[serviceInputList.size()]);
	}
	
	
	/**
	 * Returns the service input name list.
	 * @return String[]
	 */
	public String[] getServiceInputNames() {
		if(serviceInputList == null || serviceInputList.size() == 0)
		    return (new String[0]);
		
		String[] returnArray = new String[serviceInputList.size()];
		for(int i = 0; i < serviceInputList.size(); i++)
		{
			// Names come back in list order, so index i here matches index i of getServiceInput
			// and getServiceInputContents.
			returnArray[i] = ((ServiceInput)serviceInputList.get(i)).getInputName();
		}
		return returnArray;
	}
	
	
	/**
	 * Returns the service input content list.
	 * @return byte[][]
	 */
	public byte[][] getServiceInputContents() {
		if(serviceInputList == null || serviceInputList.size() == 0)
		    return (new byte[0][0]);
		
		byte[][] returnArray = new byte[serviceInputList.size()][];
		for(int i = 0; i < serviceInputList.size(); i++)
		{
			// An entry is null for an input parsed from XML that is not external, since only
			// external inputs read their content.
			returnArray[i] = ((ServiceInput)serviceInputList.get(i)).getContent();
		}
		return returnArray;
	}
	
	/**
	 * Sets the extension name.
	 * @param name java.lang.String
	 */
	public void setName(String name) {
		this.name = name;
	}
	
	/**
	 * Sets the service input of this extension.
	 * @param serviceInput ServiceInput[]
	 */
	public void setServiceInput(ServiceInput[] serviceInput) {
		// Convert the service input passed to the arraylist.
		serviceInputList = new ArrayList();
		// A null array throws NullPointerException. Any existing list is replaced, not appended
		// to.
		for(int i=0; i < serviceInput.length; i++)
		{
			serviceInputList.add(serviceInput[i]);
		}
	}
	
	/**
	 * Return the XML representation of the service extension point.
	 * @return java.lang.String
	 */
	public String toString () {
	    StringBuffer strBuf = new StringBuffer();
	    strBuf.append ("      <").append(EXTENSION).append(" ");	    
	    strBuf.append(NAME_ATTR).append ("=\"");
	    strBuf.append (getName ()).append ("\">\n");
		// The list is null only for an extension parsed from XML without input children. An
		// extension built from an array, even an empty one, still writes an empty input-files
		// block.
		if(serviceInputList != null)
		{
			strBuf.append ("        <").append(INPUT_FILE).append(">\n");	    
			for (int i = 0; i < serviceInputList.size(); i++) 
			{
				ServiceInput serviceInput = (ServiceInput)serviceInputList.get(i);
				strBuf.append(serviceInput.toString());
			}
			strBuf.append ("        </").append(INPUT_FILE).append(">\n");	    
		}
		strBuf.append ("      </").append(EXTENSION).append(">\n");	    
	    return strBuf.toString ();	    
	}	
	
	/**
	 * Appends the XML representation of the service extension point to a Node.
	 * @param parentNode the parent XML Node of the service extension point value
	 */
	public void toXML (Node parentNode)  throws DescriptorParseException{
	    try
	    {
		        Document ownerDoc = parentNode.getOwnerDocument ();
		        Element thisElement = ownerDoc.createElement (EXTENSION);
			    thisElement.setAttribute (NAME_ATTR, getName ());
			    
	        // As in toString, the input-files block is written only when the list exists.
	        if(serviceInputList != null)
			{
			    Element inputElement = ownerDoc.createElement (INPUT_FILE);
				for (int i = 0; i < serviceInputList.size(); i++) 
				{
					ServiceInput serviceInput = (ServiceInput)serviceInputList.get(i);
					serviceInput.toXML(inputElement);
				}
			    thisElement.appendChild(inputElement);	
			}
			    
			    parentNode.appendChild (thisElement);
	    }
	    catch (DOMException de)
	    {
	        // DOM errors, such as an illegal element or attribute name, reach callers as
	        // DescriptorParseException.
	        throw new DescriptorParseException (de);
	    }
	}	
	
	/**
	 * Adds the service input to the list of inputs.
	 * @param serviceInput the object representing a service input
	 */	
    private void addServiceInput (ServiceInput serviceInput)
    {
    	// Initialize the list on first use.
    	if(serviceInputList == null)
    		serviceInputList = new ArrayList();
    		
    	// The list is created lazily, so an extension with no input elements keeps a null list.
    	serviceInputList.add(serviceInput);
    }
}
