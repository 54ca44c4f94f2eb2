/*
 * A non-modal AWT dialog for editing the settings held in SettingsDB: the update selection server
 * host and port, plus one proxy choice (none, HTTP or SOCKS), each proxy with its own host and
 * port. Pressing Save compares every field with its SettingsDB value and calls the matching
 * setter, raising notifyCounter once per call. The dialog registers itself as a SettingsListener,
 * and each update* callback lowers notifyCounter again. When the last reply arrives with no
 * failures, the dialog unregisters and disposes itself. If server replies failed, displayWarning
 * swaps the main panel for a Yes/No panel: Yes saves again with warningMode set, and No returns to
 * the editable main panel.
 */
package ibm.upgrader.gui;

import com.ibm.NetFinity.util.CommandLine;
import com.welmeno.jct.JctButton;
import com.welmeno.jct.JctCanvas;
import com.welmeno.jct.JctGroupBox;

import ibm.upgrader.tools.Help;
import ibm.upgrader.tools.Util;
import ibm.upgrader.workgroup.NLSStrings;
import ibm.upgrader.workgroup.SettingsDB;
import ibm.upgrader.workgroup.SettingsListener;

import java.awt.BorderLayout;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;
import java.util.Vector;

/**
 * Acts as its own listener for buttons, proxy checkboxes, text fields and SettingsDB replies, so
 * every handler tells controls apart by comparing event sources with the fields below.
 */
public class AdminDialog extends Dialog implements ActionListener, SettingsListener, ItemListener, TextListener {
    
    WorkGroupMgrApp applet;
    TextField codeServer, clientLevel, networkTimeout, proxyServer, SOCKSServer, SOCKSUID;
    IntTextField codeServerPort, cmdPort, proxyPort, SOCKSPort;
    final static int MAXPORT = 32767;
    Label statusBar;
    
    private JctButton saveButton, cancelButton, helpButton, restoreButton,
        warningYes, warningNo;
    WrappedText messageLA;
    Panel mainPanel, warningPanel;
    Image warningImage;
    CheckboxGroup proxyCBG;
    Checkbox noproxCB, httpCB, socksCB;
    // Proxy state: 1 = no proxy, 2 = HTTP proxy, 3 = SOCKS proxy
    // notifyCounter counts settings changes still waiting for a reply
    int curProxyState, notifyCounter, noOfErrorReply;
    /**
     * Once set by the Yes button, this selects false as the second argument to setProxyServer and
     * setSOCKSServer; only the No button clears it again.
     */
    boolean warningMode = false;
    /**
     * Holds the warning text built up from failed server replies, with entries joined by the
     * localized word "and"; it is cleared on No and at the start of each Save.
     */
    String prevMessage;
    /**
     * Works as a first-in, first-out queue of status texts; the status bar always shows the head
     * element.
     */
    Vector statusInfo = new Vector();

