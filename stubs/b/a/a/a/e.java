/*
 * Stand-in for the GL wallpaper library (obfuscated package b.a.a.a): its default EGL window-surface
 * factory. The render thread j of this stand-in makes no EGL surface.
 */
package b.a.a.a;

public class e implements h {
}
