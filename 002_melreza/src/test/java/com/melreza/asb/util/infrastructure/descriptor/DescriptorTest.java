/*
 * Tests ServiceDescriptor and BindingDescriptor as they are built from a DOM element, rejected
 * with DescriptorParseException, and written back out as text through toString and as DOM nodes
 * through toXML. fullService builds one descriptor that uses nearly every element. values flattens
 * the fields that writing keeps into one string, so a parse, write and parse cycle can be compared
 * with a single equality. parse and viaXML turn either kind of output back into a root element for
 * the constructors. externalInput puts a real file in the temporary folder so that an external
 * input has content to load.
 */
package com.melreza.asb.util.infrastructure.descriptor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.melreza.asb.util.common.Property;
import com.melreza.asb.util.common.PropertyMap;

import java.io.File;
import java.io.StringReader;
import java.io.StringWriter;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

public class DescriptorTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Shared by the service and binding tests. reference="false" reads back as getJ2eeRef false,
     * and bean-type "stateless" reads back as BeanType.STATELESS.
     */
    private static final String J2EE = "<j2ee-descriptor reference=\"false\"><jndi-name>ejb/Svc</jndi-name>"
        + "<local-jndi-name>local/Svc</local-jndi-name><ejb-name>SvcBean</ejb-name>"
        + "<bean-type value=\"stateless\"/></j2ee-descriptor>";

    /**
     * Has four bindings but only two allowable bindings, two security roles (one with no methods),
     * nested property maps two levels deep, and one relative and one external input. The external
     * file's path goes into the location attribute.
     */
    private String fullService(File external) {
        return "<service-descriptor name=\"Orders\" type=\"object\">"
            + "<description>Order service</description><entry-point>com.acme.Orders</entry-point>" + J2EE
            + "<security><authentication/><authorization type=\"J2EE\">"
            + "<j2ee-security-constraint role-name=\"admin\"><method name=\"create\"/><method name=\"delete\"/>"
            + "</j2ee-security-constraint><j2ee-security-constraint role-name=\"user\"/></authorization>"
            + "<confidentiality/><data-integrity/></security>"
            + "<client-jar>orders-client.jar</client-jar><category>tools</category><category>/admin/x</category>"
            + "<allowable-binding>EJB</allowable-binding><allowable-binding>SOAPHttp</allowable-binding>"
            + "<initialization jndiName=\"ejb/Init\" priority=\"50\"/>"
            + "<service-extension><extension name=\"ext1\"><input-files><input name=\"in1\" location=\"a/in1.xml\"/>"
            + "<input name=\"ignored\" location=\"" + external.getPath() + "\" external=\"true\"/>"
            + "</input-files></extension></service-extension>"
            + "<binding name=\"EJB\"><property name=\"AuthenticationMechanism\" value=\"NONE\"/></binding>"
            + "<binding name=\"SOAPHttp\"><property name=\"AuthenticationMechanism\" value=\"HTTPBASIC\"/>"
            + "<property name=\"ConfidentialityMechanism\" value=\"HTTPS\"/><properties name=\"endpoint\">"
            + "<property name=\"port\" value=\"9080\"/><properties name=\"inner\"><property name=\"k\" value=\"v\"/>"
            + "</properties></properties></binding>"
            + "<binding name=\"SOAPJMS\"><property name=\"AuthenticationMechanism\" value=\"WSSECURITYUSERNAME\"/></binding>"
            + "<binding name=\"REST\"><property name=\"path\" value=\"/svc\"/></binding>"
            + "</service-descriptor>";
    }

    /**
     * Returns the root element, which is the form the descriptor constructors take.
     */
    private static Element parse(String xml) throws Exception {
        return builder().parse(new InputSource(new StringReader(xml))).getDocumentElement();
    }

    private static javax.xml.parsers.DocumentBuilder builder() throws Exception {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder();
    }

    /** Writes with toXML into a new document, serializes it and parses the text again. */
    private static Element viaXML(DeploymentDescriptor d) throws Exception {
        Document doc = builder().newDocument();
        // toXML appends under a parent, so a throwaway root is needed. Only its first child, the
        // descriptor element, is serialized, so the reparsed document's root is the descriptor and
        // not <root>.
        Element root = doc.createElement("root");
        doc.appendChild(root);
        d.toXML(root);
        StringWriter out = new StringWriter();
        TransformerFactory.newInstance().newTransformer().transform(new DOMSource(root.getFirstChild()), new StreamResult(out));
        return parse(out.toString());
    }

    private File externalInput() throws Exception {
        // The TemporaryFolder rule deletes this file after each test.
        File external = tmp.newFile("ext-input.xml");
        Files.write(external.toPath(), "<data/>".getBytes("UTF-8"));
        return external;
    }

    /** The values that toString and toXML carry (bindings and input contents are not written). */
    private static String values(ServiceDescriptor d) {
        // Both sides of a comparison must build this string in the same order. Arrays are wrapped
        // with Arrays.asList so their contents print, and a role without methods prints as "null".
        StringBuffer b = new StringBuffer();
        b.append(d.getName()).append('|').append(d.getServiceType()).append('|').append(d.getDescription())
            .append('|').append(d.getEntryPoint().getInterfaceName()).append('|').append(d.getDeploymentType());
        J2eeDescriptor j = d.getJ2eeDescriptor();
        if (j != null)
            b.append('|').append(j.getJ2eeRef()).append(j.getJndiName()).append(j.getLocalJndiName())
                .append(j.getEjbName()).append(j.getBeanType());
        Security s = d.getSecurity();
        b.append('|').append(s.getAuthentication()).append(s.getAuthorization()).append(s.getAuthorizationType())
            .append(s.getConfidentiality()).append(s.getDataIntegrity());
        if (s.getSecurityRoles() != null)
            for (int i = 0; i < s.getSecurityRoles().size(); i++)
                b.append(',').append(((SecurityRole) s.getSecurityRoles().get(i)).getName())
                    .append(((SecurityRole) s.getSecurityRoles().get(i)).getMethods());
        b.append('|').append(d.getClientJar()).append(Arrays.asList(d.getCategory()))
            .append(Arrays.asList(d.getAllowableBinding())).append(d.getInitJndi()).append(d.getPriority());
        // Each extension prints its name and then each input as name@location; input content is
        // not compared.
        ServiceExtensionPoint[] ext = d.getServiceExtensionPoints();
        for (int i = 0; i < ext.length; i++) {
            b.append('|').append(ext[i].getName());
            ServiceInput[] in = ext[i].getServiceInput();
            for (int k = 0; k < in.length; k++)
                b.append(',').append(in[k].getInputName()).append('@').append(in[k].getLocation());
        }
        return b.toString();
    }

    @Test
    public void parsesFullServiceDescriptorFromFile() throws Exception {
        File external = externalInput();
        File file = tmp.newFile("service.xml");
        Files.write(file.toPath(), fullService(external).getBytes("UTF-8"));
        // The file is parsed by the DOM builder; the constructor only sees its root element.
        ServiceDescriptor d = new ServiceDescriptor(builder().parse(file).getDocumentElement());

        assertEquals("Orders", d.getName());
        assertEquals(ServiceType.OBJECT, d.getServiceType());
        // SERVICE is not in the XML, since the descriptor type supplies it.
        assertEquals(DeploymentType.SERVICE, d.getDeploymentType());
        assertEquals("Order service", d.getDescription());
        assertEquals("com.acme.Orders", d.getEntryPoint().getInterfaceName());
        J2eeDescriptor j = d.getJ2eeDescriptor();
        assertEquals("ejb/Svc|local/Svc|SvcBean|false", j.getJndiName() + "|" + j.getLocalJndiName() + "|" + j.getEjbName() + "|" + j.getJ2eeRef());
        assertEquals(BeanType.STATELESS, j.getBeanType());

        Security s = d.getSecurity();
        assertTrue(s.getAuthentication() && s.getAuthorization() && s.getConfidentiality() && s.getDataIntegrity());
        assertEquals("J2EE", s.getAuthorizationType());
        List roles = s.getSecurityRoles();
        assertEquals(2, roles.size());
        assertEquals("admin", ((SecurityRole) roles.get(0)).getName());
        assertEquals(Arrays.asList("create", "delete"), ((SecurityRole) roles.get(0)).getMethods());
        assertEquals("user", ((SecurityRole) roles.get(1)).getName());
        // A constraint with no method children gives null, not an empty list.
        assertNull(((SecurityRole) roles.get(1)).getMethods());

        assertEquals("orders-client.jar", d.getClientJar());
        // A category without a leading slash gets one, so "tools" becomes "/tools" while
        // "/admin/x" is kept as it is.
        assertArrayEquals(new String[] {"/tools", "/admin/x"}, d.getCategory());
        assertArrayEquals(new String[] {"EJB", "SOAPHttp"}, d.getAllowableBinding());
        assertEquals("ejb/Init", d.getInitJndi());
        // Priority stays a String, "50", even though it must be numeric.
        assertEquals("50", d.getPriority());

        Binding[] b = d.getBindings();
        // All four bindings are kept in document order, including SOAPJMS and REST, which are not
        // listed in allowable-binding.
        assertEquals(4, b.length);
        assertEquals("EJB,SOAPHttp,SOAPJMS,REST", b[0].getBindingName() + "," + b[1].getBindingName() + ","
            + b[2].getBindingName() + "," + b[3].getBindingName());
        assertEquals("HTTPS", ((Property) b[1].getProperties().get("ConfidentialityMechanism")).getValue());
        // A properties element becomes a PropertyMap under its name, and "inner" nests a second
        // map inside it.
        PropertyMap endpoint = (PropertyMap) b[1].getProperties().get("endpoint");
        assertEquals("9080", ((Property) endpoint.get("port")).getValue());
        assertEquals("v", ((Property) ((PropertyMap) endpoint.get("inner")).get("k")).getValue());
        assertEquals("/svc", ((Property) b[3].getProperties().get("path")).getValue());

        ServiceExtensionPoint[] ext = d.getServiceExtensionPoints();
        assertEquals(1, ext.length);
        assertEquals("ext1", ext[0].getName());
        // The external input is named after its file, "ext-input.xml", and not after its name
        // attribute "ignored".
        assertArrayEquals(new String[] {"in1", "ext-input.xml"}, ext[0].getServiceInputNames());
        ServiceInput[] in = ext[0].getServiceInput();
        assertEquals("a/in1.xml", in[0].getLocation());
        assertFalse(in[0].getExternal());
        // Only external inputs have content loaded; the relative input's content stays null.
        assertNull(in[0].getContent());
        assertTrue(in[1].getExternal());
        assertEquals("<data/>", new String(in[1].getContent(), "UTF-8"));

        // without priority the default applies; without category the root category
        ServiceDescriptor min = new ServiceDescriptor(parse("<service-descriptor name=\"m\">"
            + "<allowable-binding>REST</allowable-binding><initialization jndiName=\"ejb/I\"/></service-descriptor>"));
        // With no priority attribute the priority is "100"; with no category element the only
        // category is "/".
        assertEquals("100", min.getPriority());
        assertArrayEquals(new String[] {"/"}, min.getCategory());
    }

    /**
     * Wraps body in a service descriptor of type "value" and expects DescriptorParseException
     * whose message contains every fragment. If parsing succeeds, the test fails and shows the
     * body.
     */
    private static void refused(String body, String[] inMessage) throws Exception {
        try {
            new ServiceDescriptor(parse("<service-descriptor name=\"s\" type=\"value\">" + body + "</service-descriptor>"));
            fail("accepted: " + body);
        } catch (DescriptorParseException e) {
            for (int i = 0; i < inMessage.length; i++)
                assertTrue(e.getMessage(), e.getMessage().indexOf(inMessage[i]) >= 0);
        }
    }

    @Test
    public void validationRefusesBadDescriptors() throws Exception {
        String soapHttp = "<allowable-binding>SOAPHttp</allowable-binding>";
        // With authentication on, a SOAPHttp binding that lacks AuthenticationMechanism is
        // refused.
        refused("<security><authentication/></security>" + soapHttp + "<binding name=\"SOAPHttp\"/>",
            new String[] {"SOAPHttp needs the property AuthenticationMechanism"});
        // HTTPBASIC is refused on SOAPJMS, while fullService's WSSECURITYUSERNAME on SOAPJMS is
        // accepted.
        refused("<security><authentication/></security>" + soapHttp
            + "<binding name=\"SOAPJMS\"><property name=\"AuthenticationMechanism\" value=\"HTTPBASIC\"/></binding>",
            new String[] {"SOAPJMS", "AuthenticationMechanism"});
        // A ConfidentialityMechanism on an EJB binding is refused even with no security element.
        refused(soapHttp + "<binding name=\"EJB\"><property name=\"ConfidentialityMechanism\" value=\"HTTPS\"/></binding>",
            new String[] {"EJB", "ConfidentialityMechanism"});
        // A descriptor with no allowable-binding is refused, even though it has a category.
        refused("<category>x</category>", new String[] {"allowable-binding"});
        // A non-numeric priority is refused, and the message quotes the value.
        refused(soapHttp + "<initialization jndiName=\"j\" priority=\"high\"/>", new String[] {"high"});
        // A service-extension child other than extension is refused.
        refused(soapHttp + "<service-extension><ext name=\"x\"/></service-extension>", new String[] {"service-extension"});
        // Two constraints with the same role name are refused, and the message quotes the
        // duplicate name.
        refused(soapHttp + "<security><authorization type=\"J2EE\"><j2ee-security-constraint role-name=\"admin\"/>"
            + "<j2ee-security-constraint role-name=\"admin\"/></authorization></security>", new String[] {"\"admin\""});
    }

    @Test
    public void toStringAndToXmlParseBackToSameValues() throws Exception {
        ServiceDescriptor d = new ServiceDescriptor(parse(fullService(externalInput())));
        String text = d.toString();
        // toString indents two spaces per level, starting at two, and ends each element with a
        // newline.
        assertTrue(text, text.startsWith("  <service-descriptor name=\"Orders\" type=\"object\">\n"
            + "    <description>Order service</description>\n    <entry-point>com.acme.Orders</entry-point>\n"
            + "    <j2ee-descriptor reference=\"false\">\n"));
        // A role with no methods is written as an empty element.
        assertTrue(text, text.indexOf("<j2ee-security-constraint role-name=\"user\"/>") > 0);
        // Text from toString and nodes from toXML must both parse back to the same values as the
        // original.
        assertEquals(values(d), values(new ServiceDescriptor(parse(text))));
        assertEquals(values(d), values(new ServiceDescriptor(viaXML(d))));

        // a service without security element is written with no security flag set; an extension without inputs stays;
        // neither a missing type nor a missing bean type stops the writing
        ServiceDescriptor plain = new ServiceDescriptor(parse("<service-descriptor name=\"p\">"
            + "<entry-point>com.acme.P</entry-point><j2ee-descriptor reference=\"true\"><jndi-name>ejb/P</jndi-name>"
            + "</j2ee-descriptor><allowable-binding>REST</allowable-binding>"
            + "<service-extension><extension name=\"empty\"/></service-extension></service-descriptor>"));
        ServiceDescriptor back = new ServiceDescriptor(viaXML(plain));
        assertEquals(values(plain), values(back));
        assertEquals(values(plain), values(new ServiceDescriptor(parse(plain.toString()))));
        // After the round trip, the security flags that were never set stay false.
        assertFalse(back.getSecurity().getAuthentication() || back.getSecurity().getAuthorization());
    }

    @Test
    public void bindingDescriptorParsesWritesAndParsesBack() throws Exception {
        // The binding-UI text " soap.jsp " comes back trimmed as getFilename "soap.jsp", and the
        // deployment type becomes "binding".
        BindingDescriptor d = new BindingDescriptor(parse("<binding-descriptor name=\"SOAPHttp\">"
            + "<description>SOAP over HTTP</description><entry-point>com.acme.Builder</entry-point>" + J2EE
            + "<binding-UI> soap.jsp </binding-UI><builder-class>com.acme.SoapBuilder</builder-class></binding-descriptor>"));
        String expected = "SOAPHttp|SOAP over HTTP|com.acme.Builder|binding|ejb/Svc|soap.jsp|com.acme.SoapBuilder";
        assertEquals(expected, values(d));
        assertEquals(expected, values(new BindingDescriptor(parse(d.toString()))));
        assertEquals(expected, values(new BindingDescriptor(viaXML(d))));
    }

    /**
     * Joins the fields a binding descriptor keeps with "|", matching the expected string in order.
     */
    private static String values(BindingDescriptor d) {
        return d.getName() + "|" + d.getDescription() + "|" + d.getEntryPoint().getInterfaceName() + "|"
            + d.getDeploymentType() + "|" + d.getJ2eeDescriptor().getJndiName() + "|" + d.getFilename() + "|"
            + d.getBuilderClassName();
    }
}
