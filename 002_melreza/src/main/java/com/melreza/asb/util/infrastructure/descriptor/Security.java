package com.melreza.asb.util.infrastructure.descriptor;

import com.melreza.asb.util.common.XMLUtil;
import com.melreza.asb.util.infrastructure.Strings;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Class that contains the security related information for a given service.
 * This class maps to the &lt;security&gt; element of a service descriptor.
 */
public class Security implements Serializable
{
    /**
     * Changing this value makes previously serialized instances fail to deserialize.
     */
    static final long serialVersionUID = 1;

	/*
     * Variables to hold information parsed from the DOM instance that is passed into 
     * the constructor.
     */
    private boolean authentication;
    private boolean authorization;
    private String  authorizationType;
    private boolean confidentiality;
    private boolean dataIntegrity;
    
    /**
     * Holds SecurityRole objects added by addSecurityRole. It is null until a J2EE authorization
     * element is parsed or a list is passed to the constructor.
     */
    private List securityRoles;

    /*
     * XML/DOM String constants used to construct/parse a service descriptor document.
     */
    public static final String SECURITY_ELEMENT                 = "security";    
    public static final String AUTHENTICATION_ELEMENT           = "authentication";    
    public static final String AUTHORIZATION_ELEMENT            = "authorization";    
    public static final String CONFIDENTIALITY_ELEMENT          = "confidentiality";    
    public static final String DATA_INTEGRITY_ELEMENT           = "data-integrity";    
    public static final String J2EE_SECURITY_CONSTRAINT_ELEMENT = "j2ee-security-constraint";
    public static final String METHOD_ELEMENT                   = "method";
    public static final String TYPE_ATTR                        = "type";
    public static final String ROLE_NAME_ATTR                   = "role-name";
    public static final String NAME_ATTR                        = "name";
    public static final String J2EE_DECLARATIVE                 = "J2EE";

    /**
     * Default constructor for the Security.  Initialize all flags to false
     * and the authorizationType and the security roles to null.
     */
    protected Security()
    {
        authentication = false;
        authorization = false;
        confidentiality = false;
        dataIntegrity = false;
        authorizationType = null;
        // With a null list, addSecurityRole cannot be used until a list is assigned.
        securityRoles = null;
    }   
    