    /**
     * Builds the main panel on one GridBagLayout: the help label goes in row 0, the selection
     * server group in row 1, the proxy group in rows 5 and 6, and the status bar and buttons share
     * row 7. Every text field starts from the current SettingsDB value, so Save only sends fields
     * the user actually edited.
     */
    public AdminDialog(Frame parentFrame, WorkGroupMgrApp workgroupApp) {
        super(parentFrame, NLSStrings.getString("panel.admin.label", "Server Administration"), false);
        applet = workgroupApp;
        try {
            mainPanel = new Panel();
            GridBagLayout gridbag = new GridBagLayout();
            GridBagConstraints c = new GridBagConstraints();
            mainPanel.setLayout(gridbag);

            String titleLA = NLSStrings.getString("admin.title.label", "Server Administration"),
                fontNameLA = NLSStrings.getString("admin.title.label.fontname", "Helvetica"),
                codeServerLA = NLSStrings.getString("admin.selectionserver.label", "Selection Server"),
                codePortLA = NLSStrings.getString("admin.port.label", "Port"),
                proxyServerLA = NLSStrings.getString("admin.httpproxy.label", "Proxy Server"),
                saveButtonLA = NLSStrings.getString("admin.save.label", "Save"),
                cancelButtonLA = NLSStrings.getString("admin.cancel.label", "Cancel"),
                SOCKSServerLA = NLSStrings.getString("admin.socksserver.label", "SOCKS Server"),
                portLA = NLSStrings.getString("admin.port.label", "Port: "),
                helpButtonLA = NLSStrings.getString("admin.help.label", "Help ");

            Label titleL = new Label(titleLA);
            titleL.setFont(new Font(fontNameLA, Font.BOLD, 22));
            Panel titlePnl = new Panel();
            titlePnl.add(titleL);

            Label codeServerLblTop = new Label(codeServerLA+": ");
               
            codeServer = new TextField(SettingsDB.getCodeServer(),32);
            codeServer.addTextListener(this);
            codeServer.setBackground(Color.white);
            
            Label codePortLabelTop = new Label(codePortLA+":");
            // Each port field is filled from the stored integer port, and Save later parses the
            // same text back for comparison.
            codeServerPort = new IntTextField(SettingsDB.getCodeServerPort(),5,false);
            codeServerPort.addTextListener(this);
            codeServerPort.setBackground(Color.white);
            
            Panel codeServerPnlTop = new Panel();

            codeServerPnlTop.setLayout(new FlowLayout(FlowLayout.LEFT));
              
            codeServerPnlTop.add(codeServerLblTop);
            codeServerPnlTop.add(codeServer);
            codeServerPnlTop.add(codePortLabelTop);
            codeServerPnlTop.add(codeServerPort);
               
            Label helpLabel = new Label(NLSStrings.getString("admin.main.helptext", "Change the desired parameters and click on the save button."));
            // The help line spans all ten grid columns; the groups below use the same full width.
            buildConstraints(c, 0, 0, 10, 1, 10, 10);
            gridbag.setConstraints(helpLabel, c);  
            mainPanel.add(helpLabel);
            buildConstraints(c, 0, 1, 10, 1, 10, 10);
            JctGroupBox codeServerPnl = createControl(NLSStrings.getString("admin.server.label", "Update Selection Server"), NLSStrings.getString("admin.server.helptext", "Server to retrieve updates from"), codeServerPnlTop);
            gridbag.setConstraints(codeServerPnl,c);
            mainPanel.add(codeServerPnl);

            proxyServer = new TextField(SettingsDB.getProxyServer(),32);
            proxyServer.addTextListener(this);
            proxyServer.setBackground(Color.white);
            
            Label proxyPortLblBot = new Label(codePortLA+":");
            proxyPort = new IntTextField(SettingsDB.getProxyPort(),5,false);
            proxyPort.addTextListener(this);
            proxyPort.setBackground(Color.white);
            
            // Create Proxy checkboxes
            proxyCBG = new CheckboxGroup();

            //  HTTP CheckBox
            Panel httpCBPnl = new Panel();
            httpCBPnl.setLayout(new FlowLayout(FlowLayout.LEFT));
            // All three checkboxes share proxyCBG, so AWT shows them as radio buttons and at most
            // one stays selected.
            httpCB = new Checkbox(proxyServerLA + "     ", proxyCBG, false);
            httpCBPnl .add(httpCB);
            httpCB.addItemListener(this);
            httpCBPnl.add(proxyServer);
            httpCBPnl.add(proxyPortLblBot);
            httpCBPnl.add(proxyPort);
            Label SOCKSPortLabel = new Label(portLA+":");
            SOCKSServer = new TextField(SettingsDB.getSOCKSServer(), 32);
            SOCKSServer.addTextListener(this);
            SOCKSServer.setBackground(Color.white);
            SOCKSPort = new IntTextField(SettingsDB.getSOCKSPort(),5,false);
            SOCKSPort.addTextListener(this);
            SOCKSPort.setBackground(Color.white);
            
            //SOCKS CheckBox
            Panel socksCBPnl = new Panel();
            socksCBPnl.setLayout(new FlowLayout(FlowLayout.LEFT));
            socksCB = new Checkbox(SOCKSServerLA+" ", proxyCBG, false);
            socksCBPnl .add(socksCB);
            socksCB.addItemListener(this);
            socksCBPnl.add(SOCKSServer);
            socksCBPnl.add(SOCKSPortLabel);
            socksCBPnl.add(SOCKSPort);
            

            //  Proxy Panel
            Panel proxyPnlTop = new Panel(new GridLayout(3,0));
            Panel noProxPnl = new Panel(new FlowLayout(FlowLayout.LEFT));
            // "No proxies" is selected on creation; the stored proxy state below may move the
            // selection to HTTP or SOCKS.
            noproxCB = new Checkbox(NLSStrings.getString("admin.noproxy.label", "No proxies"), proxyCBG, true);
            noProxPnl.add(noproxCB);
            noproxCB.addItemListener(this);
            proxyPnlTop.add(noProxPnl);
            proxyPnlTop.add(httpCBPnl);
            proxyPnlTop.add(socksCBPnl);
                
            buildConstraints(c, 0, 5, 10, 2, 10, 10);
            JctGroupBox proxyPnl = createControl(NLSStrings.getString("admin.networkproxy.label", "Network proxies"), NLSStrings.getString("admin.networkproxy.helptext", "Select and enter a proxy"), proxyPnlTop);
            gridbag.setConstraints(proxyPnl, c);
            mainPanel.add(proxyPnl);
            // States 1, 2 and 3 pick No proxy, HTTP or SOCKS. Any other stored value leaves "No
            // proxies" selected, while curProxyState still keeps the stored number.
            curProxyState = SettingsDB.getProxyState();
            if (curProxyState == 1) {
                proxyCBG.setSelectedCheckbox(noproxCB);
            }
            else if (curProxyState == 2) {
                proxyCBG.setSelectedCheckbox(httpCB);
            }
            else if (curProxyState == 3) {
                proxyCBG.setSelectedCheckbox(socksCB);
            }  

            saveButton = new JctButton(saveButtonLA);
            saveButton.setEnabled(true);
            saveButton.addActionListener(this);
            cancelButton = new JctButton(cancelButtonLA);
            cancelButton.addActionListener(this);
            helpButton = new JctButton(helpButtonLA);
            helpButton.addActionListener(this);
            restoreButton = new JctButton(NLSStrings.getString("admin.restore.label", "Restore"),
                                            null, null,
                                            null, 1,
                                            NLSStrings.getString("admin.restoreDBs.label", "Restore the Server Databases"),
                                            null, null);
            restoreButton.addActionListener(this);
            statusBar = new Label("");
            
            // The status bar takes columns 0 to 5 with weight 7, and the button panel takes
            // columns 7 to 9 with weight 3, so both sit on row 7.
            buildConstraints(c, 0, 7, 6, 1, 7, 10);
            gridbag.setConstraints(statusBar, c);
            mainPanel.add(statusBar);

            Panel buttonPnl = new Panel();
            buttonPnl.setLayout(new FlowLayout(FlowLayout.RIGHT));
            buttonPnl.add(restoreButton);
            buttonPnl.add(saveButton);
            buttonPnl.add(cancelButton);
            buttonPnl.add(helpButton);
            buildConstraints(c, 7, 7, 3, 1, 3, 10);
            gridbag.setConstraints(buttonPnl, c);
            mainPanel.add(buttonPnl);
            
            this.add(mainPanel);
            // Registration happens only after every control exists, because the update* callbacks
            // touch the status bar and panels. It is undone on window close, on Cancel, and when
            // the final reply closes the dialog.
            SettingsDB.addSettingsListener(this);

            // The size is fixed and resizing is off because the warning panel replaces the main
            // panel inside these same bounds.
            this.setBounds(new Rectangle(100, 200, 560, 330));
            this.setResizable(false);

          } catch (Exception e) {
            // Any failure while building the controls is passed to Util.fail with a class prefix,
            // and no partial layout is retried.
            Util.fail(e, "AdminDialog: ");
          }   
           
    }


