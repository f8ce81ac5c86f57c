/*
 * Converts a Serializable object to Base64 text with Java serialization, and converts such text
 * back into an object. stringToObject expects text produced by objectToString. Both methods log
 * and return null on any failure, so a null result means the conversion failed.
 */
package cvu.development.kiss.BLL.Utils;

import android.util.Base64;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Turns a serializable object into a string (to pass it in a Bundle) and back.
 */
public class SerializableUtils {

	public static String objectToString(Serializable object) {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(bytes);
			out.writeObject(object);
			out.close();
			return Base64.encodeToString(bytes.toByteArray(), Base64.DEFAULT);
		} catch (Exception e) {
			Log.e("SerializableUtils", "objectToString", e);
			return null;
		}
	}

	public static Object stringToObject(String string) {
		try {
			ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(string, Base64.DEFAULT)));
			Object object = in.readObject();
			in.close();
			return object;
		} catch (Exception e) {
			Log.e("SerializableUtils", "stringToObject", e);
			return null;
		}
	}
}
