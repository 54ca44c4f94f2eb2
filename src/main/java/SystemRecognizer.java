/*
 * Gathers basic system information into the inherited recognize properties and returns them. For
 * models whose number starts with "8", it normalizes the model number, adds a language code to a
 * seven-character BIOS version and builds a Preload_Version from the OS version. It then clears a
 * TESTCOU preload value, logs every property, copies selected values into Tools and sets result to
 * "1".
 */
import com.ibm.NetFinity.sysinfo.NFSysInfoImplFactory;
import com.ibm.NetFinity.sysinfo.SystemInformation;

import ibm.upgrader.recognizer.Recognizer;
import ibm.upgrader.tools.Tools;

import java.util.Enumeration;
import java.util.Locale;
import java.util.Properties;

/**
 * This class does system recognition
 */
public class SystemRecognizer extends Recognizer {
    /**
     * Holds the BIOS version while run rewrites it, and is read back again before it is passed to
     * Tools.
     */
    private String biosstring = "";
   // Language codes
    private static final String LANG_CODE_GERMAN = "DE";
    private static final String LANG_CODE_ENGLISH = "EN";
    private static final String LANG_CODE_SPANISH = "ES";
    private static final String LANG_CODE_FRENCH = "FR";
    private static final String LANG_CODE_ITALIAN = "IT";
    private static final String LANG_CODE_JAPANESE = "JP";

    // Country Codes
    private static final String COUNTRY_CODE_US = "US";

    /**
     * This method runs the recognizer
     * @return set of BIOS/Preload properties 
     */
    public Properties run ()
    {
        System.out.println("SystemRecognizer.run:");
        try {
            // A failure here is only logged, and the SystemInformation object is still created and
            // queried.
            SystemInformation.SetSysInfoImplFactory(new NFSysInfoImplFactory());
        } catch (Exception e) {
            Tools.log("Exception trying to set SysInfoImplFactory");
        }
        SystemInformation sysinfo = new SystemInformation();
        // getBasicSysInfo receives the current properties and its return value replaces them.
        recognize = sysinfo.getBasicSysInfo(recognize);
        // Only model numbers beginning with "8" go through the normalization below; for any other
        // model the raw values are kept.
        if ( recognize.getProperty("Model_Number","").startsWith("8")) {
           // replace a trailing letter O with a zero in the model number
            if (recognize.getProperty("Model_Number","").endsWith("O")) {
                String modelnumber = recognize.getProperty("Model_Number","");
                // For example, "8641O" becomes "8641" and then "86410".
                modelnumber = modelnumber.substring(0,modelnumber.length()-1);
                modelnumber = modelnumber + "0";
                recognize.put("Model_Number", modelnumber);
            }
            // The default locale's language is upper-cased. "ja" becomes "JA" and is mapped to
            // "JP"; DE, ES, FR and IT are kept; anything else, such as "EN" or "ZH", becomes "US".
            String countrycode = Locale.getDefault().getLanguage().toUpperCase();
            if (countrycode.equals("JA")) 
                countrycode="JP";
            else if (!countrycode.equals(LANG_CODE_GERMAN) && !countrycode.equals(LANG_CODE_SPANISH) && 
                     !countrycode.equals(LANG_CODE_FRENCH) && !countrycode.equals(LANG_CODE_ITALIAN))
                countrycode="US";    // everything else uses the US code
            biosstring = recognize.getProperty("BIOS_Version","");
            // The code is appended only when the BIOS value is exactly seven characters long; any
            // other length is left as it is.
            if (biosstring.length() == 7) {
             // append the country code as the 8th character of the BIOS string
                biosstring = biosstring + countrycode; 
                recognize.put("BIOS_Version", biosstring);
            }
            // Only an exact os.name of "Windows NT" builds a preload string. For example,
            // os.version "4.0" becomes "40", is padded to "400" and gives "NTEN400UC30".
            if ((System.getProperty("os.name")).equals("Windows NT")) {
                StringBuffer ntos = new StringBuffer("NTEN");
                String osver = System.getProperty("os.version");
                int periodindex = osver.indexOf('.');
                // Every period is removed, not just the first; for example, "5.1.2" becomes "512",
                // which needs no padding.
                while (periodindex != -1) {   // remove periods
                    osver = osver.substring(0,periodindex) + osver.substring(periodindex + 1);
                    periodindex = osver.indexOf('.');
                }
                if (osver.length() == 2)
                    osver = osver + "0";  // pad a two-digit version to three digits
                ntos.append(osver);
                ntos.append("UC30");  // hard coded suffix
                recognize.put("Preload_Version", ntos.toString());
            }
            else {
                recognize.put("Preload_Version", "Unsupported Server OS");
            }
        }

        // This applies to every model, not only those starting with "8".
        if (recognize.get("Preload_Version") != null && 
            (recognize.get("Preload_Version")).equals("TESTCOU")) {
            recognize.put("Preload_Version","");
        }
       
        // Log the attributes found
        Enumeration enumerator = recognize.propertyNames();
        while (enumerator.hasMoreElements()) {
            String key = (String)enumerator.nextElement();
            // The property value is logged, falling back to "" when no value is returned.
            String value = (String)recognize.getProperty(key,"");
            Tools.log(" element = " + key + 
                              ", value = " + value);
        }
        // Initialize the Tools system and destroy the sysinfo object.
        biosstring = recognize.getProperty("BIOS_Version","");
        Tools.setBios(biosstring);
        Tools.setBiosDate(recognize.getProperty("BIOS_Date",""));
        // These lookups have no default, so a missing key passes null to Tools.
        Tools.setOSName(recognize.getProperty("Operating_System"));
        Tools.setOSVersion(recognize.getProperty("OS_Version"));
        Tools.setOSPath(recognize.getProperty("OS_Path"));
        Tools.setSerialNumber(recognize.getProperty("Serial_Number"));
        Tools.setModelNumber(recognize.getProperty("Model_Number"));
        // The destructor is called only after every property has been read and copied.
        sysinfo.SystemInformationDestructor();
        recognize.put("result","1"); // mark success
        System.out.println("SystemRecognizer.run: system attributes = " + recognize.toString());
        return recognize;
    }
    /**
     * Main program
     * @param args command line arguments (unused)
     */
    public static void main( String[] args )
    {
        SystemRecognizer recognize = new SystemRecognizer();
        // Prints the returned properties using their toString form.
        System.out.println(recognize.run());
    }
}