    /**
     * Writes all six grid values into the caller's constraints object and forces horizontal fill
     * with north anchoring. Reusing one object is fine because GridBagLayout.setConstraints stores
     * a copy of it.
     */
    private void buildConstraints(GridBagConstraints gbc, int gx, int gy, int x, int y, int wx, int wy) {
        
        gbc.gridx = gx;
        gbc.gridy = gy;
        gbc.gridwidth = x;
        gbc.gridheight = y;
        gbc.weightx = wx;
        gbc.weighty = wy;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.anchor = GridBagConstraints.NORTH;    
    }

    /**
     * Wraps a ready-made panel in a titled JctGroupBox and centres it with BorderLayout; the title
     * is the only text that comes from the arguments.
     */
    private JctGroupBox createControl(String title, String description, Panel c) {
        JctGroupBox p = new JctGroupBox(1, 1, 2, 1, 0, title);
        p.setLayout(new BorderLayout());
        Label whatsThis = new Label(description);
        p.add(c, "Center");
        return p;
    }

       
   /**
    * Sets the margins between the dialog border and its content, with 30 pixels at the top and
    * smaller margins on the other sides.
    */
   public Insets getInsets() {
        return new Insets(30, 10, 5 , 10);
    }


    /**
     * Handles the window close through the old AWT Event model. Removing the listener stops
     * SettingsDB replies from reaching a disposed dialog.
     */
    public boolean handleEvent(Event e) {       
        if (e.id == Event.WINDOW_DESTROY) {
            dispose();
            SettingsDB.removeSettingsListener(this);
            return true;
        }
        return super.handleEvent(e);
    }
    
// TextListener  methods 
    
