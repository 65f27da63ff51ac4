package javax.microedition.khronos.egl;

import java.lang.reflect.Proxy;
import javax.microedition.khronos.opengles.GL;

/**
 * Stand-in for the phone's graphics driver under Robolectric (the host's part, test scope): the
 * platform's EGLContext loads EGL's native library, which the JVM does not have, so its first use
 * (the cropper asks EGL for the largest texture it may load) stopped the cropper. This EGL answers
 * as a device with no display: every call fails or finds nothing, and the cropper keeps its default
 * size. It stands before android-all's class on the test classpath.
 */
public abstract class EGLContext {
    /**
     * One handler answers every EGL10 method, so no method needs listing. It never writes into
     * array arguments, so out-values keep what the caller put there.
     */
    private static final EGL EGL_INSTANCE = (EGL) Proxy.newProxyInstance(EGL10.class.getClassLoader(),
            new Class<?>[] {EGL10.class}, (proxy, method, args) -> method.getReturnType() == boolean.class ? false
                    : method.getReturnType() == int.class ? 0 : null);

    /**
     * Every caller gets the same instance.
     */
    public static EGL getEGL() {
        return EGL_INSTANCE;
    }

    public abstract GL getGL();
}
