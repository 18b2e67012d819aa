package com.mibedor.controlem;

import java.io.IOException;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Helpers to read the XML feeds.
 */
public class XMLfunctions {

	/**
	 * Parses the text into a DOM document, or returns null when it is not well-formed XML.
	 */
	public static Document XMLfromString(String xml) {
		try {
			return DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new InputSource(new StringReader(xml)));
		} catch (ParserConfigurationException | SAXException | IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Text of the first child element of item with this name, or "" when there is none.
	 */
	public static String getValue(Element item, String name) {
		for (Node n = item.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && n.getNodeName().equals(name)) {
				return n.getTextContent();
			}
		}
		return "";
	}
}
