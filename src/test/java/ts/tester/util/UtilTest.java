/*
 * Tests ClassReloader and ObjectSerializer. A class is reloaded both from its compiled folder and
 * from a jar, giving new Class objects distinct from the already loaded one. A list that contains
 * a null survives a round trip through a string.
 */
package ts.tester.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertThrows;

import java.io.File;
import java.io.FileOutputStream;
import java.io.NotSerializableException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ts.tester.sample.Calc;

public class UtilTest {

    @Rule
    public TemporaryFolder tmp_ = new TemporaryFolder();

    @Test
    public void reloadAClassFromAFolderAndAJar() throws Exception {
        String name = Calc.class.getName();
        // The code source location is the directory or archive Calc was loaded from, and here it
        // is treated as a directory.
        File folder = new File(Calc.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        ClassReloader reloader = new ClassReloader();
        Class<?> fromFolder = reloader.reloadClass(name, folder.getPath());
        assertEquals(name, fromFolder.getName());
        assertNotSame(Calc.class, fromFolder);
        // Each reloadClass call gives a new Class object, even from the same reloader and the same
        // path.
        assertNotSame(fromFolder, reloader.reloadClass(name, folder.getPath()));

        File jar = tmp_.newFile("calc.jar");
        String entry = name.replace('.', '/') + ".class";
        try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jar))) {
            out.putNextEntry(new JarEntry(entry));
            out.write(Files.readAllBytes(new File(folder, entry).toPath()));
        }
        // The missing folder comes first in the path list, and loading still succeeds from the jar
        // listed after it.
        String paths = new File(tmp_.getRoot(), "missing").getPath() + File.pathSeparator + jar.getPath();
        Class<?> fromJar = new ClassReloader().reloadClass(name, paths);
        assertEquals(name, fromJar.getName());
        assertNotSame(Calc.class, fromJar);
        assertNotSame(fromFolder, fromJar);
    }

    @Test
    public void serializeAndDeserialize() throws Exception {
        ArrayList<Object> list = new ArrayList<Object>(Arrays.asList("a", 1, null));
        String text = ObjectSerializer.serializeToString(list);
        assertEquals(list, ObjectSerializer.deserialize(text));
        // A plain Object is not Serializable, so serializing the list now fails with
        // NotSerializableException.
        list.add(new Object());
        assertThrows(NotSerializableException.class, () -> ObjectSerializer.serializeToString(list));
    }
}
