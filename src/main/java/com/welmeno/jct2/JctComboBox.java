/*
 * Builds a combo box from a 3D panel that holds a drop-down button on the east and an editor area
 * in the center, with a popup list that is added to the top-level container only while open.
 * Pressing the button opens or closes the popup, and mouse presses elsewhere in that container
 * close it. Selections made in the popup list are shown in the editor area and re-sent to this
 * combo's item listeners with the combo as source. In the text modes the TextField editor
 * completes typed prefixes against the texts of Label items, and Enter selects a match or, in two
 * modes, adds a new item built by the component factory.
 */
package com.welmeno.jct2;

import com.welmeno.jct.Jct3DPanel;
import com.welmeno.jct.JctButton;
import com.welmeno.jct.JctDrawUtil;
import com.welmeno.jct.JctEventDeliveryUtil2;
import com.welmeno.jct.JctTopLevelContainer;
import com.welmeno.jct.JctTrace;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.ItemSelectable;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Point;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;
import java.io.Serializable;
import java.util.Vector;

/**
 * This class is responsible of inplementation of Combo Box functionality in JCT
 */
public class JctComboBox extends Jct3DPanel implements ItemSelectable, Serializable {
    /**
     * Default constructor which creates entirely empty JCT Combo Box.
     */
    public JctComboBox() {
        super(1, 0, 1, 1, 1, "");
        initCombo();
    }
    /**
     * Use this method to set component factory used for object creation.
     *
     * @param factory -- the factory to be set
     */
    public void setComponentFactory(JctComponentFactory factory) {
        ivComponentFactory = factory;
    }
    /**
     * You may use this method to get current component factory.
     *
     * @return -- the factory set
     */
    public JctComponentFactory getComponentFactory() {
        return ivComponentFactory;
    }
    /**
     * Private initialization function called by constructor
     */
    private void initCombo() {
        // Default factory; setComponentFactory replaces it, and keyPressedComboBox uses whichever
        // is set to turn typed text into a new list item.
        ivComponentFactory = new JctComboComponentFactory();
        setLayout(new BorderLayout());

        ivOpen = new JctButton("", null, new Dimension(16, 16), null, 1);
        ivOpen.setArrowMode(2);
        ivOpen.addActionListener(new IActionAdapterCombo());

        add("East", ivOpen);

        // The field is typed as Component, but the casts in the text modes and in getTextEditor
        // rely on it being this TextField.
        ivEditor = new TextField(15);
        ((TextField) ivEditor).addTextListener(new ITextAdapter());
        ((TextField) ivEditor).addKeyListener(new IKeyListener(this));

        ivEditorArea = new Panel();
        // A 1x1 grid makes the single child fill the area; selectImpl swaps that child for
        // whatever getComponentForSelectionBox returns.
        ivEditorArea.setLayout(new GridLayout(1, 1));
        ivEditorArea.add(ivEditor);

        add("Center", ivEditorArea);

        // The popup is created here but has no parent until the button opens it.
        ivPopUp = new JctComboPopUp(ivOpen);

        // Selections made with the mouse in the popup list reach the combo through
        // itemStateChangedComboStub.
        ivPopUp.getList().addItemListener(new IItemAdapter());
    }

