/*
 * Converts a serializable object to bytes with Java object serialization and back, and wraps those
 * bytes as text of two lowercase hex digits per byte. serializeToString builds on
 * serializeToByteArray, and deserialize(String) turns the hex back into bytes for
 * deserialize(byte[]), so each string form reads back through its counterpart.
 */
package ts.tester.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.NotSerializableException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OptionalDataException;
import java.io.Serializable;
import java.io.StreamCorruptedException;

/**
  It is convenience method to convert serializable object to
  string and to convert string to original object.
  <code>Object</code> => <code>String</code>
  <code>String</code> => <code>Object</code>
*/
public class ObjectSerializer {

  public static byte[] serializeToByteArray (Serializable obj)
      throws InvalidClassException, IOException {
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      ObjectOutputStream o = new ObjectOutputStream(out);

      try {
          o.writeObject(obj);
      } catch (NotSerializableException e) {
          // The bytes written so far are no object, so the caller gets the error.
          throw e;
      }
      return out.toByteArray();
  }

  /**
   * Reads one object from the start of the array; bytes after that object are not read.
   */
  public static Object deserialize (byte[] ba)
      throws ClassNotFoundException, InvalidClassException, StreamCorruptedException, OptionalDataException, IOException {
      ByteArrayInputStream in = new ByteArrayInputStream(ba);
      return new ObjectInputStream(in).readObject();
  }

  
  public static String serializeToString (Serializable obj)
      throws InvalidClassException, IOException {
      byte[] ba = serializeToByteArray(obj);
      StringBuffer buffer = new StringBuffer();
      for (byte b : ba) {
          // Masking with 0xff makes the byte unsigned, so -1 becomes 255 and "ff"; a single digit
          // such as "a" for 10 is padded to "0a".
          String str = Integer.toHexString(b & 0xff);
          buffer.append(str.length() == 1? "0" + str: str);
      }
      return buffer.toString();
  }

  
  public static Object deserialize (String str)
      throws ClassNotFoundException, InvalidClassException, StreamCorruptedException, OptionalDataException, IOException {
      byte[] ba = new byte[str.length() << 2];
      for (int i = 0, n = 0; i < str.length();) {
          // Each pair of characters is one byte, so an odd-length string makes substring throw;
          // "ff" parses to 255 and is stored as -1.
          int value = Integer.parseInt(str.substring(i, i + 2), 16);
          ba[n] = (byte)(value >= 128? value - 256: value);
          i += 2;
          n ++;
      }
      return ObjectSerializer.deserialize(ba);
  }

}
