package com.welmeno.util;

import java.awt.Point;
import java.util.Vector;

/**
 *   <p>The <b>JctTransform</b> class contains a standard CGA transformation matrix class.
 *      The transormation matrix is used for world-to-viewport transormations in 
 *      order to transform any set of world coordinate points (float) to equivalent
 *      representation in pixel coordinate points (int).</p>
 *     <p>The field of the transformation matrix is a float matrix with dimentions
 *      of 3 by 3, the matrix can be used for 2-dim only operations.</p>
 *     <p>The class features include several versions of transformations 
 *      operations used to tranform World coordinates to Viewport coordinates
 *      (pixels).</p>
 *     <p>The <b>toString()</b> method will print all the fields of the matrix
 *      as a printable string.</p>
 */
public class JctTransform {
	/**
	 *<p>The default constructor, constructs the transformation with identity TRANS matrix.</p>
	 */
	public JctTransform() {
		initIdentity(); 
	}
	
	/**
	 *	<p>Coppies the fields of the given transformation to the current 
	 *   trasformation mutator.</p>
	 * 	<p>The current trasformation matrix is changed to be same as the 
	 *   transformation matrix on the given trsnform.</p>
	 *  @param trs The transformation whos matrix needs to be copied.
	 */
	public void copy(JctTransform trs)
	{
		for (int i=0;i<ivRows;i++){
			for (int j=0;j<ivColumns;j++)
				ivMatrix[i][j] = trs.getAt(i,j);
		}
		setInverseDirty();
	}
	
	/**
	 * 	<p>Duplicates the trsnform current instance and return the new transform with the same
	 *   matrix fields.</p>
	 * 	<p>This is not an instance copy of the current transform the returned
	 *   transform is a <b>new</b> transform with matrix field equals to the current
	 *   transform.</p>
	 * 	@return A transform instance with the identical matrix to <b>this</b>.
	 */
	public JctTransform duplicate()
	{
		JctTransform trs = new JctTransform();
		trs.copy(this);
		return trs;	
	}
	
	
	/**
	 * <p>Initilaizes the matrix to the identity form.</p>
	 * 	<p>I = {1.0, 0.0, 0.0, 0.0, 1.0, 0.0, 0.0, 0.0, 1.0}</p>
	 */
	public void initIdentity()
	{
		for (int i=0;i<ivRows;i++){
			for (int j=0;j<ivColumns;j++){
				if(j==i)ivMatrix[i][j] = 1.0f;
				else ivMatrix[i][j] = 0.0f;
			}
		}
	}
	
	/**
	 *	@return The valoue of the position i (rows), j(columns).
	 * 	@param i Index of row.
	 *  @param j Index of column.
	 */
	public float getAt(int i,int j)
	{
		return ivMatrix[i][j];
	}
	
	/**
	 * Sets the value at row i and column j. This can alter the trans to non identity form. 
	 */
	public void setAt(int i,int j,float var)
	{
		ivMatrix[i][j] = var;
		setInverseDirty();
	}
	
	/**
	 * Sets the scale diagonal values
	 * scale.x=[0][0] scale.y=[1][1], the rest of the matrix is left unchanged.
	 */
	public void setScale(JctFloatPoint scale)
	{
		ivMatrix[0][0] = scale.x;
		ivMatrix[1][1] = scale.y;
		setInverseDirty();
	}
	
	/**
	 * Sets the scale diagonal values
	 *  [0][0] sx  [1][1] sy, the rest of the matrix is left unchanged.
	 */
	public void setScale(float sx,float sy)
	{
			ivMatrix[0][0] = sx;
			ivMatrix[1][1] = sy;
			setInverseDirty();
	}
	
	/**
	 * Gets the scale diagonal values, the x value is the [0][0] member and 
	 * the y value is the [1][1] member.
	 */
	public JctFloatPoint getScale()
	{
		return new JctFloatPoint(ivMatrix[0][0],ivMatrix[1][1]);
	}
	
	/**
	 * Sets the translation vector ([0][2] and [1][2])
	 * the values set as float from the x and y members of the given parameter.
	 * The rest of the matrix is left unchanged.
	 */
	public void setTranslate(JctFloatPoint trans)
	{
		ivMatrix[0][2] = trans.x;
		ivMatrix[1][2] = trans.y;
		setInverseDirty();
	}
	
