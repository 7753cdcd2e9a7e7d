package com.melreza.asb.util.infrastructure.descriptor;

import com.melreza.asb.util.common.Property;
import com.melreza.asb.util.common.PropertyMap;
import com.melreza.asb.util.common.XMLUtil;
import com.melreza.asb.util.infrastructure.Strings;

import java.io.Serializable;
import java.util.ArrayList;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * The ServiceDescriptor provides all of the information needed to describe how
 * the service is to be configured and bound.
 * <p>
 * The priority is kept as a string holding an integer value. When the
 * descriptor is parsed from XML and no priority is given, the default value
 * of 100 is used.</p>
 * 
 */

public class ServiceDescriptor extends DeploymentDescriptor implements Serializable {
	private static final long serialVersionUID = 1;
	
    private static final String CATEGORY = "category";
    private static final String CLIENT_JAR = "client-jar";
    private static final String ALLOWABLE_BINDING = "allowable-binding";
    private static final String INIT_ELEMENT = "initialization";
    private static final String SERVICE_EXTENSION = "service-extension";
    private static final String SECURITY = "security";
    private static final String BINDING = "binding";
    private static final String JNDI_ATTR = "jndiName";
    private static final String PRIORITY_ATTR = "priority";

    public static final String SERVICE_ELEMENT = "service-descriptor";
    public static final String TYPE_ATTR = "type";
    public static final String CATEGORY_SEPARATOR = "/";
    public static final String DEFAULT_PRIORITY_VALUE = "100";

    public static final String EJB_BINDING = "EJB";
    public static final String SOAPHTTP_BINDING = "SOAPHttp";
    public static final String SOAPJMS_BINDING = "SOAPJMS";
    public static final String TEXTJMS_BINDING = "TextJMS";
    public static final String REST_BINDING = "REST";
    public static final String RSS_BINDING = "RSS";

    public static final String AUTHENTICATIONMECHANISM_PROPERTY = "AuthenticationMechanism";
	public static final String CONFIDENTIALITYMECHANISM_PROPERTY = "ConfidentialityMechanism";

	public static final String NONE_VALUE = "NONE";
	public static final String HTTPBASIC_VALUE = "HTTPBASIC";
	public static final String HTTPDIGEST_VALUE = "HTTPDIGEST";
	public static final String WSSECURITYUSERNAME_VALUE = "WSSECURITYUSERNAME";
	public static final String HTTPS_VALUE = "HTTPS";

    private String clientJar;
    private String initJndi;
    private String priority;
    private ArrayList categoryList;
    private ArrayList allowedBindingList;
    private ArrayList bindingList;
    private ArrayList serviceExtensionList;
    private ServiceType serviceType;
    private Security security;

    /**
     * The constructor takes every piece of information needed to completely
     * define a service. There is no checking for logical relationships
     * between enumerated types and the existence or non-existence of data.
     * 
     * @param name
     *            The name of the service.
     * @param description
     *            The description of the service.
     * @param clientJar
     *            The name of the jar file that contains the client interfaces for this service.
     * @param initJndi
     *            The jndi name of a service that can be used to initialize
     *            the service.
     * @param priority
     *            The priority in which the service should be initialized.
     * @param category
     *            An array specifying the category or categories of the service.
     * @param allowableBinding
     *            An array of string values identifying the allowed bindings for
     *            this service.
     * @param serviceExtensionPoint
     *            An array of ServiceExtensionPoints defined for the service.
     * @param entryPoint
     *            The entry point into the service.
     * @param j2eeDescriptor
     *            The J2EE descriptor information that will be needed when
     *            deploying the service.
     * @param serviceType
     *            The type of the service.
     * @param security
     *            The security configuration.
     * @param bindings
     *            Binding information for the service.
     */
    public ServiceDescriptor(String name, String description, String clientJar, String initJndi, String priority,
            String[] category, String[] allowableBinding,
            ServiceExtensionPoint[] serviceExtensionPoint,
            EntryPoint entryPoint, J2eeDescriptor j2eeDescriptor,
            ServiceType serviceType, Security security, Binding[] bindings) {
        // This constructor stores its arguments without the allowable-binding check, the category
        // default or the security validation that the XML constructor applies.
        super(name, description, entryPoint, j2eeDescriptor, DeploymentType.SERVICE);
        this.clientJar = clientJar;
        this.initJndi = initJndi;
        this.priority = priority;
        this.serviceType = serviceType;
        this.security = security;
        // The set methods always create a list, so after this constructor none of the lists is
        // null. A null array simply gives an empty list.
        setCategory(category);
        setAllowableBinding(allowableBinding);
        setServiceExtensionPoints(serviceExtensionPoint);
        setBindings(bindings);
    }

