/*
 * Checks, under Robolectric, that the app's resources and manifest match what the rest of the code
 * expects. One test compares each resource number held in Drawables, XmlResources, Attrs, Colors
 * and Styleables with the generated R value. Another test inflates the three preference row
 * layouts and checks that each holds the icon, title, summary and widget frame views. The last
 * test resolves the package's wallpaper service and launcher activity through the package manager.
 * It then checks their class names, the bind permission and the settings activity named in the
 * wallpaper metadata.
 */
package com.dalmeren.res;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.WallpaperInfo;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.LayoutInflater;
import android.view.View;
import com.tallevan.myflower.R;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The ids that com.dalmeren.res holds as numbers are the ones aapt gives (res/values/public.xml),
 * and the manifest offers the wallpaper service with its settings screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ResourceIdsTest {

	@Test
	public void numericIdsEqualGeneratedIds() {
		// assertEquals on ints compares the values themselves, so each line fails as soon as one
		// held number differs from the one aapt assigned.
		assertEquals(R.drawable.ic_action_search, Drawables.ic_action_search);
		assertEquals(R.drawable.ic_launcher, Drawables.ic_launcher);
		assertEquals(R.drawable.seek_thumb_d, Drawables.seek_thumb_d);
		assertEquals(R.drawable.seek_thumb_h, Drawables.seek_thumb_h);
		assertEquals(R.drawable.seek_thumb_n, Drawables.seek_thumb_n);
		assertEquals(R.drawable.slider_l_h, Drawables.slider_l_h);
		assertEquals(R.drawable.slider_l_n, Drawables.slider_l_n);
		assertEquals(R.drawable.slider_m_h, Drawables.slider_m_h);
		assertEquals(R.drawable.slider_m_n, Drawables.slider_m_n);
		assertEquals(R.drawable.slider_r_h, Drawables.slider_r_h);
		assertEquals(R.drawable.slider_r_n, Drawables.slider_r_n);
		assertEquals(R.drawable.toggle_01a, Drawables.toggle_01a);
		assertEquals(R.drawable.toggle_01b, Drawables.toggle_01b);
		assertEquals(R.drawable.toggle_01c, Drawables.toggle_01c);
		assertEquals(R.drawable.toggle_01d, Drawables.toggle_01d);
		assertEquals(R.drawable.toggle_default, Drawables.toggle_default);
		assertEquals(R.layout.icon_checkbox_preference, XmlResources.icon_checkbox_preference);
		assertEquals(R.layout.icon_preference_screen, XmlResources.icon_preference_screen);
		assertEquals(R.layout.my_list_preference, XmlResources.my_list_preference);
		assertEquals(R.id.icon, Attrs.icon);
		assertEquals(R.raw.tl_copy_fs, Colors.tl_copy_fs);
		assertEquals(R.raw.tl_copy_vs, Colors.tl_copy_vs);
		// Styleables.IconPreference is an int array, so it is compared element by element; the two
		// index constants after it must also match the positions aapt gave the icon and summary
		// attributes.
		assertArrayEquals(R.styleable.IconPreference, Styleables.IconPreference);
		assertEquals(R.styleable.IconPreference_icon, Styleables.IconPreference_icon);
		assertEquals(R.styleable.IconPreference_summary, Styleables.IconPreference_summary);
	}

	@Test
	public void preferenceRowsHoldTheViewsTheyBind() {
		Context context = RuntimeEnvironment.getApplication();
		int[] rows = { XmlResources.icon_checkbox_preference, XmlResources.icon_preference_screen,
				XmlResources.my_list_preference };
		for (int row : rows) {
			// Inflating with a null root skips the layout params a parent would supply, which is
			// enough here because only the presence of child views by id is checked.
			View view = LayoutInflater.from(context).inflate(row, null);
			assertNotNull(view.findViewById(Attrs.icon));
			assertNotNull(view.findViewById(android.R.id.title));
			assertNotNull(view.findViewById(android.R.id.summary));
			assertNotNull(view.findViewById(android.R.id.widget_frame));
		}
	}

	@Test
	public void manifestOffersWallpaperWithSettings() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		PackageManager pm = context.getPackageManager();
		// Limiting the intent to this package keeps wallpaper services of other installed packages
		// out of the expected count of one.
		Intent intent = new Intent("android.service.wallpaper.WallpaperService")
				.setPackage(context.getPackageName());
		// GET_META_DATA makes the resolved ServiceInfo carry its meta-data, which the
		// WallpaperInfo constructor below reads to find the wallpaper XML and its settings
		// activity.
		List<ResolveInfo> services = pm.queryIntentServices(intent, PackageManager.GET_META_DATA);
		assertEquals(1, services.size());
		ResolveInfo service = services.get(0);
		assertEquals("com.tallevan.myflower.LWService", service.serviceInfo.name);
		assertEquals("android.permission.BIND_WALLPAPER", service.serviceInfo.permission);
		WallpaperInfo info = new WallpaperInfo(context, service);
		assertEquals("com.tallevan.myflower.WSettings", info.getSettingsActivity());

		// Exactly one activity may answer the main launcher intent in this package, and it must be
		// ActMain.
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(context.getPackageName());
		List<ResolveInfo> starts = pm.queryIntentActivities(launcher, 0);
		assertEquals(1, starts.size());
		assertEquals("com.tallevan.myflower.ActMain", starts.get(0).activityInfo.name);
	}
}
