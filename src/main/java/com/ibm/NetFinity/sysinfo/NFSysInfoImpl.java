/*
 * Gathers system information through a local service node. The constructor starts the gatherer
 * service through the service manager, asks it to refresh and then return all data bundles, stops
 * it, and feeds the returned output buffers to four collectors. The service node and the
 * collectors are static, so each new instance replaces what earlier ones collected.
 * getBasicSysInfo turns the collected data into named Properties entries for model, BIOS, serial
 * number and operating system. filePath locates a data file through a registry directory, a
 * fallback directory or a path search, and stores what it finds in the registry.
 */
package com.ibm.NetFinity.sysinfo;

import com.syrerio.twg.libs.Command;
import com.syrerio.twg.libs.ServiceNode;
import com.syrerio.twg.libs.ServiceNodeClosedException;
import com.syrerio.twg.libs.ServiceNodeException;
import com.syrerio.twg.libs.ServiceNodeImplFactory;

import ibm.upgrader.recognizer.SysInfoImpl;
import ibm.upgrader.tools.CBlewUpException;
import ibm.upgrader.tools.Tools;
import ibm.upgrader.tools.Util;
import ibm.upgrader.workgroup.NLSStrings;

import java.io.File;
import java.util.Properties;
import java.util.StringTokenizer;

public class NFSysInfoImpl extends SysInfoImpl {
    // Constants
    private static int  SVCMGR_START_SVC_CMD    = 0x00000101;
    /**
     * The SVCMGR codes are sent to the service manager to start or stop the gatherer; the SYS30
     * codes are sent to the gatherer itself.
     */
    private static int  SVCMGR_STOP_SVC_CMD     = 0x00000102;
    private static int  SYS30_REFRESH_ALL_CMD   = 0x00000200;
    private static int  SYS30_GET_BUNDLE_ALL_CMD= 0x00000201;
    private static int  SYS30_GET_BUNDLE_ONE_CMD= 0x00000204;

    // Globals
    private static ServiceNodeImplFactory snf;
    private static ServiceNode sn;

    /**
     * Return codes of the last start and stop commands: 0 means success, and -1 means sending
     * threw an exception.
     */
    private long startSysInfoReturnCode;
    private long stopSysInfoReturnCode;

    private static PacketIDs packetid;

    // Collectors
    private static SystemDataCollector  sysdatac = null;
    /**
     * The collectors are created only after a successful start; until then they are null and the
     * Has*Data checks return false.
     */
    private static VPDCollector vpdc = null;
    private static Win32Collector win32c = null;
    private static OS2Collector os2c = null;

    public NLSStrings nlsstrings = new NLSStrings("CBX");

    public NFSysInfoImpl() {

        try {
            // The factory class is loaded by name and installed for the whole process before any
            // ServiceNode is built.
            snf = (ServiceNodeImplFactory) Class.forName("com.syrerio.twg.libs.ServiceNodeLocalImplFactory").newInstance();
            ServiceNode.SetServiceNodeFactory(snf);

            Util.log("System name: '" + snf.LocalSystemName() + "'");
            Util.log(" ");
            Util.log(" ");
            Util.log("Feature Flags: " + Integer.toHexString(snf.GetFeatureFlags()));

            sn = new ServiceNode("JavaSysInfo");

        }
        catch (Exception e) {
            Util.log("Exception thrown during ServiceNode instantiation");
        }	

        // If Create fails, no commands are sent and the collectors stay null.
        if (sn.Create()) {
            Util.log("ServiceNode created");

            Util.log("Starting SysInfo Base");
            startSysInfoReturnCode = SendStartStopCommand(SVCMGR_START_SVC_CMD);
            Util.log("StartSysInfoServiceCmd rc: " + Long.toHexString(startSysInfoReturnCode));

            // Up to three more start attempts follow the first, each logged; the check inside the
            // loop ends the retries as soon as one returns 0.
            if (startSysInfoReturnCode != 0) {
                for (int i=0;i<3;i++) {
                    if (startSysInfoReturnCode == 0)
                        break;

                    startSysInfoReturnCode = SendStartStopCommand(SVCMGR_START_SVC_CMD);
                    Util.log("StartSysInfoServiceCmd rc: " + Long.toHexString(startSysInfoReturnCode));
                }
            }

            if (startSysInfoReturnCode == 0) {

                // The refresh return code is only logged; the bundle request is sent either way.
                SendSysInfoRefresh();

                // The bundle command is kept so that its output parameters can be parsed after the
                // service has been stopped.
                Command get_bundle_all = SendSysInfoGetBundleAll();

                Util.log("Stopping SysInfo Base");
                stopSysInfoReturnCode = SendStartStopCommand(SVCMGR_STOP_SVC_CMD);
                Util.log("StopSysInfoServiceCmd rc: " + Long.toHexString(stopSysInfoReturnCode));

                // Stop is retried the same way as start, but a stop that still fails is only
                // logged, and collection goes ahead anyway.
                if (stopSysInfoReturnCode != 0) {

                    for (int i=0;i<3;i++) {
                        if (stopSysInfoReturnCode == 0)
                            break;

                        stopSysInfoReturnCode = SendStartStopCommand(SVCMGR_STOP_SVC_CMD);
                        Util.log("StopSysInfoServiceCmd rc: " + Long.toHexString(stopSysInfoReturnCode));					
                    }

                }

                if (stopSysInfoReturnCode == 0)
                    Util.log("SysInfo base stopped");
                else {
                    Util.log("Cmd to stop SysInfo base failed");
                }

                CollectAllSystemInformation(get_bundle_all);
            }
            else {
                Util.log("SysInfo base could not be started");
            }

        }
        else {
            Util.log("ServiceNode create failed");
        }

        try {
            // The node is closed once all commands are done; a failure on close is ignored, and
            // the data already in the collectors stays usable.
            sn.Close();
        }
        catch (Exception e) {
        }

    }

