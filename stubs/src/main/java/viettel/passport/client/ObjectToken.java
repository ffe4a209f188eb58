/*
 * Stand-in for the passport (sign-in service) client, not rebuilt: one menu entry or right.
 */
package viettel.passport.client;

public class ObjectToken {

    private String objectUrl;

    public String getObjectUrl() {
        return objectUrl;
    }

    public void setObjectUrl(String objectUrl) {
        this.objectUrl = objectUrl;
    }
}
