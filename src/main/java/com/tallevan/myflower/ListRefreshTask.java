/*
 * Loads the data the list needs, either butterfly items or installed apps depending on listMode.
 * It then hands populateList to the UI thread through runOnUiThread.
 */
package com.tallevan.myflower;

final class ListRefreshTask implements Runnable {

    final ActListView list;

    ListRefreshTask(ActListView activity) {
        list = activity;
    }

    @Override
    public final void run() {
        switch (list.listMode) {
            case 21:
            case 22:
            case 23: {
                list.butterflyAdapter.populateItems();
            }
            break;
            default: {
                list.appAdapter.loadApps();
            }
            break;
        }
        ListRefreshCallback callback = new ListRefreshCallback(this);
        list.runOnUiThread(callback);
    }
}