    /**
     * This constructor takes a org.w3c.dom.Element containing the xml
     * representation of a service and parses it into
     * the instance variables contained in the class.
     * 
     * @param xmlElement
     *            Element containing the service definition.
     * @exception DescriptorParseException
     *                Occurs if an invalid element is contained within the
     *                xmlElement, the priority is not a number, no allowable
     *                binding is defined or the binding security settings are
     *                invalid.
     */
    public ServiceDescriptor(Element xmlElement) throws DescriptorParseException {
        super(xmlElement);
        // This replaces whatever deployment type the base constructor parsed, so every descriptor
        // built here is a SERVICE.
        super.setDeploymentType(DeploymentType.SERVICE);
        // The type attribute is optional. When it is absent, serviceType stays unset; when it is
        // present but empty, the parse fails.
        if (xmlElement.hasAttribute(TYPE_ATTR)) {
            String value = xmlElement.getAttributeNode(TYPE_ATTR)
                    .getNodeValue();
            if (value.equals(""))
                    throw new DescriptorParseException(Strings.E_SERVICETYPENOTDEFINED.getText());
            setServiceType(ServiceType.fromString(value));
        }
        // Top-level children with unrecognised names are skipped without error, unlike entries
        // inside service-extension, which must all be named "extension".
        Node children[] = XMLUtil.getChildElements(xmlElement);
        if (children != null) {
            Node child = null;
            for (int i = 0; i < children.length; i++) {
                child = children[i];
                if (child.getNodeName().equals(CLIENT_JAR)) {
                    // Only the first child node supplies the text value, and whitespace-only
                    // values are ignored.
                    Node valueNode = child.getFirstChild();
                    String value = "";
                    if (valueNode != null) {
                        value = valueNode.getNodeValue();
                    }
                    if (value != null && !value.trim().equals(""))
                        setClientJar(value.trim());
                } else if (child.getNodeName().equals(CATEGORY)) {
                    Node valueNode = child.getFirstChild();
                    String value = "";
                    if (valueNode != null) {
                        value = valueNode.getNodeValue();
                    }
                    if (value != null && !value.trim().equals(""))
                        addCategory(value.trim());
                } else if (child.getNodeName().equals(ALLOWABLE_BINDING)) {
                    Node valueNode = child.getFirstChild();
                    String value = "";
                    if (valueNode != null) {
                        value = valueNode.getNodeValue();
                    }
                    if (value != null && !value.trim().equals(""))
                        addAllowedBinding(value.trim());
                } else if (child.getNodeName().equals(INIT_ELEMENT)) {
                    // A blank jndiName is stored as an empty string. toXML and toString then leave
                    // out the whole initialization element, priority included.
                    if (((Element) child).hasAttribute(JNDI_ATTR)) {
                        String value = ((Element) child).getAttributeNode(JNDI_ATTR).getNodeValue();
                        if (value != null)
                            setInitJndi(value.trim());
                    }
                    String value = null;
                    if (((Element) child).hasAttribute(PRIORITY_ATTR)) {
                        value = ((Element) child).getAttributeNode(PRIORITY_ATTR).getNodeValue();
                    }
                    // A missing or empty priority becomes "100". Without an initialization
                    // element, setPriority is never called and the priority stays null.
                    if (value == null || value.length() <= 0) {
                        value = DEFAULT_PRIORITY_VALUE;
                    } 
                    try {
                        // The value is parsed only to check it and is kept as a string. For
                        // example, "50" is stored as "50", while "abc" or "3000000000", which is
                        // outside the int range, ends the parse with a DescriptorParseException
                        // that wraps the NumberFormatException.
                        Integer.parseInt(value);
                    } catch( NumberFormatException nfex ) {
                        throw new DescriptorParseException(nfex);
                    }
                    setPriority(value.trim());                    
                } else if (child.getNodeName().equals(SERVICE_EXTENSION)) {
                    Node[] serviceExtensionChildren = XMLUtil
                            .getChildElements(child);
                    if (serviceExtensionChildren != null) {
                        Node extNode = null;
                        for (int j = 0; j < serviceExtensionChildren.length; j++) {
                            extNode = serviceExtensionChildren[j];
                            if (extNode.getNodeName().equals("extension")) {
                                addServiceExtensionPoint(new ServiceExtensionPoint(
                                        (Element) extNode));
                            } else {
                                throw new DescriptorParseException(Strings.E_UNKNOWNELEMENT.getText(SERVICE_EXTENSION));
                            }
                        }
                    }
                }	
				else if (child.getNodeName().equals(SECURITY)) {
					// If several security elements appear, the last one wins.
					setSecurity(new Security((Element)child));
				}
  				else if (child.getNodeName().equals(BINDING)) {
 					// Binding elements accumulate in document order. Multiple bindings with the
 					// same name are all kept and all validated.
 					addBinding(new Binding((Element)child));
                }
            }
        }
        // An XML descriptor without a category element gets the single category "/". Only this
        // constructor applies that default; setCategory(null) leaves the list empty.
        if(categoryList == null){
            categoryList = new ArrayList();
            categoryList.add(CATEGORY_SEPARATOR);
        }
        // An XML descriptor needs at least one non-blank allowable-binding. The array constructor
        // does not enforce this.
        if(allowedBindingList == null || allowedBindingList.size() < 1)
           	throw new DescriptorParseException(Strings.E_MISSINGALLOWBINDINGS.getText());

		// Validation runs only after every child has been read, so a security element may come
		// before or after the binding elements.
		validateSecurityInformation();
    }
/**
 * Validates the AuthenticationMechanism and ConfidentialityMechanism properties of the Bindings, based
 * on the security defined by the user and the supported security mechanisms for each platform.
 * @throws DescriptorParseException if an error is encountered when checking for security details
 */
private void validateSecurityInformation() throws DescriptorParseException
{
	// Calling getSecurity here stores a new empty Security when the XML had no security element,
	// so the field is never null afterwards and toString and toXML will then write that security
	// object out.
	boolean authenticationRequired = getSecurity().getAuthentication();
	boolean confidentialityRequired = getSecurity().getConfidentiality();

	Binding[] bindings = getBindings();
	// Each binding is checked on its own, and the first failing property ends the parse. Binding
	// names other than EJB, SOAPHttp and SOAPJMS get no property checks at all.
	for(int i=0; i<bindings.length; i++)
	{
		Binding binding = bindings[i];
		// A binding with no property map is treated as having neither mechanism property.
		PropertyMap map = binding.getProperties();
		Property authMechanism = null;
		Property confMechanism = null;
		String  authMechanismValue = null;
		String confMechanismValue = null;
		if(map != null)
		{
			// A property that is present but has a null value is rejected in every branch below. A
			// property that is absent fails only where the security mode requires it.
			authMechanism = (Property)map.get(AUTHENTICATIONMECHANISM_PROPERTY);
			if(authMechanism != null)
				authMechanismValue = authMechanism.getValue();
			confMechanism = (Property)map.get(CONFIDENTIALITYMECHANISM_PROPERTY);
			if(confMechanism != null)
				confMechanismValue = confMechanism.getValue();
		}

		// EJB accepts the mechanism properties only as NONE, whatever the service security mode
		// says.
		if(binding.getBindingName().equals(EJB_BINDING))
		{
			// For the EJB binding the security mode of the service is ignored, but if the
			// AuthenticationMechanism or ConfidentialityMechanism is specified it must be "NONE".
			if(authMechanism != null)
			{
				if(authMechanismValue == null)
		 			throw new DescriptorParseException(Strings.E_INVALIDBINDINGPROPERTYVALUE.getText(new Object[]{EJB_BINDING, AUTHENTICATIONMECHANISM_PROPERTY}));
				else
				{
					if(!authMechanismValue.equals(NONE_VALUE))
	 					throw new DescriptorParseException(Strings.E_INVALIDBINDINGPROPERTYVALUE.getText(new Object[]{EJB_BINDING, AUTHENTICATIONMECHANISM_PROPERTY}));
				}
			}
				if(confMechanism != null)
			{
				if(confMechanismValue == null)
		 			throw new DescriptorParseException(Strings.E_INVALIDBINDINGPROPERTYVALUE.getText(new Object[]{EJB_BINDING, CONFIDENTIALITYMECHANISM_PROPERTY}));
				else
				{
					if(!confMechanismValue.equals(NONE_VALUE))
	 					throw new DescriptorParseException(Strings.E_INVALIDBINDINGPROPERTYVALUE.getText(new Object[]{EJB_BINDING, CONFIDENTIALITYMECHANISM_PROPERTY}));
				}
			}
		}
		else if(binding.getBindingName().equals(SOAPHTTP_BINDING))
		{
			// For SOAPHttp with authentication required, AuthenticationMechanism must be present
			// and be HTTPBASIC or WSSECURITYUSERNAME. Otherwise it may be left out or set to NONE.
			if(authenticationRequired)
			{
				if(authMechanism == null)
		 			throw new DescriptorParseException(Strings.E_MISSINGBINDINGPROPERTY.getText(new Object[]{SOAPHTTP_BINDING, AUTHENTICATIONMECHANISM_PROPERTY}));
				else
				{
					if(authMechanismValue == null)
			 			throw new DescriptorParseException(Strings.E_INVALIDBINDINGPROPERTYVALUE.getText(new Object[]{SOAPHTTP_BINDING, AUTHENTICATIONMECHANISM_PROPERTY}));
					else
						if(!(authMechanismValue.equals(HTTPBASIC_VALUE) || authMechanismValue.equals(WSSECURITYUSERNAME_VALUE)))
							throw new DescriptorParseException(Strings.E_INVALIDBINDINGPROPERTYVALUE.getText(new Object[]{SOAPHTTP_BINDING, AUTHENTICATIONMECHANISM_PROPERTY}));
				}	
			}
			else
			{
				if(authMechanism != null)
				{
					if(authMechanismValue == null)
			 			throw new DescriptorParseException(Strings.E_INVALIDBINDINGPROPERTYVALUE.getText(new Object[]{SOAPHTTP_BINDING, AUTHENTICATIONMECHANISM_PROPERTY}));
					else
						if(!authMechanismValue.equals(NONE_VALUE))
							throw new DescriptorParseException(Strings.E_INVALIDBINDINGPROPERTYVALUE.getText(new Object[]{SOAPHTTP_BINDING, AUTHENTICATIONMECHANISM_PROPERTY}));
				}	
			}
			
			// For SOAPHttp with confidentiality required, ConfidentialityMechanism must be present
			// and be HTTPS. Otherwise it may be left out or set to NONE.
			if(confidentialityRequired)
			{
				if(confMechanism == null)
		 			throw new DescriptorParseException(Strings.E_MISSINGBINDINGPROPERTY.getText(new Object[]{SOAPHTTP_BINDING, CONFIDENTIALITYMECHANISM_PROPERTY}));
				else
				{
					if(confMechanismValue == null)
			 			throw new DescriptorParseException(Strings.E_INVALIDBINDINGPROPERTYVALUE.getText(new Object[]{SOAPHTTP_BINDING, CONFIDENTIALITYMECHANISM_PROPERTY}));
					else
						if(!confMechanismValue.equals(HTTPS_VALUE))
							throw new DescriptorParseException(Strings.E_INVALIDBINDINGPROPERTYVALUE.getText(new Object[]{SOAPHTTP_BINDING, CONFIDENTIALITYMECHANISM_PROPERTY}));
				}	
			}
			else
			{		 
				if(confMechanism != null)
				{
					if(confMechanismValue == null)
			 			throw new DescriptorParseException(Strings.E_INVALIDBINDINGPROPERTYVALUE.getText(new Object[]{SOAPHTTP_BINDING, CONFIDENTIALITYMECHANISM_PROPERTY}));
					else
						if(!confMechanismValue.equals(NONE_VALUE))
							throw new DescriptorParseException(Strings.E_INVALIDBINDINGPROPERTYVALUE.getText(new Object[]{SOAPHTTP_BINDING, CONFIDENTIALITYMECHANISM_PROPERTY}));
				}	
			}
		}
		else if(binding.getBindingName().equals(SOAPJMS_BINDING))			 
		{
			// SOAPJMS accepts only WSSECURITYUSERNAME when authentication is required, so
			// HTTPBASIC, which SOAPHttp allows, fails here.
			if(authenticationRequired)
			{
				if(authMechanism == null)
		 			throw new DescriptorParseException(Strings.E_MISSINGBINDINGPROPERTY.getText(new Object[]{SOAPJMS_BINDING, AUTHENTICATIONMECHANISM_PROPERTY}));
				else
				{
					if(authMechanismValue == null)
			 			throw new DescriptorParseException(Strings.E_INVALIDBINDINGPROPERTYVALUE.getText(new Object[]{SOAPJMS_BINDING, AUTHENTICATIONMECHANISM_PROPERTY}));
					else
						if(!authMechanismValue.equals(WSSECURITYUSERNAME_VALUE))
							throw new DescriptorParseException(Strings.E_INVALIDBINDINGPROPERTYVALUE.getText(new Object[]{SOAPJMS_BINDING, AUTHENTICATIONMECHANISM_PROPERTY}));
				}	
			}
			else
			{
				if(authMechanism != null)
				{
					if(authMechanismValue == null)
			 			throw new DescriptorParseException(Strings.E_INVALIDBINDINGPROPERTYVALUE.getText(new Object[]{SOAPJMS_BINDING, AUTHENTICATIONMECHANISM_PROPERTY}));
					else
						if(!authMechanismValue.equals(NONE_VALUE))
							throw new DescriptorParseException(Strings.E_INVALIDBINDINGPROPERTYVALUE.getText(new Object[]{SOAPJMS_BINDING, AUTHENTICATIONMECHANISM_PROPERTY}));		
				}	
			}
			
			// For the SOAPJMS binding, ConfidentialityMechanism is not supported 
			//	so if specified need to be set to "NONE"
			if(confMechanism != null)
			{
				if(confMechanismValue == null)
		 			throw new DescriptorParseException(Strings.E_INVALIDBINDINGPROPERTYVALUE.getText(new Object[]{SOAPJMS_BINDING, CONFIDENTIALITYMECHANISM_PROPERTY}));
				else
				{
					if(!confMechanismValue.equals(NONE_VALUE))
	 					throw new DescriptorParseException(Strings.E_INVALIDBINDINGPROPERTYVALUE.getText(new Object[]{SOAPJMS_BINDING, CONFIDENTIALITYMECHANISM_PROPERTY}));
				}
			}
		}
		else if(binding.getBindingName().equals(REST_BINDING))
		{
		}
		else if(binding.getBindingName().equals(RSS_BINDING))
		{
		}
	}
}

