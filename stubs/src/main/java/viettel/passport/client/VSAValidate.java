/*
 * Stand-in for the passport (sign-in service) client, not rebuilt: the whole menu is the list of
 * URLs under the key "MenuUrl" of cas_en_US.properties.
 */
package viettel.passport.client;

import java.io.IOException;
import java.util.ArrayList;

import viettel.passport.util.Connector;

public class VSAValidate {

    public ArrayList<ObjectToken> getAllMenu() throws IOException {
        ArrayList<ObjectToken> menu = new ArrayList<ObjectToken>();
        for (String url : Connector.getList("MenuUrl")) {
            ObjectToken token = new ObjectToken();
            token.setObjectUrl(url);
            menu.add(token);
        }
        return menu;
    }
}
