/*
 * Routes slider changes from the settings panel into fields of the current settings. The field
 * depends on which slider moved and on the menu id of the owner's config. Menu ids not listed are
 * ignored.
 */
package com.tallevan.myflower;

import com.sytanex.GradientSeekBar;
import com.sytanex.GradientSeekBarListener;

/**
 * Writes the slider values of the settings panel into the current settings.
 */

final class ColorEffectListener implements GradientSeekBarListener {
    final SettingsPanelBuilder owner;

    ColorEffectListener(SettingsPanelBuilder builder) {
        owner = builder;
    }

    @Override
    public final void onValueChanged(GradientSeekBar seekBar, float value) {
        // The same menu id means different fields per slider: with menu 27 the primary slider sets
        // launcherSize and the secondary sets launcherAlpha.
        if (seekBar == owner.sliderPrimary) {
            // Each case writes straight into the shared settings object; nothing is saved here.
            int menuId = owner.config.menuId;
            switch (menuId) {
                case 20:
                    AppConfig.getSettings().editor.mixRatio = value;
                    break;
                case 25:
                    AppConfig.getSettings().opacity = value;
                    break;
                case 26:
                    AppConfig.getSettings().zoom = value;
                    break;
                case 27:
                    AppConfig.getSettings().launcherSize = value;
                    break;
                case 40:
                    // Menu 40 drives only the alpha component of the tint; the color picker sets
                    // the other three.
                    AppConfig.getSettings().tint.rgba[3]= value;
                    break;
                case 41:
                    AppConfig.getSettings().vignettePower = value;
                    break;
                case 44:
                    AppConfig.getSettings().flyingButterflyCount = value;
                    break;
                case 45:
                    AppConfig.getSettings().particleCount = value;
                    break;
                case 50:
                    AppConfig.getSettings().lensFlareSize = value;
                    break;
                case 52:
                    AppConfig.getSettings().dropSize = value;
                    break;
                case 59:
                    AppConfig.getSettings().windPower = value;
                    break;
            }
        } else if (seekBar == owner.sliderSecondary) {
            // Menus 27, 50 and 52 use both sliders, while 70 uses only this secondary one.
            int menuId = owner.config.menuId;
            switch (menuId) {
                case 27:
                    AppConfig.getSettings().launcherAlpha = value;
                    break;
                case 50:
                    AppConfig.getSettings().lensFlareBrightness = value;
                    break;
                case 52:
                    AppConfig.getSettings().dropCount = value;
                    break;
                case 70:
                    AppConfig.getSettings().gyroSensitivity = value;
                    break;
            }
        }
    }
}
