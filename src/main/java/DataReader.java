/*
 * Wraps a data input stream so callers can read packaged binary values through one object.
 */
import java.io.DataInputStream;

public final class DataReader {
    public final DataInputStream stream;

    public DataReader(DataInputStream stream) {
        this.stream = stream;
    }
}
