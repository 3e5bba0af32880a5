/*
 * Static helpers that turn numbers, strings, files, XML and HTTP responses into byte arrays and
 * join byte arrays together. Numbers are written big-endian, most significant byte first.
 * stringToByteArrayWithLen puts a length prefix built by these number helpers in front of the
 * string's UTF-8 bytes. Failures are printed rather than thrown, so callers get null or a partly
 * filled array instead of an exception.
 */
package com.renvitro.utils.protocol.converter;

import com.renvitro.utils.XmlHandler;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;

public class ValueToByteArray {
	
	/**
	 * @param value
	 * @return 4 bytes array
	 */
	public static byte[] intToByteArray(int value) {  
	     byte[] byteArray = new byte[4];
	     for(int i=0;i<byteArray.length;i++){
	    	 // Byte i takes the value shifted right by (3-i)*8, so 0x01020304 gives {1,2,3,4}.
	    	 byteArray[i]=(byte)(value>>(3-i)*8);
	     }
	     return byteArray;  
	} 
	
	/**
	 * @param value
	 * @return 8 bytes array
	 */
	public static byte[] longToByteArray(long value) {  
	     byte[] byteArray = new byte[8];
	     for(int i=0;i<byteArray.length;i++){
	    	 // This is the same big-endian loop over eight bytes, and byte 0 comes from a 56-bit
	    	 // shift.
	    	 byte b=(byte)(value>>(7-i)*8);
	    	 try{
	    		 byteArray[i]=b;
	    	 }catch(Exception e){
	    		 e.printStackTrace();
	    		 break;
	    	 }
	     }
	     return byteArray;  
	} 

	/**
	 * @param value
	 * @return 2 bytes array
	 */
	public static byte[] shortToByteArray(int value) {  
	     byte[] byteArray = new byte[2];
	     for(int i=0;i<byteArray.length;i++){
	    	 // Only the low 16 bits survive, so 0x12345 gives {0x23,0x45}.
	    	 byteArray[i]=(byte)(value>>(1-i)*8);
	     }
	     return byteArray;  
	} 

	/**
	 * @param value
	 * @return 1 bytes array
	 */
	public static byte[] byteToByteArray(int value) {  
	     byte[] byteArray = new byte[1];
	     for(int i=0;i<byteArray.length;i++){
	    	 // The shift is zero, so only the low byte is kept and 300 becomes 44.
	    	 byteArray[i]=(byte)(value>>(0-i)*8);
	     }
	     return byteArray;  
	} 
	
