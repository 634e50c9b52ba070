/*
 * Wraps the list's earlier item-click listener. Each click goes to it first, then the position is
 * stored in AppConfig.instance.selectedIndex, where SelectionRestorer reads it back.
 */
package com.tallevan.myflower;

final class ItemClickRecorder implements android.widget.AdapterView.OnItemClickListener {
    private final android.widget.AdapterView.OnItemClickListener listener;
    final com.tallevan.myflower.ClickListenerInstaller installer;

    ItemClickRecorder(com.tallevan.myflower.ClickListenerInstaller installer, android.widget.AdapterView.OnItemClickListener listener) {
        this.installer = installer;
        this.listener = listener;
    }

    @Override
    public final void onItemClick(android.widget.AdapterView adapterView, android.view.View view, int position, long id) {
        listener.onItemClick(adapterView, view, position, id);
        AppConfig.instance.selectedIndex = position;
    }
}
