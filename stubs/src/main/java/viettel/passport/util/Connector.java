/*
 * Stand-in for the passport (sign-in service) client, not rebuilt: it reads the allowed URLs from
 * the key "AllowUrl" of cas_en_US.properties on the class path, a comma separated list.
 */
package viettel.passport.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class Connector {

    public static List<String> getAllowedUrls() throws IOException {
        return getList("AllowUrl");
    }

    public static List<String> getList(String key) throws IOException {
        Properties properties = new Properties();
        InputStream in = Connector.class.getClassLoader().getResourceAsStream("cas_en_US.properties");
        if (in == null) {
            throw new IOException("cas_en_US.properties not found on the class path");
        }
        try {
            properties.load(in);
        } finally {
            in.close();
        }
        List<String> result = new ArrayList<String>();
        for (String value : properties.getProperty(key, "").split(",")) {
            if (value.trim().length() > 0) {
                result.add(value.trim());
            }
        }
        return result;
    }
}
