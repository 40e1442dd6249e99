/*
 * Tests DeviceUtils against one MicroEmulator headless device booted once for the whole class. The
 * tests share static state, namely the live widget list, GameCache counters and the record store,
 * so each test sets up the values it checks.
 */
import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Alert;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/** Each job of the game, run in MicroEmulator's headless device with the suite's own attributes. */
public class DeviceUtilsTest {
    /**
     * Arguments select the system class loader, an in-memory record store and manifest.mf as suite
     * attributes; the loop then waits up to 100 × 50 ms = 5 s for the canvas to become current.
     */
    @BeforeClass
    public static void boot() throws Exception {
        Headless.main(new String[] {"--usesystemclassloader", "--rms", "memory", "--propertiesjad",
                "manifest.mf", "RaceOfDeath"});
        for (int i = 0; i < 100 && (RaceOfDeath.display == null
                || RaceOfDeath.display.getCurrent() != RaceOfDeath.canvas); i++)
            Thread.sleep(50);
    }

    @Test
    public void startSetsUpTheGameAndItsCanvas() {
        assertNotNull(RaceOfDeath.instance);
        assertSame(RaceOfDeath.canvas, RaceOfDeath.display.getCurrent());
        assertTrue(DeviceUtils.getFontHeight(0) > 0);
        // repaint followed by serviceRepaints forces paint to run now, which is what sets
        // DeviceUtils.graphics.
        RaceOfDeath.canvas.repaint();
        RaceOfDeath.canvas.serviceRepaints();
        assertNotNull(DeviceUtils.graphics);
    }

    @Test
    public void licenseAlertBlocksUntilDismissed() throws Exception {
        // showLicenseAlert blocks, so it runs on its own thread while this thread polls up to 2 s
        // for the Alert.
        Thread caller = new Thread() {
            public void run() {
                DeviceUtils.showLicenseAlert("Free to race");
            }
        };
        caller.start();
        for (int i = 0; i < 100 && !(RaceOfDeath.display.getCurrent() instanceof Alert); i++)
            Thread.sleep(20);
        Alert alert = (Alert) RaceOfDeath.display.getCurrent();
        assertEquals("License: ", alert.getTitle());
        assertEquals("Free to race", alert.getString());
        // Still alive after a 1.5 s join shows the call waits for the user rather than returning
        // at once.
        caller.join(1500);
        assertTrue(caller.isAlive());
        // Presses the alert's dismiss command through the emulator, as a user would.
        MIDletBridge.getMIDletAccess(RaceOfDeath.instance).getDisplayAccess()
                .commandAction(Alert.DISMISS_COMMAND, alert);
        caller.join(3000);
        assertFalse(caller.isAlive());
        assertSame(RaceOfDeath.canvas, RaceOfDeath.display.getCurrent());
    }

    @Test
    public void propertiesComeFromTheSuiteAttributes() {
        assertEquals("1.0.0", DeviceUtils.getAppVersion());
        assertNull(DeviceUtils.getAppProperty("No-Such-Attribute"));
    }

    @Test
    public void webPageReleasesLiveWidgets() {
        DeviceUtils.createWidget(1, "Menu");
        DeviceUtils.openWebPage();
        assertTrue(Component.live.isEmpty());
    }

    @Test
    public void packagedDataIsReadAndAbsentDataIsNull() throws Exception {
        // Reads must match the file's layout: an int first, then a UTF string.
        DataReader reader = DeviceUtils.openResourceStream("/track.dat");
        assertEquals(42, reader.stream.readInt());
        assertEquals("lap 1", reader.stream.readUTF());
        // A missing resource yields null, not an exception.
        assertNull(DeviceUtils.openResourceStream("/missing.dat"));
    }

