package ibm.upgrader.gui;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;

/**
 * Indicates task progress with a horizontal bar graph.
 */
public class ProgressIndicator extends Canvas {

	public static final int leftToRight = 1;
	public static final int rightToLeft = 2;

	/**
	 * Creates a new ProgressIndicator widget with default left-to-right
	 * orientation and with no tasks completed. 
	 */
	public ProgressIndicator(int totalSegments) {
		// The timer thread runs from the start. An animationIndex_ of -1 keeps the band hidden
		// until the first timer event.
		totalSegments_ = totalSegments;
		orientation_ = leftToRight;
		animationIndex_ = -1;
		timerThread_ = new TimerThread(250, this);
		timerThread_.start();
	}

	protected void finalize() throws Throwable {
		timerThread_.stopTimer();  	/* for GC */
		timerThread_.stop();	   	/* for GC */
		super.finalize();
	}

	public void paint(Graphics g) {
		if (getFont() == null)	// font not yet set
			return;

		FontMetrics fm = g.getFontMetrics(getFont());
		Dimension size;    	// bounding rectangle of the canvas
		Point point;

		size = size();
		// Width and height become the last pixel coordinates; the border lines are drawn on them
		// and the fill stays inside.
		size.width--;
		size.height--;

		int completeSegments = 0;
		int percentComplete = 0;
		// progress bar fill
		g.setColor(Color.blue);
		// A total of zero or less skips the fill and leaves the label at 0%, avoiding division by
		// zero.
		if (totalSegments_ > 0) {
			// For rightToLeft, completeSegments is the unfilled width at the left, and the fill
			// covers the rest.
			if (orientation_ == rightToLeft) {
				completeSegments = 
					(size.width - 1)*(totalSegments_ - segments_)
					/ totalSegments_;
				g.fillRect((1 + completeSegments), 1,
					   (size.width - completeSegments - 1),
					   size.height - 2);
			} else {
				// At the preferred 201x21 size the width is 200, so 50 of 100 segments fill
				// 199*50/100 = 99 pixels and show 50%.
				completeSegments = (size.width - 1)*segments_
					/ totalSegments_;
				g.fillRect(1, 1, completeSegments, size.height - 2);
			}
			// setSegments does not clamp, so values past the total can exceed 100%. Only increment
			// keeps segments_ within 0..totalSegments_.
			percentComplete = (segments_ * 100) / totalSegments_;
		}
		
		// animation indicator
		if (animationIndex_ >= 0) {
			g.setColor(new Color(230, 230, 255));
			// There are six positions, index 0 to 5, each (width-2)/6+1 wide on a 3-pixel strip
			// just above the bottom edge. At width 200 the band starts at x = 1+33*index and is 34
			// wide.
			g.fillRect(1 + (size.width - 2)*animationIndex_/6, size.height - 4 - 1,
				(size.width - 2)/6 + 1, 3);
		}

		// outer edge highlighting
		g.setColor(Color.gray);
		g.drawLine(0, 0, size.width, 0);
		g.drawLine(0, 0, 0, size.height);
		g.setColor(Color.white);
		g.drawLine(0, size.height, size.width, size.height);
		g.drawLine(size.width, 0, size.width, size.height);

		// calculate position of label string
		String	string;
		string = Integer.toString(percentComplete, 10)+"%";
		point = new Point((size.width/2 - fm.stringWidth(string)/2),
		    ((size.height + fm.getAscent())/2));

		// getting adventurous here - artificially create context
		// and clip for filled region.
		Graphics g2 = g.create(0, 0, completeSegments + 1, size.height);
		if (orientation_ == rightToLeft)
			g2.setColor(Color.blue);
		else
			g2.setColor(Color.white);
		g2.drawString(string, point.x, point.y);
		
		// clip area of incomplete area and draw string again
		g.clipRect(completeSegments + 1, 0, size.width - completeSegments, 
			   size.height);
		if (orientation_ == rightToLeft)
			g.setColor(Color.white);
		else
			g.setColor(Color.blue);
		g.drawString(string, point.x, point.y);

	}

	public void addNotify() {
		super.addNotify();
		// removeNotify stopped the thread, and a stopped thread cannot be restarted, so a fresh
		// one is made that keeps whether the old one was animating.
		if (timerStopped_) {
			boolean animated = timerThread_.isActive();
			timerThread_ = new TimerThread(250, this);
			timerThread_.start();
			if (animated)
				timerThread_.startTimer();
			timerStopped_ = false;
		}
	}

	public void removeNotify() {
		timerThread_.stop();	   	/* for GC */
		timerStopped_ = true;
		super.removeNotify();
	}

