/*
 * Maps one anyType XML element for the Simple XML framework, which fills whichever of the optional
 * children appear: a list of strings, a type attribute, a floor number, path nodes, text and an
 * elevator flag. Every mapping is optional, so one class covers differently shaped entries, and
 * absent fields keep their Java defaults.
 */
package com.telverel.wayfinding.queryObjects.xml;

import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

/**
 * With strict false, child elements and attributes this class does not map are skipped rather than
 * failing the parse.
 */
@Root(strict = false)
public class AnyTypeXML {

    public AnyTypeXML(){}

    @ElementList(inline = true, name = "list", required = false)
    @Root
    List<String> list;

    @Attribute(required = false)
    @Namespace(reference="xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"")
    String type;

    /**
     * When it is absent from the XML this stays 0, so a missing floor reads the same as floor 0.
     */
    @Element(required = false)
    int FloorNumber;

    @Element(name = "PathNodes", required = false)
    ArrayOfStringXML pathNodes;

    @Element(required = false)
    String Text;

    @Element(required = false)
    boolean isSingleElevatorPathUsed;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public List<String> getList() {
        return list;
    }

    public void setList(List<String> list) {
        this.list = list;
    }

    /**
     * Prints every mapped field; the list appears under the label ArrayOfString.
     */
    @Override
    public String toString() {
        return "AnyTypeXML{" +
                "type='" + type + '\'' +
                ", ArrayOfString=" + list +
                ", FloorNumber=" + FloorNumber +
                ", PathNodes=" + pathNodes +
                ", Text='" + Text + '\'' +
                ", isSingleElevatorPathUsed=" + isSingleElevatorPathUsed +
                '}';
    }

    public int getFloorNumber() {
        return FloorNumber;
    }

    public void setFloorNumber(int floorNumber) {
        FloorNumber = floorNumber;
    }

    public ArrayOfStringXML getPathNodes() {
        return pathNodes;
    }

    public void setPathNodes(ArrayOfStringXML pathNodes) {
        this.pathNodes = pathNodes;
    }

    public String getText() {
        return Text;
    }

    public void setText(String text) {
        Text = text;
    }

    public boolean isSingleElevatorPathUsed() {
        return isSingleElevatorPathUsed;
    }

    public void setIsSingleElevatorPathUsed(boolean isSingleElevatorPathUsed) {
        this.isSingleElevatorPathUsed = isSingleElevatorPathUsed;
    }
}