    /**
     * Returns the name of the client jar.
     * 
     * @return The clientJar string.
     */
    public String getClientJar() {
        return clientJar;
    }

    /**
     * Returns the initJndi string.
     * 
     * @return The the initJndi string.
     */
    public String getInitJndi() {
        return initJndi;
    }

    /**
     * Returns a string representing the priority value.
     * 
     * @return String The value representing the priority number.
     */
    public String getPriority() {
        return priority;
    }

    /**
     * Returns a String array holding all of the values for the category of the
     * service.
     * 
     * @return String[] An array of category values.
     */
    public String[] getCategory() {
        // Each call returns a new array, so changing it does not affect the descriptor. An empty
        // list gives a zero-length array, never null.
        if (categoryList == null || categoryList.size() == 0)
            return new String[0];
        return (String[]) categoryList
                .toArray(new String[categoryList.size()]);
    }

    /**
     * Returns an array of strings representing the allowable bindings for the
     * service.
     * 
     * @return An array of strings.
     */
    public String[] getAllowableBinding() {
        if (allowedBindingList == null || allowedBindingList.size() == 0)
            return new String[0];
        return (String[]) allowedBindingList
                .toArray(new String[allowedBindingList.size()]);
    }

    public ServiceType getServiceType() {
        return serviceType;
    }

