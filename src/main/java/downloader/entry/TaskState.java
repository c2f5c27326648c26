/*
 * Maps each download state to the integer code it carries and back again; find turns a stored code
 * into its constant.
 */
package downloader.entry;

import java.util.HashMap;
import java.util.Map;

public enum TaskState {
    NO_START(0), PREPARE(1), DOWNLOADING(2), PAUSE(3), COMPLETE(4), ERROR(5), DELETE(-1);
    private static Map<Integer, TaskState> stateLookup = new HashMap<>();
    static {
        for (TaskState s : TaskState.values()) {
            stateLookup.put(s.getState(), s);
        }
    }

    /**
     * Returns null both for a null code and for any code no constant carries, such as 7.
     */
    public static TaskState find(Integer integer) {
        return integer == null ? null : stateLookup.get(integer);
    }

    private int state;

    TaskState(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }
}