    public void destructor() {

        // Only the system-data collector is called, but CollectorDestructor unlinks every node of
        // the shared ring, which includes all four collectors.
        if (sysdatac!=null)
            sysdatac.CollectorDestructor();
    }

    /**
     * Sends a start or stop command to the service manager, naming the gatherer service as a
     * NUL-terminated input string with a timeout value of 180000. Returns the command's return
     * code, or -1 if sending threw.
     */
    public static long SendStartStopCommand(long command) {

        Command cmd1 = new Command(command);
        cmd1.SetDestinationAddress("SvcMgr");
        cmd1.AddInputParm((new String("Gatherer3.0\0")).getBytes());
        cmd1.SetTimeOut(180000);

        try {

            sn.SendCommand(cmd1);

            return cmd1.ReturnCode();

        }
        catch (ServiceNodeClosedException e) {
            Util.log("ServiceNodeClosedException thrown");
            return -1;
        }
        catch (ServiceNodeException e) {
            Util.log("ServiceNodeException thrown");
            return -1;
        }
        catch (InterruptedException e) {
            Util.log("InterruptedException thrown");
            return -1;
        }

    }

    /**
     * Asks the gatherer to refresh all its data, logs the return code or the output count, and
     * returns the return code, or -1 if sending threw.
     */
    private static long SendSysInfoRefresh() {

        Command cmd1 = new Command(SYS30_REFRESH_ALL_CMD);
        cmd1.SetDestinationAddress("Gatherer3.0\0");

        try {
            Util.log("ServiceNode SendCommand Attempt");

            sn.SendCommand(cmd1);

            if (cmd1.ReturnCode() != 0) {
                Util.log("RefreshSysInfoCmd.ReturnCode = " + Long.toHexString(cmd1.ReturnCode()));
            }
            else {
                Util.log("Success with RefreshSysInfoCmd");

                int howmany = cmd1.NumOutputParms();
                Util.log("There are " + howmany + " OutputParms.");					
            }

            return cmd1.ReturnCode();
        }
        catch (ServiceNodeClosedException e) {
            Util.log("ServiceNodeClosedException thrown");
            return -1;
        }
        catch (ServiceNodeException e) {
            Util.log("ServiceNodeException thrown");
            return -1;
        }
        catch (InterruptedException e) {
            Util.log("InterruptedException thrown");
            return -1;
        }		
    }

    /**
     * Requests every data bundle from the gatherer. Unlike the refresh, it returns the Command
     * object itself even after a nonzero return code or an exception, so the caller always gets a
     * command to parse.
     */
    private static Command SendSysInfoGetBundleAll() {

        Command cmd1 = new Command(SYS30_GET_BUNDLE_ALL_CMD);
        cmd1.SetDestinationAddress("Gatherer3.0\0");

        try {
            Util.log("ServiceNode SendCommand Attempt");

            sn.SendCommand(cmd1);

            if (cmd1.ReturnCode() != 0) {
                Util.log("GetSysInfoBundleCmd.ReturnCode = " + Long.toHexString(cmd1.ReturnCode()));
            }
            else {
                Util.log("Success with GetSysInfoBundleCmd");

                int howmany = cmd1.NumOutputParms();
                Util.log("There are " + howmany + " OutputParms.");					
            }	
        }
        catch (ServiceNodeClosedException e) {
            Util.log("ServiceNodeClosedException thrown");
        }
        catch (ServiceNodeException e) {
            Util.log("ServiceNodeException thrown");
        }
        catch (InterruptedException e) {
            Util.log("InterruptedException thrown");
        }

        return cmd1;
    }