    /**
     * Returns an array of ServiceExtensionPoints containing the details for the
     * ServiceExtensionPoints defined for the service.
     * 
     * @return An array of ServiceExtensionPoints.
     */
    public ServiceExtensionPoint[] getServiceExtensionPoints() {
        if (serviceExtensionList == null || serviceExtensionList.size() == 0)
            return new ServiceExtensionPoint[0];
        return (ServiceExtensionPoint[]) serviceExtensionList
                .toArray(new ServiceExtensionPoint[serviceExtensionList.size()]);
    }

	/**
     * Returns the security requirements for the descriptor.  If there are
     * no security requirements, an empty security object is returned.
     * 
     * @return Security requirements for this descriptor.
     */
    public Security getSecurity() {
    	// This creates the default once and keeps it in the field, so later calls return the same
    	// object and the field stays set.
    	if (security == null)
    		security = new Security();
        return security;
    }

	/**
     * Accesses an array containing the binding information of the service.
     * 
     * @return Binding information for the service.
     */
	public Binding[] getBindings() 
	{
    	// Returns a new array each time, and an empty array when no bindings exist, so callers can
    	// loop without a null check.
    	if (bindingList == null || bindingList.size() == 0)
        	return new Binding[0];
        return (Binding[]) bindingList.toArray(new Binding[bindingList.size()]);
	}

