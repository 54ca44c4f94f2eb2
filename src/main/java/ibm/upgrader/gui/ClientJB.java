/*
 * A button that shows how many clients in a BunchOfClients are set to be applied or removed. It
 * picks one of ten shared status images and copies the bunch's state, info, text and id into its
 * own fields. Until adjust is called, state stays STATE_DISABLED and text and id hold the
 * constructor caption. Both size methods and paintOnSurface work from text.
 */
package ibm.upgrader.gui;

import com.welmeno.jct.JctButton;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.net.URL;

public class ClientJB extends JctButton {

	public static final int STATE_CHECKED = 0;
	public static final int STATE_UNCHECKED = 1;
	public static final int STATE_MIXED = 2;
	public static final int STATE_DISABLED = 3;

	/**
	 * Loaded once when the class initializes and shared by every instance; adjust picks among
	 * them.
	 */
	public static Image applyOne = WorkGroupMgrApp.getImage("gifs/ApplyDo.gif");
	public static Image applyNotOne = WorkGroupMgrApp.getImage("gifs/ApplyDont.gif");
	public static Image applySome = WorkGroupMgrApp.getImage("gifs/ApplySome.gif");
	public static Image applyAll = WorkGroupMgrApp.getImage("gifs/ApplyAll.gif");
	public static Image applyNone = WorkGroupMgrApp.getImage("gifs/ApplyNone.gif");
	public static Image removeOne = WorkGroupMgrApp.getImage("gifs/RemoveDo.gif");
	public static Image removeNotOne = WorkGroupMgrApp.getImage("gifs/RemoveDont.gif");
	public static Image removeSome = WorkGroupMgrApp.getImage("gifs/RemoveSome.gif");
	public static Image removeAll = WorkGroupMgrApp.getImage("gifs/RemoveAll.gif");
	public static Image removeNone = WorkGroupMgrApp.getImage("gifs/RemoveNone.gif");

	String info;
	String text;
	String id;

	public ClientJB(String caption, Image image, Dimension psize, Dimension msize,
	int border, String info, URL u1, URL u2) {
	  super( caption, image, psize, msize, border, info, u1, u2 );
	  text=caption;
	  // info starts empty rather than taking the info argument passed to super, so later setiInfo
	  // or addiInfo calls decide its content.
	  this.info="";
	  id=text;
	}

	int state = STATE_DISABLED;
	boolean isApply = true;

	public void adjust(BunchOfClients bunch, boolean isApply) {
		this.isApply = isApply;
		Image image = null;
		if( this.isApply ) {
			// With none planned, the None image is used when more than one client qualifies, else
			// NotOne. With all planned, it is All or One. A partial count shows a caption, e.g. 2
			// of 5 gives "(2/5)" with the Some image.
			if( bunch.getWillBeApplied() < 1 ) {
				if( bunch.getCanBeApplied() > 1 )
					image = ClientJB.applyNone;
				else
					image = ClientJB.applyNotOne;
			} else if( bunch.getWillBeApplied() == bunch.getCanBeApplied() ) {
				if( bunch.getCanBeApplied() > 1 )
					image = ClientJB.applyAll;
				else
					image = ClientJB.applyOne;
			} else {
				setCaption("(" + bunch.getWillBeApplied() + "/" + bunch.getCanBeApplied() + ")");
				image = ClientJB.applySome;
			}
			setiState( bunch.getApplyState() );
			setiInfo( bunch.getApplyInfo() );

			// This runs after the image choice and overrides it. When zero clients qualify, the
			// button is blanked and disabled with no image, though state and info were already
			// copied.
			if( bunch.getCanBeApplied() == 0 ) {
				setCaption(" ");
				setEnabled(false);
				setBorderWidth(1);
				image = null;
			}
		} else {
			if( bunch.getWillBeRemoved() < 1 ) {
				if( bunch.getCanBeRemoved() > 1 )
					image = ClientJB.removeNone;
				else
					image = ClientJB.removeNotOne;
			} else if( bunch.getWillBeRemoved() == bunch.getCanBeRemoved() ) {
				if( bunch.getCanBeRemoved() > 1 )
					image = ClientJB.removeAll;
				else
					image = ClientJB.removeOne;
			} else {
				setCaption("(" + bunch.getWillBeRemoved() + "/" + bunch.getCanBeRemoved() + ")");
				image = ClientJB.removeSome;
			}
			setiState( bunch.getRemoveState() );
			setiInfo( bunch.getRemoveInfo() );

			if( bunch.getCanBeRemoved() == 0 ) {
				setCaption(" ");
				setEnabled(false);
				setBorderWidth(1);
				image = null;
			}
		}
		// Runs after the zero-count override, so a disabled button gets a null image.
		setImage(image);
		setiText(bunch.getText());
		setiID(bunch.getID());


		setTextPosition(3);
		setBackground(Color.lightGray);
	}

	public String getiText() {
		return text;
	}

	public void setiText(String text) {
		this.text = text;
	}

	public String getiID() {
		return id;
	}

	public void setiID(String _id) {
	  id = _id;
	}

	public String getiInfo() {
		return info;
	}

	public void setiInfo(String _info) {
	  info=_info;
	}

	public void addiInfo(String _info) {
	  // A space goes before each appended piece, so appending "x" to the initial empty info gives
	  // " x".
	  info+=" "+_info;
	}

	public int getiState() {
		return state;
	}

	public void setiState(int _state) {
		state = _state;
	}

	public boolean isApplyButton( ) {
		return isApply;
	}

	/**
	 * Writes the same state field as setiState.
	 */
	public void setiType(int _state) {
	  state=_state;
	}

	public Dimension getPreferredSize() {
		FontMetrics fm = getFontMetrics(getFont());
		// Adds 10 pixels to both the measured text width and the font height.
		return new Dimension(fm.stringWidth(text) + 10, fm.getHeight() + 10);
	}

	public Dimension getMinimumSize() {
		FontMetrics fm = getFontMetrics(getFont());
		return new Dimension(fm.stringWidth(text) + 10, fm.getHeight() + 10);
	}

	public boolean isEditable() {
		return false;
	}

	public String getSortString() {
		return text;
	}

	public void paintOnSurface(Graphics g, Component c, int style) {
		// Falls back to the component's own Graphics when none is passed, then draws text at the
		// component's location.
		if (g == null) g = c.getGraphics();
		Point p = c.getLocation();
		g.drawString(text,p.x,p.y);

	}
}
