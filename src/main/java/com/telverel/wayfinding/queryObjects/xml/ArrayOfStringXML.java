package com.telverel.wayfinding.queryObjects.xml;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * An ArrayOfString answer (or PathNodes element): one <string> child per entry. list stays null
 * when there are none.
 */
@Root(strict = false)
public class ArrayOfStringXML {
    public ArrayOfStringXML(){}

    @ElementList(entry = "string", inline = true, required = false)
    private List<String> list;

    public List<String> getList() {
        return list;
    }

    @Override
    public String toString() {
        return String.valueOf(list);
    }
}