    /**
     * Building the four collectors in this order links them into the shared Collector ring, so
     * delivering through sysdatac reaches all of them. Returns whether any packet was delivered.
     */
    private static boolean CollectAllSystemInformation(Command get_bundle_all) {

        sysdatac = new SystemDataCollector();
        vpdc = new VPDCollector();
        win32c = new Win32Collector();
        os2c = new OS2Collector();

        return sysdatac.DeliverAllPackets(get_bundle_all);
    }

    public void PrintData() {

        if (sysdatac!=null) {

            sysdatac.PrintAllData();

        }

    }

    public boolean HasSystemData() {

        // The null check covers the case where collection never ran because the service did not
        // start.
        if ( (sysdatac != null) && (sysdatac.HasData()) ) {
            return true;
        }
        else
            return false;

    }

    public boolean HasVPDData() {

        if ( (vpdc != null) && (vpdc.HasData()) ) {
            return true;
        }
        else
            return false;

    }

    public boolean HasWin32Data() {

        if ( (win32c != null) && (win32c.HasData()) ) {
            return true;
        }
        else
            return false;

    }

    public boolean HasOS2Data() {

        if ( (os2c != null) && (os2c.HasData()) ) {
            return true;
        }
        else
            return false;

    }

    public String filePath(String file, String type, String altdir)
    throws CBlewUpException{

        // Forward slashes become backslashes, since every path below is joined with backslashes.
        altdir = altdir.replace('/', '\\');

        // Search the static registry key
        String filepath = new String();
        try {
            filepath = Tools.getRegData("HKEY_LOCAL_MACHINE","SOFTWARE\\IBM\\Upgrader\\Misc\\" + type,"Directory");
        }
        catch (Exception debug_exception) {
            // If the registry lookup fails, altdir is used, or an empty path when altdir is null.
            filepath = (altdir == null)? "": altdir;
        }

        File testfile = new File(filepath + file);
        // altdir replaces the registry path when that path is empty or the file can't be read
        // under it.
        filepath = (((filepath.length() == 0) || !testfile.canRead()) && (altdir != null))? altdir: filepath;
        // A trailing backslash is added to any non-empty path so the file name can be appended
        // directly, e.g. C:\data becomes C:\data\.
        filepath = ((filepath.length() == 0) || filepath.endsWith("\\"))? filepath: (filepath + "\\");
        testfile = new File(filepath + file);

        // As a last resort a path search is used; if it fails, the path is empty and is returned
        // as it is.
        if ( (filepath.length() == 0) || !testfile.canRead()) {
            try {
                filepath = Tools.filePath(file);
            }
            catch (Exception e){
                e.printStackTrace();
                filepath = "";
            }

            // The search result may list several directories separated by ';', and only the first
            // is kept, e.g. D:\x;E:\y gives D:\x\.
            StringTokenizer st = new StringTokenizer(filepath, ";");
            if (st.hasMoreTokens())
                filepath = st.nextToken();

            if (filepath.length() != 0) {
                if (!filepath.endsWith("\\"))
                    filepath = filepath + "\\";

                try {
                    // The directory found is written back to the same registry value, so a later
                    // call finds it in the first step; a failed write is ignored.
                    Tools.setRegData("HKEY_LOCAL_MACHINE","SOFTWARE\\IBM\\Upgrader\\Misc\\" + type,"Directory", filepath);
                }
                catch (Exception exception) { }
            }
        }
        return filepath;
    }

    /**
     * Used to get required system information.
     * <pre>
     *   Required information:
     *     Model_Number             - Machine Type + Model #
     *     Serial_Number            - From VPD data
     *     BIOS_Version             - 
     *     BIOS_Date                - mm/dd/yy
     *     OS_Version               -
     *     OS_Path                  -
     *     OS_BootDrive             -
     * </pre>
     * @param basicInfo <code>Properties</code> object for storing system information values indexed by property names
     * @return the same <code>Properties</code> object with new/modified system information values
     */

