/*
 * Reads and writes whole files as raw bytes, UTF-8 text or a serialized object. The public try*
 * methods wrap the private writers and turn an IOException into false, while the other public
 * methods let IOException through. Each method opens its own stream and closes it in a finally
 * block, so no stream stays open between calls.
 */
package com.lanviza.util;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStreamWriter;
import java.util.Map;

public class FileUtils {

	public static String readText(File file) throws IOException {
		byte[] buffer = readBytes(file);
		// Decodes as UTF-8, while writeText encodes with the platform default charset, so a
		// write-then-read round trip matches only where that default is UTF-8.
		return new String(buffer, "UTF-8");
	}

	public static String readText(String filename) throws IOException {
		File file = new File(filename);
		return readText(file);
	}

	public static void writeBytes(String resultFilename, byte[] data) throws IOException {
		File file = new File(resultFilename);
		writeBytes(file, data);
	}

	public static boolean tryWriteText(File file, String text) {
		try {
			writeText(file, text);
			return true;
		} catch (IOException e) {

		}
		return false;
	}

	/**
	 * The map goes through Java serialization, so a non-serializable key or value raises an
	 * IOException and makes this return false; readObject reads the map back.
	 */
	public static boolean tryWriteMap(File file, Map table) {
		try {
			writeMap(file, table);
			return true;
		} catch (IOException e) {

		}
		return false;
	}

	public static boolean tryWriteBytes(File file, byte[] data) {
		try {
			writeBytes(file, data);
			return true;
		} catch (IOException e) {

		}
		return false;
	}

	public static Object readObject(String filename) throws IOException, ClassNotFoundException {
		FileInputStream in = new FileInputStream(filename);
		try {
			ObjectInputStream objectStream = new ObjectInputStream(in);
			// Throws ClassNotFoundException when the stored class cannot be loaded; the caller
			// casts the result.
			return objectStream.readObject();
		} finally {
			in.close();
		}
	}

	private static void writeText(File file, String text) throws IOException {
		FileOutputStream f = new FileOutputStream(file);
		try {
			OutputStreamWriter outStreamWriter = new OutputStreamWriter(f);
			BufferedWriter writer = new BufferedWriter(outStreamWriter);
			writer.write(text);
			// Closing the writer flushes the buffered text into the file stream before the finally
			// closes that stream.
			writer.close();
			outStreamWriter.close();
		} finally {
			f.close();
		}
	}


	private static void writeMap(File file, Map table) throws IOException {

		FileOutputStream f = new FileOutputStream(file);
		try {
			ObjectOutputStream objectStream = new ObjectOutputStream(f);
			objectStream.writeObject(table);
			objectStream.flush();
			objectStream.close();
		} finally {
			f.close();
		}
	}

	private static void writeBytes(File file, byte[] data) throws IOException {
		FileOutputStream f = new FileOutputStream(file);
		try {
			f.write(data);
			f.flush();
		} finally {
			f.close();
		}
	}

	public static byte[] readBytes(File file) throws IOException {
		long fileSize = file.length();
		FileInputStream f = new FileInputStream(file);
		byte[] buffer = new byte[(int) fileSize];
		try {
			// The loop stops early when read returns 0 or -1, so a file that shrank after length()
			// was taken leaves zero bytes at the end of the buffer.
			for (int offset = 0; offset < buffer.length; ) {
				int length = f.read(buffer, offset, buffer.length - offset);
				if (length <= 0)
					break;
				offset += length;
			}
		} finally {
			f.close();
		}
		return buffer;
	}

}