    /**
     * Sets combo mode (one of MODE_*).
     */
    public void setMode(int val) {
        ivMode = val;
        if (ivMode == MODE_TEXT_SEARCH_LIST_ONLY ||
            ivMode == MODE_TEXT_SEARCH_LIST ||
            ivMode == MODE_TEXT_SIMPLE_LIST) {

            // Puts the TextField back if selectImpl had replaced it with a Label copy while the
            // combo was in simple mode.
            if (ivEditorArea.getComponent(0) != ivEditor) {
                ivEditorArea.removeAll();
                ivEditorArea.add(ivEditor);
                ivEditorArea.validate();
            }
        }
    }
    public int getMode() {
        return ivMode;
    }
    /**
     * Returns the component to show in the selection box for the selected item.
     */
    public Component getComponentForSelectionBox() {
        Component comp = getSelectedItem();

        // In the text modes the selected item is expected to be a Label; its text is copied into
        // the editor and the editor itself is shown.
        if (ivMode == MODE_TEXT_SEARCH_LIST ||
            ivMode == MODE_TEXT_SEARCH_LIST_ONLY ||
            ivMode == MODE_TEXT_SIMPLE_LIST) {
            ((TextField) ivEditor).setText(((Label) comp).getText());
            return ivEditor;
        } else if (comp instanceof Label) {
            // A new Label is built because an AWT component can have only one parent, and adding
            // the list's own Label here would take it out of the list.
            Component res = new Label(((Label) comp).getText());

            res.setBackground(comp.getBackground());
            res.setForeground(comp.getForeground());
            res.setFont(comp.getFont());

            return res;
        } else {
            return new Label("JCT:Unknown component");
        }
    }
    /**
     * Function to set number of columns in the popup list.
     *
     * @param  columns -- thisnumber of columns in list.
     */
    public void setNumColumns(int columns) {
        ivPopUp.getList().setNumColumns(columns);
    }
    /**
     * This method allows to query popup for current number of columns.
     */
    public int getNumColumns() {
        return ivPopUp.getList().getNumColumns();
    }
    /**
     * Add item (component) to list
     */
    public void addItem(Component elem) {
        ivPopUp.getList().addItem(elem);
        // Each list change marks the label texts dirty so the next prefix search rebuilds them.
        invalidateStrings();
    }
    /**
     * Insert item (component) at specified position to list
     */
    public void insert(Component elem, int index) {
        ivPopUp.getList().addItem(elem, index);
        invalidateStrings();
    }
    /**
     * Remove specified element from list.
     */
    public void remove(Component elem) {
        ivPopUp.getList().removeItem(elem);
        invalidateStrings();
    }
    /**
     * Remove from list element at specified index.
     */
    public void remove(int index) {
        ivPopUp.getList().remove(index);
        invalidateStrings();
    }
    /**
     * Remove entire list
     */
    public void removeAll() {
        ivPopUp.getList().removeAll();
        invalidateStrings();
    }
    /**
     * Returns currently selected item (may be null in case if none is selected).
     */
    public Component getSelectedItem() {
        return ivPopUp.getList().getSelectedItem();
    }
    public Object[] getSelectedObjects() {
        return ivPopUp.getList().getSelectedObjects();
    }
    public int getSelectedIndex() {
        return ivPopUp.getList().getSelectedIndex();
    }
    private void selectWithEvent(int ind) {
        // The event is sent only when the index actually produced a selection, and it carries the
        // selected component as its item.
        select(ind);
        if (getSelectedItem() != null) {
            sendItemEvent(new ItemEvent(this, ItemEvent.ITEM_STATE_CHANGED, getSelectedItem(), ItemEvent.SELECTED));
        }
    }
    public void select(int ind) {
        // The previous selection is cleared first so that only the new index stays selected; no
        // item event is sent from this method.
        ivPopUp.getList().deselectAll();
        ivPopUp.getList().select(ind);

        selectImpl();
    }
    /**
     * Registers item listener
     */
    public void addItemListener(ItemListener listener) {
        ivDeliverItemEvent.addListener(listener);
    }
    /**
     * Removes item listener
     */
    public void removeItemListener(ItemListener listener) {
        ivDeliverItemEvent.removeListener(listener);
    }
    protected void sendItemEvent(ItemEvent e) {
        ivDeliverItemEvent.itemStateChanged(e);
    }
    /**
     * Returns number of items
     */
    public int getItemCount() {
        return ivPopUp.getList().getItemCount();
    }
    public Component getItem(int index) {
        return ivPopUp.getList().getItem(index);
    }
    /**
     * Enable/disable combo
     */
    public void setEnabled(boolean val) {
        ivOpen.setEnabled(val);
        ivPopUp.setEnabled(val);
        ivEditorArea.setEnabled(val);
        ivEditor.setEnabled(val);
    }
    /**
     * Preferred width is at least 100
     */
    public Dimension preferredSize() {
        Dimension prefSize = super.preferredSize();
        // For example, a super preferred width of 60 becomes 100, while 140 is kept.
        prefSize.width = Math.max(prefSize.width, 100);
        return prefSize;
    }
    public void setBackground(Color col) {
        // setBackground can run before initCombo has created the children; in that case only the
        // panel itself gets the color.
        if (ivOpen != null) {
            ivOpen.setBackground(col);
            ivPopUp.setBackground(col);
            ivEditorArea.setBackground(col);
            ivEditor.setBackground(col);
        }
        super.setBackground(col);
    }
    public Color getBackground() {
        return super.getBackground();
    }
    private void ensureContainer() {
        // The listener is registered once: after a JctTopLevelContainer is found it is kept, so
        // later calls skip the lookup.
        if (ivTopContainer == null) {
            Container cont = JctTopLevelContainer.getTop(this);
            if (cont != null && cont instanceof JctTopLevelContainer) {
                ivTopContainer = (JctTopLevelContainer) cont;
                ivTopContainer.getContainerTracker().addMouseListener(new IMouseAdapter(this));
            }
        }
    }
    static class IMouseAdapter extends MouseAdapter implements Serializable {
        public void mousePressed(MouseEvent e) {
            owner.mousePressedCombo(e);
        }
        IMouseAdapter(JctComboBox owner) {
            this.owner = owner;
            this.owner = owner;
        }
        private JctComboBox owner;
    }
    void mousePressedCombo(MouseEvent e) {
        boolean close = true;
        if (e.getSource() instanceof Component) {
            Component comp = (Component) e.getSource();

            // Walks up from the pressed component; a press inside the popup or on the button keeps
            // the popup open, so the button's own toggle is not undone by an early close.
            while (comp != null) {
                if (comp == ivPopUp || comp == ivOpen) {
                    comp = null;
                    close = false;
                } else {
                    comp = comp.getParent();
                }
            }
        }
        if (close) {
            ivPopUp.close();
        }
    }