    public Properties getBasicSysInfo(Properties basicInfo) {

        String  szSysLevelContent = null;

        // Without a successful start no collectors were filled, so only a message entry is
        // returned.
        if (startSysInfoReturnCode != 0) {
            basicInfo.put("message", "SysInfo Base did not start properly (rc=" + startSysInfoReturnCode + ").");
            return basicInfo;
        }

        try {
            String szLogDir;
            // syslevel.ibm is located through filePath with C:\ as the fallback directory, and its
            // content becomes Preload_Version; any failure leaves the content null.
            szLogDir = filePath("syslevel.ibm", "SystemRecognizer", "C:\\");
            szSysLevelContent = Tools.contentString(szLogDir + "syslevel.ibm", 1, 7);
        }
        catch (Exception e) {
            Util.log("NFSysInfoImpl - Exception trying to access syslevel.ibm");
        }
        // Properties, being a Hashtable, rejects null values, so null content must be replaced
        // before it is stored.
        if (szSysLevelContent == null) {
            Util.log("sysLevelContent is null");
            szSysLevelContent = new String("");
        }

        if ((szSysLevelContent != null) && (szSysLevelContent.length() == 0)) {
            Util.log("sysLevelContent has length 0");
        }

        // Empty content is stored as a single space, as are the unknown OS values below.
        if(szSysLevelContent.length()==0)
            szSysLevelContent=" ";

        basicInfo.put("NFUCMRecognizer.version.label", NLSStrings.getString("NFRec.revision.label", "NF UCM Recognizer Version 1.0"));
        basicInfo.put("Preload_Version", szSysLevelContent);

        if (HasSystemData()) {
            // Model_Number joins machine type and model number, e.g. 8650 and 7RU give 86507RU.
            basicInfo.put("Model_Number", (new String(sysdatac.mach_type().mach_type() + sysdatac.mach_type().model_number())));	// Model Number
            basicInfo.put("BIOS_Version", sysdatac.mach_type().build_id());						// BIOS_Version
            basicInfo.put("BIOS_Month", Integer.toString(sysdatac.bios_month()));
            basicInfo.put("BIOS_Day", Integer.toString(sysdatac.bios_day()));
            basicInfo.put("BIOS_Year", Integer.toString(sysdatac.bios_year()));

            // BIOS_Date is built as mm/dd/yy with zero-padded month and day and the third and
            // fourth digits of the year, e.g. month 3, day 7 and year 1998 give 03/07/98;
            // substring(2,4) needs a year of at least four digits.
            String mytemp = new String();
            mytemp = Integer.toString(sysdatac.bios_month());
            if (mytemp.length()==1)
                mytemp = "0" + mytemp;

            mytemp = mytemp + "/";

            if (Integer.toString(sysdatac.bios_day()).length()==1)
                mytemp = mytemp + "0" + Integer.toString(sysdatac.bios_day() );
            else
                mytemp = mytemp + Integer.toString(sysdatac.bios_day() );

            mytemp = mytemp + "/";

            mytemp = mytemp + Integer.toString(sysdatac.bios_year()).substring(2,4);

            basicInfo.put("BIOS_Date", mytemp);
            // The serial number comes from the VPD collector; vpdc is non-null here because all
            // four collectors are created together.
            basicInfo.put("Serial_Number", vpdc.ManualSerialNumber());
        }

        if (HasWin32Data()) {

            // Win32 data takes precedence over OS/2 data, and a non-NT Win32 system is reported as
            // Windows 95.
            if (win32c.IsWindowsNT())
                basicInfo.put("Operating_System", "Windows NT");
            else
                basicInfo.put("Operating_System","Windows 95");

            basicInfo.put("OS_Version", win32c.Win32Version());								
            basicInfo.put("OS_Path", win32c.Win32WindowsDirectory());									
            // The boot drive is the first character of the Windows directory, e.g. C:\WINNT gives
            // C.
            basicInfo.put("OS_BootDrive", win32c.Win32WindowsDirectory().substring(0,1));
        }
        else if (HasOS2Data()) {

            basicInfo.put("Operating_System", "OS/2");
            basicInfo.put("OS_Version", os2c.OS2Version());								
            // No OS/2 path is collected, so a single space is stored.
            basicInfo.put("OS_Path", " ");									
            basicInfo.put("OS_BootDrive",os2c.OS2BootDrive());	
        }
        else {

            basicInfo.put("Operating_System", NLSStrings.getString("NFRec.unknown.label", "Unknown"));
            basicInfo.put("OS_Version", " ");
            basicInfo.put("OS_Path", " ");
            basicInfo.put("OS_BootDrive", " ");
        }

        return basicInfo;
    }

}