    @Test
    public void imagesLoadFromResourcesAndBytes() throws Exception {
        ImageWrapper car = DeviceUtils.loadImage("/car.png");
        assertEquals(3, car.image.getWidth());
        assertEquals(2, car.image.getHeight());
        // Prefixes four padding bytes to the PNG so createImage must honour offset 4 and length
        // size − 4.
        InputStream in = getClass().getResourceAsStream("/car.png");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bytes.write(new byte[4]);
        for (int b; (b = in.read()) >= 0;)
            bytes.write(b);
        ImageWrapper decoded = DeviceUtils.createImage(bytes.toByteArray(), 4, bytes.size() - 4);
        assertEquals(3, decoded.image.getWidth());
        assertNull(DeviceUtils.loadImage("/missing.png"));
        // Data that is not an image also yields null.
        assertNull(DeviceUtils.loadImage("/track.dat"));
    }

    @Test
    public void recordsAreWrittenOverwrittenAndRead() {
        // Length 3 stores only the first three bytes; the trailing 9 is dropped.
        DeviceUtils.writeRecord(1, new byte[] {1, 2, 3, 9}, 3);
        DeviceUtils.writeRecord(2, new byte[] {4, 5}, 2);
        assertArrayEquals(new byte[] {1, 2, 3}, DeviceUtils.readRecord(1));
        assertArrayEquals(new byte[] {4, 5}, DeviceUtils.readRecord(2));
        // Overwriting with shorter data must return just that one byte, with no leftovers from the
        // old record.
        DeviceUtils.writeRecord(1, new byte[] {7}, 1);
        assertArrayEquals(new byte[] {7}, DeviceUtils.readRecord(1));
        assertNull(DeviceUtils.readRecord(3));
    }

    @Test
    public void widgetsAreLiveUntilReleased() {
        // The casts show createWidget returns TextComponent instances.
        TextComponent start = (TextComponent) DeviceUtils.createWidget(1, "Start");
        TextComponent quit = (TextComponent) DeviceUtils.createWidget(2, "Quit");
        assertTrue(Component.live.contains(start) && Component.live.contains(quit));
        assertEquals(2, quit.id);
        assertEquals("Quit", quit.label);
        Component.releaseAll();
        assertTrue(Component.live.isEmpty());
    }

    @Test
    public void cacheIsEnabledAndReleased() {
        DeviceUtils.enableCache();
        assertTrue(GameCache.cacheEnabled);
        // Count is set directly so the reset to 0 is visible.
        GameCache.cacheCount = 5;
        DeviceUtils.releaseResources();
        assertEquals(0, DeviceUtils.getCacheCount());
    }

    @Test
    public void fontsHaveSizesAndStyles() {
        // Font indices 0–5 are valid; pairs (0,1), (2,3), (4,5) check that the odd index measures
        // at least as wide as the even one.
        for (int i = 0; i < 6; i++)
            assertTrue(DeviceUtils.getFontHeight(i) > 0);
        for (int i = 0; i < 6; i += 2)
            assertTrue(DeviceUtils.getFontStringWidth(i + 1, "Race") >= DeviceUtils.getFontStringWidth(i, "Race"));
        assertTrue(DeviceUtils.getFontStringWidth(4, "Race") > DeviceUtils.getFontStringWidth(0, "Race"));
    }

    @Test
    public void sleepWaitsAndArrayCopyCopiesTheSlice() {
        long start = DeviceUtils.getTimeMillis();
        DeviceUtils.sleepMillis(100);
        // The 90 ms bound allows for timer granularity on a 100 ms sleep.
        assertTrue(DeviceUtils.getTimeMillis() - start >= 90);
        start = DeviceUtils.getTimeMillis();
        DeviceUtils.sleepMillis(0);
        // Zero and negative durations must return at once, together under 50 ms.
        DeviceUtils.sleepMillis(-5);
        assertTrue(DeviceUtils.getTimeMillis() - start < 50);
        int[] copy = new int[4];
        // Copies source elements 1 and 2 into copy[0] and copy[1]; the rest stay zero.
        DeviceUtils.arrayCopy(new int[] {1, 2, 3, 4}, 1, copy, 0, 2);
        assertArrayEquals(new int[] {2, 3, 0, 0}, copy);
    }
}
