/*
 * Records the table row and column a gliph occupies, both -1 unless the constructor sets them. The
 * row and column spans stay at 1 because nothing here changes them.
 */
package com.welmeno.jct2;

class JctTableCellGliph extends JctGliph
{

    public JctTableCellGliph(GraphicsState gs, int row, int column)
    {
        super(gs);
        ivRow=row;
        ivColumn=column;
    }

    public int getRow()
    {
        return ivRow;
    }

    public int getColumn()
    {
        return ivColumn;
    }

    public int getColumnSpan()
    {
        return ivColumnSpan;
    }

    public int getRowSpan()
    {
        return ivRowSpan;
    }

    public String toString()
    {
        // Gives only the position, so row 2, column 3 prints "row:2 col:3"; the spans are left
        // out.
        return new StringBuffer("row:").append(ivRow).
               append(" col:").append(ivColumn).toString();
    }

    private int ivRow=-1;
    private int ivColumn=-1;
    private int ivRowSpan=1;
    private int ivColumnSpan=1;

}
