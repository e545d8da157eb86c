/*
 * Renders the launch animation with OpenGL ES 2.0, using one shader program to draw the ring as a
 * line loop and the comets as round point sprites. Comet frames arrive through updateCometInfo,
 * which copies them under a lock that onDrawFrame also holds while drawing, so one drawn frame
 * never mixes two updates. Positions are kept in half-short-edge units and scaled per axis into
 * clip coordinates, which keeps the ring round on any aspect ratio. Direction and orientation
 * decide which of four axes the comets fly along and how far the ring's centre is pushed back.
 */
package com.huawei.hwwave.cometanim;

import android.content.Context;
import android.graphics.Color;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Draws the launch animation: a centre circle (a ring) and the comets flying out of it along the
 * launch directions. Sizes are in units of half the view's short edge, as CometLaunchView gives
 * them; each comet is a round point whose opacity and width come from the animator.
 */
public class CometLaunchRenderer implements GLSurfaceView.Renderer {
    private static final String TAG = "CometLaunchRenderer";

    /**
     * Number of straight segments that approximate the ring; each one is a vertex rebuilt on every
     * frame.
     */
    private static final int CIRCLE_SEGMENTS = 96;

    /**
     * These are the values setOrientation expects; launchAxes maps HORIZONTAL to the left and
     * right axes and VERTICAL to up and down.
     */
    private static final int HORIZONTAL = 0;

    private static final int VERTICAL = 1;

    private static final float DEFAULT_LINE_WIDTH = 0.01f;

    /**
     * Positions arrive already in clip coordinates, so no matrix is applied; aSize sets the point
     * sprite's size in pixels, which only matters when drawing GL_POINTS.
     */
    private static final String VERTEX_SHADER = "attribute vec2 aPos;\n"
        + "attribute float aAlpha;\n"
        + "attribute float aSize;\n"
        + "varying float vAlpha;\n"
        + "void main() {\n"
        + "  gl_Position = vec4(aPos, 0.0, 1.0);\n"
        + "  gl_PointSize = aSize;\n"
        + "  vAlpha = aAlpha;\n"
        + "}\n";

    /**
     * When uRound is set, fragments more than half the sprite away from its centre are dropped,
     * cutting square points into discs; the per-vertex alpha scales the colour's own alpha.
     */
    private static final String FRAGMENT_SHADER = "precision mediump float;\n"
        + "uniform vec4 uColor;\n"
        + "uniform float uRound;\n"
        + "varying float vAlpha;\n"
        + "void main() {\n"
        + "  if (uRound > 0.5 && length(gl_PointCoord - vec2(0.5)) > 0.5) discard;\n"
        + "  gl_FragColor = vec4(uColor.rgb, uColor.a * vAlpha);\n"
        + "}\n";

    /**
     * Guards the comet arrays and the reset of circleStartRadius between updateCometInfo or clear
     * and the drawing in onDrawFrame.
     */
    private final Object lock = new Object();

    private int program;

    /**
     * Starts at 1 and is clamped to at least 1, so toNdcX and toNdcY never divide by zero, even
     * before the first onSurfaceChanged.
     */
    private int width = 1;

    private int height = 1;

    private float circleStartRadius;

    private float circleDefaultRadius;

    private float circleLineWidth = DEFAULT_LINE_WIDTH;

    private float pointLineWidth = DEFAULT_LINE_WIDTH;

    private float translationX;

    private float translationY;

    private float shift;

    private int orientation = HORIZONTAL;

    private CometLaunchView.LaunchDirection direction = CometLaunchView.LaunchDirection.UNSPECIFIED;

    private int circleColor = Color.WHITE;

    /**
     * Empty until the first updateCometInfo, so drawComets draws nothing before then.
     */
    private float[] cometX = new float[0];

    private float[] cometY = new float[0];

    private float[] cometAlpha = new float[0];

    private float[] cometWidth = new float[0];

