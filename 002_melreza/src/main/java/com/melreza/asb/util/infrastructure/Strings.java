package com.melreza.asb.util.infrastructure;

import com.melreza.asb.util.format.ResourceAccessor;
import com.melreza.asb.util.format.TextResource;

/**
 * Texts of the service and binding descriptors, loaded from the resource
 * bundle named StringData.
 */
public class Strings extends ResourceAccessor
{
    // BUNDLE must stay above the fields that read it.
    private static final Strings BUNDLE = new Strings("StringData");

    /** A binding without a name */
    public static final TextResource E_BINDINGERRORNOTYPE = BUNDLE.getText("error.binding.noType");

    /** A binding property without a name */
    public static final TextResource E_PROPERTYERRORNONAME = BUNDLE.getText("error.binding.propertyNoName");

    /** A blank reference attribute of the j2ee-descriptor */
    public static final TextResource E_MISSINGREFERENCE = BUNDLE.getText("error.j2ee.missingReference");

    /** {0} is the element lacking its value attribute */
    public static final TextResource E_MISSINGVALUEATTRIBUTE = BUNDLE.getText("error.missingValueAttribute");

    /** {0} is the unknown bean type */
    public static final TextResource E_WRONGBEANTYPE = BUNDLE.getText("error.j2ee.wrongBeanType");

    /** A j2ee-descriptor without JNDI name, EJB name and bean type */
    public static final TextResource E_INCOMPLETEJ2EEDESC = BUNDLE.getText("error.j2ee.incomplete");

    /** {0} is the element lacking its type attribute */
    public static final TextResource E_MISSINGTYPEATTRIBUTE = BUNDLE.getText("error.missingTypeAttribute");

    /** {0} is the unknown authorization type */
    public static final TextResource E_INVALIDAUTHORIZATIONTYPE = BUNDLE.getText("error.security.invalidAuthorizationType");

    /** {0} is the missing element */
    public static final TextResource E_MISSINGELEMENT = BUNDLE.getText("error.missingElement");

    /** {0} is the element holding a child it does not allow */
    public static final TextResource E_INVALIDCHILDELEMENT = BUNDLE.getText("error.invalidChildElement");

    /** {0} is the element lacking its role-name attribute */
    public static final TextResource E_MISSINGROLENAMEATTRIBUTE = BUNDLE.getText("error.security.missingRoleName");

    /** {0} is the repeated role name */
    public static final TextResource E_DUPLICATESECURITYROLE = BUNDLE.getText("error.security.duplicateRole");

    /** {0} is the element lacking its name attribute */
    public static final TextResource E_MISSINGMETHODNAMEATTRIBUTE = BUNDLE.getText("error.security.missingMethodName");

    /** An extension without a name attribute */
    public static final TextResource E_MISSINGEXTENSIONNAME = BUNDLE.getText("error.extension.missingName");

    /** {0} is the extension name */
    public static final TextResource E_INVALIDEXTENSIONNAME = BUNDLE.getText("error.extension.invalidName");

    /** {0} is the element holding an unknown child */
    public static final TextResource E_UNKNOWNELEMENT = BUNDLE.getText("error.unknownElement");

    /** {0} is the empty attribute */
    public static final TextResource E_EMPTYATTRIBUTE = BUNDLE.getText("error.emptyAttribute");

    /** {0} is the location of the input file */
    public static final TextResource E_SVC_EXT_INPUT_FILE_READ = BUNDLE.getText("error.extension.inputFileRead");

    /** An empty type attribute of the service descriptor */
    public static final TextResource E_SERVICETYPENOTDEFINED = BUNDLE.getText("error.service.typeNotDefined");

    /** A service descriptor without allowable-binding */
    public static final TextResource E_MISSINGALLOWBINDINGS = BUNDLE.getText("error.service.missingAllowableBindings");

    /** {0} is the binding, {1} the property */
    public static final TextResource E_MISSINGBINDINGPROPERTY = BUNDLE.getText("error.service.missingBindingProperty");

    /** {0} is the binding, {1} the property */
    public static final TextResource E_INVALIDBINDINGPROPERTYVALUE = BUNDLE.getText("error.service.invalidBindingPropertyValue");

    /**
     * Constructs the <code>Strings</code>.
     *
     * @param bundleName The name of the resource bundle
     */
    public Strings(String bundleName)
    {
        super(bundleName);
    }
}
