package ibm.upgrader.workgroup;

import ibm.upgrader.net.Comm;
import ibm.upgrader.net.CommandConnection;
import ibm.upgrader.net.FileRetrieveException;
import ibm.upgrader.net.TimeOutException;
import ibm.upgrader.tools.Tools;
import ibm.upgrader.tools.Util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.StringBufferInputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * Worker thread of an engine thread group. It takes SubTaskDescriptors off a shared queue one at a
 * time, runs them against a machine's remote agent, and records the results through GroupsDB.
 */
public class EngineThread extends Thread {
	private String discoverLb;
	private String applyLb;
	private String removeLb;
	private String systemLb;
	private String statusLb;
	private String successLb;  
	private String failureLb;  
	private String unknownLb;  
	private String attributesLb;  
	private String applicableLb;  
	private String notapplicableLb;  
	private String removeableLb;  
	private String unremoveableLb;
	
	private Queue etSTQ;
	private boolean available = false;
	private boolean is_cancelled = false;
	
	/**
	 * EngineThread constructor for the specified thread group
	 */
	public EngineThread(ThreadGroup group, Queue stq, int id) {
	        // Threads are named "<group>-<id>".
	        super(group, group.getName()+"-"+id);
		etSTQ = stq;
		
		// initialize NLS
		discoverLb = NLSStrings.getString("logtab.discover.label", "Discover"); 
		applyLb = NLSStrings.getString("logtab.apply.label", "Apply"); 
		removeLb = NLSStrings.getString("logtab.remove.label", "Remove");
		systemLb = NLSStrings.getString("logtab.system.label", "System");
		statusLb = NLSStrings.getString("logtab.status.label", "Status");
		successLb = NLSStrings.getString("logtab.success.label", "Success");  
		failureLb = NLSStrings.getString("logtab.failure.label", "Failure");  
		unknownLb = NLSStrings.getString("logtab.unknown.label", "Unknown");  
		attributesLb = NLSStrings.getString("logtab.attributes.label", "Attributes");  
		applicableLb = NLSStrings.getString("logtab.applicable.label", "Applicable");  
		notapplicableLb = NLSStrings.getString("logtab.notapplicable.label", "Not Applicable");  
		removeableLb = NLSStrings.getString("logtab.removeable.label", "Removeable");  
		unremoveableLb = NLSStrings.getString("logtab.unremoveable.label", "Unremoveable");  
	}
	
	/**
	 * is thread ready to accept task?
	 */
	public boolean isReady() {
		// True only while the thread waits on the queue for work.
		return available;
	}
	/**
	 * cancel the task currently running (if any)
	 */
	public void cancelTask() {
		// Honoured only while a task runs. The flag is checked between steps, so a remote request
		// already in flight completes first.
		if (!available) { is_cancelled = true; }
	}
	
