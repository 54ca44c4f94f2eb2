package ibm.upgrader.workgroup;

import java.io.Serializable;

/**
 * Data substructure contained by Notification object
 * to carry the operation and its parameters.
 */
public class NotificationDescriptor implements Serializable {
	/**
	 * Constructs the substructure
	 * @param status Integer indicating success or failure of a requested update
	 * @param operation String representing the command to be executed, i.e. "ADDCHILDREN"
	 * @param parm1 Object representing the first parameter to be passed to the method called, i.e. String "workgroup3"
	 * @param parm2 Object representing the second parameter to be passed to the method called
	 * @param parm3 Object representing the third parameter to be passed to the method called
	 * @param parm4 Object representing the fourth parameter to be passed to the method called
	 * @param parm5 Object representing the fifth parameter to be passed to the method called
	 * @param parm6 Object representing the sixth parameter to be passed to the method called
	 * @param parm7 Object representing the seventh parameter to be passed to the method called
	 */
	public NotificationDescriptor (Integer status, String operation, Object parm1, Object parm2, Object parm3, Object parm4, Object parm5, Object parm6, Object parm7) {
		this.status=status; this.operation=operation; this.parm1=parm1; this.parm2=parm2; this.parm3=parm3;this.parm4=parm4;this.parm5=parm5;this.parm6=parm6;this.parm7=parm7;
	}

	/**
	 * Constructs the substructure, implying no status has been provided
	 * @param operation String representing the command to be executed, i.e. "ADDCHILDREN"
	 * @param parm1 Object representing the first parameter to be passed to the method called, i.e. String "workgroup3"
	 * @param parm2 Object representing the second parameter to be passed to the method called
	 * @param parm3 Object representing the third parameter to be passed to the method called
	 * @param parm4 Object representing the fourth parameter to be passed to the method called
	 * @param parm5 Object representing the fifth parameter to be passed to the method called
	 * @param parm6 Object representing the sixth parameter to be passed to the method called
	 * @param parm7 Object representing the seventh parameter to be passed to the method called
	 */
	public NotificationDescriptor (String operation, Object parm1, Object parm2, Object parm3, Object parm4, Object parm5, Object parm6, Object parm7) {
		this (null, operation, parm1, parm2, parm3, parm4, parm5, parm6, parm7);
	}

	/**
	 * Constructs the substructure
	 * @param status Integer indicating success or failure of a requested update
	 * @param operation String representing the command to be executed, i.e. "ADDCHILDREN"
	 * @param parm1 Object representing the first parameter to be passed to the method called, i.e. String "workgroup3"
	 * @param parm2 Object representing the second parameter to be passed to the method called
	 * @param parm3 Object representing the third parameter to be passed to the method called
	 * @param parm4 Object representing the fourth parameter to be passed to the method called
	 * @param parm5 Object representing the fifth parameter to be passed to the method called
	 */
	public NotificationDescriptor (Integer status, String operation, Object parm1, Object parm2, Object parm3, Object parm4, Object parm5) {
		this (status, operation, parm1, parm2, parm3, parm4, parm5, null, null);
	}

	/**
	 * Constructs the substructure, implying no status has been provided
	 * @param operation String representing the command to be executed, i.e. "ADDCHILDREN"
	 * @param parm1 Object representing the first parameter to be passed to the method called, i.e. String "workgroup3"
	 * @param parm2 Object representing the second parameter to be passed to the method called
	 * @param parm3 Object representing the third parameter to be passed to the method called
	 * @param parm4 Object representing the fourth parameter to be passed to the method called
	 * @param parm5 Object representing the fifth parameter to be passed to the method called
	 */
	public NotificationDescriptor (String operation, Object parm1, Object parm2, Object parm3, Object parm4, Object parm5) {
		this (null, operation, parm1, parm2, parm3, parm4, parm5, null, null);
	}

	/**
	 * Constructs the substructure
	 * @param status Integer indicating success or failure of a requested update
	 * @param operation String representing the command to be executed, i.e. "ADDCHILDREN"
	 * @param parm1 Object representing the first parameter to be passed to the method called, i.e. String "workgroup3"
	 * @param parm2 Object representing the second parameter to be passed to the method called
	 * @param parm3 Object representing the third parameter to be passed to the method called
	 * @param parm4 Object representing the fourth parameter to be passed to the method called
	 */
	public NotificationDescriptor (Integer status, String operation, Object parm1, Object parm2, Object parm3, Object parm4) {
		this (status, operation, parm1, parm2, parm3, parm4, null, null, null);
	}

	/**
	 * Constructs the substructure, implying no status has been provided
	 * @param operation String representing the command to be executed, i.e. "ADDCHILDREN"
	 * @param parm1 Object representing the first parameter to be passed to the method called, i.e. String "workgroup3"
	 * @param parm2 Object representing the second parameter to be passed to the method called
	 * @param parm3 Object representing the third parameter to be passed to the method called
	 * @param parm4 Object representing the fourth parameter to be passed to the method called
	 */
	public NotificationDescriptor (String operation, Object parm1, Object parm2, Object parm3, Object parm4) {
		this (null, operation, parm1, parm2, parm3, parm4, null, null, null);
	}