    public void textValueChanged(TextEvent e) {
    }  
    
    // ItemListener Methods
        public void itemStateChanged(ItemEvent e) {
        // Turns the checkbox that fired into the state code 1, 2 or 3 in curProxyState, which Save
        // compares with SettingsDB.getProxyState(). Whichever branch runs, the last statement
        // enables Save.
        if (e.getSource() == noproxCB) {
            curProxyState = 1;
            if (curProxyState == SettingsDB.getProxyState())
                saveButton.setEnabled(true);
        }
        else if (e.getSource() == httpCB) {
            curProxyState = 2;
            if ((curProxyState == SettingsDB.getProxyState()) ||
                (proxyServer.getText().trim().length() == 0) ||
                (proxyPort.getText().trim().length() == 0 )) 
                {
                 saveButton.setEnabled(true);
            }
        }
                
        
        else if (e.getSource() == socksCB) {
            curProxyState = 3;
            if ((curProxyState == SettingsDB.getProxyState()) ||
                (SOCKSServer.getText().trim().length() == 0) ||
                (SOCKSPort.getText().trim().length() == 0)){
                 saveButton.setEnabled(true);
                }
        }
        
        saveButton.setEnabled(true);
        
      }
    // Action Methods 

    public void actionPerformed(ActionEvent e) {

        // Cancel closes without sending anything. Changes already sent by an earlier Save are not
        // undone.
        if (e.getSource() == cancelButton) {
            dispose();
            SettingsDB.removeSettingsListener(this);
        }
        else if (e.getSource() == helpButton) {
            // The help page path is built from the executable's directory returned by
            // CommandLine.EXEPath().
            new Help().gotoPage(CommandLine.EXEPath()+"help\\cxspec2.htm#servadmin", true);
        }
        else if (e.getSource() == restoreButton) {
              // Restore only fills the dialog's fields with localized default values. Nothing
              // reaches SettingsDB until the user presses Save.
              String defaultServer = NLSStrings.getString("admin.selectionserver.value", "updates.server.example");
              String defaultPort = NLSStrings.getString("admin.httpproxyport.value", "80");
              String defaultHTTPServer = NLSStrings.getString("admin.httpproxy.value", "proxy");
              String defaultProxyState = NLSStrings.getString("admin.proxystate.value", "1");
              String defaultSocksServer = NLSStrings.getString("admin.httpsocks.value", "socks");
              String defaultSocksPort = NLSStrings.getString("admin.socksserverport.value", "1080");
               
              SOCKSServer.setText(defaultSocksServer);
              proxyServer.setText(defaultHTTPServer);
              codeServer.setText(defaultServer);
              codeServerPort.setText(defaultPort); 
              SOCKSPort.setText(defaultSocksPort);
              // Turns the default state string into a checkbox and a state code. Any unknown
              // string, for example "4", falls back to No proxy with curProxyState 1.
              if (defaultProxyState.equals("1")) {   
                 proxyCBG.setSelectedCheckbox(noproxCB);
                 curProxyState = 1;
              }
              else if (defaultProxyState.equals("2")) {
                 proxyCBG.setSelectedCheckbox(httpCB);
                 curProxyState = 2;
              }
              else if (defaultProxyState.equals("3")) {
                 proxyCBG.setSelectedCheckbox(socksCB);
                 curProxyState = 3;
              }
              else {
                 proxyCBG.setSelectedCheckbox(noproxCB);
                 curProxyState = 1;
              }
         }
        else if ((e.getSource() == warningNo)) {
            // No throws away the collected warning text, clears the status bar, puts the main
            // panel back and re-enables Save so the addresses can be corrected.
            warningMode = false;
            prevMessage = null;
            statusBar.setText("");            
            this.remove(warningPanel);
            this.add(mainPanel);
            saveButton.setEnabled(true);
            this.validate(); 
            this.repaint();   
        }

        else if ((e.getSource() == saveButton) || (e.getSource() == warningYes)){
            // Yes goes through the same save path as the Save button, differing only by setting
            // warningMode first.
            if (e.getSource() == warningYes)
                warningMode = true;
            prevMessage = null;
               // Save stays disabled while replies are pending; a checkbox change or the No button
               // enables it again.
               saveButton.setEnabled(false);

             // Save Proxy State

                if (curProxyState != SettingsDB.getProxyState()) {
                    notifyCounter++;
                    try{
                         SettingsDB.setProxyState(curProxyState);
                    } catch (Exception exp) {
                        Util.log("AdminDialog.action(proxyState): "+exp);
                        Util.log(exp);
                    }
                }
                
                // Save proxy Port
                
                String val = proxyPort.getText().trim();
                // Empty or non-numeric text throws NumberFormatException, which leaves porChanged
                // false so nothing is sent. For example, "abc" is skipped, while "8080" against a
                // stored 80 calls setProxyPort(8080).
                int port_num=0;
                boolean porChanged = false;
                 
              try {
                 port_num = Integer.parseInt(val);
                  porChanged = port_num != SettingsDB.getProxyPort();
            } catch (NumberFormatException xxx) {
            }
            if (val.length() == 0 || (!porChanged)) {
            }
            else {
                    notifyCounter++;
                    try{
                        SettingsDB.setProxyPort(Integer.parseInt(val));
                    } catch (Exception exp) {
                        Util.log("AdminDialog.action(proxyPort): "+exp);
                        Util.log(exp);
                    }
                }

              // Save proxy Server
              
              String tmpText = proxyServer.getText().trim();
              // The proxy host is sent only when its trimmed text differs from the stored host;
              // warningMode decides the second argument passed to the setter.
              if ((tmpText != null) && (!tmpText.equals(SettingsDB.getProxyServer())) ) {
                    notifyCounter++;
                   try{
                       if (warningMode)
                         SettingsDB.setProxyServer(tmpText,false);
                       else
                         SettingsDB.setProxyServer(tmpText,true);
                   } catch (Exception exp) {
                      Util.log("AdminDialog.action(proxyServer): "+exp);
                      Util.log(exp);
                   }
                 }
                 
            // Save SOCKS Server
            String tmpSOCKSServer = SOCKSServer.getText().trim();
              // The SOCKS host follows the same rule as the proxy host: it is sent only when it
              // differs from the stored value.
              if ((tmpSOCKSServer != null) && (!tmpSOCKSServer.equals(SettingsDB.getSOCKSServer())) ) {
                    notifyCounter++;
                   try{
                       if (warningMode)
                         SettingsDB.setSOCKSServer(tmpSOCKSServer,false);
                       else
                         SettingsDB.setSOCKSServer(tmpSOCKSServer,true);
                   } catch (Exception exp) {
                      Util.log("AdminDialog.action(SOCKSServer): "+exp);
                      Util.log(exp);
                   }
              }
              
            // Save SOCKS Port
                String socksPortString = SOCKSPort.getText().trim();
                int socksPortInt = 0;
                boolean socksPortChanged = false;
                 
              try {
                 // The SOCKS port uses the same parse-and-compare test as the proxy port, so
                 // unparsable text is silently skipped.
                 socksPortInt = Integer.parseInt(socksPortString);
                  socksPortChanged = socksPortInt != SettingsDB.getSOCKSPort();
            } catch (NumberFormatException xxx) {
            }
            if (socksPortString.length() == 0 || (!socksPortChanged)) {
            }
            else {
                    notifyCounter++;
                    try{
                        SettingsDB.setSOCKSPort(Integer.parseInt(socksPortString));
                    } catch (Exception exp) {
                        Util.log("AdminDialog.action(SOCKSPort): "+exp);
                        Util.log(exp);
                    }
                }
              
              
            // Save code server port
         
                String ccsVal = codeServerPort.getText().trim();
                int port_tcp_num = 0;
                boolean portChanged = false;
                try {
                  // The code server port also goes through the parse-and-compare test and is sent
                  // only when a valid number differs from the stored value.
                  port_tcp_num = Integer.parseInt(ccsVal);
                  portChanged = port_tcp_num != SettingsDB.getCodeServerPort();
                } catch (NumberFormatException xxx) {
                }
                
            if (ccsVal.length() == 0 || (!portChanged )) {
                }
                else {
                    notifyCounter++;
                    try{
                        SettingsDB.setCodeServerPort(Integer.parseInt(ccsVal));
                    } catch (Exception exp) {
                        Util.log("AdminDialog.action(codeServerPort): "+exp);
                        Util.log(exp);
                    }
                }

              // Save code server, even when unchanged
              tmpText = codeServer.getText().trim();
              // trim never returns null, so every Save sends the code server and adds one pending
              // reply. The counter is therefore at least 1, and the dialog closes only through a
              // callback.
              if ((tmpText != null)) {
                    notifyCounter++;
                 try{
                       if (warningMode)
                         SettingsDB.setCodeServer(tmpText, false);
                       else
                         SettingsDB.setCodeServer(tmpText, false);
                   } catch (Exception exp) {
                      Util.log("AdminDialog.action(codeServer): "+exp);
                      Util.log(exp);
                   }
                 }
            }

        else{
            // Sources not matched above are only logged.
            Util.log("AdminDialog.action(UNKNOWN): "+e.getSource().toString());
        }
          
     }




