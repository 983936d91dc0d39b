/*
 * A legacy stats report with only a type and its name/value pairs; WebRTC's real StatsReport also
 * carries an id and a timestamp, which this stub leaves out.
 */
package org.webrtc;

/**
 * Stand-in for WebRTC's legacy StatsReport: a typed list of name/value pairs.
 */
public class StatsReport {
    public static class Value {
        public final String name;
        public final String value;

        public Value(String name, String value) {
            this.name = name;
            this.value = value;
        }

        @Override
        public String toString() {
            return "[" + name + ": " + value + "]";
        }
    }

    public final String type;
    public final Value[] values;

    public StatsReport(String type, Value[] values) {
        this.type = type;
        this.values = values;
    }
}