	/**
	 * spin on queue waiting for task, dispatch appropriately
	 */
	public void run() {
		String updateLb;
		String messageLb;
		String description;
		Machine machine;
		SubTaskDescriptor td;
		
		machine = null;
		updateLb = null;
		description = "";
		
		for (;;) {
			Tools.printHeapInfo();
			synchronized(etSTQ) {
				// signal availability
				available = true;
				is_cancelled = false;
				
				// wait on queue
				while (etSTQ.empty()) {
					try { etSTQ.wait(); } catch (Exception e) {}
				}
				
				// mark busy
				available = false;
				
				// get task
				td = (SubTaskDescriptor) etSTQ.removeFirst();
			}
			// Tasks whose id starts with the schedule label get that id and a comma prefixed to
			// every long log message.
			if (td.getID().startsWith(NLSStrings.getString("sched.id.label", "Schedule:"))) {
				messageLb = td.getID() + ",  ";
			} else {
				messageLb = "";
			}
			
			// dispatch
			switch (td.getTask()) {
			 case 1: // system recognizer
				try {
					Properties resultprops;
					CommandConnection cc;
					
					// get machine (maps arg1 -> machine id)
					machine = GroupsDB.getMachine(td.getArg1());  
					
					// get reco dir to run
					String dir = (String) td.getArg2();
					File fdir = new File(dir);
					resultprops = new Properties();
					
					// run the reco command
					String data = "%host system " + dir;
					try {
						cc = Comm.httpRequestCmd(machine.getAddress(), "RunReco", "POST", "", data);
					} catch (TimeOutException te) {
						// add results to log
						GroupsDB.addMachineLog(
							machine.getID(),  // machine to log to
							systemLb,  // update name
							discoverLb,  // action
							failureLb,  // short status message
							messageLb +
							NLSStrings.getString("log.timeout.label", "Communication Timeout")  // long status message
						);
						// break leaves the switch, so the task ends after this one log entry.
						break;
					} catch (SecureException te) {	
						// add results to log
						GroupsDB.addMachineLog(
							machine.getID(),  // machine to log to
							systemLb,  // update name
 							discoverLb,  // action
							failureLb,  // short status message
							messageLb +
							NLSStrings.getString("log.security.label", "Insufficient Security Priveledges")  // long status message
						);
						break;
					} catch (Exception e) {
						// add results to log
						GroupsDB.addMachineLog(
							machine.getID(),  // machine to log to
							systemLb,  // update name
							discoverLb,  // action
							failureLb,  // short status message
							messageLb +
							NLSStrings.getString("log.unknown.label", "Unknown Error:") + e.getMessage()  // long status message
						);
						break;
					}
					// skip on cancel
					if (is_cancelled) { break; }
					
					// parse output and save
					if (cc.content == null) {
						Util.log("EngineThread.RUN_SYS_RECO: null content returned");
						resultprops = new Properties();
						resultprops.put("result", "0");
						resultprops.put("message", NLSStrings.getString("sysreco.failed.label", "System Recognizer Failed"));
					} else {
						// Commas become line breaks so each key=value sits on its own Properties
						// line. Backslashes become slashes because Properties.load treats '\' as
						// an escape. For example, "result=1,dir=C:\x" loads as result -> "1" and
						// dir -> "C:/x".
						resultprops.load(new StringBufferInputStream(cc.content.toString().replace(',', '\n').replace('\\', '/')));
					}
					// set attributes if success
					int i = Integer.parseInt(resultprops.getProperty("result", "0"));
					resultprops.remove("result");
					if (i > 0) {
						// save system attributes 
						GroupsDB.setMachineAttributes(
							machine.getID(),  // machine to set attributes for
							SysPropDB.newSysAttributes(resultprops)
						);
						
						// report stats if logging
						Util.log(machine.getName() + ":" + machine.getSysAttributes().toString());
						
						// add results to log
						GroupsDB.addMachineLog(
							machine.getID(),  // machine to log to
							systemLb,  // update name
							discoverLb,  // action
							attributesLb,  // short status message
							messageLb +
							resultprops.toString()  // long status message
						);
					} else {
						// add results to log
						GroupsDB.addMachineLog(
							machine.getID(),  // machine to log to
							systemLb,  // update name
							discoverLb,  // action
							failureLb,  // short status message
							messageLb +
							resultprops.getProperty("message", "")  // long status message
						);
					}
				} catch (Exception e) {
					// add results to log
					GroupsDB.addMachineLog(
						machine.getID(),  // machine to log to
						systemLb,  // update name
						discoverLb,  // action
						messageLb + failureLb,  // short status message
						e.getMessage()  // long status message
					);
					
					Util.log("EngineThread.dispatch:RUN_SYS_RECO: " + e.getMessage());
					Util.log(e);
				}
				break;
				
			case 2: // populate update database
				try {
					String computer;
					CommandConnection cc;
					
					// get computer (maps arg1 -> computer name)
					computer = td.getArg1();  
					
					// get and present the update database
					try {
						cc = Comm.httpRequestServer("mycomputer", "POST", "", computer);
					} catch (Exception e) {
						System.out.println("EngineThread.RUN_POP_DB: mycomputer failed");
						e.printStackTrace();
						Util.log("EngineThread.RUN_POP_DB: mycomputer failed");
						Util.log(e);
						break;
					}

					// skip on cancel
					if (is_cancelled) { break; }
					// save the update database
					{
						String data = cc.content.toString();
						// The update database is the text of the first HTML comment in the reply:
						// "a<!-- db -->b" yields "db", and +4 skips "<!--". Without both markers
						// the stored database is left unchanged.
						int b = data.indexOf("<!--");
						int e = data.indexOf("-->");
						if (b != -1 && e != -1) {
							SysPropDB.setUpdateDB(computer, data.substring(b+4, e).trim());
						} else {
							System.out.println("EngineThread.RUN_POP_DB: mycomputer had garbage data");
						}
					}
				} catch (Exception e) {
					Util.log("EngineThread.dispatch:RUN_POP_DB: " + e.getMessage());
					Util.log(e);
				}
				break;
				
			case 3: // run update recognizers
				try {
					UpdateDB updatedb;
					CommandConnection commConn;
					String recoCommand;
					String id;
					Properties props;
					Enumeration e;
					
					// get machine (maps arg1 -> machine id)
					machine = GroupsDB.getMachine(td.getArg1());  
					
					// get the update database for this system
					updatedb = SysPropDB.getUpdateDB(machine.getSysAttributes());
					// A system without an update database is logged as a successful discovery with
					// nothing found.
					if (updatedb == null) {
						// add results to log
						GroupsDB.addMachineLog(
							machine.getID(),  // machine to log to
							systemLb,  // update name
							discoverLb,  // action
							successLb,  // short status message
							messageLb +
							NLSStrings.getString("log.noupdates.label", "No updates found for this system.")  // long status message
						);
					} else {
						// Stopping on cancel leaves the remaining ids unscanned and unlogged.
						for (e = updatedb.getEnum(); e.hasMoreElements(); ) {
							// skip on cancel
							if (is_cancelled) { break; }
							
							// get next update id
							id = (String) e.nextElement();
							
							// execute recognizer on remote machine
							try {
								// run the recognizer
								props = new Properties();
								// Recognizer files are copied locally before the command is sent.
								// A retrieval failure lands in the per-update handler below, and
								// the loop goes on.
								recoCommand = "%host " + id + " " + Tools.fixPath(getUpdateRecos(id, updatedb));
								description = updatedb.get(id, "Fix-Description");
						
								try {
									commConn = Comm.httpRequestCmd(machine.getAddress(), "RunReco", "POST", "", recoCommand);
								} catch (TimeOutException te) {
									// add results to log
									GroupsDB.addMachineLog(
										machine.getID(),  // machine to log to
										description,  // update name
										discoverLb,  // action
										failureLb,  // short status message
										messageLb +
										NLSStrings.getString("log.timeout.label", "Communication Timeout")  // long status message
									);
									// These breaks leave the update loop, so one communication
									// failure stops discovery of all remaining updates on this
									// machine.
									break;
								} catch (SecureException te) {	
									// add results to log
									GroupsDB.addMachineLog(
										machine.getID(),  // machine to log to
										description,  // update name
										discoverLb,  // action
										failureLb,  // short status message
										messageLb +
										NLSStrings.getString("log.security.label", "Insufficient Security Priveledges")  // long status message
									);
									break;
								} catch (Exception re) {
									// add results to log
									GroupsDB.addMachineLog(
										machine.getID(),  // machine to log to
										description,  // update name
										discoverLb,  // action
										failureLb,  // short status message
										messageLb +
										NLSStrings.getString("log.unknown.label", "Unknown Error:") + re.getMessage()  // long status message
									);
									break;
								}	
								if (commConn.content == null) {
									Util.log("EngineThread.dispatch:RUN_UPD_RECO_ID: null content returned");
									props = new Properties();
									props.put("result", "0");
									props.put("state", "error");
									props.put("message", NLSStrings.getString("reco.failed.label", "Update Recognizer Failed"));
								} else {
									Util.log("Reco:: " + machine.getName() + ":" + id + ":" + commConn.content.toString());
									props.load(new StringBufferInputStream(commConn.content.toString().replace(',', '\n').replace('\\', '/')));
								}
						
								// interpret result
								String state = (String) props.get("state");
								if (state == null) {
									// print warning message
									state = "error";
									System.out.println("EngineThread.RUN_UPD_RECO_ID: " + machine.getName() + ":" + id + ":" + commConn.content.toString());
									Util.log("EngineThread.RUN_UPD_RECO_ID: " + machine.getName() + ":" + id + ":" + commConn.content.toString());
									System.out.println("EngineThread.RUN_UPD_RECO_ID: " + machine.getName() + ":" + id + ":" + props.toString());
									Util.log("EngineThread.RUN_UPD_RECO_ID: " + machine.getName() + ":" + id + ":" + props.toString());
								}
								// recombit flags a recognized update, install is the state to record
								int recombit, install;
								recombit = 0;
								install = 0;
								if (state.equals("installable")) {
									recombit = 1;
									install = 1;
									// update log file
									GroupsDB.addMachineLog(
										machine.getID(),  // machine to log to
										description,  // update name
										discoverLb,  // action
										applicableLb,  // short status message
										messageLb +
										props.getProperty("message", "")  // long status message
									);
								} else if (state.equals("not_applicable")) {
									// update log file
									GroupsDB.addMachineLog(
										machine.getID(),  // machine to log to
										description,  // update name
										discoverLb,  // action
										notapplicableLb,  // short status message
										messageLb +
										props.getProperty("message", "")  // long status message
									);
								} else if (state.equals("removeable")) {
									recombit = 1;
									install = 2;
									// update log file
									GroupsDB.addMachineLog(
										machine.getID(),  // machine to log to
										description,  // update name
										discoverLb,  // action
										removeableLb,  // short status message
										messageLb +
										props.getProperty("message", "")  // long status message
									);
								} else if (state.equals("unremoveable")) {
									recombit = 1;
									install = 3;
									// update log file
									GroupsDB.addMachineLog(
										machine.getID(),  // machine to log to
										description,  // update name
										discoverLb,  // action
										unremoveableLb,  // short status message
										messageLb +
										props.getProperty("message", "")  // long status message
									);
								} else {
									// update log file
									GroupsDB.addMachineLog(
										machine.getID(),  // machine to log to
										description,  // update name
										discoverLb,  // action
										failureLb, // short status message
										messageLb +
										props.getProperty("message", "")  // long status message
									);
								}
								
								// add update (get current update to check if already exists first)
								if (recombit != 0) {
									// Read back from GroupsDB so the check sees the current
									// record. The record and its flags are created only on first
									// discovery; later passes only change the state.
									if (GroupsDB.getMachine(machine.getID()).getUpdate(id) == null) {
										// Defaults used when Upgrade.properties is missing or
										// omits a key.
										boolean removeable = true;
										boolean interactive_required = true;
										boolean disketteInstall = false;
										boolean rebootRequired = false;
										
										// read in Upgrade.properties
										String filename = MgrGlobal.getBaseDir() + WorkGroupMgr.MGRDIR + id + File.separator + "recognizers" + File.separator + "Upgrade.properties";
										File fp = new File(filename);
										if (fp.exists()) {
											FileInputStream fis = new FileInputStream(filename);
											Properties upgradeProps = new Properties();
											upgradeProps.load(fis);
											fis.close();
											
											// extract update flags
											for (Enumeration keys = upgradeProps.keys(); keys.hasMoreElements(); ) {
												String key = (String) keys.nextElement();
												// Keys match case-insensitively. A flag is true only
												// for the value "true" in any case; anything else is
												// false. Unknown keys are logged and ignored.
												if (key.equalsIgnoreCase("removeable")) {
													removeable = ((String) upgradeProps.get(key)).equalsIgnoreCase("true");
												} else if (key.equalsIgnoreCase("interactive_required")) {
													interactive_required = ((String) upgradeProps.get(key)).equalsIgnoreCase("true");
												} else if (key.equalsIgnoreCase("diskette_install")) {
													disketteInstall = ((String) upgradeProps.get(key)).equalsIgnoreCase("true");
												} else if (key.equalsIgnoreCase("reboot_required")) {
													rebootRequired = ((String) upgradeProps.get(key)).equalsIgnoreCase("true");
												} else {
													Util.log("ERROR: unkown update property: " + key);
													System.out.println("ERROR: unkown update property: " + key);
												}
											}
										}
										
										GroupsDB.addMachineUpdate(machine.getID(), id, description, removeable, interactive_required, disketteInstall, rebootRequired);
									}
									// update recognizer state
									if (GroupsDB.getMachine(machine.getID()).getUpdate(id).getState() != install) {
										GroupsDB.setMachineUpdateState(machine.getID(), id, install);
									}
								}
							} catch (Exception ex) {
								// update log file
								GroupsDB.addMachineLog(
									machine.getID(),  // machine to log to
									description,  // update name
									discoverLb,  // action
									failureLb,  // short status message
									messageLb +
									ex.getMessage()  // long status message
								);
								Util.log("EngineThread.dispatch:RUN_UPD_RECO_ID: " + ex.getMessage() + ":" + machine.getName() + ":" + id);
								Util.log(ex);
								Util.log("EngineThread.dispatch:RUN_UPD_RECO_ID: req=" + td.getRequester() + " thrd=" + getName());
							}
						}
					}
				} catch (Exception e) {
					// update log file
					GroupsDB.addMachineLog(
						machine.getID(),  // machine to log to
						systemLb,  // update name
						discoverLb,  // action
						failureLb,  // short status message
						messageLb +
						e.getMessage()  // long status message
					);
					Util.log("EngineThread.dispatch:RUN_UPD_RECO:");
					Util.log(e);
				}
				
				break;
				
			case 4: // install updates
				try {
					UpdateDB updatedb;
					Properties props;
					String applyList;
					
					// get machine (maps arg1 -> machine id)
					machine = GroupsDB.getMachine(td.getArg1());  
					
					updatedb = SysPropDB.getUpdateDB(machine.getSysAttributes());
					props = new Properties();
					// The apply list is a space-separated string of update ids.
					applyList = machine.getApplyList();
					if (applyList.equals("")) {
						// update log file
						GroupsDB.addMachineLog(
							machine.getID(),  // machine to log to
							NLSStrings.getString("logtab.update.label", "Update"),  // update name
							applyLb,  // action
							failureLb,  // short status message
							messageLb +
							NLSStrings.getString("logtab.none_selected.label", "No Updates Selected")  // long status message
						);
					} else {
						// loop through all update ids to apply
						CommandConnection commConn;
						
						// get id of update to apply
						for (StringTokenizer st = new StringTokenizer(applyList); 
							st.hasMoreTokens() && !is_cancelled; /* cancelled */)
						{
							String id = st.nextToken();
							description = updatedb.get(id, "Fix-Description");
							
							// if diskette update
							if (GroupsDB.getUpdateDiskette(machine.getID(), id)) {
								System.out.println("EngineThread.RUN_UPD_INSTALL: diskette path");
								// When the task comes from a schedule, diskette updates are logged
								// and skipped; continue moves on to the next id.
								if (td.getID().startsWith(NLSStrings.getString("sched.id.label", "Schedule:"))) {
									// update log file
									GroupsDB.addMachineLog(
										machine.getID(),  // machine to log to
										description,  // update name
										applyLb,  // action
										failureLb,  // short status message
										messageLb +
										NLSStrings.getString("log.diskette.unschedulable.label", "Diskette updates cannot be applied from a schedule")  // long status message
									);
									continue;
								}
								// execute recognizer on remote machine
								String recoCommand = "%host " + id + " " + Tools.fixPath(getUpdateRecos(id, updatedb));
					
								try {
									commConn = Comm.httpRequestCmd(machine.getAddress(), "RunReco", "POST", "", recoCommand);
								} catch (TimeOutException te) {
									// add results to log
									GroupsDB.addMachineLog(
										machine.getID(),  // machine to log to
										description,  // update name
										applyLb,  // action
										failureLb,  // short status message
										messageLb +
										NLSStrings.getString("log.timeout.label", "Communication Timeout")  // long status message
									);
									// As in discovery, a communication failure stops work on all
									// remaining ids in the list.
									break;
								} catch (SecureException te) {	
									// add results to log
									GroupsDB.addMachineLog(
										machine.getID(),  // machine to log to
										description,  // update name
										applyLb,  // action
										failureLb,  // short status message
										messageLb +
										NLSStrings.getString("log.security.label", "Insufficient Security Priveledges")  // long status message
									);
									break;
								} catch (Exception re) {
									// add results to log
									GroupsDB.addMachineLog(
										machine.getID(),  // machine to log to
										description,  // update name
										applyLb,  // action
										failureLb,  // short status message
										messageLb +
										NLSStrings.getString("log.unknown.label", "Unknown Error:") + re.getMessage()  // long status message
									);
									break;
								}
								if (commConn.content == null) {
									Util.log("EngineThread.dispatch:RUN_UPD_INSTALL: diskette path null content returned");
									props = new Properties();
									props.put("result", "0");
									props.put("state", "error");
									props.put("message", NLSStrings.getString("reco.failed.label", "Update Recognizer Failed"));
								} else {
									Util.log("Reco:: " + machine.getName() + ":" + id + ":" + commConn.content.toString());
									loadFromString(props, commConn.content.toString().replace('\\', '/'));
								}
					
								// interpret result
								if (props.get("state") == null) { props.put("state", "error"); }
								String state = (String) props.get("state");
								if (state.equals("installable")) {
									// This table is keyed by update id and holds installer
									// results, so an update already built is reused instead of
									// generated again. The lock keeps two threads from building
									// the same id at once.
									Hashtable ht = (Hashtable) td.getArg2();
									
									// save files or install
									synchronized(ht) {
										if (ht.containsKey(id)) {
											System.out.println("Skipping redundant diskette generation");
											props = (Properties) ht.get(id);
										} else {
											getUpdateFiles(id, updatedb);
											props = Engine.runInstaller(id, MgrGlobal.getBaseDir() + WorkGroupMgr.MGRDIR + id + File.separator, "install", props, false);
											ht.put(id, props);
										}
									}
									
									// report result
									if (props.getProperty("cancelled") == null) { // not cancelled
										if (props.getProperty("uninstallable") == null) {
											props.put("state", "removeable");
											if (props.get("message") == null) {
												props.put("message", NLSStrings.getString("installer.removeable.label", "Removeable"));
											}
										} else { // unremoveable
											props.put("state", "unremoveable");
											if (props.get("message") == null) {
												props.put("message", NLSStrings.getString("installer.unremoveable.label", "Unremoveable"));
											}
										}
									} else {
										props.put("state", "installable");
										if (props.get("message") == null) {
											props.put("message", NLSStrings.getString("installer.cancelled.label", "Cancelled"));
										}
									}
								} else if (state.equals("not_applicable")) {
									if (GroupsDB.getUpdateRemoveable(machine.getID(), id)) {
										props.put("state", "removeable");
									} else {
										props.put("state", "unremoveable");
									}
								}
							} else {
						
								// run the remote install command
								String installCommand = "%host install " + id + ";" + Tools.fixPath(getUpdateFiles(id, updatedb)) + ";";
								try {
									commConn = Comm.httpRequestCmd(machine.getAddress(), "RunInstaller", "POST", "", installCommand);
								} catch (TimeOutException te) {
									// add results to log
									GroupsDB.addMachineLog(
										machine.getID(),  // machine to log to
										description,  // update name
										applyLb,  // action
										failureLb,  // short status message
										messageLb +
										NLSStrings.getString("log.timeout.label", "Communication Timeout")  // long status message
									);
									break;
								} catch (SecureException te) {	
									// add results to log
									GroupsDB.addMachineLog(
										machine.getID(),  // machine to log to
										description,  // update name
										applyLb,  // action
										failureLb,  // short status message
										messageLb +
										NLSStrings.getString("log.security.label", "Insufficient Security Priveledges")  // long status message
									);
									break;
								} catch (Exception e) {
									// add results to log
									GroupsDB.addMachineLog(
										machine.getID(),  // machine to log to
										description,  // update name
										applyLb,  // action
										failureLb,  // short status message
										messageLb +
										NLSStrings.getString("log.unknown.label", "Unknown Error:") + e.getMessage()  // long status message
									);
									break;
								}
								if (commConn.content == null) {
									Util.log("EngineThread.dispatch:RUN_UPD_INSTALL: null content returned");
									props = new Properties();
									props.put("state", "error");
									props.put("message", NLSStrings.getString("installer.failed.label", "Installer Failed"));
								} else {
									loadFromString(props, commConn.content.toString().replace('\\', '/'));
									if (props.get("state") == null) { props.put("state", "error"); }
								}
							}
							
							// parse results
							String status = (String) props.get("state");
							int recombit, install;
							install = 0;
							if (status.equals("installable")) {
								recombit = 1;
								
								GroupsDB.addMachineLog(
									machine.getID(),  // machine to log to
									description,  // update name
									applyLb,  // action
									failureLb,  // short status message
									messageLb +
									props.getProperty("message", "")  // long status message
								);
							} else if (status.equals("removeable")) {
								recombit = 2;
								
								GroupsDB.addMachineLog(
									machine.getID(),  // machine to log to
									description,  // update name
									applyLb,  // action
									successLb,  // short status message
									messageLb +
									props.getProperty("message", "")  // long status message
								);
							} else if (status.equals("unremoveable")) {
								recombit = 3;
								
								GroupsDB.addMachineLog(
									machine.getID(),  // machine to log to
									description,  // update name
									applyLb,  // action
									successLb,  // short status message
									messageLb +
									props.getProperty("message", "")  // long status message
								);
							} else {
								recombit = 1;
								
								GroupsDB.addMachineLog(
									machine.getID(),  // machine to log to
									description,  // update name
									applyLb,  // action
									failureLb,  // short status message
									messageLb +
									props.getProperty("message", "")  // long status message
								);
							}
								
							// update recognizer state
							if (GroupsDB.getMachine(machine.getID()).getUpdate(id).getState() != recombit) {
								GroupsDB.setMachineUpdateState(machine.getID(), id, recombit);
							}
						}
					}
				} catch (Exception e) {
					// update log file
					if (description == null) {
						GroupsDB.addMachineLog(
							machine.getID(),  // machine to log to
							NLSStrings.getString("logtab.update.label", "Update"),  // update name
							applyLb,  // action
							failureLb,  // short status message
							messageLb +
							e.getMessage()  // long status message
						);
					} else {
						// update log file
						GroupsDB.addMachineLog(
							machine.getID(),  // machine to log to
							description,  // update name
							applyLb,  // action
							failureLb,  // short status message
							messageLb +
							e.getMessage()  // long status message
						);
					}
					Util.log("EngineThread.dispatch:RUN_UPD_INSTALL: " + e.getMessage());
					Util.log(e);
				}
				break;
				
			case 5: // remove updates
				try {
					UpdateDB updatedb;
					Properties props;
					String removeList;
					
					// get machine (maps arg1 -> machine id)
					machine = GroupsDB.getMachine(td.getArg1());  
					
					// get the update database for this system
					updatedb = SysPropDB.getUpdateDB(machine.getSysAttributes());
					props = new Properties();
					removeList = machine.getRemoveList();
					if (removeList.equals("")) {
						// update log file
						GroupsDB.addMachineLog(
							machine.getID(),  // machine to log to
							NLSStrings.getString("logtab.update.label", "Update"),  // update name
							removeLb,  // action
							failureLb,  // short status message
							messageLb +
							NLSStrings.getString("logtab.none_selected.label", "No Updates Selected")  // long status message
						);
					} else {
						// loop through all update ids to remove
						CommandConnection commConn;
						
						// get id of update to remove
						for (StringTokenizer st = new StringTokenizer(removeList); 
							st.hasMoreTokens() && !is_cancelled; /* cancelled */)
						{
							String id = st.nextToken();
							description = updatedb.get(id, "Fix-Description");
							
							// run the remote uninstall command
							String uninstallCommand = "%host uninstall " + id + ";" + getUpdateFiles(id, updatedb).replace('\\', '/') + ";";
							try {
								commConn = Comm.httpRequestCmd(machine.getAddress(), "RunInstaller", "POST", "", uninstallCommand);
							} catch (TimeOutException te) {
								// add results to log
								GroupsDB.addMachineLog(
									machine.getID(),  // machine to log to
									description,  // update name
									removeLb,  // action
									failureLb,  // short status message
									messageLb +
									NLSStrings.getString("log.timeout.label", "Communication Timeout")  // long status message
								);
								break;
							} catch (SecureException te) {	
								// add results to log
								GroupsDB.addMachineLog(
									machine.getID(),  // machine to log to
									description,  // update name
									removeLb,  // action
									failureLb,  // short status message
									messageLb +
									NLSStrings.getString("log.security.label", "Insufficient Security Priveledges")  // long status message
								);
								break;
							} catch (Exception e) {
								// add results to log
								GroupsDB.addMachineLog(
									machine.getID(),  // machine to log to
									description,  // update name
									removeLb,  // action
									failureLb,  // short status message
									messageLb +
									NLSStrings.getString("log.unknown.label", "Unknown Error:") + e.getMessage()  // long status message
								);
								break;
							}
							if (commConn.content == null) {
								Util.log("EngineThread.dispatch:RUN_UPD_REMOVE: null content returned");
								props = new Properties();
								props.put("state", "error");
								props.put("message", NLSStrings.getString("uninstaller.failed.label", "Uninstaller Failed"));
							} else {
								loadFromString(props, commConn.content.toString().replace('\\', '/'));
								if (props.get("state") == null) { props.put("state", "error"); }
							}
							
							// parse results
							String status = (String) props.get("state");
							int recombit, install;
							install = 0;
							if (status.equals("installable")) {
								recombit = 1;
								
								GroupsDB.addMachineLog(
									machine.getID(),  // machine to log to
									description,  // update name
									removeLb,  // action
									successLb,  // short status message
									messageLb +
									props.getProperty("message", "")  // long status message
								);
							} else if (status.equals("removeable")) {
								recombit = 2;
								
								GroupsDB.addMachineLog(
									machine.getID(),  // machine to log to
									description,  // update name
									removeLb,  // action
									failureLb,  // short status message
									messageLb +
									props.getProperty("message", "")  // long status message
								);
							} else {
								recombit = 2;
								
								GroupsDB.addMachineLog(
									machine.getID(),  // machine to log to
									description,  // update name
									removeLb,  // action
									failureLb,  // short status message
									messageLb +
									props.getProperty("message", "")  // long status message
								);
							}							
							// update recognizer state
							if (GroupsDB.getMachine(machine.getID()).getUpdate(id).getState() != recombit) {
								GroupsDB.setMachineUpdateState(machine.getID(), id, recombit);
							}
						}
					}
				} catch (Exception e) {
					// update log file
					GroupsDB.addMachineLog(
						machine.getID(),  // machine to log to
						NLSStrings.getString("logtab.update.label", "Update"),  // update name
						removeLb,  // action
						failureLb,  // short status message
						messageLb +
						e.getMessage()  // long status message
					);
					Util.log("EngineThread.dispatch:RUN_UPD_INSTALL: " + e.getMessage());
					Util.log(e);
				}
				break;
				
			default:
				Util.log("EngineThread.run: UNKNOWN task=" + td.getTask());
				System.out.println("EngineThread.run: UNKNOWN task=" + td.getTask());
			}

			// Reached after every case, including breaks out of the switch, so TaskMgr hears of
			// every task exactly once.
			TaskMgr.notifySubTaskCompleted(td);
		}
	}
	