	public boolean handleEvent(Event evt) {
		if (evt.id == TimerThread.TIMER_EVENT) 
			incrementAnimation();
		// Returning false leaves the event unhandled so it is passed on.
		return false;
	}

	/** 
	 * Indicates that more tasks have been completed. 
	 * <code>increment</code> method creates a cumulative count
	 * associated with the progress indicator.
	 * @param  nbrOfSegments  how much progress has been completed 
	 * 
	 */
	public void increment(int nbrOfSegments)
	{
		segments_ += nbrOfSegments;
		if (segments_ < 0)
			segments_ = 0;
		if (segments_ > totalSegments_)
			segments_ = totalSegments_;
		repaint();
	}
	
	/** 
	 * Activate or deactivate the animation indicator.
	 * @param  enabled  whether the animation indicator runs
	 */
	public void enableAnimation(boolean enabled) {
		if (enabled) {
			timerThread_.startTimer();
		} else {
			timerThread_.stopTimer();
			animationIndex_ = -1;
			repaint();
		}
	}

	public boolean isAnimated() {
		return(timerThread_.isActive());
	}
	
        /** 
	 * Sets the number of segments marked as complete of total segments required.
	 * This is the current number of complete segments.
	 * Changes graphic representation of progress.  
	 * @param  nbrOfSegments  number of segments converted to completed form.
	 * 
	 */
	public void setSegments(int nbrOfSegments) {
		segments_ = nbrOfSegments;
		repaint();
	}
	
	public int getSegments() {
		return segments_;
	}

	/** 
	 * Sets the total number of segments required to complete.   
	 * This is the maximum value for the segment bar.
	 * Changes graphic representation of progress.
	 * @param  nbrOfSegments  total number of segments
	 * @see   #getTotalSegments
	 */
	public void setTotalSegments(int nbrOfSegments) {
		totalSegments_ = nbrOfSegments;
		repaint();
	}

	public int getTotalSegments() {
		return totalSegments_;
	}


	/** 
	 * Sets the orientation for progress.  Default is leftToRight.
	 */
	public void setOrientation(int orientation) {
		orientation_ = orientation;
		repaint();
	}
	
	public int getOrientation() {
		return orientation_;
	}

	/**
	 * @return the preferred size of the progress indicator.  
	 */ 
	public Dimension preferredSize() {
		return new Dimension(201, 21);   
	}

	public Dimension minimumSize() {
		return preferredSize();   
	}

	/**
	 * Redraws only the bottom strip through getGraphics, restoring the fill and background parts
	 * of the strip first, so the label is not redrawn on every tick. rightToLeft steps the index
	 * backwards, and both directions wrap between 0 and 5.
	 */
	private void incrementAnimation() {
		if (orientation_ == rightToLeft)
			animationIndex_--;
		else
			animationIndex_++;
		if (animationIndex_ < 0) 
			animationIndex_ = 5;
		if (animationIndex_ > 5) 
			animationIndex_ = 0;
		
		Graphics g = getGraphics();
		if (g != null) {
			Dimension size = size();
			size.width--;
			size.height--;
			int completeSegments = 0;

			g.clearRect(1, size.height - 4 - 1, size.width - 1, 3);
			g.setColor(Color.blue);
			if (totalSegments_ != 0) {
				if (orientation_ == rightToLeft) {
					completeSegments = 
						(size.width - 1)*(totalSegments_ - segments_)
						/ totalSegments_;
					g.fillRect((1 + completeSegments), size.height - 4 - 1,
						   (size.width - completeSegments - 1), 3);
					// The rest is just to make this look right while scrolling
					g.setColor(getBackground());
					g.fillRect(1, size.height - 4 - 1,
						   completeSegments, 3);
				} else {
					completeSegments =
						(size.width - 1)*segments_/ totalSegments_;
					g.fillRect(1, size.height - 4 - 1, completeSegments, 3);
					// The rest is just to make this look right while scrolling
					g.setColor(getBackground());
					g.fillRect(completeSegments + 1, size.height - 4 - 1,
						   size.width - completeSegments - 1, 3);
				}
			}
			g.setColor(new Color(230, 230, 255));
			g.fillRect(1 + (size.width - 2)*animationIndex_/6, size.height - 4 - 1, 
				(size.width - 2)/6 + 1, 3);
	
		}
	}

	public String paramString() {
		return  "total=" + totalSegments_ + ", current=" + segments_ 
			+ ", " + ((orientation_ == rightToLeft) ? 
				    "rightToLeft" : "leftToRight");
	}

	// data members
	protected int totalSegments_ ;
	protected int segments_ = 0;
	protected int orientation_;
	protected int animationIndex_;
	protected TimerThread timerThread_;
	private boolean timerStopped_ = false;
}