    /**
     * Sets the client jar information.
     * 
     * @param clientJar
     *            A string containing the client jar information.
     */
    public void setClientJar(String clientJar) {
        this.clientJar = clientJar;
    }

    /**
     * Sets the jndi location of a service that can be used to initialize
     * this service.
     * 
     * @param initJndi
     *            Jndi name of a service that can be used to initialize this
     *            service.
     */
    public void setInitJndi(String initJndi) {
        this.initJndi = initJndi;
    }

    /**
     * Sets the initialization priority.
     * 
     * @param priority
     *            String representation of the priority.
     */
    public void setPriority(String priority) {
        this.priority = priority;
    }

    /**
     * Sets the category information.
     * 
     * @param category
     *            A string array of categories.
     */
    public void setCategory(String[] category) {
    	// Replaces any earlier categories instead of adding to them.
    	categoryList = new ArrayList();
        if (category != null) {
            for (int i = 0; i < category.length; i++)
                categoryList.add(category[i]);
        }
    }

    /**
     * Sets the array of string values representing the allowed bindings for
     * this service.
     * 
     * @param binding
     *            A string array of binding names.
     */
    public void setAllowableBinding(String[] binding) {
    	allowedBindingList = new ArrayList();
        if (binding != null) {
            for (int i = 0; i < binding.length; i++)
                allowedBindingList.add(binding[i]);
        }
    }

