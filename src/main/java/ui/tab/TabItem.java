/*
 * Describes one tab by its title and two int icon values, one for selected and one for unselected.
 */
package ui.tab;

public interface TabItem {

    int getTabSelectedIcon();

    String getTabTitle();

    int getTabUnselectedIcon();
}
