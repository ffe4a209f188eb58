package com.jalrolix.dojoTag;

import java.util.HashMap;
import java.util.Map;

import net.sf.json.JSONObject;

public class ActionMessageImpl  implements ActionMessage{
    
    /**
     * loai thong diep : kieu thong diep ve loi, canh bao,thong bao thuong
     */
    private String type;
    /**
     * noi dung thong diep. cho biet anh huong cua Action.
     */
    private String content;
    /**
     * danh sach cau truc loi tra ve tu client .
     */
    private Object fieldErrors;
      /**
       * This map is kept between calls, so any keys added through getMap or setMap are serialized
       * too, next to type, content and fieldErrors.
       */
      private Map map=new HashMap();
    /**
     * Each call overwrites the three fixed keys, so repeated calls give the latest values.
     */
    public String toJSONContent(){
            getMap().put("type", this.getType());
            getMap().put("content", this.getContent());
            getMap().put("fieldErrors", this.getFieldErrors());

        JSONObject jsonObject = JSONObject.fromObject(map);
        return "/* " + jsonObject.toString() + " */";
    }

    public Object getFieldErrors() {
        return fieldErrors;
    }

    public void setFieldErrors(Object fieldErrors) {
        this.fieldErrors = fieldErrors;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Map getMap() {
            return map;
    }

    public void setMap(Map map) {
        this.map = map;
    }

}