    /**
     * Sets the value of the service type.
     * 
     * @param serviceType
     *            A ServiceType object.
     */
    public void setServiceType(ServiceType serviceType) {
        this.serviceType = serviceType;
    }

    /**
     * Sets service extension point information.
     * 
     * @param serviceExt
     *            An array of ServiceExtensionPoint objects.
     */
    public void setServiceExtensionPoints(ServiceExtensionPoint[] serviceExt) {
    	// The list is non-null even when empty, so toXML and toString will write an empty
    	// service-extension element.
    	serviceExtensionList = new ArrayList();
        if (serviceExt != null) {
            for (int i = 0; i < serviceExt.length; i++)
                serviceExtensionList.add(serviceExt[i]);
        }
    }

	/**
     * This method sets the security object.
     * 
     * @param sec The security object to be set.
     */
    public void setSecurity(Security sec)
    {
        security = sec;
    }

	/**
     * This method sets the bindings.
     * 
     * @param bindings The bindings array to be set.
     */
    public void setBindings(Binding[] bindings)
    {
    	bindingList = new ArrayList();
        if (bindings != null) {
            for (int i = 0; i < bindings.length; i++)
                bindingList.add(bindings[i]);
        }
    }


    /**
     * This method formats the entire service descriptor for output purposes.
     * 
     * @return A string representation of the ServiceDescriptor
     */
    public String toString() {
        StringBuffer strBuf = new StringBuffer();
        strBuf.append("  <service-descriptor name");
        strBuf.append("=\"").append(super.getName());
        strBuf.append("\"").append(getServiceType() == null ? "" : " type=\"" + getServiceType() + "\"").append(">\n");
        strBuf.append(super.toString());
 		// The field is tested directly so that printing does not create a default Security as a
 		// side effect.
 		if (security != null)
			strBuf.append(getSecurity().toString());
        if (clientJar != null && !clientJar.equals("")) {
            strBuf.append("    <client-jar>");
            strBuf.append(getClientJar());
            strBuf.append("</client-jar>\n");
        }
        if (categoryList != null) {
            for (int i = 0; i < categoryList.size(); i++) {
                strBuf.append("    <category>");
                strBuf.append((String) categoryList.get(i));
                strBuf.append("</category>\n");
            }
        }
        if (allowedBindingList != null) {
            for (int i = 0; i < allowedBindingList.size(); i++) {
                strBuf.append("    <allowable-binding>");
                strBuf.append((String) allowedBindingList.get(i));
                strBuf.append("</allowable-binding>\n");
            }
        }
        if (initJndi != null && !initJndi.equals("")) {
            strBuf.append("    <initialization ");
            strBuf.append(JNDI_ATTR + "=\"").append(getInitJndi())
                    .append("\" ");
            strBuf.append(PRIORITY_ATTR + "=\"").append(getPriority()).append("\"/>\n");
        }
        // The wrapper is written whenever the list exists, even with zero entries. A descriptor
        // parsed from XML without service-extension has a null list and writes no wrapper.
        if (serviceExtensionList != null) {
            strBuf.append("    <service-extension>\n");
            for (int i = 0; i < serviceExtensionList.size(); i++) {
                ServiceExtensionPoint ext = (ServiceExtensionPoint) serviceExtensionList
                        .get(i);
                strBuf.append(ext.toString());
            }
            strBuf.append("    </service-extension>\n");
        }
        strBuf.append("  </service-descriptor>\n");
        return strBuf.toString();
    }

