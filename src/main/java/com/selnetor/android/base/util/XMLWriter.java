/*
 * Writes an XML document as text, piece by piece, to the Writer given by setOutput, which must be
 * set before any other call. The caller keeps elements balanced: startDocument, then nested
 * startElement, emptyElement and endElement calls, then endDocument, which flushes but leaves the
 * Writer open. Element and attribute names go out as given; only attribute values are escaped.
 */
package com.selnetor.android.base.util;

import java.io.IOException;
import java.io.Writer;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * 简单的XML输出(逐个写元素)
 * 
 * 例: startDocument, startElement("a"), emptyElement("b", atts), endElement("a"), endDocument
 * =》&lt;?xml version="1.0" encoding="UTF-8"?&gt;&lt;a&gt;&lt;b data="..."/&gt;&lt;/a&gt;
 * 
 * Write errors come out as SAXException.
 */
public class XMLWriter {
	private Writer output;

	/** 设置输出 */
	public void setOutput(Writer writer) {
		this.output = writer;
	}

	/** 文档开始(XML声明) */
	public void startDocument() throws SAXException {
		write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
	}

	/** 元素开始 */
	public void startElement(String name) throws SAXException {
		write("<" + name + ">");
	}

	/** 空元素(只有属性) */
	public void emptyElement(String name, Attributes atts) throws SAXException {
		StringBuilder sb = new StringBuilder("<").append(name);
		for (int i = 0; i < atts.getLength(); i++) {
			// The caller's AttributesImpl gives only a local name, no qualified name.
			String attName = atts.getQName(i);
			// An empty qualified name counts the same as null.
			if (attName == null || attName.length() == 0) {
				attName = atts.getLocalName(i);
			}
			sb.append(' ').append(attName).append("=\"").append(escape(atts.getValue(i))).append('"');
		}
		sb.append("/>");
		write(sb.toString());
	}

	/** 元素结束 */
	public void endElement(String name) throws SAXException {
		write("</" + name + ">");
	}

	/** 文档结束(flush, 不关闭输出) */
	public void endDocument() throws SAXException {
		write("\n");
		try {
			output.flush();
		} catch (IOException e) {
			throw new SAXException(e);
		}
	}

	/**
	 * Every write goes through here, so an IOException always surfaces as a SAXException carrying
	 * it as the cause.
	 */
	private void write(String s) throws SAXException {
		try {
			output.write(s);
		} catch (IOException e) {
			throw new SAXException(e);
		}
	}

	/**
	 * Replaces &, <, > and the double quote; an apostrophe stays as is, which is valid inside the
	 * double-quoted values this class writes. For example, 5 > 3 & "x" becomes 5 &gt; 3 &amp;
	 * &quot;x&quot;.
	 */
	private static String escape(String s) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '&':
				sb.append("&amp;");
				break;
			case '<':
				sb.append("&lt;");
				break;
			case '>':
				sb.append("&gt;");
				break;
			case '"':
				sb.append("&quot;");
				break;
			default:
				sb.append(c);
			}
		}
		return sb.toString();
	}
}