    /**
     * Construct an instance of Security.
     * @param authentication true if call is authenticated
     * @param authorization true if call is authorized
     * @param confidentiality true if call is confidential
     * @param dataIntegrity true if data integrity is maintained
     * @param authorizationType the type of authorization for the call
     * @param securityRoles required security roles for the call
     */
    protected Security ( 
                     boolean authentication,
                     boolean authorization,
                     boolean confidentiality,
                     boolean dataIntegrity,
                     String authorizationType,
                     List securityRoles )
    {
        this.authentication = authentication;
        this.authorization = authorization;
        this.confidentiality = confidentiality;
        this.dataIntegrity = dataIntegrity;
        this.authorizationType = authorizationType;
        // The caller's list is kept as is, not copied, so later changes to it by either side are
        // shared.
        this.securityRoles = securityRoles;
    }   

    
    /**
     * Construct a Security from its DOM Element.
     *
     * @param xmlElement DOM Element containing the security element.
     * @throws DescriptorParseException.
     */
    public Security (Element xmlElement)
        throws DescriptorParseException
    {
        String value;

        // Iterate through the children and identify the constraints imposed by this
        // service for which it requires authentication/authorization.
        Node [] children = XMLUtil.getChildElements(xmlElement);
        // A null array means an empty security element: all flags stay false and there are no
        // roles.
        if (children != null) {
            for (int i = 0; i < children.length; i++) {
                Node child = children[i];
                // These flag elements only record presence; their content and attributes are not
                // read.
                if (child.getNodeName().equals(AUTHENTICATION_ELEMENT)) {
                    this.setAuthentication(true);
                } else if (child.getNodeName().equals(AUTHORIZATION_ELEMENT)) {
                    // The flag is set before the type is validated. A bad type still aborts the
                    // whole constructor, so the half-built object is never returned.
                    this.setAuthorization(true);

                    // Ensure that this element has the "type" attribute and the
                    // value is not null or empty.  It is required when parsing the
                    // element that displays what roles this service requires
                    if (!((Element)child).hasAttribute(TYPE_ATTR)) {
                        throw new DescriptorParseException(Strings.E_MISSINGTYPEATTRIBUTE.getText(AUTHORIZATION_ELEMENT));
                    }
                    value = ((Element)child).getAttributeNode(TYPE_ATTR).getNodeValue();
                    if ((value == null) || (value.trim().equals(""))) {
                        throw new DescriptorParseException(Strings.E_MISSINGTYPEATTRIBUTE.getText(AUTHORIZATION_ELEMENT));
                    }
                    // Set the Authorization Type
                    try {
                        // setAuthorizationType accepts only the exact string "J2EE". For example
                        // "j2ee" throws and is reported as an invalid authorization type.
                        this.setAuthorizationType(value.trim());
                    } catch (IllegalStateException is) {
                        throw new DescriptorParseException(Strings.E_INVALIDAUTHORIZATIONTYPE.getText(value.trim()));
                    }
                    
                    /* 
                     * If the type of authorization is J2EE Declarative, then obtain
                     * the Security Roles
                     */
                    if (this.getAuthorizationType().equals(J2EE_DECLARATIVE)) {
                        Node [] securityConstraintList = XMLUtil.getChildElements(child);
                        // J2EE authorization requires at least one child, and every child must be
                        // a j2ee-security-constraint.
                        if (securityConstraintList == null) {
                            throw new DescriptorParseException(Strings.E_MISSINGELEMENT.getText(J2EE_SECURITY_CONSTRAINT_ELEMENT));
                        } else {
                            // A fresh list is created for each authorization element, so a second
                            // authorization element discards the roles read from the first.
                            this.securityRoles = new ArrayList();
                            for (int sc = 0; sc < securityConstraintList.length; sc++) {
                                Node securityConstraint = securityConstraintList[sc];
                                if (!securityConstraint.getNodeName().equals(J2EE_SECURITY_CONSTRAINT_ELEMENT)) {
                                    throw new DescriptorParseException(Strings.E_INVALIDCHILDELEMENT.getText(AUTHORIZATION_ELEMENT));
                                } else {
                                    if (!((Element)securityConstraint).hasAttribute(ROLE_NAME_ATTR)) {
                                        throw new DescriptorParseException(Strings.E_MISSINGROLENAMEATTRIBUTE.getText(J2EE_SECURITY_CONSTRAINT_ELEMENT));
                                    } else {
                                        value = ((Element)securityConstraint).getAttributeNode(ROLE_NAME_ATTR).getNodeValue();
                                        if ((value == null) || (value.trim().equals(""))) {
                                            throw new DescriptorParseException(Strings.E_MISSINGROLENAMEATTRIBUTE.getText(J2EE_SECURITY_CONSTRAINT_ELEMENT));
                                        } else {
                                            try {
                                                // A repeated role name makes addSecurityRole throw.
                                                // That is reported as a duplicate role using the
                                                // trimmed name.
                                                SecurityRole securityRole = this.addSecurityRole(value.trim() );
                                                // parse the methods declared on this role and add them to the security role
                                                securityRole.setMethods(extractSecurityRoleMethods((Element)securityConstraint));
                                            } catch (IllegalStateException is) {
                                                throw new DescriptorParseException(Strings.E_DUPLICATESECURITYROLE.getText(value.trim()) );
                                            } 
                                        }
                                    }
                                }
                            }
                        }
                    }
                } else if (child.getNodeName().equals(CONFIDENTIALITY_ELEMENT)) {
                    this.setConfidentiality(true);
                } else if (child.getNodeName().equals(DATA_INTEGRITY_ELEMENT)) {
                    this.setDataIntegrity(true);
                } else {
                    // Unlike J2eeDescriptor, an unknown child element here fails the whole parse.
                    throw new DescriptorParseException(Strings.E_INVALIDCHILDELEMENT.getText(SECURITY_ELEMENT));
                }
            }
        }
    }

    
    /**
     * Extract the method names declared on a security constraint element.
     *
     * @param securityConstraint - the security constraint element.
     * @return List - the list of method names, or null if none are declared
     */
    private List extractSecurityRoleMethods(Element securityConstraint) throws DescriptorParseException {
        // Returns null rather than an empty list when no usable method element exists.
        ArrayList al = null;
        Node[] methodList = XMLUtil.getChildElements(securityConstraint);
        if (methodList == null) {
            return al;
        }
        for (int i = 0; i < methodList.length; i++) {
            Node method = methodList[i];
            // Children that are not method elements, and method elements without a name attribute,
            // are skipped without error.
            if (method.getNodeName().equals(METHOD_ELEMENT) && ((Element)method).hasAttribute(NAME_ATTR) ) {
                String methodName = ((Element)method).getAttributeNode(NAME_ATTR).getNodeValue();
                // A name that is present but blank fails the parse. Non-blank names are stored
                // untrimmed: name=" get " is kept as " get ".
                if (methodName == null || methodName.trim().length() == 0) {
                    throw new DescriptorParseException(Strings.E_MISSINGMETHODNAMEATTRIBUTE.getText(METHOD_ELEMENT) );
                }
                if (al == null) {
                    al = new ArrayList();
                }
                al.add(methodName);
            }
        }
        return al;
    }