   class IActionAdapterCombo implements ActionListener, Serializable {
       public void actionPerformed(ActionEvent e) { actionPerformedStubComboBox(e); }
    }
    void actionPerformedStubComboBox(ActionEvent e) {
        // Having a parent means the popup is currently shown, so the button acts as a toggle.
        if (ivPopUp.getParent() != null) {
            ivPopUp.close();
        } else {
            ensureContainer();

            Container container = JctTopLevelContainer.getTop(this);

            Dimension thisSize = size();

            // The combo's bottom-left corner is converted to container coordinates so the popup
            // opens just below the combo.
            Point desktopLocation = JctDrawUtil.translateToParent(0,
                                                                  thisSize.height,
                                                                  this,
                                                                  container);

            ivTrace.println("Dekstop Loc:" + desktopLocation);

            Dimension containerSize = container.getSize();

            // Flips the popup above the combo when it would overflow: with a container 300 high,
            // combo height 20 and y 230, 230+100 > 300 gives y = 230-100-20 = 110, so the popup
            // ends at 210, the combo's top.
            if (desktopLocation.y + 100 > containerSize.height) {
                desktopLocation.y = desktopLocation.y - 100 - thisSize.height;
            }

            ivPopUp.reshape(desktopLocation.x, desktopLocation.y, thisSize.width, 100);
            ivPopUp.setInfo(container);

            container.getLayout();
            // A null layout keeps the bounds set by reshape; this changes the container's layout
            // for good.
            container.setLayout(null);

            ivPopUp.setVisible(false);
            // Index 0 is the front of the AWT z-order, so the popup paints over sibling
            // components; it is hidden while added and laid out, then shown.
            container.add(ivPopUp, 0);

            ivPopUp.layout();

            ivPopUp.setVisible(true);
            ivPopUp.validate();
        }
    }

    private void selectImpl() {
        // Replaces the shown component and re-lays out the area so the new one gets the full
        // space.
        ivEditorArea.removeAll();
        ivEditorArea.add(getComponentForSelectionBox());
        ivEditorArea.invalidate();
        ivEditorArea.validate();
    }
    class IItemAdapter implements ItemListener, Serializable {
        public void itemStateChanged(ItemEvent e) { itemStateChangedComboStub(e); }
    }
    void itemStateChangedComboStub(ItemEvent e) {
        // Only selections update the display, but deselections are forwarded too, keeping the
        // original id, item and state change.
        if (e.getStateChange() == ItemEvent.SELECTED) {
            selectImpl();
        }

        sendItemEvent(new ItemEvent(this, e.getID(), e.getItem(), e.getStateChange()));
    }

    /**
     * Returns the first text that starts with the prefix, in list order; an empty prefix matches
     * the first one and no match gives -1. Indexes count only Label items, so they equal list
     * positions when every item is a Label.
     */
    private int findIndexWithPrefix(String prefix) {
        validateStrings();

        for (int i = 0; i < ivStrings.size(); i++) {
            String canidate = (String) ivStrings.elementAt(i);

            if (canidate.startsWith(prefix, 0)) {
                return i;
            }
        }

        return -1;
    }

    private String findWithPrefix(String prefix) {
        int res = findIndexWithPrefix(prefix);
        if (res >= 0) {
            return (String) ivStrings.elementAt(res);
        } else {
            return null;
        }
    }

