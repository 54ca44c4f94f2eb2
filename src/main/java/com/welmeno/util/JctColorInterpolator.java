package com.welmeno.util;

import java.awt.Color;

//=======================================================================
// Class JctColorInterpolator
//=======================================================================
/**
Class to interpolate a value between two Colors
*/
public class JctColorInterpolator {
public JctColorInterpolator(Color start,Color end) {
	setColors(start,end);
	}

/*---------------------------------------------------------------------------------------------------------------*/
public void setColors(Color start,Color end) {
	ivStartColor=start;
	ivEndColor=end;
	r1=start.getRed();
	g1=start.getGreen();
	b1=start.getBlue();
	r2=end.getRed();
	g2=end.getGreen();
	b2=end.getBlue();
	dr=r2-r1;
	dg=g2-g1;
	db=b2-b1;
	}

/*---------------------------------------------------------------------------------------------------------------*/
/**
Interpolates a value.
	@param percent a float value between 0 and 1.
										a value of 0 would deliver the starting color, a value of 1 would deliver the end color.
										values between 0 and 1 deliver an interpolted color
	@return returns an interpolated color as an opaque ARGB int.
*/
public int getColor(float percent) {
	int r,g,b;
	r=(int)(dr*percent+r1)&0xff;
	g=(int)(dg*percent+g1)&0xff;
	b=(int)(db*percent+b1)&0xff;
	int res=0xff000000|r<<16|g<<8|b;
	return res;
	}

private Color ivStartColor;
private Color ivEndColor;

private int dr;
private int dg;
private int db;
int r1,g1,b1,r2,g2,b2;
}
