package com.melreza.asb.util.infrastructure.descriptor;

import com.melreza.asb.util.common.XMLUtil;
import com.melreza.asb.util.infrastructure.Strings;

import java.io.Serializable;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Holds the J2EE deployment information of a service: its JNDI names, EJB name,
 * bean type and whether it is a reference. It is parsed from and written to the
 * j2ee-descriptor element of a service descriptor.
 */
public class J2eeDescriptor implements Serializable 
{
    /**
     * Changing this value makes previously serialized instances fail to deserialize.
     */
    static final long serialVersionUID = 1;

	/*
     * XML/DOM Strings used to construct/parse an J2eeDescriptor
     */
    public static final String J2EE_DESCRIPTOR = "j2ee-descriptor";
    public static final String JNDI_NAME_ELEMENT = "jndi-name";        
    public static final String LOCAL_JNDI_NAME_ELEMENT = "local-jndi-name";
    public static final String EJB_NAME_ELEMENT = "ejb-name";
    public static final String BEAN_TYPE_ELEMENT = "bean-type";        
    public static final String REFERENCE_ATTR = "reference";
    public static final String VALUE_ATTR = "value";

     /**
     * Whether this descriptor is a reference. Defaults to false.
     */
    private boolean j2eeRef;

    /**
     * The JNDI name of the service.
     */
    private String jndiName = "";

    /**
     * The local JNDI name of the service.
     */
    private String localJndiName = "";
    
    /**
     * The name of the EJB component.
     */
    private String ejbName = "";    
   
    /**
     * The bean type of the service.
     */
    private BeanType beanType = null;    

    /**
     * Construct an instance of J2EEDescriptor with initial attributes.
     */
    public J2eeDescriptor (String jndiName,
                            String localJndiName,
                            String ejbName,
                            boolean j2eeRef,
                            BeanType beanType) {
        this.jndiName = jndiName;
        this.localJndiName = localJndiName;
        this.ejbName = ejbName;
        this.j2eeRef = j2eeRef;
        this.beanType = beanType;
    }        

    /**
     * Construct an J2EEDescriptor from its DOM Element.
     * @param xmlElement The DOM Element containing the information required for this class
     * @throws DescriptorParseException.
     */
    public J2eeDescriptor (Element xmlElement)
        throws DescriptorParseException
    {
        String value;

        // The reference attribute is optional; when it is absent j2eeRef keeps its default of
        // false.
        if (xmlElement.hasAttribute(REFERENCE_ATTR)) {
            value = xmlElement.getAttributeNode(REFERENCE_ATTR).getNodeValue();
            if (value.trim().equals("")) {
                throw new DescriptorParseException(Strings.E_MISSINGREFERENCE.getText());
            }
            // A blank value is rejected above. Any other text except "true", in any case, reads as
            // false: "yes" gives false. The value is not trimmed first, so " true" also gives
            // false.
            setJ2eeRef(new Boolean(value).booleanValue());
        }
            
        // Iterate through the children and read the JNDI names, EJB name and bean type.
        Node [] children = XMLUtil.getChildElements(xmlElement);
        // A null array means no child elements. The string fields then keep their "" defaults, and
        // the check at the end decides whether that is acceptable.
        if (children != null) {
            for (int i = 0; i < children.length; i++) {
                Node child = children[i];
                // Child elements with any other name are ignored. If a name repeats, the last
                // occurrence wins.
                if (child.getNodeName().equals(JNDI_NAME_ELEMENT)) {
                    // Only the first child node is read. An empty element yields "", which counts
                    // as missing in the final check.
                    Node jnameTextNode = child.getFirstChild();
                    value = (jnameTextNode==null)?("") : (jnameTextNode.getNodeValue());
                    setJndiName(value.trim());
                } else if (child.getNodeName().equals(LOCAL_JNDI_NAME_ELEMENT)) {
                    Node jnameTextNode = child.getFirstChild();
                    value = (jnameTextNode==null)?("") : (jnameTextNode.getNodeValue());
                    setLocalJndiName(value.trim());
                } else if (child.getNodeName().equals(EJB_NAME_ELEMENT)) {
                    Node enameTextNode = child.getFirstChild();
                    value = (enameTextNode==null)?("") : (enameTextNode.getNodeValue());
                    setEjbName(value.trim());
                } else if (child.getNodeName().equals(BEAN_TYPE_ELEMENT)) {
                    // Unlike the name elements, bean-type must carry a non-blank value attribute,
                    // or parsing fails.
                    if (!((Element)child).hasAttribute(VALUE_ATTR)) {
                        throw new DescriptorParseException(Strings.E_MISSINGVALUEATTRIBUTE.getText(BEAN_TYPE_ELEMENT));
                    }

                    value = ((Element)child).getAttributeNode(VALUE_ATTR).getNodeValue();
                    if ((value == null) || (value.trim().equals(""))) {
                        throw new DescriptorParseException(Strings.E_MISSINGVALUEATTRIBUTE.getText(BEAN_TYPE_ELEMENT));
                    }

                    try {
                        // An IllegalStateException from fromString is reported as a wrong bean
                        // type, naming the untrimmed value.
                        setBeanType(BeanType.fromString(value.trim()));
                    } catch (IllegalStateException is) {
                        throw new DescriptorParseException(Strings.E_WRONGBEANTYPE.getText(value));
                    }
                }
            }
        }

        /*
         * Unless this is a reference, the jndiName, ejbName and beanType must not all be missing.
         */
        if (!j2eeRef && (jndiName.equals("") && ejbName.equals("") && (beanType==null)))
        {
           // Any one of jndiName, ejbName or beanType is enough. localJndiName does not count
           // toward this check.
           throw new DescriptorParseException(Strings.E_INCOMPLETEJ2EEDESC.getText());
        }

        
    }

