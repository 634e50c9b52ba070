/*
 * Scrolls the settings list back to the position that ItemClickRecorder last stored in
 * AppConfig.instance.selectedIndex.
 */
package com.tallevan.myflower;

final class SelectionRestorer implements java.lang.Runnable {
    final com.tallevan.myflower.WSettings settings;

    SelectionRestorer(com.tallevan.myflower.WSettings settings) {
        this.settings = settings;
    }

    @Override
    public final void run() {
        settings.getListView().setSelection(AppConfig.instance.selectedIndex);
    }
}
