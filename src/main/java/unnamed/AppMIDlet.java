package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The start: shows the order menu the server sends over a plain frame. The server address comes
 * from the app property or system property "server-address".
 */
public class AppMIDlet extends MIDlet {
    protected void startApp() {
        ScreenStack.display = Display.getDisplay(this);
        AudioSource source = new AudioSource();
        source.put(new Integer(1), resource("/voice/1.wav"));
        AudioSettings.setAudioSource(source);
        String address = getAppProperty("server-address");
        DataStore.saveServerAddress(address != null ? address : System.getProperty("server-address"));
        OrderNavigator navigator = new OrderNavigator(null);
        ScreenNavigator.instance = navigator;
        // The frame the order flow opens from and comes back to; its one command, 3, asks the
        // server for the menu, which the answer pushes on top.
        AppScreen frame = new AppScreen();
        frame.navigator = navigator;
        frame.addCommandId(3);
        ScreenStack.push(frame);
        ScreenNavigator.clearAllScreens();
        navigator.onCommand(frame, 3);
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
    }

    private static byte[] resource(String name) {
        try {
            return ServerSettings.readAll(AppMIDlet.class.getResourceAsStream(name));
        } catch (Exception e) {
            ErrorLogger.instance.log(e);
            return null;
        }
    }
}
