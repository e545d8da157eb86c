/*
 * Holds the description of one vertex attribute stream: which buffer it reads from, the shader
 * name, the attribute location, the offset and the data format. VertexBuffer.addAttribute passes
 * this object as it is to the native layer. The format is stored as a BasicType, and two members
 * convert it to and from its integer value.
 */
package com.huawei.hms.scene.engine.res;

import com.huawei.hms.scene.backend.BasicType;

public class VertexStream {

    /**
     * Vertex buffer index
     */
    private int bufferIndex;
    /**
     * Vertex stream shader name
     */
    private String name;
    /**
     * Vertex attribute location
     */
    private int location;
    /**
     * Vertex offset
     */
    private int offset;
    /**
     * Vertex stream format
     */
    private BasicType format;

    /**
     * The shader name comes first, and index is stored as bufferIndex.
     */
    public VertexStream(String name, int index, int location, int offset, BasicType format) {
        this.name = name;
        this.bufferIndex = index;
        this.location = location;
        this.offset = offset;
        this.format = format;
    }

    public int getBufferIndex() {
        return bufferIndex;
    }

    public BasicType getFormat() {
        return format;
    }

    /**
     * Throws NullPointerException if format was left null by the constructor or setFormat.
     */
    public int getFormatIndex() {
        return format.getBasicTypeValue();
    }

    public int getLocation() {
        return location;
    }

    public String getName() {
        return name;
    }

    public int getOffset() {
        return offset;
    }

    public void setBufferIndex(int index) {
        this.bufferIndex = index;
    }

    public void setFormat(BasicType format) {
        this.format = format;
    }

    /**
     * Maps the integer to a BasicType through BasicType.objectToEnum.
     */
    public void setFormatWithIndex(int formatIndex) {
        this.format = BasicType.objectToEnum(formatIndex);
    }

    public void setLocation(int location) {
        this.location = location;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }
}
