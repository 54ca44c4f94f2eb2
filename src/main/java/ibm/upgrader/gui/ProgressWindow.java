package ibm.upgrader.gui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Toolkit;

/**
 * Indicates task progress in a formatted window with a 
 * progress graphic.
 */
public class ProgressWindow extends Frame {

	public static final int leftToRight = 1;
	public static final int rightToLeft = 2;

	/**
	 * Sample main method. 
	 */
	public static void main( String args[] ) {
		String title = "";
		String dOrientation = new Integer(leftToRight).toString();
		String orientationStr = dOrientation;
		String totalOperationsStr = "5";
		try {
			if (args.length >= 3) 
				orientationStr = args[2];
			if (args.length >= 2) 
				totalOperationsStr = args[1];
			Integer totalOperationsInteger = new Integer(totalOperationsStr);
			if (args.length >= 1) 
				title = args[0];
			ProgressWindow parent = new ProgressWindow(title,
				totalOperationsInteger.intValue(), null,
				(orientationStr.equals(dOrientation)) ? 
				leftToRight : rightToLeft);
			parent.enableAnimation(true);
			ProgressWindow child = new ProgressWindow(title,
				totalOperationsInteger.intValue(), parent,
				(orientationStr.equals(dOrientation)) ? 
				leftToRight : rightToLeft);
			child.enableAnimation(true);
			for (int i = 1; i < totalOperationsInteger.intValue(); i++) {
				child.increment();
				child.setStatus("Step " + child.getCurrentOperations()
					        + " of "+ child.getTotalOperations());
				Thread.sleep((long)1000);
			}
			child.complete();
			Thread.sleep((long)1000);
			child.dispose();
			for (int i = 1; i < totalOperationsInteger.intValue(); i++) {
				parent.increment();
				parent.setStatus("Step " + parent.getCurrentOperations()
						 + " of "+ parent.getTotalOperations());
				Thread.sleep((long)1000);
			}
			parent.complete();
			Thread.sleep((long)1000);
			parent.dispose();
		} catch (Throwable t) {
		}
		System.exit( 0 );
	}

	/**
	 * @param title  title of progress window
	 * @param totalOperations  The maximum number of operations to complete
	 * @param parent    Parent for this ProgressWindow 
	 * 		    (If parent is <code>null</code>, the progress window 
	 *		     will be located in the center of screen.)
	 * @param orientation  leftToRight or rightToLeft
	 */
	public ProgressWindow(String title, int totalOperations, Frame parent,
			      int orientation) {
		initialize(title, totalOperations, parent, orientation);
	}

	public ProgressWindow(String title, int totalOperations, Frame parent) {
		this(title, totalOperations, parent, leftToRight);
	}

	public ProgressWindow(String title, int totalOperations, int orientation) {
		this(title, totalOperations, null, orientation);
	}

	public ProgressWindow(String title, int totalOperations) {
		this(title, totalOperations, null, leftToRight);
	}


	private void initialize(String title, int totalOperations, Frame parent,
			      int orientation) {
		parent_ = parent;
		Toolkit t = Toolkit.getDefaultToolkit();
		setBackground(Color.lightGray);
		GridBagLayout gb;
		GridBagConstraints gbc;

		packageText_ = new PackageText();
		progIndicator_ = new ProgressIndicator(totalOperations);
		progIndicator_.setOrientation(orientation);

		setTitle(title);

		// Add the widgets.
		gb = new GridBagLayout();
		setLayout(gb);

		gbc = new GridBagConstraints();
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.anchor = GridBagConstraints.WEST;
		gb.setConstraints(packageText_, gbc);
		add(packageText_);

		gbc = new GridBagConstraints();
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.insets = new Insets(10, 0, 0, 0);
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gb.setConstraints(progIndicator_, gbc);
		add(progIndicator_);

		show();
		Dimension size = preferredSize();
		if (parent_ == null) {
			Dimension d = t.getScreenSize();
			reshape((d.width - (size.width + 20))/2, 
				(d.height - (size.height + 40))/2, 
				(size.width + 20), (size.height + 40));
		} else {
			Point p = parent_.location();
			reshape(p.x + 20, p.y + 20, (size.width + 20), 
				(size.height + 40));
		}
		requestFocus();
	}

