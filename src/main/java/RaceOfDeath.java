/*
 * MIDlet entry point: startApp publishes the instance and display in static fields, calls
 * DeviceUtils.initFonts, then shows a canvas that clears to black on every paint.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

public final class RaceOfDeath extends MIDlet {
    public static RaceOfDeath instance;
    public static Display display;
    public static Canvas canvas;

    public void startApp() {
        instance = this;
        display = Display.getDisplay(this);
        DeviceUtils.initFonts();
        canvas = new Canvas() {
            protected void paint(Graphics g) {
                // Keeps the painting Graphics so code outside paint can draw with it.
                DeviceUtils.graphics = g;
                g.setColor(0);
                g.fillRect(0, 0, getWidth(), getHeight());
            }
        };
        display.setCurrent(canvas);
    }

    public void pauseApp() {
    }

    public void destroyApp(boolean unconditional) {
    }
}
