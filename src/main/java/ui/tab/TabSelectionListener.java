package ui.tab;

/**
 * Pair of tab callbacks keyed by position: one when a tab becomes selected, one when it is
 * selected again.
 */
public interface TabSelectionListener {

    void onTabReselect(int position);

    void onTabSelect(int position);
}
