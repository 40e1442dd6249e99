/*
 * Static helpers that route the game's platform calls through one place: timing and sleeping,
 * MIDlet properties and platform requests, resource loading into DataReader and ImageWrapper
 * objects, persistence of byte records, and a fixed table of system fonts. Persistence maps an
 * integer id to a record store named "RMS" followed by the id, keeps the payload as that store's
 * first record, and opens and closes the store on each call. The font lookups index the fonts
 * array, so initFonts must run before getFontHeight or getFontStringWidth. Several helpers depend
 * on RaceOfDeath's static instance, display and canvas being set before they are called.
 */
import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class DeviceUtils {
    public static Graphics graphics;
    public static final Session session = new Session();
    /**
     * Filled by initFonts and null until then, so the font lookups throw a NullPointerException if
     * they are called earlier.
     */
    public static Font[] fonts;

    public static void releaseResources() {
        GameCache.release();
    }

    public static void collectGarbage() {
        System.gc();
    }

    /**
     * Shows the text in a modal alert and does not return until the canvas is current again,
     * polling once per second; an interrupt or any other exception ends the wait early.
     */
    public static void showLicenseAlert(final String license) {
        final Alert alert = new Alert("License: ");
        alert.setString(license);
        alert.setType(AlertType.INFO);
        // the alert stays up until the user dismisses it, which fires the listener that restores
        // the canvas
        alert.setTimeout(Alert.FOREVER);
        alert.setCommandListener(new CommandListener() {
            public final void commandAction(Command command, Displayable displayable) {
                RaceOfDeath.display.setCurrent(RaceOfDeath.canvas);
            }
        });
        Display display = RaceOfDeath.display;
        display.setCurrent(alert);
        // block until the alert has been dismissed and the canvas is shown again
        try {
            do {
                Thread.sleep(1000L);
            } while (display.getCurrent() != RaceOfDeath.canvas);
        } catch (Exception ignored) {
        }
    }

    /**
     * Zero or negative durations only yield the thread instead of sleeping, and an interrupted
     * sleep returns early without rethrowing.
     */
    public static void sleepMillis(int millis) {
        if (millis <= 0) {
            Thread.yield();
            return;
        }
        try {
            Thread.sleep(millis);
        } catch (InterruptedException ignored) {
        }
    }

    public static long getTimeMillis() {
        return System.currentTimeMillis();
    }

    public static void arrayCopy(Object source, int srcPos, Object dest, int destPos, int length) {
        System.arraycopy(source, srcPos, dest, destPos, length);
    }

    public static String getAppProperty(String property) {
        return RaceOfDeath.instance.getAppProperty(property);
    }

    public static String getAppVersion() {
        return getAppProperty("MIDlet-Version");
    }

    /**
     * Releases every component before handing the page request to the platform; a refused request
     * is ignored, and the short sleep afterwards runs either way.
     */
    public static void openWebPage() {
        Component.releaseAll();
        try {
            RaceOfDeath.instance.platformRequest("http://203.0.113.10/common/disgames.jsp");
        } catch (Exception ignored) {
        }
        sleepMillis(300);
    }

    /**
     * Returns null when the resource is missing, so callers must check before reading.
     */
    public static DataReader openResourceStream(String name) {
        InputStream stream = RaceOfDeath.instance.getClass().getResourceAsStream(name);
        if (stream == null) {
            return null;
        }
        return new DataReader(new DataInputStream(stream));
    }

    /**
     * Id 3 reads store "RMS3"; the result is null if the store does not exist, holds no records,
     * or reading fails.
     */
    public static byte[] readRecord(int id) {
        return readRecordStore(new StringBuffer().append("RMS").append(id).toString(), 0);
    }

    /**
     * Any failure while writing is swallowed, so callers get no signal that the data was not
     * saved.
     */
    public static void writeRecord(int id, byte[] data, int length) {
        try {
            writeRecordStore(new StringBuffer().append("RMS").append(id).toString(), 0, data, length);
        } catch (Exception ignored) {
        }
    }

    /**
     * Record ids in a RecordStore start at 1, hence index + 1, so index 0 reads record 1. The
     * finally block closes the store on every path, including the early null return.
     */
    private static byte[] readRecordStore(String storeName, int index) {
        RecordStore store = null;
        try {
            store = RecordStore.openRecordStore(storeName, false);
            int recordCount = store.getNumRecords();
            if (recordCount < index + 1) {
                return null;
            }
            return store.getRecord(index + 1);
        } catch (Exception ignored) {
        } finally {
            try {
                if (store != null)
                    store.closeRecordStore();
            } catch (RecordStoreException ignored) {
            }
        }
        return null;
    }

    /**
     * Creates the store if it is missing. With index 0 and an empty store, lastIndex is 1 and diff
     * is 0, so the data is added as record 1; once record 1 exists, later writes overwrite it in
     * place with setRecord.
     */
    private static void writeRecordStore(String storeName, int index, byte[] data, int length) {
        RecordStore store = null;
        try {
            store = RecordStore.openRecordStore(storeName, true);
            int recordCount = store.getNumRecords();
            int lastIndex = index + 1;
            if (recordCount < lastIndex) {
                // pad with one-byte records so the new record lands at the requested index
                int diff = lastIndex - recordCount - 1;
                for (int i = 0; i < diff; i++)
                    store.addRecord(data, 0, 1);
                store.addRecord(data, 0, length);
            } else {
                store.setRecord(index + 1, data, 0, length);
            }
        } catch (Exception ignored) {
        } finally {
            try {
                if (store != null)
                    store.closeRecordStore();
            } catch (RecordStoreException ignored) {
            }
        }
    }

    public static Component createWidget(int id, String label) {
        return new TextComponent(id, label);
    }

    public static Session getSession() {
        return session;
    }

    public static int getCacheLimit() {
        return GameCache.cacheLimit;
    }

    public static int getCacheCount() {
        return GameCache.cacheCount;
    }

    /**
     * Unlike loadImage, this does not catch anything, so bytes that cannot be decoded as an image
     * raise an exception in the caller.
     */
    public static ImageWrapper createImage(byte[] buffer, int offset, int length) {
        Image img = Image.createImage(buffer, offset, length);
        return new ImageWrapper(img);
    }

    /**
     * Returns null when the resource is absent or cannot be decoded, because readImage swallows
     * decoding errors.
     */
    public static ImageWrapper loadImage(String path) {
        Image img = loadImageStream(path);
        if (img == null) {
            return null;
        }
        return new ImageWrapper(img);
    }

    private static Image loadImageStream(String path) {
        InputStream stream = RaceOfDeath.instance.getClass().getResourceAsStream(path);
        if (stream == null) {
            return null;
        }
        return readImage(stream);
    }

    /**
     * The stream is closed in the finally block whether decoding succeeds or fails, and each
     * successful decode is followed by a 50 ms pause.
     */
    private static Image readImage(InputStream stream) {
        try {
            Image image = Image.createImage(stream);
            sleepMillis(50);
            return image;
        } catch (Exception ignored) {
        } finally {
            try {
                stream.close();
            } catch (Exception ignored) {
            }
        }
        return null;
    }

    public static void enableCache() {
        GameCache.cacheEnabled = true;
    }

    /**
     * Indices 0-1 are small plain and bold, 2-3 medium, 4-5 large, all of the system face.
     */
    public static void initFonts() {
        fonts = new Font[6];
        fonts[0] = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        fonts[1] = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
        fonts[2] = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
        fonts[3] = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
        fonts[4] = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE);
        fonts[5] = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);
    }

    /**
     * The index must be 0 to 5, as laid out by initFonts; for example, index 3 gives the height of
     * the medium bold font.
     */
    public static int getFontHeight(int index) {
        Font font = fonts[index];
        return font.getHeight();
    }

    /**
     * Uses the same index table as getFontHeight, so the width and height of a string come from
     * the same font.
     */
    public static int getFontStringWidth(int index, String text) {
        Font font = fonts[index];
        return font.stringWidth(text);
    }
}
