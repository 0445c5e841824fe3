/*
 * Reads key/value pairs from a properties file once, at construction, and answers lookups from
 * them. A missing key gives the empty string. A subclass can override getInputStream to read from
 * another source, but the constructor calls it before that subclass's own fields are initialized.
 */
package ts.util.resource;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * プロパティファイルから読み込んだリソースです。
 */
public class PropertyResource implements Resource {
    private Properties properties_ = new Properties();

    /**
     * プロパティファイルを読み込みます。
     * @param fileName ファイル名
     * @throws FileNotFoundException ファイルが無い時
     * @throws IOException 読み込みに失敗した時
     */
    public PropertyResource(String fileName)
        throws FileNotFoundException, IOException
    {
        assert fileName != null : "@param:fileName is null.";

        // The finally block closes the stream even when load throws, so a malformed file does not
        // hold the file open.
        InputStream in = getInputStream(fileName);
        try {
            properties_.load(in);
        } finally {
            in.close();
        }
    }

    /**
     * 読み込むファイルのストリームを開きます。
     * @param fileName ファイル名
     * @return 入力ストリーム
     * @throws FileNotFoundException ファイルが無い時
     * @throws IOException 開けない時
     */
    protected InputStream getInputStream(String fileName)
        throws FileNotFoundException, IOException
    {
        return new FileInputStream(fileName);
    }

    public String getFirstValue(String key) {
        assert key != null : "@param:key is null.";

        // The empty-string default matches what the Resource contract promises for an absent key.
        return properties_.getProperty(key, "");
    }
}
