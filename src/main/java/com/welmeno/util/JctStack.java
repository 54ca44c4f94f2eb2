package com.welmeno.util;

import java.util.Vector;

/** This class implements a standard JctStack
*/

public class JctStack
{

public void JctStack()
{
}
//---------------------------------------------------------------------------------------------------------------
public synchronized void push(Object obj)
{
	ivVector.addElement(obj);
}
//---------------------------------------------------------------------------------------------------------------
/**
	@return Returns the top Object of the Stack, but does not remove it from the JctStack.  Returns null if empty.
*/
public synchronized Object getAtTop()
{
	if(ivVector.size()==0) return null;
	return(ivVector.elementAt(ivVector.size()-1));
}
//---------------------------------------------------------------------------------------------------------------
/**
	@return Returns the top Object of the Stack, and removes it from the JctStack.
*/
	public synchronized Object pop()
{
	Object obj=getAtTop();

	if(ivVector.size()>0)
		{
		ivVector.removeElementAt(ivVector.size()-1);
		}
	return obj;
}
public int size() {return ivVector.size();}

//---------------------------------------------------------------------------------------------------------------
/**
Returns a new Vector with the contents of the Stack. <br>The highest element is at the end of the vector.
@return Returns a new Vector copy.
*/
public Vector getStack()
{
	Vector newVect=new Vector();
	int index;
	for(index=0;index<ivVector.size();index++)
		{
		newVect.addElement(ivVector.elementAt(index));
		}
	return newVect;
}

//---------------------------------------------------------------------------------------------------------------
/**
@return Returns a string with information about the JctStack state.
*/
public String toString()
{
	return( new StringBuffer("JctStack: NumElements:").append(ivVector.size()).toString());
}
private Vector ivVector=new Vector();
}