    void textValueChangedJctCombo(TextEvent e) {
        // No completion after Backspace, so deleted characters are not filled back in, and none at
        // all in simple-list mode.
        if ((ivLastKeyEvent != null && ivLastKeyEvent.getKeyCode() == KeyEvent.VK_BACK_SPACE) ||
            ivMode == MODE_TEXT_SIMPLE_LIST) {

            return;
        }

        TextField textField = (TextField) e.getSource();

        int caret = textField.getCaretPosition();
        ivTextBoxString = textField.getText();

        // The text before the caret is the prefix the user has typed; any text after it is the
        // completed tail.
        ivComplString = ivTextBoxString.substring(0, caret);

        if (!textField.getText().equals("")) {
            String str = findWithPrefix(ivComplString);

            // List-only mode refuses text with no match: with "ap" accepted, typing "apz" (caret
            // 3) restores "ap" with the caret at 2.
            if (ivMode == MODE_TEXT_SEARCH_LIST_ONLY && str == null) {
                textField.setText(ivPrevCompl);
                textField.setCaretPosition(caret - 1);
            } else if (str != null && !str.equals(ivTextBoxString) && caret > 0) {
                textField.setText(str);
                textField.setCaretPosition(caret);
            } else if (str == null && !ivTextBoxString.equals(ivComplString) &&
                       !textField.getText().equals(ivComplString)) {
                textField.setText(ivComplString);
                textField.setCaretPosition(caret);
            }

            // Stores the prefix up to the caret; list-only mode falls back to it on the next
            // unmatched keystroke.
            ivPrevCompl = ivTextBoxString.substring(0, textField.getCaretPosition());

        }
    }
    void validateStrings() {
        if (ivStringsDirty) {
            // Rebuilds from the current list, keeping only Label items.
            ivStrings.removeAllElements();

            for (int i = 0; i < ivPopUp.getList().getItemCount(); i++) {
                Component comp = ivPopUp.getList().getItem(i);

                if (comp instanceof Label) {
                    ivStrings.addElement(((Label) comp).getText());
                }
            }
        }
    }
    void invalidateStrings() {
        ivStringsDirty = true;
    }

   class ITextAdapter implements TextListener, Serializable {
           public void textValueChanged(TextEvent e) { textValueChangedJctCombo(e); }
        }
    static class IKeyListener extends KeyAdapter implements Serializable {
        public void keyPressed(KeyEvent e) {
            owner.keyPressedComboBox(e);
        }

        IKeyListener(JctComboBox owner) {
            this.owner = owner;
            this.owner = owner;
        }

        private JctComboBox owner;
    }
    void keyPressedComboBox(KeyEvent e) {
        // Stored so the text listener, which runs after the key press, can tell that Backspace
        // caused the change.
        ivLastKeyEvent = e;

        if (e.getKeyChar() == '\n') {
            // Simple-list mode never runs completion, so ivTextBoxString is not kept up to date
            // there and the editor is read directly.
            String editorText = ivMode == MODE_TEXT_SIMPLE_LIST ? ((TextField) ivEditor).getText() : ivTextBoxString;
            if (ivMode == MODE_TEXT_SEARCH_LIST_ONLY) {
                // In list-only mode Enter selects the first prefix match; when there is none
                // nothing is selected or added.
                int res = findIndexWithPrefix(editorText);
                if (res >= 0) {
                    selectWithEvent(res);
                }
                ivPrevCompl = editorText;
            } else if (ivMode == MODE_TEXT_SEARCH_LIST ||
                       ivMode == MODE_TEXT_SIMPLE_LIST) {

                int res = findIndexWithPrefix(editorText);
                if (res >= 0) {
                    selectWithEvent(res);
                } else {
                    invalidateStrings();

                    // A text with no prefix match becomes a new item made by the factory,
                    // appended, then selected with an event.
                    Component comp = ivComponentFactory.newComponent(editorText);
                    addItem(comp);

                    res = getItemCount() - 1; // Index of last item
                    selectWithEvent(res);
                }
                ivPrevCompl = editorText;
            }
        }
    }
    public TextField getTextEditor() {
        return ((TextField) ivEditor);
    }

    /**
     * Private data members of this class
     */
    private JctTrace ivTrace = new JctTrace(this, true);
    private JctEventDeliveryUtil2 ivDeliverItemEvent = new JctEventDeliveryUtil2();
    private JctButton ivOpen;
    private Container ivEditorArea;
    private Component ivEditor;
    private JctComboPopUp ivPopUp;
    private JctTopLevelContainer ivTopContainer;
    /**
     * Simple mode shows a Label copy of the selection and performs no text completion.
     */
    private int ivMode = MODE_SIMPLE;
    public static final int MODE_SIMPLE = 1;
    public static final int MODE_TEXT_SEARCH_LIST_ONLY = 2;
    public static final int MODE_TEXT_SEARCH_LIST = 3;
    public static final int MODE_TEXT_SIMPLE_LIST = 4;
    /**
     * Texts of the Label items, used for prefix search and rebuilt by validateStrings.
     */
    private Vector ivStrings = new Vector();
    private boolean ivStringsDirty = false;
    private String ivComplString;
    private String ivPrevCompl;
    /**
     * Full editor text as last seen by the text listener; Enter uses it in the search modes.
     */
    private String ivTextBoxString;
    private JctComponentFactory ivComponentFactory;
    private KeyEvent ivLastKeyEvent;
}
