/*
 * Loads resource bundles for one base name across many locales, falling back to the default-locale
 * bundle when loading fails. Results are cached by requested locale string and by the loaded
 * bundle's class name and locale, so different requested locales that resolve to the same bundle
 * share one instance. A one-entry look-aside covers repeated lookups for the same locale. A static
 * map hands out one shared instance per bundle name.
 */
package com.syrerio.twg.libs;

import java.util.Hashtable;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class MultiLocaleBundle {
  private String	bname;
  private ResourceBundle 	def;
  private String 	last_loc;
  private ResourceBundle 	last_bundle;
  /**
   * Maps each requested locale string to the bundle served for it, including the default bundle
   * when loading failed.
   */
  private Hashtable locale_to_bundle = 	new Hashtable();
  /**
   * Keyed by the resolved bundle rather than the requested locale, so duplicate loads are
   * collapsed to the first instance.
   */
  private Hashtable name_to_bundle = 	new Hashtable();

  private static Hashtable shared_bundles = new Hashtable();

  public MultiLocaleBundle(String b) throws MissingResourceException {
    bname = b;
    Locale dloc = Locale.getDefault();
    def = ResourceBundle.getBundle(bname, dloc);
    locale_to_bundle.put(dloc.toString(), def);
    name_to_bundle.put(def.getClass().getName() + "_" + def.getLocale(), def);
    last_loc = dloc.toString();
    last_bundle = def;
  }

  public final synchronized ResourceBundle GetBundleForLocale(Locale locale) {
    ResourceBundle rb;
    String loc = locale.toString();
    // The fast path returns the bundle for the most recently requested locale without any table
    // lookup.
    if (last_loc.equals(loc))
      return last_bundle;

    // see if already have this locale and bundle
    if ((rb = (ResourceBundle) locale_to_bundle.get(loc)) != null) {
      // yes -- set look-aside and return
      last_loc = loc;
      last_bundle = rb;
      return rb;
    }
    // try to load bundle for this locale, and default if failed
    try {
      rb = ResourceBundle.getBundle(bname, locale);
      // see if already received this one
      String bkey = rb.getClass().getName() + "_" + rb.getLocale();
      ResourceBundle db = (ResourceBundle) name_to_bundle.get(bkey);
      if (db != null)
	rb = db;
      else
	// first time seeing this -- saveit
	name_to_bundle.put(bkey, rb);
    }
    catch (MissingResourceException e) {
      // A failed load is cached under the requested locale, so later calls for it return the
      // default bundle without retrying.
      rb = def;
    }
    locale_to_bundle.put(loc, rb);

    // set look-aside and return
    last_loc = loc;
    last_bundle = rb;
    return rb;
  }

  public final String getString(Locale locale, String key) throws MissingResourceException {
    ResourceBundle rb;
    rb = GetBundleForLocale(locale);
    return rb.getString(key);
  }

  /**
   * Returns the supplied default when the key is missing from the resolved bundle.
   */
  public final String getString(Locale locale, String key, String def) {
    ResourceBundle rb;
    rb = GetBundleForLocale(locale);
    try {
      return rb.getString(key);
    }
    catch (MissingResourceException e) {
      return def;
    }
  }

  public String BundleName() {
    return bname;
  }

  /**
   * Creates the shared instance on first request. Constructor failures propagate, and nothing is
   * stored when they do.
   */
  public static MultiLocaleBundle getSharedBundle(String name) throws MissingResourceException {
    MultiLocaleBundle mlb = (MultiLocaleBundle) shared_bundles.get(name);
    if (mlb == null) {
      mlb = new MultiLocaleBundle(name);
      shared_bundles.put(name, mlb);
    }

    return mlb;
  }

  public static void removeSharedBundle(String name) {
    shared_bundles.remove(name);
  }
}