 /**
  * Every update* reply for a field this dialog saves first lowers notifyCounter. A failed proxy
  * state reply is only logged and returns before the close check.
  */
 public void updateProxyState(int errCode, int netErrCode) {
     --notifyCounter;
     if (errCode == 0) {
     }
     else{
         Util.log("error....updateProxyState.....");
        return;
     }
      // When the last pending reply succeeds with no failed server replies recorded, the dialog
      // unregisters and closes. If failures were collected earlier, displayWarning(null) shows
      // them instead.
      if ((  notifyCounter== 0) && (noOfErrorReply == 0)) {
        SettingsDB.removeSettingsListener(this);
            dispose();
     }
    else if ((notifyCounter == 0) && (noOfErrorReply > 0)) {
           this.displayWarning(null);
    }
 }
  
 public void updateCmdPort(int errCode, String machName) {
 }
 /**
  * Removes the head of the status queue, then on error adds the uppercased machine name to the
  * warning. displayWarning counts the failure and waits until no replies remain pending.
  */
 public void updateCodeServer(int errCode, String machName) {
          --notifyCounter;
      this.setStatusBarMessage(null);
      if (errCode == 0) {
      }else{
                    this.displayWarning(NLSStrings.getString("admin.selectionserver.label", "Selection Server")+"   "+machName.toUpperCase());
                    return;
        }

      if ((  notifyCounter== 0) && (noOfErrorReply == 0)) {
        SettingsDB.removeSettingsListener(this);
            dispose();
       }
     else if ((notifyCounter == 0) && (noOfErrorReply > 0)) {
       this.displayWarning(null);
     }

 }
 /**
  * A failed port reply is only logged and is not counted as a failed server reply, so it never
  * produces the warning panel.
  */
 public void updateCodeServerPort(int errCode, int portNum) {
     --notifyCounter;
      if (errCode == 0) {
      }
      else{
           Util.log("Code server port bad.");
           return;
      }

      if ((  notifyCounter== 0) && (noOfErrorReply == 0)) {
        SettingsDB.removeSettingsListener(this);
            dispose();
       }
     else if ((notifyCounter == 0) && (noOfErrorReply > 0)) {
       this.displayWarning(null);
     }

 }
 public void updateClientLevel(int errCode, String clientLvl) {

 }
 public void updateNetworkTimeout(int errCode, int netTimeout) {
 }
 public void updateProtocols(int errCode, String protStr){
 }
 /**
  * Follows the same pattern as the code server reply, but labels the failure with the proxy server
  * caption.
  */
 public void updateProxyServer(int errCode, String proxServer) {
      --notifyCounter;
      this.setStatusBarMessage(null);
      if (errCode == 0) {
      }
      else{
          this.displayWarning(NLSStrings.getString("admin.httpproxy.label", "Proxy Server")+"   "+proxServer.toUpperCase());
          return;
      }   
      if ((  notifyCounter== 0) && (noOfErrorReply == 0)) {
        SettingsDB.removeSettingsListener(this);
            dispose();
       }
     else if ((notifyCounter == 0) && (noOfErrorReply > 0)) {
       this.displayWarning(null);
     }
 }
 /**
  * As with the code server port, a proxy port error is only logged and stops this reply from
  * closing the dialog.
  */
 public void updateProxyPort(int errCode, int proxyPortNum) {
     --notifyCounter;
      if (errCode == 0) {
      }
      else{
           Util.log("ProxyServer port was out of range.");
           return;
      }
      if ((  notifyCounter== 0) && (noOfErrorReply == 0)) {
        SettingsDB.removeSettingsListener(this);
            dispose();
       }
     else if ((notifyCounter == 0) && (noOfErrorReply > 0)) {
       this.displayWarning(null);
     }
 }
 
