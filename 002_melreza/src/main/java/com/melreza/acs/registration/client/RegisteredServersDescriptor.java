package com.melreza.acs.registration.client;

import com.melreza.acs.registration.ASBApplication;
import com.melreza.acs.registration.ASBNode;

import java.text.SimpleDateFormat;
import java.util.Date;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * The contents of the registered servers file, for example:
 * <pre>
 * &lt;registered-servers&gt;
 *   &lt;asb-server host-name="localhost" port="9080" is-primary-server="true"/&gt;
 *   &lt;asb-node name="node1" version="8.7 build 42" install-date="2026-01-31"&gt;
 *     &lt;application name="DSQSSVR"/&gt;
 *   &lt;/asb-node&gt;
 * &lt;/registered-servers&gt;
 * </pre>
 * Any number of asb-server elements; the one marked is-primary-server="true" is the primary
 * server. The install date is written yyyy-MM-dd.
 */
public class RegisteredServersDescriptor
{
  private static final String SERVER = "asb-server";
  private static final String HOST_NAME = "host-name";
  private static final String PORT = "port";
  private static final String IS_PRIMARY_SERVER = "is-primary-server";
  private static final String NODE = "asb-node";
  private static final String NAME = "name";
  private static final String VERSION = "version";
  private static final String INSTALL_DATE = "install-date";
  private static final String APPLICATION = "application";
  private static final String DATE_FORMAT = "yyyy-MM-dd";

  private RegisteredServer primaryServer;

  private ASBNode node;

  /**
   * Parses the registered servers.
   *
   * @param source the file contents, or null for an empty file, which registers nothing
   * @throws RegisteredServersDescriptorParseException if the contents cannot be parsed
   */
  public RegisteredServersDescriptor(InputSource source) throws RegisteredServersDescriptorParseException
  {
    if (source == null)
    {
      return;
    }

    try
    {
      Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(source);
      Element root = doc.getDocumentElement();

      NodeList servers = root.getElementsByTagName(SERVER);
      for (int i = 0; i < servers.getLength(); i++)
      {
        Element server = (Element) servers.item(i);
        if ("true".equals(server.getAttribute(IS_PRIMARY_SERVER)))
        {
          primaryServer = new RegisteredServer(server.getAttribute(HOST_NAME),
                                               Long.parseLong(server.getAttribute(PORT)));
          break;
        }
      }

      NodeList nodes = root.getElementsByTagName(NODE);
      if (nodes.getLength() > 0)
      {
        Element nodeElement = (Element) nodes.item(0);
        NodeList apps = nodeElement.getElementsByTagName(APPLICATION);
        ASBApplication[] applications = new ASBApplication[apps.getLength()];
        for (int i = 0; i < applications.length; i++)
        {
          applications[i] = new ASBApplication(((Element) apps.item(i)).getAttribute(NAME));
        }

        String date = nodeElement.getAttribute(INSTALL_DATE);
        Date installDate = date.length() == 0 ? null : new SimpleDateFormat(DATE_FORMAT).parse(date);
        String version = nodeElement.getAttribute(VERSION);
        node = new ASBNode(nodeElement.getAttribute(NAME), version.length() == 0 ? null : version,
                           installDate, applications);
      }
    }
    catch (Exception e)
    {
      // Not well-formed XML, a port or date that cannot be read, or no XML parser.
      throw new RegisteredServersDescriptorParseException(e, null);
    }
  }

  /**
   * @return the primary server, or null if none is marked primary
   */
  public RegisteredServer getPrimaryServer()
  {
    return primaryServer;
  }

  /**
   * @return the node, or null if the file holds none
   */
  public ASBNode getASBNode()
  {
    return node;
  }

  /**
   * @param name the application name
   * @return the node's application of that name, or null
   */
  public ASBApplication getApplication(String name)
  {
    if (node == null)
    {
      return null;
    }

    ASBApplication[] apps = node.getRegisteredApplications();
    for (int i = 0; i < apps.length; i++)
    {
      if (apps[i].getName().equals(name))
      {
        return apps[i];
      }
    }

    return null;
  }
}
