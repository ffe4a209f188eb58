/*
 * Stand-in for the passport (sign-in service) client, not rebuilt: the signed-in user and the
 * entries it may use.
 */
package viettel.passport.client;

import java.util.ArrayList;

public class UserToken {

    private String userName;
    private ArrayList<ObjectToken> objectTokens = new ArrayList<ObjectToken>();

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public ArrayList<ObjectToken> getObjectTokens() {
        return objectTokens;
    }
}
