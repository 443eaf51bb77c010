package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class HongMIDlet extends MIDlet {
    /**
     * The canvas is built with the MIDlet itself, so it exists before startApp runs and the same
     * instance is reused on every start.
     */
    public GameCanvas game = new GameCanvas(this); //Link game canvas to main class :).

    protected void destroyApp(boolean unconditional) throws MIDletStateChangeException {
    }
    /**
     * Called by the application management software to indicate the application must cease
     * operation without acquiring additional resources. The application is transitioned to the Paused state.
     */
    protected void pauseApp() {
    }

    protected void startApp() throws MIDletStateChangeException {
        // startApp also runs again when the app resumes from pause, and each time it shows this
        // same canvas again.
        Display.getDisplay(this).setCurrent(game); //Show the game canvas.
    }
}