	/**
	 * Sets the translation vector ([0][2] and [1][2]).
	 * The rest of the matrix is left unchanged.
	 */
	public void setTranslate(float tx,float ty)
	{
		ivMatrix[0][2] = tx;
		ivMatrix[1][2] = ty;
		setInverseDirty();
	}
	
	/**
	 * Returns a point with the translation vector values as float x ad y values.
	 */
	public JctFloatPoint getTranslate()
	{
		return (new JctFloatPoint(ivMatrix[0][2],ivMatrix[1][2]));
	}
	/**
	 * Sets a rotation given in degrees to the matrix as
	 * cos -sin and sin cos.
	 * The translation vector is left unchanged.
	 */
	public void setRotate(float rot)
	{
		double deg2Rad = Math.PI/180;
		float rad = (float)(rot * deg2Rad);
		
		ivMatrix[0][0] = (float)Math.cos(rad);
		ivMatrix[1][0] = (float)Math.sin(rad);
		ivMatrix[0][1] = -(float)Math.sin(rad);
		ivMatrix[1][1] = (float)Math.cos(rad);
		setInverseDirty();
	}
	
	/**
	 * Returns the rotation of the transfom in radians, taken from the [0][0] member.
	 */
	public float getRotate()
	{
		return (float)Math.acos(ivMatrix[0][0]);
	}
	
	
	
	/**
	 * Sets the transform matrix to the three transformation matrixes multiplication.
	 * World to viewport in this order, translate viewport then scale then translate world
	 * T1 * S * T2
	 */
	public void setWorldToViewport(JctFloatRectangle world,JctFloatRectangle viewport)
	{

		/* Translation of viewport */
		JctTransform T1 = new JctTransform();
		T1.setTranslate(viewport.x1 , viewport.y1 );

		/* scaling */
		JctTransform S = new JctTransform();
		S.setScale(viewport.getWidth()/world.getWidth() ,viewport.getHeight()/world.getHeight());
		
		/* Translation of world  */
		JctTransform T2 = new JctTransform();
		T2.setTranslate(-world.x1  , -world.y1  );
		copy(T1.postMult(S).postMult(T2));
		setInverseDirty();
	}

	
	/**
	 * 	<p>Post multipy the transformation by the given transform matrix.</p>
	 * 	<p>The current matrix of the transformation will be mutiplied
	 * 	 by the given matrix from the right side, that is
	 * 	 this * trs.</p>
	 *  @param trs The transform to multiply at the right side of <b>this</b>.
	 *  @return The current transform (that is multiplied already).
	 */
	public JctTransform postMult(JctTransform trs)
	{
		float res[][] = new float[ivRows][ivColumns];
		float total;
		
		for (int i=0;i<ivRows;i++){
			for (int j=0;j<ivColumns;j++){
				total =0.0f;
				for (int count=0;count<ivRows;count++){
					total += ivMatrix[i][count]*trs.getAt(count,j);
				}
				
				res[i][j] = total;
				
			}
		}
		for (int i=0;i<ivRows;i++){
			for (int j=0;j<ivColumns;j++){
				
				ivMatrix[i][j] = res[i][j];
			}
		}
		setInverseDirty();
		return this;
	}
	