    /**
     * Provide a string representation of this sub element of the J2EEDescriptor.
     */
    public String toString () {
        // The element order matches toXML. The bean type is written only when it is set.
        StringBuffer strBuf = new StringBuffer();

        strBuf.append("    <" + J2EE_DESCRIPTOR + " ");
        strBuf.append(REFERENCE_ATTR + "=\"");
        strBuf.append(getJ2eeRef() + "\">\n");
        strBuf.append("      <" + JNDI_NAME_ELEMENT + ">");
        strBuf.append(getJndiName());
        strBuf.append("</" + JNDI_NAME_ELEMENT +">\n");
        strBuf.append("      <" + LOCAL_JNDI_NAME_ELEMENT + ">");
        strBuf.append(getLocalJndiName());
        strBuf.append("</" + LOCAL_JNDI_NAME_ELEMENT +">\n");
        strBuf.append("      <" + EJB_NAME_ELEMENT + ">");
        strBuf.append(getEjbName() + "</" + EJB_NAME_ELEMENT +">\n");
        if (getBeanType() != null) {
            strBuf.append("      <" + BEAN_TYPE_ELEMENT + " ");
            strBuf.append(VALUE_ATTR + "=\"");
            strBuf.append(getBeanType().getValue() + "\"/>\n");
        }
        strBuf.append("    </" + J2EE_DESCRIPTOR + ">\n");

        return (strBuf.toString());
    }

    /**
     * Create an XML representation of J2EEDescriptor.
     *
     * @param parentNode The parent Node that will contain this representation.
     * @throws DescriptorParseException
     */
    public void toXML (Node parentNode)
        throws DescriptorParseException
    {
        try {
            // parentNode must belong to a document. A Document node has no owner document, so it
            // cannot be passed here.
            Document doc = parentNode.getOwnerDocument();
            Element jdElement = doc.createElement(J2EE_DESCRIPTOR);
            // Every name element is written even when its text is "", so parsing the output restores
            // the same values; the bean type only when it is set.
            jdElement.setAttribute(REFERENCE_ATTR, Boolean.toString (getJ2eeRef()));
            Element element = doc.createElement(JNDI_NAME_ELEMENT);
            element.appendChild(doc.createTextNode(getJndiName()));
            jdElement.appendChild(element);
            element = doc.createElement(LOCAL_JNDI_NAME_ELEMENT);
            element.appendChild(doc.createTextNode(getLocalJndiName()));
            jdElement.appendChild(element);
            element = doc.createElement(EJB_NAME_ELEMENT);
            element.appendChild(doc.createTextNode(getEjbName()));
            jdElement.appendChild(element);
            if (getBeanType() != null) {
                element = doc.createElement(BEAN_TYPE_ELEMENT);
                element.setAttribute(VALUE_ATTR, getBeanType().getValue());
                jdElement.appendChild(element);
            }
            // The new element is attached last, so a DOMException thrown while building it leaves
            // parentNode unchanged.
            parentNode.appendChild(jdElement);            
		} catch (DOMException de) {
            throw new DescriptorParseException(de);
        }
	}



    /*
     * Getter/Setter methods
     */

    public boolean getJ2eeRef () {
        return j2eeRef;
    }

    public String getJndiName () {
        return jndiName;
    }

    public String getLocalJndiName () {
        return localJndiName;
    }

    
    public String getEjbName () {
        return ejbName;
    }

    public BeanType getBeanType () {
        return beanType;
    }

    public void setJ2eeRef (boolean j2eeRef) {
        this.j2eeRef = j2eeRef;
    }

    public void setJndiName (String jndiName) {
        this.jndiName = jndiName;
    }

    public void setLocalJndiName (String localJndiName) {
        this.localJndiName = localJndiName;
    }

    public void setEjbName (String ejbName) {
        this.ejbName = ejbName;
    }

    public void setBeanType (BeanType beanType) {
        this.beanType = beanType;
    }    
}