	/**
	 * Constructs the substructure
	 * @param status Integer indicating success or failure of a requested update
	 * @param operation String representing the command to be executed, i.e. "ADDCHILDREN"
	 * @param parm1 Object representing the first parameter to be passed to the method called, i.e. String "workgroup3"
	 * @param parm2 Object representing the second parameter to be passed to the method called
	 * @param parm3 Object representing the third parameter to be passed to the method called
	 */
	public NotificationDescriptor (Integer status, String operation, Object parm1, Object parm2, Object parm3) {
		this (status, operation, parm1, parm2, parm3, null, null, null, null);
	}

	/**
	 * Constructs the substructure, implying no status has been provided
	 * @param operation String representing the command to be executed, i.e. "ADDCHILDREN"
	 * @param parm1 Object representing the first parameter to be passed to the method called, i.e. String "workgroup3"
	 * @param parm2 Object representing the second parameter to be passed to the method called
	 * @param parm3 Object representing the third parameter to be passed to the method called
	 */
	public NotificationDescriptor (String operation, Object parm1, Object parm2, Object parm3) {
		this (null, operation, parm1, parm2, parm3, null, null, null, null);
	}

	/**
	 * Constructs the substructure
	 * @param status Integer indicating success or failure of a requested update
	 * @param operation String representing the command to be executed, i.e. "ADDCHILDREN"
	 * @param parm1 Object representing the first parameter to be passed to the method called, i.e. String "workgroup3"
	 * @param parm2 Object representing the second parameter to be passed to the method called
	 */
	public NotificationDescriptor (Integer status, String operation, Object parm1, Object parm2) {
		this (status, operation, parm1, parm2, null, null, null, null, null);
	}

	/**
	 * Constructs the substructure, implying no status has been provided
	 * @param operation String representing the command to be executed, i.e. "ADDCHILDREN"
	 * @param parm1 Object representing the first parameter to be passed to the method called, i.e. String "workgroup3"
	 * @param parm2 Object representing the second parameter to be passed to the method called
	 */
	public NotificationDescriptor (String operation, Object parm1, Object parm2) {
		this (null, operation, parm1, parm2, null, null, null, null, null);
	}

	/**
	 * Constructs the substructure
	 * @param status Integer indicating success or failure of a requested update
	 * @param operation String representing the command to be executed, i.e. "ADDCHILDREN"
	 * @param parm1 Object representing the first parameter to be passed to the method called, i.e. String "workgroup3"
	 */
	public NotificationDescriptor (Integer status, String operation, Object parm1) {
		this (status, operation, parm1, null, null, null, null, null, null);
	}

	/**
	 * Constructs the substructure, implying no status has been provided
	 * @param operation String representing the command to be executed, i.e. "ADDCHILDREN"
	 * @param parm1 Object representing the first parameter to be passed to the method called, i.e. String "workgroup3"
	 */
	public NotificationDescriptor (String operation, Object parm1) {
		this (null, operation, parm1, null, null, null, null, null, null);
	}

	/**
	 * Constructs the substructure, implying no status has been provided, and no parameters needed
	 * for the update command
	 * @param operation String representing the command to be executed, i.e. "ADDCHILDREN"
	 */
	public NotificationDescriptor (String operation) {
		this (null, operation, null, null, null, null, null, null, null);
	}

	/**
	 * Returns the Integer indicating success or failure of a requested update
	 * @return Integer representing the status of the operation
	 */
	public Integer getStatus () {
		return (status);
	}

	/**
	 * Returns the String representing the operation to be performed, i.e. "ADDCHILDREN" or "SETMALIAS"
	 * @return String representing the operation to be executed
	 */
	public String getOperation () {
		return (operation);
	}

	/**
	 * Returns the first parameter to be passed in to the method listed by getOperation
	 * @return Object representing the parameter to be passed to the method called, i.e. String "workgroup3"
	 */
	public Object getParm1 () {
		return (parm1);
	}

	/**
	 * Returns the second parameter to be passed in to the method listed by getOperation
	 * @return Object representing the parameter to be passed to the method called
	 */
	public Object getParm2 () {
		return (parm2);
	}

	/**
	 * Returns the third parameter to be passed in to the method listed by getOperation
	 * @return Object representing the parameter to be passed to the method called
	 */
	public Object getParm3 () {
		return (parm3);
	}

	/**
	 * Returns the fourth parameter to be passed in to the method listed by getOperation
	 * @return Object representing the parameter to be passed to the method called
	 */
	public Object getParm4 () {
		return (parm4);
	}

	/**
	 * Returns the fifth parameter to be passed in to the method listed by getOperation
	 * @return Object representing the parameter to be passed to the method called
	 */
	public Object getParm5 () {
		return (parm5);
	}

	/**
	 * Returns the sixth parameter to be passed in to the method listed by getOperation
	 * @return Object representing the parameter to be passed to the method called
	 */
	public Object getParm6 () {
		return (parm6);
	}

	/**
	 * Returns the seventh parameter to be passed in to the method listed by getOperation
	 * @return Object representing the parameter to be passed to the method called
	 */
	public Object getParm7 () {
		return (parm7);
	}

	private Integer status;
	private String operation;
	private Object parm1, parm2, parm3, parm4, parm5, parm6, parm7;
}
