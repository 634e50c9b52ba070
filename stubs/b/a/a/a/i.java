/*
 * Stand-in for the GL wallpaper library (obfuscated package b.a.a.a): its GL wrapper type, which
 * the app never sets.
 */
package b.a.a.a;

public interface i {
}