    /**
     * Provide a string representation of this sub element of the Security.
     */
    public String toString () {
        StringBuffer strBuf = new StringBuffer();

        strBuf.append("    <" + SECURITY_ELEMENT + ">\n");
        if (this.getAuthentication()) {
            strBuf.append("      <" + AUTHENTICATION_ELEMENT + "/>");
        }
        if (this.getAuthorization())
        {
            strBuf.append("      <" + AUTHORIZATION_ELEMENT + " " + TYPE_ATTR + "=\"");
            strBuf.append(this.getAuthorizationType() + "\">\n");
            if (this.getAuthorizationType().equals(J2EE_DECLARATIVE)) {
                Iterator iter = this.getSecurityRoles().iterator();
                while (iter.hasNext()) {
                    SecurityRole securityRole = (SecurityRole)iter.next();
                    String role = securityRole.getName();
                    strBuf.append("      <" + J2EE_SECURITY_CONSTRAINT_ELEMENT + " " + ROLE_NAME_ATTR + "=\"");
                    if (securityRole.getMethods() == null) {
                        strBuf.append(role + "\"/>\n");
                    } else {
                        // the role's methods are written as parsed
                        strBuf.append(role + "\">\n");
                        for (int m = 0; m < securityRole.getMethods().size(); m++)
                            strBuf.append("        <" + METHOD_ELEMENT + " " + NAME_ATTR + "=\"" + securityRole.getMethods().get(m) + "\"/>\n");
                        strBuf.append("      </" + J2EE_SECURITY_CONSTRAINT_ELEMENT + ">\n");
                    }
                }
            }
            strBuf.append("      </" + AUTHORIZATION_ELEMENT + ">\n");
        }
        if (this.getConfidentiality()) {
            strBuf.append("      <" + CONFIDENTIALITY_ELEMENT + "/>");
        }
        if (this.getDataIntegrity()) {
            strBuf.append("      <" + DATA_INTEGRITY_ELEMENT + "/>");
        }
        strBuf.append("    </" + SECURITY_ELEMENT + ">\n");

        return (strBuf.toString());
    }