    /**
     * This method formats the entire service descriptor into XML format.
     *
     * @param parentNode
     *            The parent node of the descriptor for which this is a child.
     * @exception DescriptorParseException
     *                Thrown if any DOMExceptions occur.
     */
    public void toXML(Node parentNode) throws DescriptorParseException {
        Document doc = null;
        try {
            doc = parentNode.getOwnerDocument();
            // Children are written in a fixed order: the base content, then security, client-jar,
            // categories, allowable bindings, initialization and service-extension.
            Element serviceElement = doc.createElement(SERVICE_ELEMENT);
            serviceElement.setAttribute("name", getName());
            // The optional type is written only when it is set.
            if (getServiceType() != null)
                serviceElement.setAttribute(TYPE_ATTR, getServiceType()
                    .getValue());
            super.toXML(serviceElement);
			if( security != null )
				security.toXML(serviceElement);
            Element aElement = null;
            if (clientJar != null && !clientJar.equals("")) {
                aElement = doc.createElement(CLIENT_JAR);
                aElement.appendChild(doc.createTextNode(getClientJar()));
                serviceElement.appendChild(aElement);
            }
			if (categoryList != null) {
                for (int i = 0; i < categoryList.size(); i++) {
                    aElement = doc.createElement(CATEGORY);
                    aElement
                            .appendChild(doc
                                    .createTextNode((String) categoryList
                                            .get(i)));
                    serviceElement.appendChild(aElement);
                }
            }
            if (allowedBindingList != null) {
                for (int i = 0; i < allowedBindingList.size(); i++) {
                    aElement = doc.createElement(ALLOWABLE_BINDING);
                    aElement.appendChild(doc
                            .createTextNode((String) allowedBindingList.get(i)));
                    serviceElement.appendChild(aElement);
                }
            }
            // Priority is written only together with a non-empty initJndi, so a priority set
            // without a JNDI name does not survive a write and re-parse.
            if (initJndi != null && !initJndi.equals("")) {
				aElement = doc.createElement(INIT_ELEMENT);
                aElement.setAttribute(JNDI_ATTR, getInitJndi());
                aElement.setAttribute(PRIORITY_ATTR, getPriority());
                serviceElement.appendChild(aElement);
            }
            if (serviceExtensionList != null) {
                Element aListElement = doc.createElement(SERVICE_EXTENSION);
                for (int i = 0; i < serviceExtensionList.size(); i++) {
                    ServiceExtensionPoint ext = (ServiceExtensionPoint) serviceExtensionList
                            .get(i);
                    ext.toXML(aListElement);
                }
                serviceElement.appendChild(aListElement);
            }
 
            // The service element is attached only once it is complete, so a DOMException while
            // building it leaves no partial element under parentNode.
            parentNode.appendChild( serviceElement );
        } catch (DOMException de) {
            // DOM failures are rethrown as DescriptorParseException, so callers handle a single
            // exception type for both reading and writing.
            throw new DescriptorParseException(de);
        }
    }

