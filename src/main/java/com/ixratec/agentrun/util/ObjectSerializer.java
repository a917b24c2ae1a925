package com.ixratec.agentrun.util;

import com.badlogic.gdx.utils.Base64Coder;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.nio.ByteBuffer;
import java.util.HashSet;

/**
 * Turns serializable objects into printable text (Java serialization, Base64) and back.
 */
public class ObjectSerializer {

	public static String serialize(Serializable obj) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ObjectOutputStream out = new ObjectOutputStream(bytes);
		out.writeObject(obj);
		// Closing flushes the buffered object data; without it the bytes can be cut short.
		out.close();
		return new String(Base64Coder.encode(bytes.toByteArray()));
	}

	/**
	 * @throws IOException if the text is not a serialized object
	 */
	public static Object deserialize(String str) throws IOException, ClassNotFoundException {
		byte[] bytes;
		try {
			bytes = Base64Coder.decode(str);
		} catch (IllegalArgumentException e) {
			// Bad Base64 is turned into IOException, so callers handle a single exception type.
			throw new IOException(e);
		}
		ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes));
		try {
			return in.readObject();
		} finally {
			in.close();
		}
	}

	public static String toString(HashSet<Integer> set) {
		try {
			return serialize(set);
		} catch (IOException e) {
			// A serialization failure gives an empty string rather than an exception.
			return "";
		}
	}

	/**
	 * Gives an empty set for text that holds no set.
	 */
	@SuppressWarnings("unchecked")
	public static HashSet<Integer> hashSetFromString(String s) {
		try {
			return (HashSet<Integer>) deserialize(s);
		} catch (Exception e) {
			return new HashSet<Integer>();
		}
	}

	/**
	 * Reads an int from its four big-endian bytes.
	 */
	public static int intFromBytes(byte[] data) {
		// Needs at least four bytes, or BufferUnderflowException is thrown. Only the first four
		// are read, e.g. {0,0,1,0} gives 256.
		return ByteBuffer.wrap(data).getInt();
	}

	/**
	 * Writes an int as four big-endian bytes.
	 */
	public static byte[] intToBytes(int value) {
		return ByteBuffer.allocate(4).putInt(value).array();
	}
}
