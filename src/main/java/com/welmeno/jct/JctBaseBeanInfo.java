package com.welmeno.jct;

import java.awt.Image;
import java.beans.SimpleBeanInfo;

/** 
All beaninfo classes will extend this class. It
provides the code to load the Image for the bean
property sheets.
The default action is to load a gif file with the same name (less the
BeanInfo part) as the component and add Icon.gif.
*/
public class JctBaseBeanInfo extends SimpleBeanInfo {
	public JctBaseBeanInfo() {
	}

	public JctBaseBeanInfo(String OverideNameGif) {
		ivOverideImage = OverideNameGif;
	}

	/**
	 * Every iconKind gets the same image.
	 */
	public Image getIcon(int iconKind) {
		//remove everything past the "BeanInfo"
		String name = getClass().getName();
		name= name.substring(name.lastIndexOf(".")+1, name.length());
		// Subclass names must contain "BeanInfo", or indexOf returns -1 and substring throws. For
		// example, FooBeanInfo becomes FooIcon.gif.
		name = name.substring(0, name.indexOf("BeanInfo"));
		name = name + "Icon.gif";
		Image img;
		if (ivOverideImage != null) {
			img = loadImage(ivOverideImage);
		}
		else {
			img = loadImage(name);
		}
		return img;
	}
	private String ivOverideImage;
}