    /**
     * Create an XML representation of Security.
     *
     * @param parentNode The parent Node that will contain this representation.
     * @throws DescriptorParseException
     */
    public void toXML (Node parentNode)
        throws DescriptorParseException
    {
        try {
            // parentNode must belong to a document. A Document node has no owner document.
            Document doc = parentNode.getOwnerDocument();
            Element eElement = doc.createElement(SECURITY_ELEMENT);

            // Each element is written only when its flag is set, as in toString.
            if (this.getAuthentication()) {
                Element authentication = doc.createElement(AUTHENTICATION_ELEMENT);
                eElement.appendChild(authentication);
            }

            if (this.getAuthorization()) {
                Element authorization = doc.createElement(AUTHORIZATION_ELEMENT);
                // authorizationType must be set, because equals is called on it below.
                authorization.setAttribute(TYPE_ATTR, this.getAuthorizationType());

                // If the authorization type is J2EE declarative, then write out the security roles
                if (this.getAuthorizationType().equals(J2EE_DECLARATIVE) && this.securityRoles != null) {
                    Iterator iter = this.securityRoles.iterator();
                    while (iter.hasNext()) {
                        SecurityRole securityRole = (SecurityRole)iter.next();
                        String role = securityRole.getName();
                        Element jec = doc.createElement(J2EE_SECURITY_CONSTRAINT_ELEMENT);
                        jec.setAttribute(ROLE_NAME_ATTR, role);
                        // the role's methods are written as parsed
                        for (int m = 0; securityRole.getMethods() != null && m < securityRole.getMethods().size(); m++) {
                            Element method = doc.createElement(METHOD_ELEMENT);
                            method.setAttribute(NAME_ATTR, (String)securityRole.getMethods().get(m));
                            jec.appendChild(method);
                        }
                        authorization.appendChild(jec);
                    }
                }
                // The authorization element is appended after its role children are added, so it is
                // attached complete.
                eElement.appendChild(authorization);
            }

            if (this.getConfidentiality()) {
                Element confidentiality = doc.createElement(CONFIDENTIALITY_ELEMENT);
                eElement.appendChild(confidentiality);
            }

            if (this.getDataIntegrity()) {
                Element dataIntegrity = doc.createElement(DATA_INTEGRITY_ELEMENT);
                eElement.appendChild(dataIntegrity);
            }

            // The security element is attached last, so a DOMException thrown while building it
            // leaves parentNode unchanged.
            parentNode.appendChild(eElement); 
        } catch (DOMException de) {
            throw new DescriptorParseException(de);
        }
    }

    /*
     * Getter/Setter methods
     */
    public boolean getAuthentication () {
        return authentication;
    }
    public void setAuthentication (boolean auth) {
        this.authentication = auth;
    }

    public boolean getAuthorization () {
        return authorization;
    }
    public void setAuthorization (boolean auth) {
        this.authorization = auth;
    }

    public boolean getConfidentiality () {
        return confidentiality;
    }
    public void setConfidentiality (boolean conf) {
        this.confidentiality = conf;
    }

    public boolean getDataIntegrity () {
        return dataIntegrity;
    }
    public void setDataIntegrity (boolean dataInt) {
        this.dataIntegrity = dataInt;
    }

    public String getAuthorizationType () {
        return authorizationType;
    }
    /**
     * A null type is ignored and leaves the current value in place. Any non-null value other than
     * exactly "J2EE" throws, and the field is not changed.
     */
    public void setAuthorizationType (String type) throws IllegalStateException {
        if (type != null) {
            if (!type.equals(J2EE_DECLARATIVE))
                throw new IllegalStateException();
            else
                this.authorizationType = type;
        }
    }

    public List getSecurityRoles() {
        return securityRoles;
    }
    /**
     * The role list must already exist. The new role is returned so the caller can attach its
     * methods.
     */
    public SecurityRole addSecurityRole(String role) throws IllegalStateException
    {
        // Check for duplicates
        SecurityRole sr = new SecurityRole();
        sr.setName(role);
        // Duplicates are detected through contains, which relies on SecurityRole equality.
        if (!securityRoles.contains(sr))
        {
            securityRoles.add(sr);
            return (sr);
        }
        else
        {
            throw new IllegalStateException();
        }
    }
}
