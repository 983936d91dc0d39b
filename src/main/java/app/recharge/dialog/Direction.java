/*
 * Nine direction constants, each declared with an index and a code string; the four diagonals all
 * share the code "-1".
 */
package app.recharge.dialog;

public enum Direction {
    DIRECTION_UP(0, "1"), DIRECTION_DOWN(1, "2"), DIRECTION_LEFT(2, "3"), DIRECTION_RIGHT(3, "4"), DIRECTION_CENTER(4, "5"),
    DIRECTION_UP_LEFT(5, "-1"), DIRECTION_UP_RIGHT(6, "-1"), DIRECTION_DOWN_LEFT(7, "-1"), DIRECTION_DOWN_RIGHT(8, "-1");

    Direction(int index, String direction) {
    }
}