	/**
	 * Get recognizer files of an update from the update repository
	 * @param updateid id of the update
	 * @param updatedb update database to look the files up in
	 * @return list of files as a String separated by spaces
	 */
	public String getUpdateRecos(String updateid, UpdateDB updatedb)
	throws FileRetrieveException {
		String files, src, dst;
		
		// The id is validated before anything is copied.
		checkUpdateDir(WorkGroupMgr.MGRDIR, updateid);
		// Set before the try so the handler can name the directory even if the lookup fails first.
		dst = null;
		try {
			src = updatedb.get(updateid, "Recognizer-Files");
			dst = WorkGroupMgr.MGRDIR + updateid + File.separator; // unique dir for files
			files = Comm.ftpRequest(src, dst);
		} catch (Exception e) { // clean up on failure
			Util.log("Zapping " + dst);
			Util.log(e);
			// A failed cleanup is only logged, so the original retrieval error is what reaches the
			// caller.
			try { Tools.zapDirectory(dst); } catch (Exception ignore) { Util.log(ignore); }// remove files copied before failure
			throw new FileRetrieveException(e.getMessage());
		}
		return files;
	}
	
	/**
	 * Get update files from update repository and place in specified directory
	 * @param updates list of updates separated by spaces
	 * @param updatedb update database to look the files up in
	 * @return list of files as a String separated by spaces
	 */
	public String getUpdateFiles(String updates, UpdateDB updatedb)
	throws FileRetrieveException {
		StringTokenizer st;
		String files, src, dst;
		
		files = ""; // start with empty list
		// Each id adds its recognizer files and then its fix files, both copied into that id's own
		// directory. For "A B" the result reads "recA fixA recB fixB", each part as returned by
		// Comm.ftpRequest. The leading blank added by the first append is trimmed on return.
		for (st = new StringTokenizer(updates); st.hasMoreTokens(); /* each token */) {
			String id = st.nextToken().trim();
			checkUpdateDir(WorkGroupMgr.MGRDIR, id);
			
			// recognizers first
			src = updatedb.get(id, "Recognizer-Files");
			dst = WorkGroupMgr.MGRDIR + id + File.separator; // unique dir for files
			try {
				files = files + " " + Comm.ftpRequest(src, dst);
			} catch (Exception e) { // clean up on failure
				Util.log("Zapping " + dst);
				Util.log(e);
				try { Tools.zapDirectory(dst); } catch (Exception ignore) { Util.log(ignore); } // remove files copied before failure
				throw new FileRetrieveException(e.getMessage());
			}

			// update fixes second
			src = updatedb.get(id, "Fix-Files");
			dst = WorkGroupMgr.MGRDIR + id + File.separator; // unique dir for files
			try {
				files = files + " " + Comm.ftpRequest(src, dst);
			} catch (Exception e) { // clean up on failure
				Util.log("Zapping " + dst);
				Util.log(e);
				// Only the current id's directory is removed on failure; directories filled for
				// earlier ids stay in place.
				try { Tools.zapDirectory(dst); } catch (Exception ignore) { Util.log(ignore); } // remove files copied before failure
				throw new FileRetrieveException(e.getMessage());
			}
		}
		return files.trim();
	}

