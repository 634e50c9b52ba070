/*
 * Stand-in for the GL wallpaper library (obfuscated package b.a.a.a): its EGL window-surface
 * factory type. Nothing here makes an EGL surface, so it has no members.
 */
package b.a.a.a;

public interface h {
}
