/*
 * Stand-in for the querycrypt library, which no package registry serves: a small working
 * replacement written from its callers. The query text is encrypted with AES under a key kept in
 * the HTTP session and carried in the single parameter "_vt".
 */
package com.guhesan.querycrypt;

import com.guhesan.querycrypt.beans.RequestParameterObject;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class QueryCrypt {

    public static final String PARAMETER = "_vt";
    private static final String KEY_ATTRIBUTE = QueryCrypt.class.getName() + ".key";

    /**
     * Encrypts a query text such as "a=1&b=2" and gives "_vt=..." to append after "?".
     */
    public static String encrypt(HttpServletRequest request, String query) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.ENCRYPT_MODE, getKey(request.getSession(), true));
        byte[] data = cipher.doFinal(query.getBytes(StandardCharsets.UTF_8));
        return PARAMETER + "=" + Base64.getUrlEncoder().withoutPadding().encodeToString(data);
    }

    /**
     * Reads "_vt" back and answers the parameters of the query text it holds.
     */
    public static RequestParameterObject decrypt(HttpServletRequest request) throws Exception {
        SecretKey key = getKey(request.getSession(), false);
        if (key == null) {
            throw new GeneralSecurityException("No query key in this HTTP session");
        }
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.DECRYPT_MODE, key);
        byte[] data = cipher.doFinal(Base64.getUrlDecoder().decode(request.getParameter(PARAMETER)));
        return new RequestParameterObject(new String(data, StandardCharsets.UTF_8));
    }

    private static synchronized SecretKey getKey(HttpSession session, boolean create) throws GeneralSecurityException {
        SecretKey key = (SecretKey) session.getAttribute(KEY_ATTRIBUTE);
        if (key == null && create) {
            KeyGenerator generator = KeyGenerator.getInstance("AES");
            generator.init(128);
            key = generator.generateKey();
            session.setAttribute(KEY_ATTRIBUTE, key);
        }
        return key;
    }
}