	/**
	 * Make sure the directory of an update lies within the given base directory
	 */
	private static void checkUpdateDir(String base, String id)
	throws FileRetrieveException {
		// Keeps an update directory inside base. Both paths are canonical, so an id such as
		// "../other" resolves outside base and is refused. base must end with a separator, because
		// id is appended directly, as the callers do with MGRDIR.
		try {
			String basePath = new File(base).getCanonicalPath();
			String dirPath = new File(base + id).getCanonicalPath();
			// The separator is added so that a sibling such as "/x/mgr2" does not pass for base
			// "/x/mgr". An id that resolves to base itself has no trailing separator and is
			// refused too.
			String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
			if (!dirPath.startsWith(prefix)) {
				throw new FileRetrieveException("Invalid update id: " + id);
			}
		} catch (IOException e) {
			// A failure to canonicalise is reported like any other retrieval failure, so callers
			// handle one exception type.
			throw new FileRetrieveException(e.getMessage());
		}
	}

	/**
	 * Parses comma-separated "key=value" pairs into p. For example, "state=removeable,
	 * message=Done" gives state -> "removeable" and message -> "Done". Unlike Properties.load, no
	 * escapes or comment lines are interpreted. A value runs to the next comma or to the end of
	 * the string, so it may hold '=' or spaces but never a comma. Input that ends inside a key, or
	 * right after '=', makes charAt throw StringIndexOutOfBoundsException, which the callers'
	 * handlers log as a failure.
	 */
	private void loadFromString(Properties p, String value) {
		int pos = 0;
		
		while (pos < value.length()) {
			// get keyword field
			StringBuffer keyBuf = new StringBuffer();
			char ch = value.charAt(pos++);
			// Skips spaces and tabs before a key; this is also what drops the blank after each
			// separating comma.
			for (/* already have first char */; ch == ' ' || ch == '\t'; ch = value.charAt(pos++)) ;
			// A key ends at a space, tab or '='; that terminator is consumed and not stored.
			for (/* already have first char */; ch != ' ' && ch != '\t' && ch != '='; ch = value.charAt(pos++)) {
				keyBuf.append(ch);
			}
			
			// get value field
			StringBuffer valueBuf = new StringBuffer();
			ch = value.charAt(pos++);
			for (/* already have first char */; ch == ' ' || ch == '\t'; ch = value.charAt(pos++)) ;
			for (/* already have first char */; ch != ','; ch = value.charAt(pos++)) {
				valueBuf.append(ch);
				// The character is appended before this check, so a final pair without a trailing
				// comma keeps its last character.
				if (pos == value.length()) break;
			}
			
			// eat comma and whitespaces
			for (/* already have first char */; (ch == ' ' || ch == '\t') && pos < value.length(); ch = value.charAt(pos++)) ;
			
			// add pair to table
			p.put(keyBuf.toString(), valueBuf.toString());
		}
	}
}