	protected void finalize() throws Throwable {
		super.finalize();
	}

	/** 
	 * Indicates that all tasks have been completed. 
	 * Current number of operations completed will be put to total 
	 * number of operations.
	 */
	public void complete() {
		progIndicator_.enableAnimation(false);
		setStatus("Complete");
		setCurrentOperations(getTotalOperations());
	}

	/** 
	 * Indicates that more tasks have been completed. 
	 * <code>increment</code> method creates a cumulative count
	 * associated with the progress indicator.
	 * @param  increment  how much progress has been completed 
	 */
	public void increment(int increment) {
		progIndicator_.increment(increment);
	}

	/** 
	 * Indicates that task progress is being made.  increment()
	 * increment the segments by one. 
	 */
	public void increment() {
		increment(1);
	}
	/** 
	 * Activate or deactivate the animation indicator.
	 * @param  enabled  whether the animation indicator runs
	 */
	public void enableAnimation(boolean enabled) {
		progIndicator_.enableAnimation(enabled);
	}

	/** 
	 * Sets the total number of tasks required to complete.   
	 * This is the maximum value for the segment bar.
	 * Changes graphic representation of progress.
	 * @param  totalOperations  the total number of operations required to 
	 *                          complete the task.
	 * 
	 * @see                     #getTotalOperations	
	 */
	public void setTotalOperations(int totalOperations) {
		if (!frozen_) 
			progIndicator_.setTotalSegments(totalOperations);
	}

	public int getTotalOperations() {
		return progIndicator_.getTotalSegments();
	}

	/** 
	 * Sets the current number of tasks completed towards a predefined goal.
	 * NOTE:  a bound check is not performed between the current
	 *        operations and the totalOperations.  It is possible
	 *        to set the current operations greater than totalOperations.
	 * Changes graphic representation of progress.
	 * @param  current  number of tasks completed 
	 *  
	 * @see                     #getCurrentOperations
	 */
	public void setCurrentOperations(int current) {
		if (!frozen_) 
			progIndicator_.setSegments(current);
	}

	public int getCurrentOperations(){
		return progIndicator_.getSegments();
	}

	/** 
	 * Sets the status string.
	 * Descriptive text of progress.
	 * @param  status  status string 
	 * @param  details  detail string
	 */
	public void setStatus(String status, String details) {
		if (!frozen_) 
			packageText_.setStatus(status, details);
	}

	public void setStatus(String status) {
		setStatus(status, "");
	}

	/**
	 * Allows thread to freeze the current appearance of the 
	 * progress window such that further calls to update the results
	 * will not change the state of the progress window.
	 */
	public void freezeUpdates(boolean freeze) {
		frozen_ = freeze;
	}

	/**
	 * Disposes the window when it is closed.
	 */
	public boolean handleEvent(Event evt) {
		if (!isEnabled())	// ignore everything if disabled
			return true;

		if (evt.id == Event.WINDOW_DESTROY) {
			dispose();
			return true;
		} else
			return false;
	}

	public String paramString() {
		return "title='" + getTitle() + "', " 
			+ "totalOperations=" + progIndicator_.totalSegments_ + ", "
			+ "parent=" + (parent_ == null ? "null" : parent_.getTitle()) 
			+ ((progIndicator_.orientation_ == rightToLeft) ? 
				    ", rightToLeft" : ", leftToRight");
	}

	/////// begin private data members (not part of public API)

	private PackageText packageText_;	
	private ProgressIndicator progIndicator_;
	private boolean	frozen_ = false;
	private Frame parent_;
	
}