    /***************************************************************************
     * This method adds a category element to the categoryList, prefixing it
     * with "/" if it does not start with one.
     * 
     * @param categoryElement
     *            The name of the category element to be added to the array.
     **************************************************************************/
    private void addCategory(String categoryElement) {
        if (categoryList == null)
            categoryList = new ArrayList();
        // For example, "tools" is stored as "/tools", while "/tools" is kept as it is. Only
        // categories read from XML are prefixed; setCategory stores its values unchanged.
        if (!categoryElement.startsWith("/"))
            categoryElement = "/" + categoryElement;
        categoryList.add(categoryElement);
    }

    /***************************************************************************
     * This method adds an element to the Allowable Bindings array list.
     * 
     * @param bindingElement
     *            The name of a binding element to be added to the array.
     **************************************************************************/
    private void addAllowedBinding(String bindingElement) {
        if (allowedBindingList == null)
            allowedBindingList = new ArrayList();
        allowedBindingList.add(bindingElement);
    }

	/**
     * This method adds an Binding object to the list of supported Bindings
     * for the service.
     * 
     * @param binding Binding to be added to the list.
     */
    private void addBinding(Binding binding)
    {
        if(bindingList == null)
        	bindingList = new ArrayList();
        bindingList.add(binding);
    }

	/**
     * This method adds an ServiceExtensionPoint object to the list of supported ServiceExtensionPoints
     * for the service.
     * 
     * @param servExtPoint ServiceExtensionPoint to be added to the list.
     */
    private void addServiceExtensionPoint(ServiceExtensionPoint servExtPoint) {
        if(serviceExtensionList == null)
        	serviceExtensionList = new ArrayList();
        serviceExtensionList.add( servExtPoint);
    }
}
