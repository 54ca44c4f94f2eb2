/*
 * Lays out child table-cell gliphs on a grid of rows and columns, giving each cell a row, a column
 * and a span in each direction. preferredSize turns the children's preferred sizes into a size and
 * a start position for every row and column, and caches the result. layout and paint both call it
 * first and then read those positions. Cells are placed across the rows and columns they span, and
 * paint outlines the table in red with orange grid lines.
 */
package com.welmeno.jct2;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.Vector;

class JctTableGliph extends JctGliph
{

	public JctTableGliph(GraphicsState gs)
	{
		super(gs);
	}
	
	public void paint(Graphics g)
	{
		// preferredSize is called first because the row and column vectors it fills are null until
		// it runs.
		super.paint(g);
		preferredSize();
		Rectangle bounds=getBounds();
		g.setColor(Color.red);
		g.drawRect(0,0,bounds.width,bounds.height);
		g.setColor(Color.orange);
		// Draws one horizontal line at the top of each row, from the first column's start to the
		// last column's end. Both loops read the first and last entries, so the grid needs at
		// least one row and one column.
		for (int row=0;row<ivRows.size();row++)
		{
			int fromX=((CellDesc)ivColumns.elementAt(0)).pos;
			int fromY=((CellDesc)ivRows.elementAt(row)).pos;
			CellDesc toXDesc=((CellDesc)ivColumns.elementAt(ivColumns.size()-1));
			CellDesc toYDesc=((CellDesc)ivRows.elementAt(row));
			int toX=toXDesc.pos+toXDesc.size;
			int toY=toYDesc.pos;
			g.drawLine(fromX,fromY,toX,toY);
		}
		for (int col=0;col<ivColumns.size();col++)
		{
			int fromX=((CellDesc)ivColumns.elementAt(col)).pos;
			int fromY=((CellDesc)ivRows.elementAt(0)).pos;
			CellDesc toXDesc=((CellDesc)ivColumns.elementAt(col));
			CellDesc toYDesc=((CellDesc)ivRows.elementAt(ivRows.size()-1));
			int toX=toXDesc.pos;
			int toY=toYDesc.pos+toYDesc.size;
			g.drawLine(fromX,fromY,toX,toY);
		}
	}

	/**
	 * Once ivPrefSize is set it is returned as is; nothing shown here clears it, so later changes
	 * to the child cells are not measured again.
	 */
	public Dimension preferredSize()
	{
		if (ivPrefSize==null)
		{
			ivRows=new Vector();
			ivColumns=new Vector();
			JctTableCellGliph gl;
			for (int index=0;index<getGliphCount();index++)
			{
				if (getGliphAt(index) instanceof JctTableCellGliph)
				{
					gl=(JctTableCellGliph)getGliphAt(index);
					Dimension prefSize=gl.preferredSize();
					int maxRow=gl.getRow()+gl.getRowSpan();
					int maxColumn=gl.getColumn()+gl.getColumnSpan();
					// setSize pads the vector with nulls, which the null checks below rely on.
					if (maxRow>ivRows.size())
						ivRows.setSize(maxRow);
					if (maxColumn>ivColumns.size())
						ivColumns.setSize(maxColumn);
					// A spanning cell's width is split evenly with integer division, so a 100-wide
					// cell over 3 columns asks for 33 each. A column that already holds more keeps
					// its larger size.
					int colFraction=prefSize.width/gl.getColumnSpan();
					CellDesc desc;
					for (int col=gl.getColumn();col<gl.getColumn()+gl.getColumnSpan();col++)
					{
						desc=(CellDesc)ivColumns.elementAt(col);
						if (desc==null || desc.size<colFraction)
							ivColumns.setElementAt(new CellDesc(colFraction),col);
					}
					int rowFraction=prefSize.height/gl.getRowSpan();
					for (int row=gl.getRow();row<gl.getRow()+gl.getRowSpan();row++)
					{
						desc=(CellDesc)ivRows.elementAt(row);
						if (desc==null || desc.size<rowFraction)
							ivRows.setElementAt(new CellDesc(rowFraction),row);
					}
				}
			}
			// Running sums turn sizes into start positions; for example rows of sizes 20, 0 and 30
			// start at 0, 20 and 20.
			int pos=0;
			for (int index=0;index<ivRows.size();index++)
			{
				CellDesc desc=(CellDesc)ivRows.elementAt(index);
				if (desc==null)
				{
					// A row that no cell covers gets size 0, so it takes up no space.
					desc=new CellDesc(0);
					ivRows.setElementAt(desc,index);
				}
				desc.pos=pos;
				pos+=desc.size;
			}
			pos=0;
			Vector newColumns=new Vector(ivColumns.size());
			for (int index=0;index<ivColumns.size();index++)
			{
				CellDesc desc=(CellDesc)ivColumns.elementAt(index);
				if (desc==null)
				{
					desc=new CellDesc(0);
					ivColumns.setElementAt(desc,index);
				}
				desc.pos=pos;
				pos+=desc.size;
			}
			if (ivRows.size()==0 || ivColumns.size()==0)
				ivPrefSize=new Dimension(0,0);
			else
			{
			CellDesc maxRowDesc=(CellDesc)ivRows.elementAt(ivRows.size()-1);
			CellDesc maxColumnDesc=(CellDesc)ivColumns.elementAt(ivColumns.size()-1);
			// The total size is the end of the last column by the end of the last row.
			ivPrefSize=new Dimension(maxColumnDesc.pos+maxColumnDesc.size,maxRowDesc.pos+maxRowDesc.size);
			}
		}
		return ivPrefSize;
	}
	
	public void layout()
	{
		preferredSize();
		JctTableCellGliph gl;
		for (int index=0;index<getGliphCount();index++)
		{
			if (getGliphAt(index) instanceof JctTableCellGliph)
			{
				gl=(JctTableCellGliph)getGliphAt(index);
				// Each cell stretches from the start of its first row and column to the end of its
				// last spanned row and column, and then lays out its own contents.
				int fromX=((CellDesc)ivColumns.elementAt(gl.getColumn())).pos;
				int fromY=((CellDesc)ivRows.elementAt(gl.getRow())).pos;
				CellDesc toXDesc=((CellDesc)ivColumns.elementAt(gl.getColumn()+gl.getColumnSpan()-1));
				CellDesc toYDesc=((CellDesc)ivRows.elementAt(gl.getRow()+gl.getRowSpan()-1));
				int toX=toXDesc.pos+toXDesc.size;
				int toY=toYDesc.pos+toYDesc.size;
				gl.setBounds(fromX,fromY,toX-fromX,toY-fromY);
				gl.layout();
			}
		}
	}
	
	public int getCurrentRow()
	{
		return ivCurrentRow;
	}
	
	public void setCurrentRow(int row)
	{
		ivCurrentRow=row;
	}

	public int getCurrentColumn()
	{
		return ivCurrentColumn;
	}
	
	public void setCurrentColumn(int column)
	{
		ivCurrentColumn=column;
	}

	
	

	private Vector ivRows;
	private Vector ivColumns;
	/**
	 * The current row and column start at -1 and are only stored and returned by the accessors in
	 * this class.
	 */
	private int ivCurrentRow=-1;
	private int ivCurrentColumn=-1;
	private int ivBorderSize=0;
	private Dimension ivPrefSize;
	
}
