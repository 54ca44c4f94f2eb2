package com.welmeno.util;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.awt.image.MemoryImageSource;
import java.awt.image.PixelGrabber;

/**
Class to define a WYSIWYG generated image. <br>Unlike ImageSource, this image can be modified.
<p>Use setSourceImage to provide and image from an existing source <br>or to create an empty image.
Images are always held with underlying data an int[] array. The array is accessed with getPixels.
*/
public class JctSoftImage
{
//---------------------------------------------------------------------------------------------------------------
public JctSoftImage(Component owner)
{
	ivOwner=owner;
}

//---------------------------------------------------------------------------------------------------------------
public void clear(Color col)
{
int colorVal=col.getRGB();
if((ivImageDimension.width==0) || (ivImageDimension.height==0)) return;
	int total=ivImageDimension.width*ivImageDimension.height;
	int index;
	for(index=0;index<total;index++)
		{
		ivPixels[index]=colorVal;
		}
}

//---------------------------------------------------------------------------------------------------------------
/**
Use this method to create the image from scratch with a given width and height;
	@param width The width of the image to generate
	@param height The heigth of the image to generate
*/
public void setSourceImage(int width,int height)
{

	ivImageDimension.width=width;
	ivImageDimension.height=height;

	ivPixels=new int[width*height];

	int numPixels=width*height;
	int color=Color.lightGray.getRGB();
	int index;
	for(index=0;index<numPixels;index++)
		{
		ivPixels[index]=color;
		}

	MemoryImageSource src=new MemoryImageSource(width,height,ivPixels,0,width);
	ivGenImage=Toolkit.getDefaultToolkit().createImage(src);
}

//---------------------------------------------------------------------------------------------------------------
/**
Use this method to create the JctSoftImage from an already existing image.
<br>The resulting image is stored as an int[] pixel array.
*/
public void setSourceImage(Image im)
{
MediaTracker tracker=new MediaTracker(ivOwner);
tracker.addImage(im,0);
try
	{
	tracker.waitForAll();
	}
catch(Exception e)
	{
	e.printStackTrace();
	}

int width=im.getWidth(ivOwner);
int height=im.getHeight(ivOwner);
ivImageDimension.width=width;
ivImageDimension.height=height;

ivPixels=new int[width*height];
PixelGrabber pg=new PixelGrabber(im,0,0,width,height,ivPixels,0,width);
try
	{
	pg.grabPixels();
	}
catch(Exception e)
	{
	e.printStackTrace(System.out);
	}

MemoryImageSource src=new MemoryImageSource(width,height,ivPixels,0,width);

ivGenImage=Toolkit.getDefaultToolkit().createImage(src);
}
//---------------------------------------------------------------------------------------------------------------
/**
Normal imageing aspects of java assume the image is a "constant", only read from.<br>
When the image is changed after its creation,
it must be "flushed" using this method.
Otherwise Java assumes the old data is still available and usable.
*/
public void markModified()
{
	ivGenImage.flush();
}

//---------------------------------------------------------------------------------------------------------------
/**
	@return Returns the software generated image.
*/
public Image getSoftImage()
{
	return ivGenImage;
}
//---------------------------------------------------------------------------------------------------------------
/**
This method returns the internal (int[]) pixel array.
<br>Changes in the internal array are not shown by the SoftImage right away.
<br>The SoftImage has to be flushed after changing this data,to have it reflected in the SoftImage object.
@see JctSoftImage#markModified
*/
public int[] getPixels()
{
	return ivPixels;
}
/*---------------------------------------------------------------------------------------------------------------*/
/** Gets the width of the generated image (not the component). */
public int getWidth()
{
	return ivImageDimension.width;
}

//---------------------------------------------------------------------------------------------------------------
/** Gets the height of the generated image (not the component). */
public int getHeight()
{
	return ivImageDimension.height;
}

private Dimension ivImageDimension=new Dimension(0,0);
private int ivPixels[];
private Image ivGenImage;
private Component ivOwner;
}
