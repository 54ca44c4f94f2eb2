/*
 * Builds a black splash screen with two looping image animations and an optional progress bar. The
 * constructor loads fourteen images, arranges them into two back-and-forth frame lists and places
 * a filler panel, both animations and the bar on one GridBagLayout; run then starts both
 * animations and stop halts them.
 */
package ibm.upgrader.gui;

import com.welmeno.jct.JctAnimationPanel;
import com.welmeno.jct.JctPanel;
import com.welmeno.jct.JctProgressBar;

import ibm.upgrader.tools.Util;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.MediaTracker;
import java.util.Vector;

public class SplashPanel extends JctPanel implements Runnable {
    JctAnimationPanel animPanel_1;	
    JctAnimationPanel animPanel_2;	
    JctProgressBar  progressBar = null;
    Vector frames1;
    Vector frames2;
    Thread theAnim;

    private static final int     NUM_OF_FRAMES = 7;
    private static final int     DELAY_TIME    = 150;


    // -----------------------------------
    public SplashPanel   () {
	super();
	createAnimation ();
    } // end of SplashPanel constructor
    
    // -----------------------------------
    public SplashPanel   (JctProgressBar progressBar) {
	super();
	// Stored before createAnimation runs, because that is where the bar is added to the layout;
	// the no-argument constructor leaves it null, so no bar appears.
	this.progressBar = progressBar;
	createAnimation ();
    } // end of SplashPanel constructor
    
    // -----------------------------------
    void createAnimation () {
  	
	GridBagLayout        gbLayout    = new GridBagLayout       ();
	GridBagConstraints   constraints = new GridBagConstraints  ();

	setBackground (Color.black);
	setLayout     (gbLayout);
		
	frames1 = new Vector();
	frames2 = new Vector();
	// The first NUM_OF_FRAMES slots hold the ani images and the next NUM_OF_FRAMES the cyber
	// images, all registered under tracker ID 0 so one waitForAll covers them.
	Image images[] = new Image [NUM_OF_FRAMES * 2];
	MediaTracker tracker = new MediaTracker (this);
	for (int i=0 ; i<NUM_OF_FRAMES ; i++ ) {
	    images[i] = WorkGroupMgrApp.getImage
		(new StringBuffer ("gifs/ani") .append(i).append(".gif") .toString ());
	    tracker .addImage (images[i], 0);
	}
	for (int i=0 ; i<NUM_OF_FRAMES ; i++ ) {
	    images[NUM_OF_FRAMES + i] = WorkGroupMgrApp.getImage
		(new StringBuffer ("gifs/cyber") .append(i).append(".gif") .toString ());
	    tracker .addImage (images[NUM_OF_FRAMES + i], 0);
	}
	// If the wait fails, the error is only logged and layout continues with whatever images have
	// loaded.
	try {
	    tracker.waitForAll();
	} catch (Exception e) {
	    Util.log ("Error - Couldn't load images for Splash screen. ");
	}
			
	// Construct frames: forward sequence followed by the same frames in reverse
	for (int i=0 ; i<NUM_OF_FRAMES ; i++) {
	    frames1 .addElement (images[i]); 
	}
	// Appends the forward frames again in reverse: with NUM_OF_FRAMES 7, i runs 7 down to 1 and
	// copies elements 6 to 0, giving 14 entries 0..6,6..0, so the animation plays back and forth.
	for (int i=NUM_OF_FRAMES ; i>0 ; i--) {
	    frames1 .addElement (frames1.elementAt(i-1));	
	}
	
	for (int i=0 ; i<NUM_OF_FRAMES ; i++) {
	    frames2 .addElement (images[NUM_OF_FRAMES + i]); 
	}
	for (int i=NUM_OF_FRAMES ; i>0 ; i--) {
	    frames2 .addElement (frames2.elementAt(i-1));	
	}

	
	// ---------------------------
	// Add the Empty Panel on the Left Side		    
	// ---------------------------
	buildConstraints (constraints, 2, 0, 2, 8, 20, 70);
	constraints.fill = GridBagConstraints.BOTH;
	constraints.anchor = GridBagConstraints.CENTER;
	
	JctPanel panel1 = new JctPanel();
	panel1.setBackground (Color.black);
	
	gbLayout.setConstraints 	(panel1, constraints);
	add (panel1);
	
	// ---------------------------
	// Add the Animation Panel.	
	// ---------------------------
	buildConstraints (constraints, 4, 0, 2, 8, 30, 0);
	constraints.fill = GridBagConstraints.BOTH;
	constraints.anchor = GridBagConstraints.CENTER;
	
	animPanel_1 = new JctAnimationPanel(DELAY_TIME, frames1, null);	
	animPanel_1.setBackground (Color.black);
	
	gbLayout.setConstraints 	(animPanel_1, constraints);
	add (animPanel_1);

	// ---------------------------
	// Add the Animation Panel.	
	// ---------------------------
	buildConstraints (constraints, 0, 9, 6, 4, 100, 30);
	constraints.fill = GridBagConstraints.BOTH;
	constraints.anchor = GridBagConstraints.CENTER;
	
	animPanel_2 = new JctAnimationPanel(DELAY_TIME, frames2, null);	
	animPanel_2.setBackground (Color.black);
	
	gbLayout.setConstraints 	(animPanel_2, constraints);
	add (animPanel_2);

	// --------------------------------
	// Add the Progress Bar to the Page	
	// --------------------------------
	if(progressBar != null) {
	    // Row 13 sits just below the second animation's four rows, and a weighty of 1 gives the
	    // bar almost none of the spare height.
	    buildConstraints (constraints, 0, 13, 6, 1, 100, 1);
	    constraints.fill = GridBagConstraints.BOTH;
	    constraints.anchor = GridBagConstraints.CENTER;
	    progressBar.setBackground(Color.black);
	    progressBar.setBorderVisible(false);
	    gbLayout.setConstraints 	(progressBar, constraints);
	    add (progressBar);
	}

    }
    
    public void stop () {
	// Acts only when theAnim is set; the thread is stopped and its reference cleared, then both
	// frame lists are emptied and each animation panel stopped.
	if (theAnim != null) {
	    // Stop the animation.
	    theAnim.stop();
	    theAnim = null;
	    
	    frames1.removeAllElements();
	    frames2.removeAllElements();

	    animPanel_1.stop();
	    animPanel_2.stop();
		
	}	

    }

    /**
     * Starts both animations from the calling thread.
     */
    public void run () {
	animPanel_1.play ();
	animPanel_2.play ();
    } // end of run

    // -----------------------------------
    // utility function for setting constraints
    public void    buildConstraints     (GridBagConstraints constraints, int gridx, int gridy, 
		int width, int height, int weightx, int weighty)   {    

 	// cell position of the component
        constraints.gridx      = gridx;
        constraints.gridy      = gridy;

        // how many grid cells wide and high is the component
        constraints.gridwidth  = width;
        constraints.gridheight = height;

        // grow or shrink horizontally and vertically
        constraints.weightx    = weightx;
        constraints.weighty    = weighty;
    } // end of buildConstraints
}
