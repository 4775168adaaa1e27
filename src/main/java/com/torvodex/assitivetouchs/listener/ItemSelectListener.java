package com.torvodex.assitivetouchs.listener;

/**
 * Told which item of a picker dialog the user tapped.
 */
public interface ItemSelectListener {
    void onItemSelected(int position);
}
