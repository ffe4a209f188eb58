package com.jalrolix.dojoTag;

/**
 * Message sent back to the client after an action; type is expected to be ERROR, WARNING or INFO,
 * and toJSONContent renders it.
 */
public interface ActionMessage  {
    public static final String ERROR= "ERROR";
    public static final String WARNING= "WARNING";
    public static final String INFO= "INFO";
    //chuyen doi thong tin trong message thanh JSON Object String
    public String toJSONContent();
    //set danh sach cac field den tu client
    //cach lam nay de thuan tien dong goi actionMessage va cac bien den tu client
    public void setFieldErrors(Object fieldErrors);
    //su kien xay ra thong diep
    public void setContent(String content);
    //set role, bao cho client phan tich thong diep
    public void setType(String type);
}
