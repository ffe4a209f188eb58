/*
 * Answers each WS-Security password callback with the configured key password. Any other callback
 * type aborts the whole batch with UnsupportedCallbackException.
 */
package com.jalrolix.webservices.utils;

import com.jalrolix.common.util.ResourceBundleUtil;

import java.io.IOException;

import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.UnsupportedCallbackException;

import org.apache.ws.security.WSPasswordCallback;

/**
 * Password callback Rampart calls when signing: answers with key_pass from tctlib_config.
 */
public class PWCBHandler implements CallbackHandler {

    public void handle(Callback[] callbacks) throws IOException, UnsupportedCallbackException {
        for (Callback callback : callbacks) {
            // Throwing here ends the loop, so callbacks after an unsupported one get no password.
            if (!(callback instanceof WSPasswordCallback)) {
                throw new UnsupportedCallbackException(callback);
            }
            ((WSPasswordCallback) callback).setPassword(ResourceBundleUtil.getKeyPass());
        }
    }
}
