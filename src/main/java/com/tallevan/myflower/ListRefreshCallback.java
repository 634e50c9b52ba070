/*
 * Fills the list view once its data has been loaded.
 */
package com.tallevan.myflower;

final class ListRefreshCallback implements Runnable {

    final ListRefreshTask parent;

    ListRefreshCallback(ListRefreshTask task) {
        parent = task;
    }

    @Override
    public final void run() {
        parent.list.populateList();
    }
}
