package com.melreza.asb.util.infrastructure.descriptor;

import com.melreza.asb.util.common.XMLUtil;

import java.io.Serializable;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Deployment descriptor of type BINDING that adds a binding UI filename and a builder class name.
 */
public class BindingDescriptor extends DeploymentDescriptor implements	Serializable {

	private static final long serialVersionUID = 1L;

	public static final String BINDING_ELEMENT = "binding-descriptor";
	
	protected static final String BINDING_UI_ELEMENT = "binding-UI";
	
	protected static final String BINDING_BUILDER_CLASS_ELEMENT = "builder-class";

	/**
	 * Empty defaults mean a parsed descriptor without these elements writes empty content rather
	 * than null.
	 */
	private String builderClassName = "";
	private String filename = "";
	
	/**
	 * The UI bytes never go to or come from XML. Only the filename is written and parsed.
	 */
	private byte[] bindingUI;

	/**
	 * Constructor
	 * @param name the name
	 * @param description the description
	 * @param filename the filename
	 * @param bindingUI binding ui contents
	 * @param entryPoint the entry point
	 * @param j2eeDescriptor the j2ee descriptor
	 * @param builderClassName the builder class name
	 */
	public BindingDescriptor(String name, String description, String filename, byte[] bindingUI, EntryPoint entryPoint, J2eeDescriptor j2eeDescriptor, String builderClassName) 
	{
		super(name, description, entryPoint, j2eeDescriptor, DeploymentType.BINDING);
		this.bindingUI = bindingUI;
		this.filename = filename;
		this.builderClassName = builderClassName;
	}

	/**
	 * Constructor
	 * @param xmlElement the xml element to instantiate from
	 * @throws DescriptorParseException failed to instantiate due to parsing issues
	 */
	public BindingDescriptor(Element xmlElement) throws DescriptorParseException 
	{
		super(xmlElement);
		
		// Forces the BINDING type whatever the inherited parsing set.
		super.setDeploymentType(DeploymentType.BINDING);
		// Get the children
		Element[] children = XMLUtil.getChildElements(xmlElement);
		if (children != null) {
			String value = null;

			// If an element repeats, the last non-blank occurrence wins.
			for (int i = 0; i < children.length; ++i) 
            {
				Element childElem = children[i];
                if(childElem.getNodeName().equals(BINDING_UI_ELEMENT))
                {
                    // Get the ui filename
                    Node valueNode = childElem.getFirstChild();
                    value = valueNode==null? "" : valueNode.getNodeValue();
                    // Blank content keeps the current filename.
                    if (!value.trim().equals(""))
                        setFilename(value.trim());
                }
                else if(childElem.getNodeName().equals(BINDING_BUILDER_CLASS_ELEMENT))
                {
                    // Get the builder class
                    value = XMLUtil.getElementContent(childElem).trim();
                    // Empty content keeps the current builder class name.
                    if(value.length() > 0)
                    {
                        setBuilderClassName(value);
                    }
                }
            }
        }     
	}    
    
    /**
     * Get the content of the bindingUI for this binding descriptor.
     */
    public byte[] getBindingUI()
    {
        return bindingUI;
    }

	/**
	 * Get the filename of the binding UI for this binding descriptor.
	 */
	public String getFilename() {
		return filename;
	}

    /**
     * Get the name of the builder class for this binding descriptor.
     */
    public String getBuilderClassName() {
        return builderClassName;
   }    
    
    public void setBindingUI(byte[] bindingUI)
    {
        this.bindingUI = bindingUI;
    }
    
	/**
	 * @see #getFilename()
	 * @param filename the filename
	 */
	public void setFilename(String filename) {
		this.filename = filename;
	}
    
   /**
    * Sets the builderClassName.
    * @param builderClassName The builderClassName to set
    * @see #getBuilderClassName()
    */
   public void setBuilderClassName(String builderClassName)
   {
        this.builderClassName = builderClassName;
   }   
    
	/**
	 * Returns a String representation of the binding descriptor.
	 * 
	 * @return the string
	 */
	public String toString() {
		// Writes binding-UI before builder-class, while toXML writes them the other way round. The
		// parsing constructor accepts either order.
		StringBuffer strBuf = new StringBuffer();
		strBuf
			.append("  <")
			.append(BINDING_ELEMENT)
			.append(" ")
			.append("name")
			.append("=\"")
			.append(super.getName())
			.append("\">\n")
			.append(super.toString())
			.append("    <")
			.append(BINDING_UI_ELEMENT)
			.append('>')
			.append(getFilename())
			.append("</")
			.append(BINDING_UI_ELEMENT)
			.append(">\n")			
			.append("    <")
			.append(BINDING_BUILDER_CLASS_ELEMENT)
			.append('>')
			.append(getBuilderClassName())
			.append("</")
			.append(BINDING_BUILDER_CLASS_ELEMENT)
			.append(">\n")			
			.append("  </")
			.append(BINDING_ELEMENT)
			.append(">\n");

		return strBuf.toString();
	}

	/**
	 * @see com.melreza.asb.util.infrastructure.descriptor.DeploymentDescriptor#toXML(org.w3c.dom.Node)
	 */
	public void toXML(Node parentNode) throws DescriptorParseException {
		// DOM failures are rethrown as DescriptorParseException, so callers handle a single
		// checked type.
		try {
			Document ownerDoc = parentNode.getOwnerDocument();
			Element bindingElement =
				ownerDoc.createElement(BINDING_ELEMENT);
			bindingElement.setAttribute("name", getName());

			// Inherited content goes in as children of the binding element, ahead of the
			// binding-specific ones.
			super.toXML(bindingElement);
			
			Element builderClassNameElement = ownerDoc.createElement(BINDING_BUILDER_CLASS_ELEMENT);
			builderClassNameElement.appendChild(
				ownerDoc.createTextNode(getBuilderClassName()));
			bindingElement.appendChild(builderClassNameElement); 

			Element bindingUIElement = ownerDoc.createElement(BINDING_UI_ELEMENT);
			bindingUIElement.appendChild(
				ownerDoc.createTextNode(getFilename()));
			bindingElement.appendChild(bindingUIElement); 			
			
			// The element is attached only once complete, so a DOMException above leaves
			// parentNode unchanged.
			parentNode.appendChild(bindingElement);
		}
		catch (DOMException de) {
			throw new DescriptorParseException(de);
		}
	}
}
