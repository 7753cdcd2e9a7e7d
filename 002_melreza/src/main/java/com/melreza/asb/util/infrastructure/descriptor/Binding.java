/*
 * Turns one binding XML element into a name plus a tree of properties, and writes that tree back
 * out either as indented text or as DOM elements. The element constructor reads and requires a
 * non-empty name attribute. It then walks the child elements: each property becomes a Property,
 * and each properties element becomes a nested PropertyMap filled by recursion. Other child
 * element names are ignored. toString and toXML walk the same tree and treat each Property as a
 * leaf and every other entry as a nested PropertyMap. The no-argument constructor leaves both
 * fields null, so setProperties must be called before either writer.
 */
package com.melreza.asb.util.infrastructure.descriptor;

import com.melreza.asb.util.common.Keyable;
import com.melreza.asb.util.common.Property;
import com.melreza.asb.util.common.PropertyMap;
import com.melreza.asb.util.common.XMLUtil;
import com.melreza.asb.util.infrastructure.Strings;

import java.io.Serializable;
import java.util.Iterator;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * A Binding instance represents a binding element from a mapping descriptor.
 */
public class Binding implements Serializable 
{
	static final long serialVersionUID = 1L;

    private PropertyMap properties;
	private String bindingName;

	/**
	 * The parser and both writers share these names, so renaming one changes the format that is
	 * read and the format that is written alike.
	 */
	private static final String ATTRIBUTE_NAME = "name";
	private static final String ATTRIBUTE_VALUE = "value";
	private static final String ELEMENT_BINDING = "binding";
	private static final String ELEMENT_PROPERTY = "property";
	private static final String ELEMENT_PROPERTIES = "properties";

	public Binding() {
	}

	public Binding(Element xmlElement) throws DescriptorParseException {
		// DOM getAttribute returns an empty string for a missing attribute, so an absent name and
		// a blank one both end in the exception below.
		bindingName = xmlElement.getAttribute(ATTRIBUTE_NAME).trim();
		if (bindingName.length() == 0)
			throw new DescriptorParseException(
				Strings.E_BINDINGERRORNOTYPE.getText());
		// The top-level map gets a null name; only nested maps carry names read from XML.
		properties = new PropertyMap(null);
		// Child elements are processed in document order, and that order is kept in the map and
		// reproduced by both writers.
		Node[] children = XMLUtil.getChildElements(xmlElement);
		if (children != null) {
			for (int i = 0; i < children.length; ++i) {
				Node childNode = children[i];
				if (childNode.getNodeName().equals(ELEMENT_PROPERTY)) {
					addProperty((Element) childNode, properties);
				}
				else if (childNode.getNodeName().equals(ELEMENT_PROPERTIES)) {
					addProperties((Element) childNode, properties);
				}
			}
		}
	}

	private void addProperties(Element elem, PropertyMap parent)
		throws DescriptorParseException {
		// Unlike binding and property names, a nested map's name is not checked, so an absent
		// attribute yields an empty name.
		String mapName = elem.getAttribute(ATTRIBUTE_NAME).trim();
		PropertyMap props = new PropertyMap(mapName);
		// The map is attached to its parent before it is filled; this works because the same
		// object is filled afterwards, and it keeps nested maps in document order.
		parent.add(props);
		Node[] children = XMLUtil.getChildElements(elem);
		if (children != null) {
			for (int i = 0; i < children.length; ++i) {
				Node childNode = children[i];
				if (childNode.getNodeName().equals(ELEMENT_PROPERTY)) {
					addProperty((Element) childNode, props);
				}
				else if (childNode.getNodeName().equals(ELEMENT_PROPERTIES)) {
					addProperties((Element) childNode, props);
				}
			}
		}
	}

	private void addProperty(Element elem, PropertyMap map)
		throws DescriptorParseException {
		String name = elem.getAttribute(ATTRIBUTE_NAME).trim();
		// A missing value attribute gives an empty string, which is accepted and stored.
		String value = elem.getAttribute(ATTRIBUTE_VALUE).trim();
		// Only the name is required; a property with a blank name stops the whole binding parse.
		if (name == null || name.length() == 0)
			throw new DescriptorParseException(
				Strings.E_PROPERTYERRORNONAME.getText());
		map.add(new Property(name, value));
	}

	/**
	 * Returns a String representation of the binding.
	 *
	 * @return the string
	 */

