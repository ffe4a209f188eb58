/*
 * Accepts upload settings as attributes and writes nothing to the page. doStartTag performs one
 * message lookup by the progress message key and returns the current tagForward value, doAfterBody
 * stops any further body pass, and doEndTag always continues with the rest of the page.
 */
package com.jalrolix.tcttaglib.newtag;

import com.jalrolix.common.util.VTTagUtil;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTag;
import javax.servlet.jsp.tagext.BodyTagSupport;

/**
 *
 * File upload tag; holds the upload settings but renders no output.
 *
 */
public class VTFileUploader extends BodyTagSupport {

    
    private String uploadUrl;
    /**
     * Boolean wrappers, so an omitted attribute leaves these null rather than false.
     */
    private Boolean uploadOnChange;
    private Boolean selectMultipleFile;    
    private String fileMask;
    
    private Boolean showProgress;
    private String progressMessage;

    /**
     * declare variable to navigate
     */
    private int tagForward;


    @Override
    public int doStartTag() throws JspException {
        
        VTTagUtil.getMessageByKey( pageContext, getProgressMessage(), null );
        
        // Returns whatever tagForward holds: the int default 0 on a fresh instance, or a value
        // left by setTagForward or an earlier doAfterBody.
        return tagForward;
    }
    
    @Override
    public int doAfterBody()
            throws JspException {
        tagForward = BodyTag.SKIP_BODY;
        return tagForward;
    }

    @Override
    public int doEndTag()
            throws JspException {
        return BodyTag.EVAL_PAGE;
    }


    public String getFileMask() {
        return fileMask;
    }

    public void setFileMask(String fileMask) {
        this.fileMask = fileMask;
    }

    public String getProgressMessage() {
        return progressMessage;
    }

    public void setProgressMessage(String progressMessage) {
        this.progressMessage = progressMessage;
    }

    public Boolean getSelectMultipleFile() {
        return selectMultipleFile;
    }

    public void setSelectMultipleFile(Boolean selectMultipleFile) {
        this.selectMultipleFile = selectMultipleFile;
    }

    public Boolean getShowProgress() {
        return showProgress;
    }
    
    public void setShowProgress(Boolean showProgress) {
        this.showProgress = showProgress;
    }

    public int getTagForward() {
        return tagForward;
    }

    /**
     * Lets a caller choose the value that doStartTag will return.
     */
    public void setTagForward(int tagForward) {
        this.tagForward = tagForward;
    }

    public Boolean getUploadOnChange() {
        return uploadOnChange;
    }

    public void setUploadOnChange(Boolean uploadOnChange) {
        this.uploadOnChange = uploadOnChange;
    }

    public String getUploadUrl() {
        return uploadUrl;
    }

    public void setUploadUrl(String uploadUrl) {
        this.uploadUrl = uploadUrl;
    }
}
