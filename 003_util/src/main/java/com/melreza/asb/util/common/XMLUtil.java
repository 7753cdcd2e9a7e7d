package com.melreza.asb.util.common;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Helpers for DOM trees.
 */
public class XMLUtil
{
    private XMLUtil()
    {
    }

    /**
     * Returns the element children of a node.
     *
     * @param node the node
     * @return the child elements, or null when there are none
     */
    public static Element[] getChildElements(Node node)
    {
        List list = new ArrayList();
        NodeList children = node.getChildNodes();
        for (int i = 0; i < children.getLength(); i++)
        {
            if (children.item(i).getNodeType() == Node.ELEMENT_NODE)
            {
                list.add(children.item(i));
            }
        }
        return list.isEmpty() ? null : (Element[]) list.toArray(new Element[list.size()]);
    }

    /**
     * Returns the text content of an element.
     *
     * @param element the element
     */
    public static String getElementContent(Element element)
    {
        return element.getTextContent();
    }
}
