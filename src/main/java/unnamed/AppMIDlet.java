package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The start: shows the order menu the server sends. The server address comes from the app
 * property or system property "server-address".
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
        navigator.pushScreen(1);
        ScreenNavigator.clearAllScreens();
        // command 3 refreshes: it asks the server for the menu
        navigator.onCommand(navigator.currentScreen, 3);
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
