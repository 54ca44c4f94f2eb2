package ibm.upgrader.gui;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.util.Enumeration;
import java.util.Vector;

/**
*
* wraps text into multiple labels if too long, else one label
*
*/

public class WrappedText extends Panel
{
    private int nLines, maxCols;
    private int alignment = Label.LEFT;
    private int nSpaces;  // prepend nSpaces to the label
    private String text, sep = " ";
    private Vector labels;

    public static void main(String[] args)
    {
    	Frame f = new Frame();

    	WrappedText wt = new WrappedText("Some string to be wrapped laksl lsllqk wkiunnndn alksdlklklk fhhfj s  ashhfd sk ehr ss d f d da a aaaa", 20);
        wt.init();
        f.add(wt);
        f.pack();
        f.show();
    }

    public WrappedText(String text, int cols)
    {
    	maxCols = cols;
    	nLines = 0;
    	labels = new Vector();
    	this.text = text;
    }

	/**
	 * @param alignment The alignment to set.
	 */
	public void setAlignment(int alignment)
	{
		this.alignment = alignment;
	}

    /**
     * Builds the labels from the current text and settings, so alignment, separator, padding and
     * maxCols must be set before this call. Example with maxCols 4 and "ab cd ef": the lines are
     * "ab", "cd" and "ef".
     */
    public void init()
    {
    	int j, k;
        int i = 0;  // keeps track of string buffers previous location
        int txtLen = text.length();  // length of string
        int nLine = 0;  // number of lines to display
        StringBuffer sb = new StringBuffer();
        Label l;

        // gen our prepend string
        for(k=0; k<nSpaces; k++)
        	sb.append(" ");

        String pad = new String(sb);

        // Text shorter than maxCols stays on one label; text exactly maxCols long enters the
        // wrapping branch.
        if(txtLen >= maxCols)
        {
	        	// keep looping until the length of string is exceeded
	        	while((j=i+maxCols) < txtLen)
	        	{
	        		// find the last separator within maxCols
	        		if((j=text.lastIndexOf(sep,j)) == -1)
	        			break;

	        		// the separator may lie before the current start, stop wrapping then
	        		String line;
		    		try {
		    			line = new StringBuffer(pad + text.substring(i, j)).toString();
		    		} catch (Exception e) {
		    			break;
		    		}

		    		// create a new label for each iteration
		    		l = new Label(line);
		            l.setAlignment(alignment);
		    		labels.addElement(l);

	    			// Skips one character past the separator, so a separator longer than one
	    			// character leaves its tail at the start of the next line.
	    			i = j + 1;
	        	}

	    		// remaining text goes on the last label
	    		l = new Label(pad + text.substring(i, txtLen));
	            l.setAlignment(alignment);
	    		labels.addElement(l);
        } else {
            // prepend on first label as well
        	labels.addElement(new Label(pad + text, alignment));
        }

        // One grid row per label.
        nLines = labels.size();

        // add to our panel
        setLayout(new GridLayout(nLines, 1));

        Enumeration en = labels.elements();

        Label label = null;

        while(en.hasMoreElements()) {
        	try {
	        	label = (Label)en.nextElement();
	        	add(label);
        	}
	        catch(ClassCastException e) {
	        	e.printStackTrace();
	        	System.out.println(label);
	        }
        }
    }

    /**
     * Stacks the labels: width of the widest, height the sum of all.
     */
    public Dimension getMinimumSize()
    {
    	int w = 0, h = 0;

    	Dimension d;
    	Enumeration en = labels.elements();

    	while(en.hasMoreElements())
    	{
    		d = ((Component)en.nextElement()).getMinimumSize();
    		w = Math.max(w, d.width);
    		h += d.height;
    	}

        return new Dimension(w, h);
    }

    public Dimension getPreferredSize()
    {
        return this.getMinimumSize();
    }

    public String getSeparator() { return sep; }

    public void setSeparator(String sep) { this.sep = sep; }

    public void prependSpaces(int nSpaces)
    {
        this.nSpaces = nSpaces;
    }

    public int getMaxCols() { return maxCols; }

    public void setMaxCols(int cols) { maxCols = cols; }
}
