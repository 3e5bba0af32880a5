/*
 * Reads big-endian fields from a byte array. Each reader starts at the offset held by ObjectInfo
 * and advances it past the bytes it used, so successive calls walk a message field by field.
 * Strings carry a 1-, 2- or 4-byte length prefix and are decoded as UTF-8. byteArrayToFile writes
 * a slice to a file, and byteArrayToUrl writes a whole array without using any cursor.
 */
package com.renvitro.utils.protocol.converter;

import com.renvitro.utils.protocol.bean.ObjectInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

public class ByteArrayToValue {

	/**
	 * Bytes 00 00 00 00 00 00 01 00 give 256. A read past the end is rethrown and leaves the
	 * cursor unchanged.
	 */
	public static long byteArrayToLong(byte[] byteArray, ObjectInfo idx) throws Exception {
		long lretvalue = 0;
		int idxn = idx.getIndex();
		try {
			for (int i = 0; i < 8; i++) {
				// The masked byte is widened to long before the shift, so shifts up to 56 bits
				// keep their high bits.
				lretvalue += (long) (byteArray[idxn] & 0x000000FF) << (7 - i) * 8;
				idxn++;
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
		idx.setIndex(idxn);
		return lretvalue;

	}

	/**
	 * 00 00 01 02 gives 258. A first byte of 0x80 or more sets the sign bit, so FF 00 00 00 gives
	 * -16777216.
	 */
	public static int byteArrayToInt(byte[] byteArray, ObjectInfo idx) {
		int lretvalue = 0;
		int idxn = idx.getIndex();
		for (int i = 0; i < 4; i++) {
			lretvalue += (byteArray[idxn] & 0x000000FF) << (3 - i) * 8;
			idxn++;
		}
		idx.setIndex(idxn);
		return lretvalue;
	}

	/**
	 * The result is unsigned in 0..65535, for example FF FE gives 65534.
	 */
	public static int byteArrayToShort(byte[] byteArray, ObjectInfo idx) {
		int lretvalue = 0;
		int idxn = idx.getIndex();
		for (int i = 0; i < 2; i++) {
			lretvalue += (byteArray[idxn] & 0x000000FF) << (1 - i) * 8;
			idxn++;
		}
		idx.setIndex(idxn);
		return lretvalue;
	}

	/**
	 * Returns one unsigned byte in 0..255.
	 */
	public static int byteArrayToByte(byte[] byteArray, ObjectInfo idx) {
		int lretvalue = 0;
		int idxn = idx.getIndex();
		for (int i = 0; i < 1; i++) {
			lretvalue += (byteArray[idxn] & 0x000000FF) << (0 - i) * 8;
			idxn++;
		}
		idx.setIndex(idxn);
		return lretvalue;
	}

	/**
	 * Any Len other than 1, 2 or 4 reads no prefix and returns "". With Len 2 and bytes 00 03 61
	 * 62 63, the result is "abc" and the cursor moves 5 bytes.
	 */
	public static String byteArrayToStringWithLen(byte[] byteArray, int Len,
			ObjectInfo idx) {
		int datalen = 0;
		switch (Len) {
		case 1:
			datalen = byteArrayToByte(byteArray, idx);
			break;
		case 2:
			datalen = byteArrayToShort(byteArray, idx);
			break;
		case 4:
			datalen = byteArrayToInt(byteArray, idx);
			break;
		}
		int idxn = idx.getIndex();
		String stringRetValue = "";
		try {
			stringRetValue = new String(byteArray, idxn, datalen, "utf-8");
		} catch (UnsupportedEncodingException e) {
			try {
				throw e;
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
		idxn += datalen;
		idx.setIndex(idxn);
		return stringRetValue;
	}

	public static void byteArrayToFile(byte[] byteArray, String fileName,ObjectInfo idx, int datalen) {
		FileOutputStream fos = null;
		int idxn = idx.getIndex();
		// Comparing against length - datalen avoids overflowing idxn + datalen. The check runs
		// before any existing file is deleted.
		if (datalen < 0 || idxn < 0 || idxn > byteArray.length - datalen) {
			throw new IndexOutOfBoundsException("length " + datalen
					+ " at offset " + idxn + " exceeds data size "
					+ byteArray.length);
		}
		byte[] filebays = new byte[datalen];
		try {
			File savefile = new File(fileName);
			if (savefile.exists()) {
				savefile.delete();
			}

			savefile.createNewFile();

			System.arraycopy(byteArray, idxn, filebays, 0, datalen);
			fos = new FileOutputStream(fileName);
			fos.write(filebays);
			idxn += datalen;
			idx.setIndex(idxn);
		} catch (IOException e) {
			// On a failed write the cursor still skips the slice, so later fields stay aligned.
			idx.setIndex(idxn + datalen);
			try {
				throw e;
			} catch (IOException e1) {
				e1.printStackTrace();
			}

		} finally {
			if(fos != null){
				try {
					fos.close();
				} catch (IOException e) {
					try {
						throw e;
					} catch (IOException e1) {
						e1.printStackTrace();
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * Replaces any existing file with the whole array. Errors are printed, not thrown.
	 */
	public static void byteArrayToUrl(byte[] byteArray, String fileName) {
		FileOutputStream fos = null;
		try {

			File savefile = new File(fileName);
			if (savefile.exists()) {
				savefile.delete();
			}
			savefile.createNewFile();
			fos = new FileOutputStream(fileName);
			fos.write(byteArray);

		} catch (IOException e) {
			try {
				throw e;
			} catch (IOException e1) {
				e1.printStackTrace();
				e.printStackTrace();
			}
		}finally{
			if(fos != null){
				try {
					fos.close();
				} catch (IOException e) {
					try {
						throw e;
					} catch (IOException e1) {
						e1.printStackTrace();
						e.printStackTrace();
					}
				}
			}
		}
	}
}
