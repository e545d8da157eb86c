// Scene replace: full-screen quad; the camera frame's coordinates are turned by the display
// rotation (iRotation, in degrees), the background's are not.
attribute vec4 aPosition;
attribute vec2 aTextureCoord;
uniform int iRotation;
varying vec2 vTextureCoord;
varying vec2 vCameraCoord;

void main() {
    gl_Position = aPosition;
    vTextureCoord = aTextureCoord;
    vec2 c = aTextureCoord - 0.5;
    if (iRotation == 90) {
        c = vec2(c.y, -c.x);
    } else if (iRotation == 180) {
        c = -c;
    } else if (iRotation == 270) {
        c = vec2(-c.y, c.x);
    }
    vCameraCoord = c + 0.5;
}
