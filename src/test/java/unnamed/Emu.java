/*
 * Lets MIDP code run under plain JUnit by acting as both MicroEmulator and EmulatorContext, with
 * no window. resetRms registers a fresh in-memory record store behind MIDletBridge. initDevice
 * makes sure some emulator is registered, then installs a headless J2SE device. Each static method
 * builds its own Emu, so the registered emulator and the device's context are different objects.
 */
package unnamed;

import java.io.InputStream;
import org.microemu.*;
import org.microemu.app.launcher.Launcher;
import org.microemu.app.ui.noui.NoUiDisplayComponent;
import org.microemu.device.*;
import org.microemu.device.impl.DeviceImpl;
import org.microemu.device.j2se.*;
import org.microemu.util.MemoryRecordStoreManager;

// MicroEmulator setup for plain JUnit tests.
public class Emu implements MicroEmulator, EmulatorContext {
    /**
     * Set only after DeviceFactory holds the device, so a failed attempt is retried on the next
     * call and a success is never repeated in this JVM.
     */
    private static boolean device;
    private final MemoryRecordStoreManager rsm = new MemoryRecordStoreManager();
    private DisplayComponent dc;
    private InputMethod im;
    private FontManager fm;
    private DeviceDisplay dd;

    // Empty in-memory RMS (also serves getAppProperty, notifyDestroyed).
    public static void resetRms() {
        // A new manager on each call, so records left by an earlier test are gone once this Emu is
        // registered.
        Emu e = new Emu();
        e.rsm.init(e);
        MIDletBridge.setMicroEmulator(e);
    }

    // Headless lcdui device, once per JVM.
    public static synchronized void initDevice() throws Exception {
        // Registers an emulator only when none is, so calling resetRms first keeps that empty
        // store in use.
        if (MIDletBridge.getMicroEmulator() == null) {
            resetRms();
        }
        if (!device) {
            System.setProperty("java.awt.headless", "true");
            Emu e = new Emu();
            e.dc = new NoUiDisplayComponent();
            e.im = new J2SEInputMethod();
            e.fm = new J2SEFontManager();
            e.dd = new J2SEDeviceDisplay(e);
            DeviceFactory.setDevice(DeviceImpl.create(e, Emu.class.getClassLoader(),
                    DeviceImpl.DEFAULT_LOCATION, J2SEDevice.class));
            device = true;
        }
    }

    public RecordStoreManager getRecordStoreManager() { return rsm; }
    public Launcher getLauncher() { return null; }
    public String getAppProperty(String k) { return null; }
    public InputStream getResourceAsStream(String n) { return Emu.class.getResourceAsStream(n); }
    public void notifyDestroyed(MIDletContext c) { }
    public void destroyMIDletContext(MIDletContext c) { }
    /**
     * 1 is MIDP's value for allowed, so every permission is granted.
     */
    public int checkPermission(String p) { return 1; }
    public boolean platformRequest(String u) { return false; }
    public DisplayComponent getDisplayComponent() { return dc; }
    public InputMethod getDeviceInputMethod() { return im; }
    public DeviceDisplay getDeviceDisplay() { return dd; }
    public FontManager getDeviceFontManager() { return fm; }
}
