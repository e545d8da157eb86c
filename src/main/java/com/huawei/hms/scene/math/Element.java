package com.huawei.hms.scene.math;

/**
 * Attributes of a single vertex; the fields are public and can be changed directly as well as read
 * through the getters.
 */
public class Element {
    // position of each vertex
    public Vector3 position;

    // line width of each vertex
    public float lineWidth;

    // texture coordinate of each vertex
    public float texCoord;

    // normal of each vertex
    public Vector3 normal;

    // color of each vertex
    public Vector4 color;

    /**
     * Element
     *
     * @param position   Vector3
     * @param lineWidth  float
     * @param texCoord   float
     * @param normal     Vector3
     * @param color Vector4
     */
    public Element(Vector3 position, float lineWidth, float texCoord, Vector3 normal, Vector4 color) {
        this.position = position;
        this.lineWidth = lineWidth;
        this.texCoord = texCoord;
        this.normal = normal;
        this.color = color;
    }

    /**
     * @return the color
     */
    public Vector4 getColor() {
        return color;
    }

    /**
     * @return the lineWidth
     */
    public float getLineWidth() {
        return lineWidth;
    }

    /**
     * @return the normal
     */
    public Vector3 getNormal() {
        return normal;
    }

    /**
     * @return the position
     */
    public Vector3 getPosition() {
        return position;
    }

    /**
     * @return the texCoord
     */
    public float getTexCoord() {
        return texCoord;
    }
}