	 /**
	 * @param value
	 * @param len
	 * @return string bytes array
	 */
	public static byte[] stringToByteArrayWithLen(String value,int len)
	 {	
		// A null string is sent as an empty payload with a zero length prefix.
		if(value==null){
			value="";
		}
		byte[] stringByte=null;
		try {
			stringByte = value.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			try {
				throw e;
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
		}
	    byte[] stringValue;
		// If len is not 1, 2 or 4, the switch leaves this default in place: the two-byte
		// big-endian form of len itself rather than of the string length.
		byte [] lenByte=shortToByteArray(len);
	    // len picks the width of the prefix, and the prefix counts UTF-8 bytes, not characters.
	    // ("ab",1) gives {2,'a','b'}, and a two-byte character such as "é" counts as 2.
	    switch(len){
		    case 1:
		    	lenByte=byteToByteArray(stringByte.length);break;
		    case 2:
		    	lenByte=shortToByteArray(stringByte.length);break;
		    case 4:
		    	lenByte=intToByteArray(stringByte.length);break;
	    }
	    stringValue=combineToByteArray(lenByte,stringByte);	    	   
		
        return stringValue;
	 }  
	 
	 /**
	 * @param value
	 * @return string bytes
	 */
	public static byte[] stringToByteArray(String value)
	 {
		byte[] stringValue=null;									
		try {
			// Unlike stringToByteArrayWithLen, this method throws NullPointerException for a null
			// value.
			stringValue=value.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			try {
				throw e;
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
		}       
        return stringValue;
	 }
	
	/**
	 * @param path
	 * @return file bytes array
	 */
	public static byte[] fileToByteArray(String path){
		  byte[] buffer = null;  
	      FileInputStream fis = null;
		  try {  
	            File file = new File(path);  
	            fis = new FileInputStream(file);  
	            // The buffer is sized by available() and filled by a single read call. A missing
	            // or unreadable file makes the method return null.
	            buffer = new byte[fis.available()];  
	            fis.read(buffer);  
		  } catch (IOException e) {  
	        	e.printStackTrace();  
	      } finally {  
	            if (fis != null) {  
	                try {  
	                    fis.close();  
	                } catch (IOException e) {  
	                    e.printStackTrace();  
	                }  
	            }  
	      }  
	      return buffer;
	}
	
	/**
	 * @param xml xml string
	 * @return xml bytes array
	 */
	public static byte[] xmlToByteArray(String xml){
		byte[] b=null;
		try {
			b= xml.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	    // The UTF-8 bytes are wrapped in a stream so that this overload shares the SAX parsing
	    // path below.
	    ByteArrayInputStream is = new ByteArrayInputStream(b);
		return xmlToByteArray(is);
	}
	
	/**
	 * @param xmlStream xml string stream
	 * @return xml bytes array
	 */
	public static byte[] xmlToByteArray(InputStream xmlStream){
		SAXParserFactory factory = SAXParserFactory.newInstance();
		// keep external entities from being resolved where the parser supports it
		try {
			// Both features are set inside one try, so if the first is rejected the second is
			// never attempted. Parsing goes ahead either way.
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (Exception e) {
			e.printStackTrace();
		}
		XmlHandler xmlHandler = new XmlHandler();
		try {
			SAXParser parser =  factory.newSAXParser();
			parser.parse(xmlStream, xmlHandler);
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// The result comes from the handler's getByteArray, which is called even after a parse
		// error has been printed.
		return xmlHandler.getByteArray();
	}
	
	/**
	 * @param path url
	 * @return url bytes array
	 */
	public static byte[] urlToByteArray(String path){
		URL url = null;  
	    InputStream is = null;  
	    byte[] data = null; 
	    try {  
	            url = new URL(path);  
	            HttpURLConnection conn = (HttpURLConnection) url.openConnection();  
	            // Only the five-second connect timeout is set, and reading the body has no timeout
	            // here. Any failure returns null, including a malformed URL or a non-HTTP scheme
	            // that fails the cast.
	            conn.setConnectTimeout(5 * 1000);  
	            conn.setRequestMethod("GET");  
	            is = conn.getInputStream();  
	            data = readInputStream(is);  
	    } catch (Exception e) {  
	    	e.printStackTrace();
	    } finally {  
	        if (is != null) {  
	            try {  
	                is.close();  
	            } catch (IOException e) {  
	            	e.printStackTrace();  
	            }  
	        }
	     } 
	   return data; 
	}
	
	/**
	 * @param firstArray
	 * @param secondArray
	 * @return combine two bytes array to byte arry
	 */
	public static byte[] combineToByteArray(byte[] firstArray,byte[] secondArray)
	{
		byte[] ComArray=new byte[firstArray.length+secondArray.length];
		// The first array is copied to the front and the second right after it. A null argument
		// throws NullPointerException.
		System.arraycopy(firstArray, 0, ComArray, 0, firstArray.length);
		System.arraycopy(secondArray, 0, ComArray, firstArray.length, secondArray.length);
		return ComArray;
	}
	
	/**
	 * @param listByteArray list<bytes>
	 * @return combine list byte arry to byte array
	 */
	public static byte[] listByteCombineToByteArray(List<byte[]> listByteArray)
	{
		int comLen=0;
		int byteLen=0;	
		// A first pass sums the lengths so the result is allocated once at its exact size.
		// [{1,2},{3}] gives {1,2,3}, and an empty list gives an empty array.
		for(int i=0;i<listByteArray.size();i++){
			byteLen+=listByteArray.get(i).length;
		}
		byte[] ComArray=new byte[byteLen];
		for(int i=0;i<listByteArray.size();i++){
			System.arraycopy(listByteArray.get(i), 0, ComArray, comLen,listByteArray.get(i).length);
			comLen+=listByteArray.get(i).length;
		}		
		return ComArray;
	}
	
	/** 
     * @param is data 
     * @return InputStream to byte array 
     */  
	private static byte[] readInputStream(InputStream is) { 
		ByteArrayOutputStream os = new ByteArrayOutputStream();  
        byte[] buffer = new byte[1024];  
        int len = -1;  
        try {  
            // Data is copied in 1024-byte chunks until read returns -1. An IOException ends the
            // loop, and the bytes read so far are still returned. The finally block also closes
            // the caller's stream.
            while ((len = is.read(buffer)) != -1) {  
                os.write(buffer, 0, len);  
            }  
        } catch (IOException e) {  
        	e.printStackTrace();  
        } finally {  
        	try {  
             if (os != null) {  
                os.close();  
             }  
             if (is != null) {  
                is.close();  
             }  
          	} catch (IOException e) {  
             e.printStackTrace();  
    	    }  
		} 
        byte[] data = os.toByteArray(); 
        return data;
	}
}
