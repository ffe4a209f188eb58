package com.jalrolix.tcttaglib.tagex;

import org.apache.struts.taglib.html.OptionTag;

/**
 * Tag option de render gia tri search trong truong hop can tim kiem gia tri name khac voi gia tri trong the<select>, </option>
 */
public class OptionTagEx extends OptionTag {

    public void setLabel(String value) {
        // The label is stored in the inherited text field, so it becomes the option's displayed
        // text.
        this.text = value;
    }
}