 /**
  * Follows the code server pattern, labelling failures with the SOCKS server caption.
  */
 public void updateSOCKSServer(int errCode, String SOS){
    --notifyCounter;
      this.setStatusBarMessage(null);
      if (errCode == 0) {
      }
      else{
          this.displayWarning(NLSStrings.getString("admin.socksserver.label", "SOCKS Server")+"   "+SOS.toUpperCase());
          return;
      }   
      if ((  notifyCounter== 0) && (noOfErrorReply == 0)) {
        SettingsDB.removeSettingsListener(this);
            dispose();
       }
     else if ((notifyCounter == 0) && (noOfErrorReply > 0)) {
       this.displayWarning(null);
     }  
 }
 public void updateSOCKSUID(int errCode, String UID){}
 /**
  * A SOCKS port error is logged and returns before the close check, like the other port replies.
  */
 public void updateSOCKSPort(int errCode, int portNum){
     --notifyCounter;
      if (errCode == 0) {
      }
      else{
           Util.log("Socks server port was out of range");
           return;
      }
      if ((  notifyCounter== 0) && (noOfErrorReply == 0)) {
        SettingsDB.removeSettingsListener(this);
            dispose();
       }
     else if ((notifyCounter == 0) && (noOfErrorReply > 0)) {
       this.displayWarning(null);
     } 
 }
 
