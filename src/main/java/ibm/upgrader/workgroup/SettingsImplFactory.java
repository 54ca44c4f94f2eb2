/*
 * Lets a caller supply the SettingsImpl that the SettingsDB constructor uses instead of
 * SettingsMgrImpl.
 */
package ibm.upgrader.workgroup;

public interface SettingsImplFactory {
	SettingsImpl createSettingsImpl();
}
