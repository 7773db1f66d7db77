// Stand-in for the device's GL driver under Robolectric, beside the EGLImpl stand-in. GLES20's natives answer 0 or
// null there, and Robolectric's ShadowGLES20 lacks glGetString and the IntBuffer forms of glGetShaderiv and
// glGetProgramiv that libGDX calls: this shadow answers "" and GL_TRUE for compile and link status. Nothing is drawn;
// the colour the screen is cleared to is kept.
package digits.battle.game;

import android.opengl.GLES20;

import java.nio.IntBuffer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowGLES20;

@Implements(GLES20.class)
public class DeviceGLES20 extends ShadowGLES20 {
    static float[] clearColor = new float[4];

    @Implementation
    protected static void glClearColor(float red, float green, float blue, float alpha) {
        clearColor = new float[]{red, green, blue, alpha};
    }

    @Implementation
    protected static String glGetString(int name) {
        return "";
    }

    @Implementation
    protected static void glGetShaderiv(int shader, int pname, IntBuffer params) {
        params.put(params.position(), pname == GLES20.GL_COMPILE_STATUS ? GLES20.GL_TRUE : 0);
    }

    @Implementation
    protected static void glGetProgramiv(int program, int pname, IntBuffer params) {
        params.put(params.position(), pname == GLES20.GL_LINK_STATUS ? GLES20.GL_TRUE : 0);
    }
}
