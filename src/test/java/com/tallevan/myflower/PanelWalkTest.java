/*
 * Runs one settings panel per parameter row. It opens the config activity at the row's menu id and
 * checks that the four navigation buttons are shown. It then checks that the panel's icon buttons
 * and top label match `shows`, works the controls named in `controls`, and presses OK. Each row
 * ends with three checks: the preference under `key` holds the expected new value, the chosen
 * flower index is unchanged, and the activity is finishing.
 */
package com.tallevan.myflower;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.sytanex.GradientSeekBar;

import java.util.Arrays;
import java.util.Collection;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;

/**
 * Each panel opens from its menu id with its controls, one control changes its setting, and OK
 * saves it to myflower_settings and closes the panel.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class PanelWalkTest {

    /**
     * Test names show the menu id, the controls and the key. A menu id appears in several rows
     * when its panel sets more than one key, each row starting from a fresh device.
     */
    @ParameterizedRobolectricTestRunner.Parameters(name = "{0} {2} {3}")
    public static Collection<Object[]> panels() {
        return Arrays.asList(new Object[][] {
            { 25, "013|", "icon1 slider", "keyBtfHue" },
            { 26, "013|1 / 4", "icon1 slider", "keyClockAlpha" },
            { 27, "01|", "icon0 slider", "keyLauncherSize" },
            { 27, "01|", "icon1 slider2", "keyLauncherAlpha" },
            { 40, "3|name", "slider", "keyUserColorEffect3" },
            { 40, "3|name", "list right", "keyColorEffectI" },
            { 41, "3|1 / 4", "slider", "keyVignettePower" },
            { 41, "3|1 / 4", "list right", "keyVignetteI" },
            { 44, "|", "slider", "keyFlyingBtfsCount" },
            { 45, "3|1 / 8", "slider", "keyParticlesCount" },
            { 45, "3|1 / 8", "list right", "keyParticlesI" },
            { 50, "013|1 / 3", "icon0 slider", "keyLensflareSize" },
            { 50, "013|1 / 3", "icon1 slider2", "keyLensflareBrightness" },
            { 50, "013|1 / 3", "list right", "keyLensflareI" },
            { 51, "3|name", "list right", "keyTouchEffect" },
            { 52, "012|", "icon0 slider", "keyDropsSize" },
            { 52, "012|", "icon1 slider2", "keyDropsCount" },
            { 52, "012|", "icon2", "keyDropsSeed" },
            { 52, "012|", "right", "keyDropsSeed" },
            { 59, "|", "slider", "keyWindPower" },
            { 70, "|", "slider2", "keyGyroSensF" },
        });
    }

    /**
     * Passed to ActConfigTest.open to choose which panel appears.
     */
    final int menuId;
    /** The icon buttons the panel holds, then its top label ("name" an entry's name, "" none). */
    final String shows;
    /**
     * Space-separated tokens, each handled by one switch case: "icon0" to "icon2", "right",
     * "list", and "slider" or "slider2" for the primary or secondary bar.
     */
    final String controls;
    final String key;

    public PanelWalkTest(int menuId, String shows, String controls, String key) {
        this.menuId = menuId;
        this.shows = shows;
        this.controls = controls;
        this.key = key;
    }

    @Before
    public void setUp() {
        ActConfigTest.freshDevice();
    }

    @Test
    public void opensChangesAndOkSaves() {
        // Slider keys are seeded with 0.37 before the panel opens, so the bar must show the stored
        // value (0.37) before it is moved to 0.83.
        boolean slider = controls.contains("slider");
        if (slider) {
            ActConfigTest.prefs().edit().putFloat(key, 0.37f).commit();
        }
        ActConfig a = ActConfigTest.open(menuId);
        SettingsPanelBuilder b = a.panelBuilder;
        // The panel's current view must hang directly off the activity's root layout.
        assertSame(a.rootLayout, a.currentView.getParent());
        for (View v : new View[] { b.leftButton, b.rightButton, b.okButton, b.backButton }) {
            assertNotNull(v);
            assertTrue(v.isShown());
        }
        // Concatenates the indices of the icon buttons that exist, so buttons 0, 1 and 3 give
        // "013", compared later as e.g. "013|1 / 4".
        String icons = "";
        for (int i = 0; i < 4; i++) {
            icons += b.iconButtons[i] != null ? i : "";
        }
        String label = b.topInfoView1 == null ? "" : b.topInfoView1.getText().toString();
        // A page counter such as "1 / 4" is kept verbatim, while any other non-empty text becomes
        // "name", so the check does not depend on entry names.
        if (!label.isEmpty() && !label.matches("\\d+ / \\d+")) {
            label = "name";
        }
        assertEquals(shows, icons + "|" + label);
        // Recorded so the end of the walk can confirm that no panel switches the chosen flower.
        int flower = AppConfig.getFlowerIndex();
        // Used only by the icon and right-button rows, whose new value is not predicted, only
        // required to differ.
        Object before = ActConfigTest.prefs().getAll().get(key);

        for (String c : controls.split(" ")) {
            switch (c) {
            case "icon0": b.iconButtons[0].performClick(); break;
            case "icon1": b.iconButtons[1].performClick(); break;
            case "icon2": b.iconButtons[2].performClick(); break;
            case "right": b.rightButton.performClick(); break;
            // Icon button 3 opens a chooser and the second entry is picked; the stored value is
            // then expected to be 2.
            case "list":
                b.iconButtons[3].performClick();
                ActConfigTest.pick(1);
                break;
            default:
                // Any other token is a slider name: "slider" maps to the primary bar and "slider2"
                // to the secondary.
                GradientSeekBar bar = c.equals("slider") ? b.sliderPrimary : b.sliderSecondary;
                assertTrue(bar.isShown());
                assertEquals(0.37f, bar.get(), 0f);
                bar.setValueInternal(0.83f, true);
            }
        }
        // The key is read only after OK, so the assertions below also prove that nothing is lost
        // on closing.
        b.okButton.performClick();

        Object after = ActConfigTest.prefs().getAll().get(key);
        // Slider is tested first, so a row naming both a slider and "list" would be judged by the
        // 0.83 slider value.
        if (slider) {
            assertEquals(0.83f, (Float) after, 0f);
        } else if (controls.contains("list")) {
            assertEquals(2, after);
        } else {
            // Icon and right-button rows only require the stored value to differ from the one read
            // before any click.
            assertNotEquals(before, after);
        }
        assertEquals(flower, AppConfig.getFlowerIndex());
        assertTrue(a.isFinishing());
    }
}
