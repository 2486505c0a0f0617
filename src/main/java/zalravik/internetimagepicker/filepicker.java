/*
 * Gives other modules a static slot for the current instance and a process-globals step that does
 * nothing.
 */
package zalravik.internetimagepicker;

/** The file picker activity's module: only what the other modules reach of it. */
public class filepicker {
    public static filepicker mostCurrent;

    public static String _process_globals() throws Exception {
        return "";
    }
}