	public String toString() {
		// Example: name "jms" holding property a=1 yields four-space "<binding name="jms">",
		// six-space "<property name="a" value="1"/>", then four-space "</binding>", each ending in
		// a newline.
		StringBuffer strBuf = new StringBuffer();
		strBuf
			.append("    <")
			.append(ELEMENT_BINDING)
			.append(' ')
			.append(ATTRIBUTE_NAME)
			.append("=\"")
			.append(bindingName)
			.append("\">\n");
		addProperties(strBuf, properties, "      ");
		strBuf.append("    </").append(ELEMENT_BINDING).append(">\n");
		return strBuf.toString();
	}
    
	private void addProperties(
		StringBuffer strBuf,
		PropertyMap props,
		String indent) {
		// Each nesting level adds two spaces to the indent passed down, so a property inside one
		// properties element is indented eight spaces.
		Iterator iter = props.iterator();
		while (iter.hasNext()) {
			Keyable entry = (Keyable) iter.next();
			// Any entry that is not a Property is cast to PropertyMap, so a map holding another
			// Keyable type would throw ClassCastException here and in addPropertiesElement.
			if (entry instanceof Property) {
				strBuf
					.append(indent)
					.append('<')
					.append(ELEMENT_PROPERTY)
					.append(' ')
					.append(ATTRIBUTE_NAME)
					.append("=\"")
					.append(entry.getKey())
					.append("\" ")
					.append(ATTRIBUTE_VALUE)
					.append("=\"")
					.append(((Property) entry).getValue())
					.append("\"/>\n");
			}
			else {
				strBuf
					.append(indent)
					.append('<')
					.append(ELEMENT_PROPERTIES)
					.append(' ')
					.append(ATTRIBUTE_NAME)
					.append("=\"")
					.append(entry.getKey())
					.append("\">\n");
				addProperties(
					strBuf,
					(PropertyMap) entry,
					indent + "  ");
				strBuf
					.append(indent)
					.append("</")
					.append(ELEMENT_PROPERTIES)
					.append(">\n");
			}
		}
	}

	/**
	 * Add the binding xml representation to the supplied parent node
	 *
	 * @param parentNode The parent node for this xml
	 */
	public void toXML(Node parentNode) {
		// getOwnerDocument returns null when the node is itself a Document, so parentNode must be
		// an element or other node inside a document.
		Document ownerDoc = parentNode.getOwnerDocument();
		Element bindingElement = ownerDoc.createElement(ELEMENT_BINDING);
		bindingElement.setAttribute(ATTRIBUTE_NAME, bindingName);
		// The element tree is built completely before it is attached to the parent.
		addPropertiesElement(ownerDoc, bindingElement, properties);
		parentNode.appendChild(bindingElement);
	}

	/**
	 * Add the properties to the descriptor XML
	 *
	 * @param ownerDoc The document for this descriptor
	 * @param parent the parent for this xml
	 * @param props the properties to add
	 */
	public void addPropertiesElement(
		Document ownerDoc,
		Element parent,
		PropertyMap props) {
		Iterator iter = props.iterator();
		while (iter.hasNext()) {
			Keyable entry = (Keyable) iter.next();
			if (entry instanceof Property) {
				Element propertyElem =
					ownerDoc.createElement(ELEMENT_PROPERTY);
				propertyElem.setAttribute(ATTRIBUTE_NAME,
					entry.getKey());
				propertyElem.setAttribute(
					ATTRIBUTE_VALUE,
					((Property) entry).getValue());
				parent.appendChild(propertyElem);
			}
			else {
				Element propertiesElem =
					ownerDoc.createElement(ELEMENT_PROPERTIES);
				propertiesElem.setAttribute(ATTRIBUTE_NAME, entry.getKey());
				// Attached before recursion, so nested properties keep the same order and nesting
				// as in toString.
				parent.appendChild(propertiesElem);
				addPropertiesElement(ownerDoc, propertiesElem, (PropertyMap) entry);
			}
		}
	}
	
	/**
	 * Returns the bindingName.
	 * @return String
	 */
	public String getBindingName() {
		return bindingName;
	}

	/**
	 * Returns the properties.
	 * @return PropertyMap
	 */
	public PropertyMap getProperties() {
		return properties;
	}

	/**
	 * Sets the bindingName.
	 * @param bindingName The bindingName to set
	 */
	public void setBindingName(String bindingName) {
		this.bindingName = bindingName;
	}

	/**
	 * Sets the properties.
	 * @param properties The properties to set
	 */
	public void setProperties(PropertyMap properties) {
		// The map is kept by reference, so later changes by the caller show in toString and toXML
		// output.
		this.properties = properties;
	}

}
