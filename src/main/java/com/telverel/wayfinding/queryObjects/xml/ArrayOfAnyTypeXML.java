/*
 * Maps a wrapper element whose anyType children sit directly inside it, parsing each one as an
 * AnyTypeXML into one list. Unknown content is ignored because strict is false.
 */
package com.telverel.wayfinding.queryObjects.xml;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class ArrayOfAnyTypeXML {
    public ArrayOfAnyTypeXML(){}

    @ElementList(entry = "anyType", inline = true, type = AnyTypeXML.class)
    private List<AnyTypeXML> list;

    public List<AnyTypeXML> getList() {
        return list;
    }

    public void setList(List<AnyTypeXML> list) {
        this.list = list;
    }
}