	/**
	 *	<p>Transforms the the given point.</p>
	 * 	<p>The given point is transformed according to the transformation
	 *   defiened by the instance transformation matrix.</p>
	 *   <b>Please note</b> that the given point is not created copied or duplicated
	 *   in any way, the <b>x</b> and <b>y</b> fiels of the given point <b>p</b>
	 *   are modified.
	 * 	@param p The <b>java.awt.Point</b> point to transform, note that the 
	 *   transformation is done <b>in-place</b>, the point p itself is modified!
	 */
	public void transform(Point p)
	{
		int xp = (int)(ivMatrix[0][0]*p.x + ivMatrix[0][1]*p.y + ivMatrix[0][2]);
		int yp = (int)(ivMatrix[1][0]*p.x + ivMatrix[1][1]*p.y + ivMatrix[1][2]);
		p.x = xp;
		p.y = yp;
	}
	
	
	/**
	 * <p>Reverse Transforms the the given point. </p>
	 * The given point is transformed according to the inverse transformation
	 * defiened by the instance transformation matrix.</p>
	 * <b>Please Note</b>:this post calculates the inverse matrix and keeps it
	 * apart from it, whenever the matrix changes the calculation occurs
	 * again to make sure that the inverse transform fits.
	 * Please note that the given point is not created copied or duplicated
	 * in any way, the <b>x</b> and <b>y</b> fields of the given point <b>p</b>
	 * are modified.
	 * 	@param p The <b>java.awt.Point</b> point to transform, note that the 
	 *   transformation is done <b>in-place</b>, the point p itself is modified!
	 *  */
	public void unTransform(Point p)
	{
		if(ivInverseDirty)
			calcInverse();
		 ivInverse.transform(p);
	}
	/**
	 * <p>Reverse Transforms the the given points. </p>
	 * The given points are transformed according to the inverse transformation
	 * defiened by the instance transformation matrix.</p>
	 * <b>Please Note</b>:this post calculates the inverse matrix and keeps it
	 * apart from it, whenever the matrix changes the calculation occurs
	 * again to make sure that the inverse transform fits.
	 * The points in the vector are not modified, the results are written
	 * to the given arrays.
	 * 	@param points a vector of points.
	 *  @param x the new result x values of all points in the array, respective to the vector indeces.
	 *  @param y the new result y values of all points in the array, respective to the vector indeces.
	 */
	public void unTransform(Vector points,int x[],int y[])
	{
		if(ivInverseDirty)
			calcInverse();
		ivInverse.transform(points,x,y);
	}
	/**
	 * Calculates the inverse of the matrix into the inverse transform,
	 * using the explicit 3x3 cofactor formula.
	 */
	private void calcInverse()
	{
		ivInverseDirty = false;
		if (ivInverse == null)
			ivInverse = new JctTransform();
		else
			ivInverse.initIdentity();		
		double a,b,c,d,e,f,g,h,i;
		
		a = (double)ivMatrix[0][0];
		b = (double)ivMatrix[0][1];
		c = (double)ivMatrix[0][2];
		d = (double)ivMatrix[1][0];
		e = (double)ivMatrix[1][1];
		f = (double)ivMatrix[1][2];
		g = (double)ivMatrix[2][0];
		h = (double)ivMatrix[2][1];
		i = (double)ivMatrix[2][2];
		
    	double denom = -a*e*i + a*f*h + d*b*i - d*c*h - g*b*f + g*c*e;
		ivInverse.setAt(0,0, (float)((-e*i + f*h)/denom));
		ivInverse.setAt(0,1,(float)((b*i - c*h)/denom));
		ivInverse.setAt(0,2,(float)(-(b*f - c*e)/denom));
		ivInverse.setAt(1,0,(float)(-(-d*i + f*g)/denom));
		ivInverse.setAt(1,1,(float)(-(a*i - c*g)/denom));
		ivInverse.setAt(1,2,(float)((a*f - c*d)/denom));
		ivInverse.setAt(2,0,(float)(( -d*h + e*g)/ denom ));
		ivInverse.setAt(2,1,(float)((a*h - b*g)/denom));
		ivInverse.setAt(2,2,(float)(-(a*e - b*d)/denom));
	
	
	}
	
	/** Transrom many points together.*/
	public void transform(Vector points,int x[],int y[])
	{
		int xp ;
		int yp;
		Point p;
		for (int i=0;i<points.size();i++){
			 p = (Point)points.elementAt(i);
			 xp = (int)(ivMatrix[0][0]*p.x + ivMatrix[0][1]*p.y + ivMatrix[0][2]);
			 yp = (int)(ivMatrix[1][0]*p.x + ivMatrix[1][1]*p.y + ivMatrix[1][2]);
			 x[i]=xp;
			 y[i]=yp;
		}
	}
	
	/**  Set the inverseDirty flag to true. 
	 */
	private void setInverseDirty()
	{
		ivInverseDirty = true;
	}
	
	
	/**
	 * <p>Returns a string representation of this matrix.</p>
	 *  @return A string representation of this TRANS matrix.
	 */
	public String toString()
	{
		String toReturn="";
		for (int i=0;i<ivRows;i++){
			for (int j=0;j<ivColumns;j++)
				toReturn +=""+ivMatrix[i][j]+" ";
			toReturn +="\n";
			
		}
		return toReturn;
		
	}
	//======================================== fields ========================================
	
	
	private int ivRows = 3; // Rows value is 3 as default.
	private int ivColumns = 3; // columns value is 3 as default by standard.
	private float ivMatrix [][] = new float[3][3]; // The Matrix, rows comes first and the columns are second.
	
	private boolean ivInverseDirty = true; // The dirty flag of the inverse transform.
	private JctTransform ivInverse;		  // The current instance reverse transform (can be null, used and calculated only on untranform)

	//=========================== end of fields ========================================
}
