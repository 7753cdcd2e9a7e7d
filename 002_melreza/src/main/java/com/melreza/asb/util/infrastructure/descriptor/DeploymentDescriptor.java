package com.melreza.asb.util.infrastructure.descriptor;

import com.melreza.asb.util.common.XMLUtil;

import java.io.Serializable;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * The part shared by service and binding descriptors: name, description, entry point, J2EE
 * descriptor and deployment type. The subclasses write their own element and let this class add
 * the shared children inside it.
 */
public class DeploymentDescriptor implements Serializable
{
	private static final long serialVersionUID = 1L;

	public static final String NAME_ATTR = "name";
	public static final String DESCRIPTION_ELEMENT = "description";
	public static final String ENTRY_POINT_ELEMENT = "entry-point";

	private String name;
	private String description;
	private EntryPoint entryPoint;
	private J2eeDescriptor j2eeDescriptor;
	private DeploymentType deploymentType;

	public DeploymentDescriptor(String name, String description, EntryPoint entryPoint, J2eeDescriptor j2eeDescriptor, DeploymentType deploymentType)
	{
		this.name = name;
		this.description = description;
		this.entryPoint = entryPoint;
		this.j2eeDescriptor = j2eeDescriptor;
		this.deploymentType = deploymentType;
	}

	/**
	 * Reads the name attribute and the description, entry-point and j2ee-descriptor children.
	 * Other children belong to the subclasses and are skipped here.
	 */
	public DeploymentDescriptor(Element xmlElement) throws DescriptorParseException
	{
		name = xmlElement.getAttribute(NAME_ATTR).trim();
		Element[] children = XMLUtil.getChildElements(xmlElement);
		if (children != null) {
			for (int i = 0; i < children.length; i++) {
				Element child = children[i];
				if (child.getNodeName().equals(DESCRIPTION_ELEMENT)) {
					description = XMLUtil.getElementContent(child).trim();
				}
				else if (child.getNodeName().equals(ENTRY_POINT_ELEMENT)) {
					entryPoint = new EntryPoint(XMLUtil.getElementContent(child).trim());
				}
				else if (child.getNodeName().equals(J2eeDescriptor.J2EE_DESCRIPTOR)) {
					j2eeDescriptor = new J2eeDescriptor(child);
				}
			}
		}
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public EntryPoint getEntryPoint() {
		return entryPoint;
	}

	public J2eeDescriptor getJ2eeDescriptor() {
		return j2eeDescriptor;
	}

	public DeploymentType getDeploymentType() {
		return deploymentType;
	}

	public void setDeploymentType(DeploymentType deploymentType) {
		this.deploymentType = deploymentType;
	}

	/**
	 * Returns the shared child elements at a four-space indent; the subclass wraps them in its
	 * own element.
	 */
	public String toString() {
		StringBuffer strBuf = new StringBuffer();
		if (description != null) {
			strBuf.append("    <").append(DESCRIPTION_ELEMENT).append('>')
				.append(description)
				.append("</").append(DESCRIPTION_ELEMENT).append(">\n");
		}
		if (entryPoint != null) {
			strBuf.append("    <").append(ENTRY_POINT_ELEMENT).append('>')
				.append(entryPoint.getInterfaceName())
				.append("</").append(ENTRY_POINT_ELEMENT).append(">\n");
		}
		if (j2eeDescriptor != null)
			strBuf.append(j2eeDescriptor.toString());
		return strBuf.toString();
	}

	/**
	 * Appends the shared child elements to the subclass's element.
	 *
	 * @param parentNode the element of the subclass
	 */
	public void toXML(Node parentNode) throws DescriptorParseException {
		try {
			Document doc = parentNode.getOwnerDocument();
			if (description != null) {
				Element element = doc.createElement(DESCRIPTION_ELEMENT);
				element.appendChild(doc.createTextNode(description));
				parentNode.appendChild(element);
			}
			if (entryPoint != null) {
				Element element = doc.createElement(ENTRY_POINT_ELEMENT);
				element.appendChild(doc.createTextNode(entryPoint.getInterfaceName()));
				parentNode.appendChild(element);
			}
			if (j2eeDescriptor != null)
				j2eeDescriptor.toXML(parentNode);
		}
		catch (DOMException de) {
			throw new DescriptorParseException(de);
		}
	}
}
