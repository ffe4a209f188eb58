package com.jalrolix.dojoTag;

import java.util.List;

/**
 * Du lieu cua VTSimpleSelectBox dat trong request: cac item (co field value va label) va gia tri
 * dang chon.
 */
public class SelectBox {

    private List items;
    private String value;

    public List getItems() {
        return items;
    }

    public void setItems(List items) {
        this.items = items;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
