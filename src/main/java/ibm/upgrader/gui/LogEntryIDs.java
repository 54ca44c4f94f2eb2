package ibm.upgrader.gui;

class LogEntryIDs {
	private String mMachineId;
	private int mMachineEntryIndex;
	
	LogEntryIDs(String machineId, int machineEntryIndex){
		mMachineId = new String(machineId);
		mMachineEntryIndex = machineEntryIndex;
	}
	/**
	 * @return the machine ID of the entry
	 */
	public String getMachineID(){
		return mMachineId;
	}
	/**
	 * @return the machine index of the entry
	 */
	public int getMachineEntryIndex(){
		return mMachineEntryIndex;
	}
}
