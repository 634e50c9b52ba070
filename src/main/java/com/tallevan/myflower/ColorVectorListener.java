/*
 * Converts picked HSV colors to RGB and writes them into either a palette slot or the tint. The
 * target depends on which picker fired.
 */
package com.tallevan.myflower;

import com.dalmeren.math.Color;
import com.sytanex.ColorPicker;
import com.sytanex.ColorPickerListener;

/**
 * Writes the picked colors of the settings panel into the current settings.
 */

final class ColorVectorListener implements ColorPickerListener {
    final SettingsPanelBuilder owner;

    ColorVectorListener(SettingsPanelBuilder builder) {
        owner = builder;
    }

    @Override
    public final void onColorsChanged(ColorPicker picker, float[] hsv) {
        if (picker == owner.slotGrid) {
            // With coloringOn equal to 1, every page edits row 0 of the palette instead of the
            // current page's row.
            int slotPresetRow = AppConfig.getSettings().editor.coloringOn == 1 ? 0 : owner.pageIndex;
            Color.hsvToRgb(hsv, AppConfig.getSettings().getPaletteColor(slotPresetRow, owner.selectedSlot).rgba);
            owner.refreshSwatches();
        } else if (picker == owner.effectGrid) {
            // Cloned so that the picker's own array keeps its raw brightness.
            float[] fixedHsv = hsv.clone();
            // keep a minimum brightness
            fixedHsv[2]= 0.1f + fixedHsv[2] * 0.9f;
            Color.hsvToRgb(fixedHsv, AppConfig.getSettings().tint.rgba);
        }
    }
}
