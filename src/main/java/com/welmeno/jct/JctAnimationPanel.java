package com.welmeno.jct;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.SystemColor;
import java.util.Vector;

/** 
This is a panel that can show a sequence of images synchronously
@see AnimationThread
*/
public class JctAnimationPanel extends JctPanel {
	private Vector ivImages;
	private Image ivImage;
	private int ivCurrentImage;

	public JctAnimationPanel() {
		super(true);
		init();
	}

	public JctAnimationPanel(int Delay, Vector Images, Dimension Size) {
		super(true);
		ivSize = Size;
		setImages(Images);
		ivDelay = Delay;
		init();
	}

	private void init() {
		setBackground(SystemColor.control);
	}

	/**
	sets the images to draw from
	*/
	public void setImages(Vector Images) {
		ivCurrentImage = 0;
		if (ivAnimationThread != null)
			ivAnimationThread.stop();
		ivImages = Images;
		ivTrack = new MediaTracker(this);
		for (int i=0;i<ivImages.size();i++)
			ivTrack.addImage((Image)ivImages.elementAt(i), i);
		animate();
	}

	public Vector getImages() {
		return ivImages;
	}

	/**
	the index of the current image
	*/
	public void setCurrentImage(int Index) {
		ivCurrentImage = Index;
	}

	/**
	starts the animation running
	*/
	public void play() {
		if (ivAnimationThread != null)
			ivAnimationThread.stop();
		ivAnimationThread = new AnimationThread(this);
		ivAnimationThread.setTimeInterval(ivDelay);
		ivAnimationThread.start();
	}

	/**
	stop the animation
	*/
	public void stop() {
		if (ivAnimationThread != null)
			ivAnimationThread.stop();
	}


	/**
	run the animation for a number of frames then stop
	*/
	public void play(int NumberOfFrames) {
		ivPlayNumFrames = true;
		ivFramesToPlay = NumberOfFrames;
		play();
	}

	/**
	delay in millseconds 
	*/
	public synchronized void setDelay(int delay) {
		ivDelay = delay;
		if (ivAnimationThread != null)
			ivAnimationThread.setTimeInterval(ivDelay);
	}

	public synchronized int getDelay() {
		return ivDelay;
	}

	/**
	if you set the size those dimensions will be used else the
	panel's default preferred size is used.
	*/
	public Dimension preferredSize() {
		if (ivSize != null) {
			return ivSize;
		}
		else
			return super.preferredSize();
	}

	public Dimension minimumSize() {
		return preferredSize();
	}

	public void paintG(Graphics g) {
		if ((isVisible())&&(ivImages != null)) {
			Image img = (Image)ivImages.elementAt(ivCurrentImage);
			if (ivSize == null)
				g.drawImage(img, 0,0, this);
			else
				g.drawImage(img, 0,0, ivSize.width, ivSize.height, this);
			ivPainted = true;
		}
	}

	synchronized void animate() {
		if (ivPainted)
			if (ivImages != null) {
				ivCurrentImage++;
				if (ivCurrentImage >= ivImages.size())
					ivCurrentImage = 0;
				try {
					ivTrack.waitForID(ivCurrentImage);
				}catch (Exception e) {
					e.printStackTrace(System.out);
				}
				ivPainted = false;
				repaint();
				if ((ivPlayNumFrames)) {
					if (ivFramesToPlay <= 0) {
						ivPlayNumFrames = false;
						stop();
					}
					else
						ivFramesToPlay--;
				}
			}
	}

	private int ivDelay = 1000;
	private AnimationThread ivAnimationThread;
	private MediaTracker ivTrack;
	private Dimension ivSize;
	private boolean ivPainted = false;
	private int ivFramesToPlay;
	private boolean ivPlayNumFrames = false;
}
