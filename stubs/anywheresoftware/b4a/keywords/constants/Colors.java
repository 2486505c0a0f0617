// Stand-in for the B4A runtime's Colors constants.
package anywheresoftware.b4a.keywords.constants;

public class Colors {
    public static final int Red = 0xFFFF0000, Blue = 0xFF0000FF, Yellow = 0xFFFFFF00, Transparent = 0;
}
