/*
 * Stand-in for the querycrypt library (see QueryCrypt): the parameters of a decrypted query text.
 */
package com.guhesan.querycrypt.beans;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class RequestParameterObject {

    private final Map<String, String> parameters = new HashMap<String, String>();

    public RequestParameterObject(String query) throws UnsupportedEncodingException {
        for (String pair : query.split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                parameters.put(URLDecoder.decode(pair.substring(0, equals), "UTF-8"),
                        URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
            }
        }
    }

    public String getParameter(String name) {
        return parameters.get(name);
    }
}
