/*
 * Holds one machine log record: machine, update, operation, result, description and date as
 * strings, plus an int index. It is Serializable, so entries can be written with Java object
 * serialization, and toString flattens the text fields into one ';'-joined line.
 */
package ibm.upgrader.workgroup;

import java.io.Serializable;

public class LogEntry implements Serializable{

    // member data
    private String mMachineID;
    private String mUpdateID;
    private String mOperation;
    private String mResult;
    private String mDescription;
    /**
     * Kept as plain text; no date parsing or checking happens here.
     */
    private String mDate;
    /**
     * Starts at 0 in the constructor and changes only through addIndex.
     */
    private int mIndex;
    
    /**
     * constructor of machine log element
     */
    public LogEntry(String machineID, String updateID, String operation,
                     String result, String description, String date) {
        
        this.mMachineID = machineID;
        this.mUpdateID = updateID;
        this.mOperation = operation;
        this.mResult = result;
        this.mDescription = description;
        this.mDate = date;
        mIndex = 0;
    }
    
    /**
     * Getters
     */
    public String getMachineID() {
        return mMachineID;
    }
    public String getUpdateID() {
        return mUpdateID;
    }
    public String getOperation() {
        return mOperation;
    }
    public String getResult() {
        return mResult;
    }
    public String getDescription() {
        return mDescription;
    }
    public String getDate() {
        return mDate;
    }
       
    public int getIndex() {
        return mIndex;
    }
     
    /**
     * Setters
     */
    public void addIndex(int index) {
        mIndex = index;
    }
    
    
    /**
     * Joins the six text fields with ';' in constructor order and leaves out the index; a null
     * field appears as the text "null" because StringBuffer.append writes it that way. Example:
     * fields m1, u2, install, ok, done, d give "m1;u2;install;ok;done;d".
     */
    public String toString() {
        StringBuffer sBuf = new StringBuffer();      
        sBuf.append(this.mMachineID);
        sBuf.append(";");
        sBuf.append(this.mUpdateID);
        sBuf.append(";");
        sBuf.append(this.mOperation);
        sBuf.append(";");
        sBuf.append(this.mResult);
        sBuf.append(";");
        sBuf.append(this.mDescription);
        sBuf.append(";");
        sBuf.append(this.mDate);
          
        return sBuf.toString();
    }
}
