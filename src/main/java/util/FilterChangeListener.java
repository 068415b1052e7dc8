/*
 * Callback that receives the adapter position of a tapped list item.
 */
package util;

/**
 * Told which item of a list was picked: a filter in the filter strip, a file in My Creation.
 */
public interface FilterChangeListener {
    void onFilterSelected(int position);
}