  /**
   * Toolbar setting replies do not concern this dialog and are only logged.
   */
  public void updateToolbarTextOn(int errCode, boolean textOn) {
      Util.log("AdminDailog.updateToolbarTextOn");
  }
  public void updateToolbarFlatButtons(int errCode, boolean flatButtons) {
      Util.log("AdminDailog.updateToolbarFlatButtons");
  }
  
  /**
   * A non-null message is added to prevMessage and counted in noOfErrorReply, and the panel is
   * deferred while replies are still pending. If the dialog is not showing, the message is neither
   * added nor counted. Example: code server and proxy server both fail with two replies pending.
   * The first call records one failure and returns. The second call joins both names with "and",
   * sees no pending replies, and adds the plural text.
   */
  private void displayWarning(String message) {
      if (!this.isShowing())
          return;
      if (message != null) {
        if (prevMessage == null)
          prevMessage = message;
        else
          prevMessage = prevMessage + "  "+ NLSStrings.getString("admin.and.label", "and")+"  " + message;
        ++noOfErrorReply;
        if (notifyCounter > 0)
            return;
      }
      if (noOfErrorReply == 1)
          prevMessage = prevMessage + "  "+NLSStrings.getString("admin.machinedown.label", "is not responding. Either the machine is down or you entered an invalid address. Before you do any operation, please enter the correct server's name or address.");
      else
          prevMessage = prevMessage + "  "+NLSStrings.getString("admin.machinesdown.label", "are not responding. Either the machines are down or you entered invalid addresses. Before you do any operation, please enter the correct server's names or addresses.");       
      // The failure count resets once the text is final, so a later Save starts counting from
      // zero.
      noOfErrorReply = 0;
      warningPanel= new Panel(new BorderLayout());
      JctGroupBox warningTextPnl = new JctGroupBox(1, 1, 2, 1, 0, null);
      GridBagConstraints   gbc = new GridBagConstraints();
      GridBagLayout gbl = new GridBagLayout();
      warningTextPnl.setLayout(gbl);
      
      // The exclamation image is loaded once and cached in the field. If loading returns null, the
      // panel is built without an icon.
      if (warningImage==null) {
            warningImage = WorkGroupMgrApp.getImage("gifs/Exclamation.gif");
        }
      if (warningImage !=null) {
            JctCanvas img = new JctCanvas(warningImage, new Dimension(50, 50));
            img.setBackground(Color.lightGray);
            buildConstraints(gbc, 0, 5, 1, 1, 10, 10);
            gbl.setConstraints(img, gbc);
            warningTextPnl.add(img);
      }

      // The message is wrapped into a multi-line component, then placed beside the icon column
      // above the "save anyway" question.
      messageLA = new WrappedText(prevMessage, 50);
      messageLA.init();
      buildConstraints(gbc, 1, 6, 9, 2, 90, 20);
      gbl.setConstraints(messageLA, gbc);
      warningTextPnl.add(messageLA);
      Label messLabel = new Label(NLSStrings.getString("admin.saveitanyway.label", "Save the changes anyway ?"), Label.CENTER);
      buildConstraints(gbc, 1, 8, 9, 1, 90, 10);
      gbl.setConstraints(messLabel, gbc);
      warningTextPnl.add(messLabel);
      
      warningPanel.add(warningTextPnl, "Center");
      Panel yesNoPanel = new Panel(new FlowLayout());
      // New Yes and No buttons are created each time a warning is shown, and actionPerformed
      // recognises them through these fields.
      yesNoPanel.add(warningYes = new JctButton("    "+NLSStrings.getString("admin.yes.label", "Yes")+"    "));
      yesNoPanel.add(warningNo = new JctButton("    "+NLSStrings.getString("admin.no.label", "No")+"    "));
      warningPanel.add(yesNoPanel,"South");
      warningYes.addActionListener(this);
      warningNo.addActionListener(this);
      // Swaps the main panel for the warning panel inside the same dialog; the No handler reverses
      // this swap.
      this.remove(mainPanel);
      this.add(warningPanel);
      this.validate(); 
      this.repaint();   
      this.setVisible(true);

  }

   /**
    * A null message removes the head of the queue, and any other message is appended at the tail.
    * For example, adding "A" then "B" shows "A"; one null then shows "B"; a second null empties
    * the queue but leaves "B" on the bar. Every call in this file passes null.
    */
   void setStatusBarMessage(String message) {
       if (message == null) {
           if (statusInfo.size() > 0)
               statusInfo.removeElementAt(0);
       }
       else {
           statusInfo.addElement(message);
       }
       if (statusInfo.size() > 0)
             statusBar.setText((String)statusInfo.firstElement());
   }

}
