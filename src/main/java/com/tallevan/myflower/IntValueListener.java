/*
 * Applies a toggle selection to the settings and rebuilds the menu that depends on it.
 */
package com.tallevan.myflower;

import com.sytanex.SelectionListener;
import com.sytanex.ToggleGroup;

final class IntValueListener implements SelectionListener {
    final SettingsPanelBuilder owner;

    IntValueListener(SettingsPanelBuilder builder) {
        owner = builder;
    }

    @Override
    public final void onSelectionChanged(ToggleGroup group, int which) {
        if (group != null) {
            if (group == owner.butterflyPanel) {
                AppConfig.getSettings().countU = which;
                owner.config.setNewGuiLayer(owner.buildButterflyMenu(2));
            } else if (group == owner.clockPanel) {
                // Adds 300 to turn the button index into a clock type: 1 gives 301, the digital
                // type.
                AppConfig.getSettings().frameRate = which + 300;
                owner.config.setNewGuiLayer(owner.buildClockMenu(0));
            } else if (group == owner.colorSlotPanel) {
                // Stores the chosen palette slot for the color picker and refreshes the header.
                owner.selectedSlot = which;
                owner.refreshTopInfo();
            }
        }
    }
}
