/*
 * Stand-in for the GL wallpaper library (obfuscated package b.a.a.a): its GL wallpaper service,
 * which LWService extends; the engines (m) come from the subclass's onCreateEngine.
 */
package b.a.a.a;

import android.service.wallpaper.WallpaperService;

public abstract class l extends WallpaperService {
}
