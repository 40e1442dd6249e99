/**
 * Component with a fixed numeric id and text label; the implicit super call adds each one to the
 * live list.
 */
public class TextComponent extends Component {
    public final int id;
    public final String label;

    public TextComponent(int id, String label) {
        this.id = id;
        this.label = label;
    }
}
