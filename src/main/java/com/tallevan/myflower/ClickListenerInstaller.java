/*
 * Replaces the settings list's item-click listener with an ItemClickRecorder that wraps the
 * listener already installed, so the existing click behaviour still runs and the clicked position
 * is also recorded.
 */
package com.tallevan.myflower;

final class ClickListenerInstaller implements java.lang.Runnable {
    final com.tallevan.myflower.WSettings settings;

    ClickListenerInstaller(com.tallevan.myflower.WSettings settings) {
        this.settings = settings;
    }

    @Override
    public final void run() {
        android.widget.AdapterView.OnItemClickListener exist = settings.getListView().getOnItemClickListener();
        settings.getListView().setOnItemClickListener(new com.tallevan.myflower.ItemClickRecorder(this, exist));
    }
}
