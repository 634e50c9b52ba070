/*
 * Callback from ToggleGroup.check with the group and the new index.
 */
package com.sytanex;

public interface SelectionListener {

public void onSelectionChanged ( ToggleGroup group, int selectedIndex );

}