    public CometLaunchRenderer(Context context) {
        Log.d(TAG, "created for " + (context == null ? "no context" : context.getPackageName()));
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // A zero program means compiling or linking failed; onDrawFrame then only clears the
        // surface.
        program = createProgram();
        // Source-alpha blending lets the comets' fading alpha show whatever lies behind them.
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        GLES20.glViewport(0, 0, width, height);
        this.width = Math.max(1, width);
        this.height = Math.max(1, height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        // Clears to fully transparent, so only the ring and the comets appear.
        GLES20.glClearColor(0, 0, 0, 0);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        if (program == 0) {
            return;
        }
        GLES20.glUseProgram(program);
        // Scales each colour channel from 0..255 to 0..1, so Color.WHITE gives 1, 1, 1, 1; the one
        // uColor serves both the ring and the comets.
        float red = Color.red(circleColor) / 255f;
        float green = Color.green(circleColor) / 255f;
        float blue = Color.blue(circleColor) / 255f;
        float colorAlpha = Color.alpha(circleColor) / 255f;
        GLES20.glUniform4f(GLES20.glGetUniformLocation(program, "uColor"), red, green, blue, colorAlpha);
        synchronized (lock) {
            drawCircle();
            drawComets();
        }
    }

    private void drawCircle() {
        float[] centre = circleCentre();
        // Each vertex takes four floats: x, y, alpha and size. The ring uses alpha 1 and size 1,
        // and the size has no effect on lines.
        float[] vertices = new float[CIRCLE_SEGMENTS * 4];
        for (int i = 0; i < CIRCLE_SEGMENTS; i++) {
            double angle = 2 * Math.PI * i / CIRCLE_SEGMENTS;
            vertices[i * 4] = toNdcX(centre[0] + circleStartRadius * (float) Math.cos(angle));
            vertices[i * 4 + 1] = toNdcY(centre[1] + circleStartRadius * (float) Math.sin(angle));
            vertices[i * 4 + 2] = 1.0f;
            vertices[i * 4 + 3] = 1.0f;
        }
        GLES20.glUniform1f(GLES20.glGetUniformLocation(program, "uRound"), 0f);
        // Line width is in pixels: 0.01 units on a 1080-pixel short edge gives 0.01 * 1080 / 2 =
        // 5.4, and it is never less than 1.
        GLES20.glLineWidth(Math.max(1f, circleLineWidth * shortEdge() / 2));
        draw(vertices, CIRCLE_SEGMENTS, GLES20.GL_LINE_LOOP);
    }

    private void drawComets() {
        List<float[]> axes = launchAxes();
        int count = cometX.length;
        if (count == 0 || axes.isEmpty()) {
            return;
        }
        float[] centre = circleCentre();
        float[] vertices = new float[count * axes.size() * 4];
        int index = 0;
        for (float[] axis : axes) {
            for (int i = 0; i < count; i++) {
                // Comets start at the ring's edge and move out by cometX along the axis, while
                // cometY offsets them at right angles along (-axis[1], axis[0]); on the up axis
                // (0, 1) with circleStartRadius 0.2, cometX 0.3 and cometY 0, the point sits 0.5
                // units above the centre.
                float along = circleStartRadius + cometX[i];
                float across = cometY[i];
                vertices[index++] = toNdcX(centre[0] + axis[0] * along - axis[1] * across);
                vertices[index++] = toNdcY(centre[1] + axis[1] * along + axis[0] * across);
                vertices[index++] = cometAlpha[i];
                // Point size is in pixels: a width of 0.02 plus a line width of 0.01 on a
                // 1080-pixel short edge gives 0.03 * 540 = 16.2, and it is never less than 1.
                vertices[index++] = Math.max(1f, (cometWidth[i] + pointLineWidth) * shortEdge() / 2);
            }
        }
        GLES20.glUniform1f(GLES20.glGetUniformLocation(program, "uRound"), 1f);
        draw(vertices, count * axes.size(), GLES20.GL_POINTS);
    }

    private void draw(float[] vertices, int count, int mode) {
        // Uses a direct buffer in native byte order, as glVertexAttribPointer needs for
        // client-side arrays.
        FloatBuffer buffer = ByteBuffer.allocateDirect(vertices.length * 4).order(ByteOrder.nativeOrder())
            .asFloatBuffer();
        buffer.put(vertices).position(0);
        // Vertices are 16 bytes apart, four floats each; the buffer positions 0, 2 and 3 below
        // point each attribute at its offset, counted in floats, within the first vertex.
        int stride = 4 * 4;
        int pos = GLES20.glGetAttribLocation(program, "aPos");
        int alpha = GLES20.glGetAttribLocation(program, "aAlpha");
        int size = GLES20.glGetAttribLocation(program, "aSize");
        buffer.position(0);
        GLES20.glVertexAttribPointer(pos, 2, GLES20.GL_FLOAT, false, stride, buffer);
        GLES20.glEnableVertexAttribArray(pos);
        buffer.position(2);
        GLES20.glVertexAttribPointer(alpha, 1, GLES20.GL_FLOAT, false, stride, buffer);
        GLES20.glEnableVertexAttribArray(alpha);
        buffer.position(3);
        GLES20.glVertexAttribPointer(size, 1, GLES20.GL_FLOAT, false, stride, buffer);
        GLES20.glEnableVertexAttribArray(size);
        GLES20.glDrawArrays(mode, 0, count);
    }

    /**
     * The circle's centre: moved away from the launch direction by the shift, then by the
     * translation.
     */
    private float[] circleCentre() {
        float x = translationX;
        float y = translationY;
        // The centre moves against the launch axis: UP lowers y because the up axis is +y, and
        // LEFT raises x. Every other direction leaves the centre at the translation.
        switch (direction) {
            case UP:
                y -= shift;
                break;
            case DOWN:
                y += shift;
                break;
            case LEFT:
                x += shift;
                break;
            case RIGHT:
                x -= shift;
                break;
            default:
                break;
        }
        return new float[] {x, y};
    }

    /**
     * Unit vectors along which comets fly.
     */
    private List<float[]> launchAxes() {
        List<float[]> axes = new ArrayList<>();
        boolean up;
        boolean down;
        boolean left;
        boolean right;
        // A single direction gives one axis, and each NO_ direction gives the other three.
        switch (direction) {
            case UP:
                up = true; down = false; left = false; right = false;
                break;
            case DOWN:
                up = false; down = true; left = false; right = false;
                break;
            case LEFT:
                up = false; down = false; left = true; right = false;
                break;
            case RIGHT:
                up = false; down = false; left = false; right = true;
                break;
            case NO_UP:
                up = false; down = true; left = true; right = true;
                break;
            case NO_DOWN:
                up = true; down = false; left = true; right = true;
                break;
            case NO_LEFT:
                up = true; down = true; left = false; right = true;
                break;
            case NO_RIGHT:
                up = true; down = true; left = true; right = false;
                break;
            default:
                // VERTICAL, UNSPECIFIED and ALL follow the orientation.
                up = orientation != HORIZONTAL;
                down = up;
                left = orientation != VERTICAL;
                right = left;
                break;
        }
        // Axes are unit vectors in the same units as positions, with +y pointing up as it does in
        // clip space.
        if (up) {
            axes.add(new float[] {0, 1});
        }
        if (down) {
            axes.add(new float[] {0, -1});
        }
        if (left) {
            axes.add(new float[] {-1, 0});
        }
        if (right) {
            axes.add(new float[] {1, 0});
        }
        return axes;
    }

    private float shortEdge() {
        return Math.min(width, height);
    }

    /**
     * Multiplying by shortEdge/width makes one unit span half the short edge in pixels on both
     * axes; on a 1080 by 1920 view, 0.5 maps to x 0.5 and y 0.5 * 1080 / 1920 = 0.28125, which
     * keeps the ring round.
     */
    private float toNdcX(float unit) {
        return unit * shortEdge() / width;
    }

    private float toNdcY(float unit) {
        return unit * shortEdge() / height;
    }

    /**
     * Returns 0 if either shader fails to compile or the link fails, after logging the info log; a
     * program that fails to link is deleted.
     */
    private static int createProgram() {
        int vertex = compile(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER);
        int fragment = compile(GLES20.GL_FRAGMENT_SHADER, FRAGMENT_SHADER);
        if (vertex == 0 || fragment == 0) {
            return 0;
        }
        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, vertex);
        GLES20.glAttachShader(program, fragment);
        GLES20.glLinkProgram(program);
        int[] linked = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linked, 0);
        if (linked[0] == 0) {
            Log.e(TAG, "link failed: " + GLES20.glGetProgramInfoLog(program));
            GLES20.glDeleteProgram(program);
            return 0;
        }
        return program;
    }

    private static int compile(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] compiled = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
        // A shader that fails to compile is logged and deleted, and the 0 returned tells
        // createProgram it failed.
        if (compiled[0] == 0) {
            Log.e(TAG, "compile failed: " + GLES20.glGetShaderInfoLog(shader));
            GLES20.glDeleteShader(shader);
            return 0;
        }
        return shader;
    }

    /**
     * Takes one animator frame.
     */
    public void updateCometInfo(int currentIndex, float[] x, float[] y, float[] alpha, float[] width) {
        synchronized (lock) {
            // Trims to the shortest array so drawComets can index all four with the same i;
            // lengths 3, 3, 3 and 2 keep two comets. Copying lets the caller reuse its arrays for
            // the next frame.
            int count = Math.min(Math.min(x.length, y.length), Math.min(alpha.length, width.length));
            cometX = java.util.Arrays.copyOf(x, count);
            cometY = java.util.Arrays.copyOf(y, count);
            cometAlpha = java.util.Arrays.copyOf(alpha, count);
            cometWidth = java.util.Arrays.copyOf(width, count);
        }
    }

    /**
     * Removes the comets; the circle stays.
     */
    public void clear() {
        synchronized (lock) {
            cometX = new float[0];
            cometY = new float[0];
            cometAlpha = new float[0];
            cometWidth = new float[0];
            // Also puts the ring back at its default radius.
            circleStartRadius = circleDefaultRadius;
        }
    }

    public void setCircleStartRadius(float radius) {
        circleStartRadius = radius;
    }

    public void setCircleDefaultRadius(float radius) {
        circleDefaultRadius = radius;
    }

    public void setCircleLineWidth(float lineWidth) {
        circleLineWidth = lineWidth;
    }

    public void setPointLineWidth(float lineWidth) {
        pointLineWidth = lineWidth;
    }

    public void setDirection(CometLaunchView.LaunchDirection direction, float shift) {
        // Null becomes UNSPECIFIED so the switches in circleCentre and launchAxes never receive
        // null, which would throw.
        this.direction = direction == null ? CometLaunchView.LaunchDirection.UNSPECIFIED : direction;
        this.shift = shift;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public void setCircleColor(int color) {
        circleColor = color;
    }

    /**
     * Uses the same half-short-edge units; circleCentre starts from this point before applying the
     * direction shift.
     */
    public void setCircleTranslation(float x, float y) {
        translationX = x;
        translationY = y;
    }
}
