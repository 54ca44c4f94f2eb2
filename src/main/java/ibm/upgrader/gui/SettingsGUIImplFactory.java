package ibm.upgrader.gui;

import ibm.upgrader.workgroup.SettingsImpl;
import ibm.upgrader.workgroup.SettingsImplFactory;

/**
 * <code>SettingsGUIImplFactory</code>, a factory for creating instances
 * of type <code>SettingsGUIImpl</code>.
 */
public class SettingsGUIImplFactory implements SettingsImplFactory {

    public SettingsImpl createSettingsImpl() {
        return new SettingsGUIImpl();
    }
}
