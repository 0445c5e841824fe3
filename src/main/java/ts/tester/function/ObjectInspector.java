/*
 * Checks an object's field values against expected values registered by field name, and reports
 * each comparison or failure to a FunctionTester. It can also call a method through reflection
 * whatever its access level. The expect overloads box primitives and store expectations, and
 * ignore marks field names to skip. Both sets persist across every inspect call, so they must be
 * filled in before inspecting. inspect reads fields up the superclass chain and picks a
 * type-specific EQUAL or MATCH on the tester. invokeMethod searches declared methods the same way
 * and rethrows whatever the invoked method threw.
 */
package ts.tester.function;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ObjectInspector {

  /**
   * Expected values keyed by field name. A stored null is a real expectation, distinct from an
   * absent key, and getExpected tells the two apart with containsKey.
   */
  private HashMap<String,Object> expectedMap_ =
      new HashMap<String,Object>();

  /**
   * Names that inspect(Object) passes over silently when they have no expectation. A name that
   * also has an expectation is still compared.
   */
  private HashSet<String> ignoredFieldSet_ = new HashSet<String>();

  /**
   * Receives every comparison and every reflection error as an NG.
   */
  private FunctionTester tester_;

  public ObjectInspector(FunctionTester tester) {
    assert tester != null : "@param:tester is null.";
    tester_ = tester;
  }

  /**
   * A second call with the same name replaces the earlier value.
   */
  public void expect(String fieldName, Object value) {
    assert fieldName != null : "@param:fieldName is null.";
    expectedMap_.put(fieldName, value);
  }

  public Object getExpected(String fieldName)
    throws NoSuchFieldException {
    assert fieldName != null : "@param:fieldName is null.";
    // containsKey rather than a null check from get, so an expected null is returned instead of
    // being treated as missing.
    if (!expectedMap_.containsKey(fieldName)) {
      throw new NoSuchFieldException(fieldName);
    }
    return expectedMap_.get(fieldName);
  }

  public void expect(String fieldName, boolean value) {
    // Uses the shared Boolean constants instead of allocating.
    expect(fieldName, (value) ? Boolean.TRUE : Boolean.FALSE);
  }

  public void expect(String fieldName, byte value) {
    expect(fieldName, new Byte(value));
  }

  public void expect(String fieldName, char value) {
    expect(fieldName, new Character(value));
  }

  public void expect(String fieldName, short value) {
    expect(fieldName, new Short(value));
  }

  public void expect(String fieldName, int value) {
    expect(fieldName, new Integer(value));
  }

  public void expect(String fieldName, long value) {
    expect(fieldName, new Long(value));
  }

  public void expect(String fieldName, float value) {
    expect(fieldName, new Float(value));
  }

  public void expect(String fieldName, double value) {
    expect(fieldName, new Double(value));
  }

  public void ignore(String fieldName) {
    assert fieldName != null : "@param:fieldName is null.";
    ignoredFieldSet_.add(fieldName);
  }

  /**
   * Walks from clazz up through its superclasses, and the first class that declares the name wins,
   * so a subclass field hides a same-named superclass field. If no class declares it,
   * getSuperclass ends at null and the next lookup on null throws. The generic catch turns that
   * into NoSuchFieldException.
   */
  protected Field findField(Class clazz, String fieldName)
      throws NoSuchFieldException {
    assert clazz != null : "@param;clazz is null.";
    assert fieldName != null : "@param:fieldName is null.";
    Field field = null;
    for (Class tmpClass = clazz; ; ) {
      try {
        field = tmpClass.getDeclaredField(fieldName);
        break;
      }
      catch (NoSuchFieldException e) {
        tmpClass = tmpClass.getSuperclass();
      }
      catch(Exception e) {
        throw new NoSuchFieldException(fieldName);
      }
    }
    return field;
  }

  /**
   * True when clazz equals superClass or reaches it through any interface, recursively, or through
   * its superclass chain. For example, ArrayList against List is found among ArrayList's
   * interfaces. Recursion ends because an interface's and Object's getSuperclass is null.
   */
  public boolean isInheritance(Class clazz, Class superClass) {
    assert clazz != null : "@param:clazz is null.";
    assert superClass != null : "@param:superClass is null.";
    if (clazz.equals(superClass)) {
      return true;
    }
    Class[] superInterfaces = clazz.getInterfaces();
    for (int i = 0; i < superInterfaces.length; i++) {
      if (isInheritance(superInterfaces[i], superClass)) {
        return true;
      }
    }
    Class superClass2 = clazz.getSuperclass();
    if (superClass2 == null) {
      return false;
    }
    else {
      return isInheritance(superClass2, superClass);
    }
  }

  /**
   * A missing expectation or a missing field escapes as NoSuchFieldException to the caller. Any
   * other reflection error is reported as NG and the comparison is skipped.
   */
  public void inspect(Object obj, String fieldName)
      throws NoSuchFieldException {
    assert obj != null : "@param:obj is null.";
    assert fieldName != null : "@param:fieldName is null.";
    Object expected = null;
    Object actual = null;
    Field field = null;
    try {
      // The expectation is looked up first, so an unset name throws before any field search.
      expected = getExpected(fieldName);
      field = findField(obj.getClass(), fieldName);
      // Needed so private and protected fields can be read.
      field.setAccessible(true);
      actual = field.get(obj);
    }
    catch (NoSuchFieldException e) {
      throw e;
    }
    catch (Exception e) {
      tester_.NG(e);
      return;
    }
    inspect(field, actual, expected);
  }

  /**
   * Checks every non-synthetic field declared by the runtime class and then by each superclass,
   * stopping before Object. Unlike the single-field overload, each problem is reported as NG and
   * the loop moves on to the next field.
   */
  public void inspect(Object obj) {
    assert obj != null : "@param:obj is null.";
    Set<String> checkedNameSet = new HashSet<String>();
    Class tmpClass = obj.getClass();
    do {
      Field[] field_list = tmpClass.getDeclaredFields();
      for (int i = 0; i < field_list.length; i++) {
        if (field_list[i].isSynthetic()) {
          continue;
        }
        String key = field_list[i].getName();
        // A name already seen in a more derived class is skipped, so only the most derived field
        // of that name is checked against the single expectation.
        if (checkedNameSet.contains(key)) {
          continue;
        }
        checkedNameSet.add(key);

        Object expected = null;
        try {
          expected = getExpected(key);
        } catch (NoSuchFieldException e) {
          // A field with no expectation counts as an NG unless its name was passed to ignore.
          if (!ignoredFieldSet_.contains(key)) {
            tester_.NG(e);
          }
          continue;
        }
        catch (Exception e) {
          tester_.NG(e);
          continue;
        }

        Object actual = null;
        try {
          field_list[i].setAccessible(true);
          actual = field_list[i].get(obj);
        } catch (Exception e) {
          tester_.NG(e);
          continue;
        }

        inspect(field_list[i], actual, expected);
      }
      tmpClass = tmpClass.getSuperclass();
    } while (tmpClass != null && !tmpClass.equals(Object.class));
  }

  /**
   * Chooses the tester overload from the field's declared type. A null on either side goes to
   * plain EQUAL before any cast. Otherwise expected is cast to the same kind as the field, so it
   * must be of that kind or the cast throws.
   */
  private void inspect(Field field, Object actual, Object expected) {
    if (expected == null || actual == null) {
      tester_.EQUAL(actual, expected);
    }
    else if (field.getType().isArray()) {
      // For array fields, the runtime type of actual picks the primitive overload. Every
      // non-primitive array falls through to Object[].
      if (actual instanceof boolean[]) {
        tester_.EQUAL((boolean[]) actual, (boolean[]) expected);
      } else if (actual instanceof byte[]) {
        tester_.EQUAL((byte[]) actual, (byte[]) expected);
      } else if (actual instanceof char[]) {
        tester_.EQUAL((char[]) actual, (char[]) expected);
      } else if (actual instanceof short[]) {
        tester_.EQUAL((short[]) actual, (short[]) expected);
      } else if (actual instanceof int[]) {
        tester_.EQUAL((int[]) actual, (int[]) expected);
      } else if (actual instanceof long[]) {
        tester_.EQUAL((long[]) actual, (long[]) expected);
      } else if (actual instanceof float[]) {
        tester_.EQUAL((float[]) actual, (float[]) expected);
      } else if (actual instanceof double[]) {
        tester_.EQUAL((double[]) actual, (double[]) expected);
      } else {
        tester_.EQUAL((Object[]) actual, (Object[]) expected);
      }
    }
    else if (isInheritance(field.getType(), List.class)) {
      tester_.EQUAL((List) actual, (List) expected);
    }
    else if (isInheritance(field.getType(), Collection.class)) {
      tester_.EQUAL((Collection) actual, (Collection) expected);
    }
    else if (isInheritance(field.getType(), Map.class)) {
      tester_.EQUAL((Map) actual, (Map) expected);
    }
    else if (actual instanceof StringBuffer) {
      tester_.MATCH((StringBuffer) actual, (StringBuffer) expected);
    }
    else {
      tester_.EQUAL(actual, expected);
    }
  }

  public Object invokeMethod(Object obj, String methodName)
      throws NoSuchMethodException, Exception {
    // Equivalent to calling a method that takes no parameters.
    return invokeMethod(obj, methodName, new Class[] { });
  }

  public Object invokeMethod(Object obj,
                             String methodName,
                             Class argType,
                             Object argValue)
      throws NoSuchMethodException, Exception {
    return invokeMethod(obj, methodName,
                        new Class[] { argType },
                        argValue);
  }

  /**
   * Searches for a method declared with exactly these parameter types, starting at obj's runtime
   * class and moving up. The search stops without trying Object unless obj's class is Object
   * itself. If nothing is found, NoSuchMethodException is thrown.
   */
  public Object invokeMethod(Object obj,
                             String methodName,
                             Class[] argTypes,
                             Object... argValues)
      throws NoSuchMethodException, Exception {
    assert obj != null : "@param;obj is null.";
    assert methodName != null : "@param:methodName is null.";
    assert argTypes != null : "@param;argTypes is null.";
    assert argValues != null : "@param;argValues is null.";
    assert argTypes.length == argValues.length
        : "Both numbers of @param:argTypes and @param:argValues are different.";
    assert !Arrays.asList(argTypes).contains(null)
        : "@param:argTypes has null elements.";
    Class clazz = obj.getClass();
    Method method = null;
    for ( ; ; ) {
      try {
        method = clazz.getDeclaredMethod(methodName, argTypes);
        // Allows private and protected methods to be invoked.
        method.setAccessible(true);
      } catch (NoSuchMethodException e) {
        clazz = clazz.getSuperclass();
        if (clazz == null || clazz.equals(Object.class)) {
          break;
        }
        continue;
      }
      break;
    }
    if (method == null) {
      throw new NoSuchMethodException(methodName);
    }
    Object retValue = null;
    try {
      retValue = method.invoke(obj, argValues);
      if (method.getReturnType().equals(void.class)) {
        // A void method yields void.class instead of null, so callers can tell "returned nothing"
        // from "returned null".
        retValue = void.class;
      }
    }
    catch (InvocationTargetException e) {
      // Unwraps the reflection wrapper so callers see the exception or error thrown by the method
      // itself. Any other Throwable rethrows the wrapper.
      Throwable targetEx = e.getTargetException();
      if (targetEx instanceof Exception) {
        throw (Exception) targetEx;
      } else if (targetEx instanceof Error) {
        throw (Error) targetEx;
      } else {
        throw e;
      }
    }
    return retValue;
  }

  public Object invokeMethod(Object obj,
                             String methodName,
                             List<Class> argTypes,
                             Object... argValues)
    throws NoSuchMethodException, Exception {
    assert argTypes != null : "@param:argTypes is null.";
    // Converts the list to an array and delegates, so the same assertions on sizes and nulls
    // apply.
    return invokeMethod(obj, methodName,
                        argTypes.toArray(new Class[argTypes.size()]),
                        argValues);
  }

}
