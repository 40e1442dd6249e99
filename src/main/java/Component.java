/*
 * Each constructed component adds itself to the shared live list until releaseAll empties it.
 */
import java.util.Vector;

public class Component {
    public static final Vector live = new Vector();

    public Component() {
        live.addElement(this);
    }

    public static void releaseAll() {
        live.removeAllElements();
    }
}
