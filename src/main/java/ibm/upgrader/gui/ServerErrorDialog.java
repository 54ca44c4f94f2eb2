package ibm.upgrader.gui;

import com.welmeno.jct.JctGroupBox;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

/**
 * This class presents a modal dialog box with the word "Finish" on it.
 * Pressing that button exits the app.
 */
public class ServerErrorDialog extends Dialog
        implements ActionListener, KeyListener, WindowListener {

    Button okBt;
    boolean meShowing;
    private static boolean dieOnce = false;

    /**
     * Build the error dialog showing the given text. Only the first instance
     * ever created is set up and shown; later ones stay hidden.
     */
    public ServerErrorDialog(String text) {
        super(WorkGroupMgrApp.getFrame(null), "Fatal (Unrecoverable) Server Error", true);
        if (dieOnce)
            return;
        dieOnce = true;
        meShowing = true;
        addWindowListener(this);
        Container c, c1;

        setLayout(new BorderLayout());
        c = new JctGroupBox(1, 1, 2, 1, 0, null);
        c.setLayout(new BorderLayout());

        WrappedText wText = new WrappedText(text, 60);
        wText.prependSpaces(3);
        wText.init();
        wText.addKeyListener(this);
        c.add(wText, BorderLayout.CENTER);

        add(c, BorderLayout.CENTER);

        // Buttons panel
        c1 = new Panel(new FlowLayout(FlowLayout.CENTER));
        c1.add(okBt = new Button("Finish"));
        okBt.addActionListener(this);
        add(c1, BorderLayout.SOUTH);

        setSize(400, 160);
        Locator.center(WorkGroupMgrApp.getFrame(null).getBounds(), this);
        setResizable(false);
    }

    /**
     * Override show() so it behaves if it were never called
     */
    public void show() {
        if (!meShowing)
            return;
        super.show();
    }

    public void actionPerformed(ActionEvent e) {
        dispose();
        System.out.println("Exiting");
        System.exit(1);
    }

    public void windowClosing(WindowEvent event) {
        dispose();
        System.exit(1);
    }

    public void windowOpened(WindowEvent event) {
    }

    public void windowClosed(WindowEvent event) {
    }

    public void windowIconified(WindowEvent event) {
    }

    public void windowDeiconified(WindowEvent event) {
    }

    public void windowActivated(WindowEvent event) {
    }

    public void windowDeactivated(WindowEvent event) {
    }

    public void keyTyped(KeyEvent event) {
    }

    public void keyPressed(KeyEvent event) {
        int keyCode = event.getKeyCode();
        if (keyCode == java.awt.event.KeyEvent.VK_ESCAPE) {
            dispose();
            System.exit(1);
        }
    }

    public void keyReleased(KeyEvent event) {
    }
}
