/*
 * A thread that starts itself when constructed and waits until the connection count in MgrGlobal
 * falls to a base level. It then shows a timed MessageBox asking whether to reboot. Choosing
 * Reboot calls Tools.reboot and ends the JVM, and any other answer only prints a note. The body
 * holds the class lock, so concurrent instances run one after another and only one prompt shows at
 * a time.
 */
package ibm.upgrader.workgroup;

import ibm.upgrader.gui.MessageBox;
import ibm.upgrader.tools.Tools;
import ibm.upgrader.tools.Util;

public class RebootThread extends Thread  {
    public RebootThread() {

        // Started here, so callers must not call start again, which would throw
        // IllegalThreadStateException.
        start();
    }

    public void run() {
        synchronized (getClass()) {
            try {
                // wait until only the base connections remain
                int baseConns = MgrGlobal.isClient() ? 0 : 5;
                // Polls every five seconds with no time limit, so if connections never drop the
                // prompt never appears.
                while (MgrGlobal.getConnections() > baseConns) {
                    // garbage collect
                    Runtime.getRuntime().gc();

                    // sleep 5 secs
                    Thread.sleep(5000);
                }
                // The two button labels are passed as one space-separated string, and the final 15
                // matches the 15-second countdown stated in the message.
                MessageBox msgbox = new MessageBox(null,
                                                   NLSStrings.getString("admin.rebtmsg.upd.complete.label", "System Update Complete, Rebooting System."),
                                                   (NLSStrings.getString("admin.rebtmsg.reqreboot.label", "Updates have been applied to your system\nthat require the system to reboot.\n") +
                                                    NLSStrings.getString("admin.rebtmsg.clickcancel.label", "Click on 'Cancel' to stop the reboot.\n") +
                                                    NLSStrings.getString("admin.rebtmsg.clickreboot.label", "Click on 'Reboot' to proceed with the reboot.\n") +
                                                    NLSStrings.getString("admin.rebtmsg.rebootinxsecs.label", "In 15 seconds the system will automatically reboot\nif no buttons are clicked.")),
                                                   NLSStrings.getString("admin.rebtmsg.reboot.label", "Reboot") + " " + NLSStrings.getString("admin.rebtmsg.cancel.label", "Cancel"),
                                                   15);
                String res = msgbox.display();
                msgbox.setVisible(false);
                msgbox.dispose();
                // Compares against the same localized key used for the button, so the match still
                // works when the label is translated.
                if (res.equals(NLSStrings.getString("admin.rebtmsg.reboot.label", "Reboot"))) {
                    System.out.println("Rebooting");
                    Tools.reboot();
                    System.exit(0);
                }
                else {
                    System.out.println("NOT Rebooting");
                }
            }
            catch(Exception ex) {
                // Any exception, including an interrupt during sleep, is logged and ends the
                // thread with no prompt and no reboot.
                Util.log("RebootThread.run");
                ex.printStackTrace();
            }
        }
    }
}
