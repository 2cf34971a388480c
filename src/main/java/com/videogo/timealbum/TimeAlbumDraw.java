/*
 * Draws one bitmap so that it fills the viewport, as a textured quad in OpenGL ES 1.0. The
 * constructor copies the image into the top-left corner of a bitmap padded to power-of-two sizes
 * and computes the fraction of that texture the image covers; init then uploads it as a texture
 * and builds the index buffer. drawframe is called with the surface size, rebuilds the vertex and
 * texture-coordinate buffers, sets an orthographic projection and draws. delete frees the texture
 * and recycles the padded bitmap.
 */
package com.videogo.timealbum;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.opengl.GLUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;

public class TimeAlbumDraw {
    private Bitmap timeAlbumImage;
    private FloatBuffer vertexBuffer; // buffer holding the vertices
    private FloatBuffer coordBuffer;
    private ShortBuffer indiceBuffer; // buffer holding the indices

    /**
     * Fraction of the padded texture covered by the image; for example, 100 px wide pads to 128,
     * so maxU is 100/128 = 0.78125, and the padding is never sampled.
     */
    private float maxU = 1.0f;
    private float maxV = 1.0f;

    private int textureId;
    private int mWidth;
    private int mHeight;
    private int mPow2Height;
    private int mPow2Width;

    public TimeAlbumDraw(GL10 gl, Bitmap image) {
        mWidth = image.getWidth();
        mHeight = image.getHeight();
        mPow2Height = pow2(mHeight);
        mPow2Width = pow2(mWidth);
        maxU = (float) mWidth / (float) mPow2Width;
        maxV = (float) mHeight / (float) mPow2Height;

        // Draw the bitmap on a pow of 2 bitmap, it's easy to create texture
        Bitmap.Config config = Bitmap.Config.RGB_565;
        // RGB_565 uses less memory but has no alpha channel, so it is used only when the source
        // has none.
        if(image.hasAlpha())
            config = Bitmap.Config.ARGB_8888;

        Bitmap newbitmap = Bitmap.createBitmap(mPow2Width, mPow2Height, config);
        Canvas c = new Canvas(newbitmap);
        // Drawn at (0,0), so any padding lies to the right and below, which is why texture
        // coordinates start at 0.
        c.drawBitmap(image, 0, 0, null);

        timeAlbumImage = newbitmap;


        // init uploads timeAlbumImage, so it must run after that field is set.
        init(gl);
    }

    /** The initialization function for texture mapping */
    public void init(GL10 gl) {
        gl.glEnable(GL10.GL_TEXTURE_2D); // Enable texture-mapping.

        int[] textures = new int[1]; // Array for 1 texture-ID
        gl.glGenTextures(1, textures, 0); // Generate texture-ID
        textureId = textures[0];



        gl.glBindTexture(GL10.GL_TEXTURE_2D, textureId); // Bind the texture to texture unit 0


        // Use the Android GLUtils to specify a two-dimensional texture image
        // from our bitmap
        GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, timeAlbumImage, 0);


        // Create Linear Filtered Texture
        gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER,
                GL10.GL_LINEAR);
        // Linear filtering for both directions; no mipmaps are generated, so the minification
        // filter is not a mipmap mode.
        gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER,
                GL10.GL_LINEAR);

        // The indices buffer.
        ByteBuffer ibb = ByteBuffer.allocateDirect(12);
        ibb.order(ByteOrder.nativeOrder());
        indiceBuffer = ibb.asShortBuffer();

        // Index into the four corners defined in drawframe's vertex array.
        short indices[] = {0, 1, 2, 1, 2, 3 };
        indiceBuffer.put(indices);
        indiceBuffer.position(0);


    }

    public void drawframe(GL10 gl, int width, int height) {
        float with = width;
        float height1 = height;
        // The quad spans ±width and ±height, matching the glOrthof bounds below, so it covers the
        // whole viewport.
        float vertices[] = {
                -with, -height1,
                with, -height1,
                -with, height1,
                with, height1
        };

        // Bottom corners get v=maxV and top corners v=0 because bitmap row 0 becomes texture v=0,
        // which keeps the image upright.
        float coords[] = {
                0, maxV,
                maxU, maxV,
                0, 0,
                maxU, 0
        };

        // Direct buffers in native byte order, as the GL10 pointer calls require; both are rebuilt
        // on every call.
        ByteBuffer byteBuffer = ByteBuffer.allocateDirect(coords.length * 4);
        byteBuffer.order(ByteOrder.nativeOrder());
        coordBuffer = byteBuffer.asFloatBuffer();
        coordBuffer.put(coords);
        coordBuffer.position(0);


        ByteBuffer vbb = ByteBuffer.allocateDirect(vertices.length * 4);
        vbb.order(ByteOrder.nativeOrder());
        vertexBuffer = vbb.asFloatBuffer();
        vertexBuffer.put(vertices);
        vertexBuffer.position(0);


        gl.glViewport(0, 0, width, height);
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);

        gl.glMatrixMode(GL10.GL_PROJECTION);
        gl.glLoadIdentity();
        gl.glOrthof(-with, with, -height1, height1, -1, 1);
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);

        gl.glVertexPointer(2, GL10.GL_FLOAT, 0, vertexBuffer);
        gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, coordBuffer);
        gl.glDrawElements(GL10.GL_TRIANGLE_STRIP, 6, GL10.GL_UNSIGNED_SHORT, indiceBuffer);

        gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
    }

    public static int pow2(int size) {
        // Example: for size 100, log2 is about 6.64, so small is 6; 64 < 100, so it returns 1 << 7
        // = 128, since + binds tighter than <<.
        final int small = (int) (Math.log(size) / Math.log(2));
        if (1 << small >= size) {
            return 1 << small;
        } else {
            return 1 << small + 1;
        }
    }

    public void delete(GL10 gl) {
        gl.glDisable(GL10.GL_TEXTURE_2D);
        // Zeroing textureId and nulling the bitmap make a repeated delete skip the release steps.
        if (textureId != 0) {
            int[] textures = new int[]{textureId};
            gl.glDeleteTextures(1, textures, 0);
            textureId = 0;
        }
        if(timeAlbumImage != null) {
            if (!timeAlbumImage.isRecycled()) {
                timeAlbumImage.recycle();
            }
            timeAlbumImage = null;
        }
    }
}
