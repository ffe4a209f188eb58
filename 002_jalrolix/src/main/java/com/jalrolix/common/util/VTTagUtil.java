package com.jalrolix.common.util;

import javax.servlet.jsp.PageContext;

import org.apache.struts2.views.jsp.TagUtils;

public class VTTagUtil {

    /**
     * Message of the key from getText on the Struts value stack, "" when that message is empty;
     * replacement when the key has no message (null), and "" for an empty or null key.
     */
    public static String getMessageByKey(PageContext pageContext, String key, String replacement) {
        if (key == null || "".equals(key)) {
            return "";
        }
        String msgContent = (String) TagUtils.getStack(pageContext).findValue("getText('" + key + "')", String.class);
        if (msgContent == null) {
            msgContent = replacement;
        }
        return msgContent;
    }
}
