package com.jalrolix.tcttaglib.newtag;

import com.jalrolix.common.util.VTTagUtil;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTagSupport;

/**
 * Writes a file input and a jQuery ready script that applies uploadify to it. The options come
 * only from the attributes that were set.
 */
public class VTUploader extends BodyTagSupport {

    private int tagForward;
    private String key = "";
    private String url;
    private String auto;
    private String multi;
    private String iconClass;
    private String fileDataName;
    private String fileExt;
    private String onSelect;
    private String onComplete;
    private String onAllComplete;

    @Override
    public int doStartTag() throws JspException {
        String html = "";
        VTTagUtil.getMessageByKey(pageContext, key, key);
        // The input id is the selector used later as '#' + id in doEndTag.
        html += "<input type='file'id='" + id + "'/>";

        tagForward = EVAL_BODY_INCLUDE;
        try {
            pageContext.getOut().print(html);
        } catch (IOException ex) {
            Logger.getLogger(VTUploader.class.getName()).log(Level.SEVERE, null, ex);
        }
        return tagForward;
    }

    @Override
    public int doAfterBody() throws JspException {
        tagForward = SKIP_BODY;
        return tagForward;
    }

    @Override
    public int doEndTag() throws JspException {
        String html = "";
        String pros = "";
        // url is passed as the 'script' option. url, fileDataName and fileExt are quoted. auto,
        // multi and the three callbacks are inserted as raw script, so they must be valid literals
        // or function names or expressions. For example, url "/up" and auto "true" give " 'script'
        // : '/up', 'auto' : true" once the last comma is trimmed.
        pros += url != null ? " 'script' : '" + url + "'," : "";
        pros += auto != null ? " 'auto' : " + auto + "," : "";
        pros += multi != null ? " 'multi' : " + multi + "," : "";
        pros += fileDataName != null ? " 'fileDataName' : '" + fileDataName + "'," : "";
        pros += fileExt != null ? " 'fileExt' : '" + fileExt + "'," : "";
        pros += onSelect != null ? " 'onSelect' : " + onSelect + "," : "";
        pros += onComplete != null ? " 'onComplete' : " + onComplete + "," : "";
        pros += onAllComplete != null ? " 'onAllComplete' : " + onAllComplete + "," : "";
        // drop the trailing comma
        if (pros.length() > 0) {
            pros = pros.substring(0, pros.length() - 1);
        }
        // When no option is set, pros is empty and uploadify is called with {}. The ready wrapper
        // delays the call until the document is loaded.
        html += "<script>" //
                + "  jQuery(document).ready(function() {" //
                + "   jQuery('#" + id + "').uploadify({ " //
                + pros
                + "   });" //
                + "});"//
                + "</script>";
        try {
            pageContext.getOut().print(html);
        } catch (IOException ex) {
            Logger.getLogger(VTUploader.class.getName()).log(Level.SEVERE, null, ex);
        }
        tagForward = EVAL_PAGE;
        return tagForward;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getAuto() {
        return auto;
    }

    public void setAuto(String auto) {
        this.auto = auto;
    }

    public String getFileDataName() {
        return fileDataName;
    }

    public void setFileDataName(String fileDataName) {
        this.fileDataName = fileDataName;
    }

    public String getIconClass() {
        return iconClass;
    }

    public void setIconClass(String iconClass) {
        this.iconClass = iconClass;
    }

    public String getMulti() {
        return multi;
    }

    public void setMulti(String multi) {
        this.multi = multi;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFileExt() {
        return fileExt;
    }

    public void setFileExt(String fileExt) {
        this.fileExt = fileExt;
    }

    public String getOnAllComplete() {
        return onAllComplete;
    }

    public void setOnAllComplete(String onAllComplete) {
        this.onAllComplete = onAllComplete;
    }

    public String getOnComplete() {
        return onComplete;
    }

    public void setOnComplete(String onComplete) {
        this.onComplete = onComplete;
    }

    public String getOnSelect() {
        return onSelect;
    }

    public void setOnSelect(String onSelect) {
        this.onSelect = onSelect;
    }
}
