// Scene replace: the camera frame (NV21: Y, and V/U as luminance/alpha of the half-size chroma
// texture, full range BT.601) over the rendered background, mixed by the person mask (alpha
// texture: 1 where the person is).
precision mediump float;
varying vec2 vTextureCoord;
varying vec2 vCameraCoord;
uniform sampler2D uTextureY;
uniform sampler2D uTextureUV;
uniform sampler2D uTextureAlpha;
uniform sampler2D uTexture;

void main() {
    float y = texture2D(uTextureY, vCameraCoord).r;
    vec4 vu = texture2D(uTextureUV, vCameraCoord);
    float u = vu.a - 0.5;
    float v = vu.r - 0.5;
    vec3 person = clamp(vec3(y + 1.402 * v, y - 0.344136 * u - 0.714136 * v, y + 1.772 * u), 0.0, 1.0);
    float mask = texture2D(uTextureAlpha, vCameraCoord).r;
    vec3 background = texture2D(uTexture, vTextureCoord).rgb;
    gl_FragColor = vec4(mix(background, person, mask), 1.0);
}
