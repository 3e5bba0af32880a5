/*
 * A SAX handler that turns an XML message into one byte array built from ValueToByteArray pieces.
 * The head element's attributes become a length-prefixed ver string, the commandType and errorCode
 * ints, and a length-prefixed errorInfo string. Every other element's attributes are read in
 * pairs: a type name followed by its value. A type left without a partner takes its value from the
 * element's text instead. Pieces are collected in list from startDocument and joined into
 * byteArray at endDocument, so getByteArray is only meaningful once parsing has finished.
 */
package com.renvitro.utils;

import com.renvitro.utils.protocol.converter.ValueToByteArray;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class XmlHandler extends DefaultHandler {
	private String type = null;
	private StringBuilder text = new StringBuilder();
	private List<byte[]> list;
	
	private byte[] byteArray;
	
	public byte[] getByteArray() {
		return byteArray;
	}
	
	public List<byte[]> getList() {
		return list;
	}
	
	@Override
	public void startDocument() throws SAXException {
		list = new ArrayList<byte[]>();
	}
	
	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes)
			throws SAXException {
		if ("head".equals(qName)) {
			// getBytes uses the platform default charset. A missing ver attribute causes a
			// NullPointerException.
			byte[] ver = attributes.getValue("ver").getBytes();
			list.add(ValueToByteArray.shortToByteArray(ver.length));
			list.add(ver);
			
			// A non-numeric commandType or errorCode makes parseInt throw NumberFormatException,
			// which stops the parse.
			int commandType = Integer.parseInt(attributes.getValue("commandType"));
			list.add(ValueToByteArray.intToByteArray(commandType));
			
			int errorCode = Integer.parseInt(attributes.getValue("errorCode"));
			list.add(ValueToByteArray.intToByteArray(errorCode));
			
			byte[] errorInfo = attributes.getValue("errorInfo").getBytes();
			list.add(ValueToByteArray.shortToByteArray(errorInfo.length));
			list.add(errorInfo);
			
		} else {
			int j = attributes.getLength();
			for (int i = 0; i < j; i++) {
				// Attributes are taken by position: an even index names the type and the next odd
				// index holds its value. For example, t="int" v="7" adds the four bytes of
				// intToByteArray(7). With an odd attribute count, the last type stays set and is
				// applied to the element text.
				if (i % 2 == 0) {
					type = attributes.getValue(i);
				} else {
					String value = attributes.getValue(i);
					if ("byte".equals(type)) {
						list.add(ValueToByteArray.byteToByteArray(Integer.parseInt(value)));
					} else if ("int".equals(type)) {
						list.add(ValueToByteArray.intToByteArray(Integer.parseInt(value)));
					} else if ("short".equals(type)) {
						list.add(ValueToByteArray.shortToByteArray(Integer.parseInt(value)));
					} else {
						// Any type name other than byte, int or short is written as a string,
						// passing 2 to stringToByteArrayWithLen.
						list.add(ValueToByteArray.stringToByteArrayWithLen(value, 2));
					}
					// Resetting type makes characters() ignore the text of elements whose
					// attributes came in complete pairs.
					type = null;
				}
			}
		}
	}
	
	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		// type is non-null only after an odd attribute count. Text seen while type is null is
		// ignored. Text may arrive in several calls, so it is collected and converted at endElement.
		if(type != null) {
			text.append(ch, start, length);
		}
	}
	
	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		// Text is converted only when it is non-empty. An element with an unpaired type but no
		// text leaves type set, so the text of a following element that has no attributes is
		// converted with that type.
		if(type != null && text.length() > 0) {
			String value = text.toString();
			if ("byte".equals(type)) {
				list.add(ValueToByteArray.byteToByteArray(Integer.parseInt(value)));
			} else if ("int".equals(type)) {
				list.add(ValueToByteArray.intToByteArray(Integer.parseInt(value)));
			} else if ("short".equals(type)) {
				list.add(ValueToByteArray.shortToByteArray(Integer.parseInt(value)));
			} else {
				list.add(ValueToByteArray.stringToByteArrayWithLen(value, 2));
			}
			type = null;
			// Emptying the builder lets the next element's text start fresh.
			text.setLength(0);
		}
		
		
	}
	
	@Override
	public void endDocument() throws SAXException {
		// The pieces are joined in the order they were added.
		byteArray = ValueToByteArray.listByteCombineToByteArray((List<byte[]>)list);
	}
}
