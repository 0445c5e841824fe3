package ts.tester.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.StringTokenizer;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
  A <code>ClassReloader</code> loads class information from
  the byte array which are obtained from class files and jar files.
  
  <p>
  The usage the class is similar to the sub class of
  <code>ClassLoader</code>.
  However, if you want to load another version class file to
  the one which has already been loaded, normal <code>ClassLoader</code> never return the new version class
  ever if it finds the class file again.
  After creating the object, call <code>reloadClass</code> to
  load the information. This method never return previously
  loaded class even if its byte array stored in a file to load
  has been changed.
*/
public class ClassReloader {

    //==================================================
    //  Construction
    //==================================================
  /**
    Constructs a reloader.
  */
  public ClassReloader () {
      // Each reloader owns its own loader, so classes it defines are distinct from those the
      // application class loader has already loaded under the same name.
      classLoader_ = new PrivateClassLoader();
  }

    //==================================================
    //  Manipulation
    //==================================================
  /**
    Reloads the specified class.
    The given class name is used to specify the class file such as gnu.test.MyClass.
    Moreover, the file path name which is on the classpath of the java command is used.
    Call <code>Class.newInstance</code> method, if the reloaded class is needed.
    <pre>
      Class reloadedClass = reloader.reloadClass("gnu.test.MyClass");
      MyClass myObject = (MyClass)(reloadedClass.newInstance());
    </pre>
    
    @param	className	the class name to be specified.
    @return		the loaded class.
   */
  public Class reloadClass (String className) throws ClassNotFoundException, IOException, ClassFormatError {
      assert(className != null) : "@param:className is null.";
      // Searches the classpath the JVM was started with.
      return reloadClass(className, System.getProperty("java.class.path"));
  }
    
  
  /**
    Reloads the specified class.
    The given class name is used to specify the class file such as gnu.test.MyClass.
    Moreover, the file path name which is passed to the second argument.
    Call <code>Class.newInstance</code> method, if the reloaded class is needed.
    <pre>
      Class reloadedClass = reloader.reloadClass("gnu.test.MyClass");
      MyClass myObject = (MyClass)(reloadedClass.newInstance());
    </pre>
    
    @param	className	the class name to be specified.
    @param	classpaths	the paths (directories and jar files separated by
                                the platform path separator) to find the class file. 
    @return		the loaded class.

  */
  public Class reloadClass (String className, String classpaths) throws ClassNotFoundException, IOException, ClassFormatError {
      assert(className != null) : "@param:className is null.";
      assert(classpaths != null) : "@param:classpaths is null.";
      byte[] classBytes = loadClassBytes(className, classpaths);
      return classLoader_.bytesToClass(className, classBytes);
  }

    // store class file bytes into byte array
  protected byte[] loadClassBytes (String className, String classpaths) throws ClassNotFoundException, IOException {
      assert(className != null) : "@param:className is null.";
      assert(classpaths != null) : "@param:classPaths is null.";
      // Directory lookups use the platform file separator, while jar entry names always use '/',
      // so both forms are built once before the search.
      String fileClassName =
          className.replace('.', java.io.File.separatorChar) + ".class";
      String entryName = className.replace('.', '/') +".class";
      StringTokenizer tokenizer =
          new StringTokenizer(classpaths, java.io.File.pathSeparator);

      // Path entries are tried in order, and the first entry that holds the class wins, as on a
      // normal classpath.
      while (tokenizer.hasMoreTokens()) {
          File file = new File(tokenizer.nextToken());

          // Path entries that do not exist are skipped without error.
          if (!file.exists()) {
              continue;
          } else if (file.isDirectory()) {
              File classFile = new File(file, fileClassName);
              if (!classFile.exists()) {
                  continue;
              } else {
                  FileInputStream stream = null;
                  try {
                      byte[] bytes = new byte[(int)classFile.length()];
                      stream = new FileInputStream(classFile);
                      stream.read(bytes);
                      return bytes;
                  } finally {
                      if (stream != null) {
                          try {stream.close();} catch (Exception e) {}
                      }
                  }
              }
          } else {
              // Any existing entry that is not a directory is opened as a jar, so a non-zip file
              // there makes JarFile throw an IOException that ends the whole search.
              JarFile jar = null;
              try {
                  jar = new JarFile(file, true);
                  JarEntry entry = jar.getJarEntry(entryName);
                  if (entry == null) {
                      continue;
                  } else {
                      InputStream in = jar.getInputStream(entry);
                      // The array is sized from the entry's uncompressed size.
                      byte[] bytes = new byte[(int) entry.getSize()];
                      // compressed entries may be delivered in several chunks
                      int offset = 0;
                      int count;
                      // Reading stops once the array is full or the stream reports no more data.
                      while (offset < bytes.length
                             && (count = in.read(bytes, offset, bytes.length - offset)) > 0) {
                          offset += count;
                      }
                      in.close();
                      return bytes;
                  }
              } finally {
                  if (jar != null) {try {jar.close();} catch (Exception e) {}}
              }
          }
      }
      // Reached only when no path entry holds the class file.
      throw new ClassNotFoundException(className);
  }


  private PrivateClassLoader classLoader_;

  private class PrivateClassLoader extends ClassLoader {
    Class bytesToClass (String className, byte[] classBytes) throws ClassFormatError {
        // This loader becomes the defining loader. Classes referenced by the new class go through
        // loadClass, which delegates to the parent (the system class loader) because findClass is
        // not overridden. A loader defines a name only once, so a class it already knows goes to
        // a fresh loader.
        if (findLoadedClass(className) != null) {
            classLoader_ = new PrivateClassLoader();
            return classLoader_.bytesToClass(className, classBytes);
        }
        return defineClass(className, classBytes, 0, classBytes.length);
    }
  } // end of class PrivateClassLoader

  
}
