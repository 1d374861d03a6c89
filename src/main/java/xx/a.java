/*
 * Bridges to a native library that supplies one native string function.
 */
package xx;

// Class and package names must stay as they are: the native library binds to them by name.
public class a {
    /**
     * Call this before e, or e throws UnsatisfiedLinkError.
     */
    public static void init() {
        System.loadLibrary("baidust");
    }

    public static native String e(String enc, String keyDeri, int textSize, int keyLength);
}
