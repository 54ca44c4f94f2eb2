/*
 * A non-modal AWT dialog that collects a schedule's name, task, frequency and date/time fields for
 * one machine or group, then writes the schedule into SchedDB. Each constructor loads the
 * localized weekday and month names. It then takes the date/time values either from the current
 * time plus three minutes or from an existing Schedule, and builds the form, which shows itself.
 * Spin buttons change the int date/time fields through SpinAdjustmentAdapter, and the frequency
 * choice greys out the fields that frequency does not use. The Schedule button checks the name,
 * removes the old entry when the tab is in modify mode, and calls the SchedDB add method picked by
 * frequency and target type. It then disposes the dialog and refreshes the tab.
 */
package ibm.upgrader.gui;

import com.ibm.NetFinity.util.CommandLine;
import com.welmeno.jct.JctGroupBox;
import com.welmeno.jct.JctMsgBox;
import com.welmeno.jct.JctSpinButton;

import ibm.upgrader.sched.SchedDB;
import ibm.upgrader.sched.Schedule;
import ibm.upgrader.tools.Help;
import ibm.upgrader.tools.Util;
import ibm.upgrader.workgroup.GroupsDB;
import ibm.upgrader.workgroup.NLSStrings;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.Calendar;
import java.util.StringTokenizer;

public class SchedulerDialog extends Dialog
  implements ActionListener, ItemListener, TextListener, WindowListener, KeyListener
{
    /**
     * Opaque value handed unchanged to every SchedDB add call; stays null unless setEventUserData
     * is called before Schedule is pressed.
     */
    Object userData;
    ClientSchedTab clientSchedTab;
    /**
     * Frequency code, 1 to 6 (Onetime, Hourly, Daily, Weekly, Monthly, Yearly), equal to the
     * frequency choice index plus one.
     */
    int schedFreq;
    int targetType;

    /**
     * Event type code; createInputForm maps 2, 3 and 4 to the three task choice entries.
     */
    int schedTask = 2;
    String schedTaskStr;
    String schedName = "";
    String targetName;

    boolean isDomSet = true;

    Panel controlBox;
    Button schedB, cancelB, helpB;

    JctSpinButton domSB, womSB, dowSB, monSB, yrSB, hrSB, minSB;
    TextField domTF, womTF, dowTF, monTF, yrTF, hrTF, minTF;
    TextField nameTF;
    Choice taskCh, freqCh;
    Label yrLb, monLb, domLb, dowLb, hrLb, minLb;

    /**
     * These hold -1 until a constructor sets them. Month is 0-based like Calendar.MONTH, and
     * dayOfWeek runs 1 to 7 and indexes weekDays minus one. Spin buttons are the only way to
     * change them, since every date/time text field is read-only.
     */
    int month = -1;
    int year  = -1;
    int dayOfMonth  = -1;
    int dayOfWeek   = -1;
    int hour   = -1;
    int minute = -1;

    /**
     * Filled by loadResourceStrings; a localized list with more than 7 or 12 comma-separated names
     * would overflow these fixed arrays.
     */
    String[] weekDays   = new String[7];
    String[] monthNames = new String[12];

    Frame thisParent;

    /**
     * One adapter per spin button, bound to the text field it refreshes. It finds which value to
     * step by comparing the event source with the stored spin-button fields. Those fields are
     * assigned in createControl right after the adapter is attached, before any event can arrive.
     */
    class SpinAdjustmentAdapter implements java.awt.event.AdjustmentListener
    {
      TextField ivText;

      SpinAdjustmentAdapter(TextField tf)
      {
        ivText = tf;
      }

      public void adjustmentValueChanged(java.awt.event.AdjustmentEvent e)
      {
        // UNIT_INCREMENT steps +1 and UNIT_DECREMENT steps -1; any other adjustment type leaves
        // the value unchanged but still rewrites the text.
        int dir = 0;
        if(e.getAdjustmentType() == AdjustmentEvent.UNIT_INCREMENT)
        {
          dir = 1;
        }
        else if(e.getAdjustmentType() == AdjustmentEvent.UNIT_DECREMENT)
        {
          dir = -1;
        }
        // Day of month wraps between 1 and 31 whatever the month: stepping up from 31 gives 1,
        // stepping down from 1 gives 31.
        if(e.getAdjustable() == domSB)
        {
          dayOfMonth += dir;
          if(dayOfMonth > 31)
          {
            dayOfMonth = 1;
          }
          else if(dayOfMonth <= 0)
          {
            dayOfMonth = 31;
          }
          ivText.setText( String.valueOf( dayOfMonth ));
        }
        else if(e.getAdjustable() == dowSB)
        {
          // Weekday wraps 7 to 1 and 1 to 7; the shown text is weekDays[dayOfWeek-1], so value 1
          // shows the first localized name.
          dayOfWeek += dir;
          if(dayOfWeek > 7)
          {
            dayOfWeek = 1;
          }
          if(dayOfWeek < 1)
          {
            dayOfWeek = 7;
          }
          ivText.setText( weekDays[dayOfWeek-1] );
        }
        else if(e.getAdjustable() == yrSB)
        {
          // Year has a floor of 1997 but no ceiling; decrementing at 1997 leaves it at 1997.
          year += dir;
          if(year < 1997)
          {
            year = 1997;
          }
          ivText.setText( String.valueOf( year ));
        }
        else if(e.getAdjustable() == monSB)
        {
          // Month wraps 11 to 0 and 0 to 11, and the text shows the matching localized month name.
          month += dir;
          if(month > 11)
          {
            month = 0;
          }
          if(month < 0)
          {
            month = 11;
          }
          ivText.setText( monthNames[month] );
        }
        else if(e.getAdjustable() == hrSB)
        {
          // Hour wraps within 0 to 23, e.g. 23 plus one shows 0.
          hour += dir;
          if(hour > 23)
          {
            hour = 0;
          }
          if(hour < 0)
          {
            hour = 23;
          }
          ivText.setText( String.valueOf( hour ));
        }
        else if(e.getAdjustable() == minSB)
        {
          // Minute wraps within 0 to 59, e.g. 0 minus one shows 59.
          minute += dir;
          if(minute > 59)
          {
            minute = 0;
          }
          if(minute < 0)
          {
            minute = 59;
          }
          ivText.setText( String.valueOf( minute ));
        }

      }
    }

    /********************************************************
     * For creating a new event with the given task.
     */
    SchedulerDialog( Frame parentFrame, ClientSchedTab ct, int type, String target, int eventType)
    {
      // The false argument makes the dialog non-modal, so construction returns while the dialog
      // stays open. The order below matters: createInputForm indexes weekDays and monthNames with
      // dayOfWeek and month, which must already be loaded and set.
      super( parentFrame, NLSStrings.getString("toolbar.eventsched.label","Event Scheduler"), false );
      addWindowListener( this );
      thisParent = parentFrame;
      clientSchedTab = ct;
      schedFreq = 1;
      schedTask = eventType;
      // schedTaskStr is recomputed from the task choice when Schedule is pressed.
      schedTaskStr = Schedule.getEventTypeString( schedTask );
      targetType = type;
      targetName = target;

      loadResourceStrings();
      initialize();
      createInputForm();

    }

    /********************************************************
     * For creating a new event with the default task.
     */
    SchedulerDialog( Frame parentFrame, ClientSchedTab ct, int type, String target )
    {
      super( parentFrame, NLSStrings.getString("toolbar.eventsched.label","Event Scheduler"), false);
      addWindowListener( this );
      thisParent = parentFrame;
      clientSchedTab = ct;
      schedFreq = 1;
      // Event type 2 selects the first task entry in createInputForm.
      schedTask = 2;
      schedTaskStr = Schedule.getEventTypeString( schedTask );
      targetType = type;
      targetName = target;


      loadResourceStrings();
      initialize();
      createInputForm();
    }

    /********************************************************
     * For modifying an existing event.
     */
    SchedulerDialog( Frame parentFrame, ClientSchedTab ct, Schedule sched )
    {
      // Edit path: initialize is skipped because every date/time field comes from the stored
      // schedule. Whether pressing Schedule replaces the old entry depends on
      // clientSchedTab.isModifyEvent().
      super( parentFrame, NLSStrings.getString("toolbar.eventsched.label","Event Scheduler"), false );
      addWindowListener( this );
      thisParent = parentFrame;
      clientSchedTab = ct;

      loadResourceStrings();

      schedFreq  = sched.getInterval();
      schedName  = sched.getEventName();
      schedTask  = sched.getEventType();
      targetType = sched.getTargetType();
      targetName = sched.getTargetName();

      dayOfMonth = sched.getDayOfMonth();
      dayOfWeek  = sched.getDayOfWeek();
      month      = sched.getMonth();
      year       = sched.getYear();
      hour       = sched.getHour();
      minute     = sched.getMinute();

      createInputForm();
    }

    /**
     * Splits each comma-separated resource string into the array slots in order; the English
     * defaults apply when the key is absent.
     */
    private void loadResourceStrings()
    {
      String tmpStr;
      StringTokenizer st;
      int dayCounter = 0;
      int monCounter = 0;
      tmpStr = NLSStrings.getString("sched.weeks.label", "Sunday,Monday,Tuesday,Wednesday,Thursday,Friday,Saturday");
      st = new StringTokenizer(tmpStr, ",");
      while(st.hasMoreTokens())
      {
        weekDays[dayCounter] = st.nextToken();
        dayCounter++;
      }

      tmpStr = NLSStrings.getString("sched.months.label", "January,February,March,April,May,June,July,August,September,October,November,December");
      st = new StringTokenizer(tmpStr, ",");
      while(st.hasMoreTokens())
      {
        monthNames[monCounter] = st.nextToken();
        monCounter++;
      }
    }

    /**
     * Seeds the fields from the current time plus three minutes, carrying into hour and day. For
     * example, 10:58 gives minute 61, which becomes 1 with hour 11. 23:58 gives hour 24, which
     * becomes 0, and dayOfMonth goes up by one.
     */
    private void initialize()
    {
      Calendar cal = Calendar.getInstance();
      dayOfWeek  = cal.get(cal.DAY_OF_WEEK);
      month      = cal.get(cal.MONTH);
      year       = cal.get(cal.YEAR);

      dayOfMonth = cal.get(cal.DATE);

      hour       = cal.get(cal.HOUR_OF_DAY);
      minute     = cal.get(cal.MINUTE);

      minute = minute + 3;
      if(minute > 59)
      {
        minute -= 60;
        hour += 1;

        // If we go over 24, subtract it and increment our day.
        if(hour > 23)
        {
          hour = hour - 24;
          dayOfMonth += 1;
        }
      }
    }

    /**
     * Because the dialog shows itself during construction, this must be called after the
     * constructor returns and before the user presses Schedule.
     */
    public void setEventUserData( Object userData)
    {
      this.userData = userData;
    }

    /**
     * Builds three areas: a top box with name, target, task and frequency; a centre box with the
     * six date/time fields; and a bottom row of buttons. It then applies the frequency rules and
     * shows the dialog. targetType 12 resolves the target through GroupsDB.getGroup, and any other
     * value through GroupsDB.getMachine; only the resolved display name is shown.
     */
    private void createInputForm()
    {
      Util.log("DBG: sel="+targetName);
      String targetLabel;
      if ( targetType == 12 )
      {
        targetLabel = GroupsDB.getGroup (targetName ).getName();
      }
      else
      {
        targetLabel = GroupsDB.getMachine (targetName).getName();
      }

      setLayout(new BorderLayout());

      JctGroupBox nonControlBox = new JctGroupBox(1, 2, 2, 0, 0, "");
      nonControlBox.setLayout(new GridBagLayout());

      // cellx and celly act as a grid cursor shared with createControl, which uses two columns per
      // call (label, then field). They are reset for each box, and celly is bumped to start a new
      // row.
      cellx = 0;
      celly = 0;

      // The type codes work as follows: -1 is the editable name, -2 the read-only target, -3 the
      // task choice and -4 the frequency choice. The values 1 to 6 are the spin-button date/time
      // fields, and enableInputField uses the same numbers.
      createControl(nonControlBox, "sched.name.label", "Name", String.valueOf(schedName), -1);
      createControl(nonControlBox, "sched.target.label", "Target", String.valueOf(targetLabel), -2);

      cellx = 0;
      celly++;

      createControl(nonControlBox, "sched.task.label", "Task", "", -3);
      createControl(nonControlBox, "sched.frequency.label", "Frequency", "", -4);

      this.add(nonControlBox, "North");

      // These controls will be enabled/disable based on the selected frequency.
      JctGroupBox dateTimeBox = new JctGroupBox(1, 2, 2, 0, 0, "");
      dateTimeBox.setLayout(new GridBagLayout());

      cellx = 0;
      celly = 0;

      createControl(dateTimeBox, "sched.dayofmonth.label", "Date", String.valueOf(dayOfMonth), 1);
      createControl(dateTimeBox, "sched.dayofweek.label", "Weekday", weekDays[dayOfWeek-1], 2);

      cellx = 0;
      celly++;
      createControl(dateTimeBox, "sched.month.label", "Month", monthNames[month], 3);
      createControl(dateTimeBox, "sched.hour.label", "Hour", String.valueOf(hour), 4);

      cellx = 0;
      celly++;
      createControl(dateTimeBox, "sched.year.label", "Year", String.valueOf(year), 5);
      createControl(dateTimeBox, "sched.minute.label", "Minute", String.valueOf(minute), 6);

      this.add(dateTimeBox, "Center");

      controlBox = new Panel( new FlowLayout( FlowLayout.RIGHT));
      controlBox.add(schedB = new Button(NLSStrings.getString("sched.schedule.label", "Schedule")));
      // A new event starts with an empty name, so Schedule stays disabled until textValueChanged
      // sees non-blank text; nameTF was set by the -1 control above.
      if ((nameTF != null) && (nameTF.getText().trim().length() == 0))
        schedB.setEnabled(false);
      schedB.addActionListener(this);
      schedB.addKeyListener( this );
      controlBox.add(cancelB = new Button(NLSStrings.getString("sched.cancel.label", "Cancel")));
      cancelB.addActionListener(this);
      cancelB.addKeyListener( this );
      controlBox.add(helpB = new Button(NLSStrings.getString("dialog.help.label", "Help")));
      helpB.addActionListener(this);
      helpB.addKeyListener( this );

      this.add(controlBox, "South");

      setResizable( false );
      setSize(600,250);
      this.validate();
      Locator.center(thisParent.getBounds(), this);
      nameTF.requestFocus();

      // Figure out which controls to enable based on the default frequency choice;
      itemStateChanged( new ItemEvent(freqCh, ItemEvent.ITEM_STATE_CHANGED, freqCh, ItemEvent.SELECTED));
      // Shown last so the form is complete and laid out before it appears.
      this.setVisible( true);
  }
  public Dimension preferredSize()
  {
    // The superclass result is discarded; the preferred size is always 650 by 250.
    super.preferredSize();
    return new Dimension(650, 250);
  }

  int cellx;
  int celly;

  /**
   * Adds a label at column cellx and, in the next column, a panel holding the input plus either a
   * spin button (types 1 to 6) or a spacer label. It then stores references by type for later
   * enabling and for the spin adapter's source checks. The target field (-2) is not stored.
   */
  private void createControl(JctGroupBox parentBox, String key, String defaultValue, String value, int type)
  {
    GridBagConstraints gbc1          = new GridBagConstraints();
    GridBagConstraints gbc2          = new GridBagConstraints();

    Container subContainer = new Panel(new GridBagLayout());
    String labelString = NLSStrings.getString(key, defaultValue) + ": ";
    Label label = new Label(labelString, Label.RIGHT);

    gbc1.gridwidth = 1;
    gbc1.gridheight = 1;

    gbc2.gridx = cellx++;
    gbc2.gridy = celly;
    gbc2.gridwidth = 1;
    gbc2.gridheight = 1;
    parentBox.add(label, gbc2);
    TextField tf = null;
    if ((type != -3) && (type != -4))
    {
      tf = new TextField(value);

      tf.addKeyListener( this );
      tf.setBackground(Color.white);

      // Name and target fields get 20 columns and date/time fields 11; only the name field (-1)
      // stays editable.
      if ((type == -1) || (type == -2))
        tf.setColumns(20);
      else
        tf.setColumns(11);

      if (type != -1)
        tf.setEditable(false);
      subContainer.add(tf, gbc1);

    }

    if (type == -3) {
      Choice tmpC = new Choice();
      tmpC.addKeyListener( this );
      String fStr1 = NLSStrings.getString("menu.discovery.label", "Discover Updates");
      String fStr2 = NLSStrings.getString("menu.apply.label", "Apply Updates");
      String fStr3 = NLSStrings.getString("menu.remove.label", "Remove Updates");
      tmpC.addItem(fStr1);
      tmpC.addItem(fStr2);
      tmpC.addItem(fStr3);
      subContainer.add(tmpC, gbc1);
      taskCh = tmpC;
      // Maps event type 2, 3 or 4 to choice index 0, 1 or 2. Any other type just prints a message,
      // leaving the first item selected, as AWT does by default.
      if (schedTask == 2)
        taskCh.select(0);
      else if (schedTask == 3)
        taskCh.select(1);
      else if (schedTask == 4)
        taskCh.select(2);
      else
        System.out.println("SchedulerDialog: should not be here!!");
    } else if (type == -4)
    {
      Choice tmpC = new Choice();
      tmpC.addItemListener(this);
      tmpC.addKeyListener( this );
      String fStr1 = NLSStrings.getString("sched.frequency.once.label",    "Onetime");
      String fStr2 = NLSStrings.getString("sched.frequency.hourly.label",  "Hourly");
      String fStr3 = NLSStrings.getString("sched.frequency.daily.label",   "Daily");
      String fStr4 = NLSStrings.getString("sched.frequency.weekly.label",  "Weekly");
      String fStr5 = NLSStrings.getString("sched.frequency.monthly.label", "Monthly");
      String fStr6 = NLSStrings.getString("sched.frequency.yearly.label",  "Yearly");
      tmpC.addItem(fStr1);
      tmpC.addItem(fStr2);
      tmpC.addItem(fStr3);
      tmpC.addItem(fStr4);
      tmpC.addItem(fStr5);
      tmpC.addItem(fStr6);
      subContainer.add(tmpC, gbc1);
      freqCh = tmpC;
      // schedFreq 1 selects index 0 (Onetime); a value outside 1 to 6 makes Choice.select throw
      // IllegalArgumentException.
      freqCh.select(schedFreq-1);
    }

    JctSpinButton sb = null;
    Panel p = new Panel( );
    p.add(subContainer);
    if (type > 0)
    {
      sb = new JctSpinButton(2);
      // The adapter gets this same text field, so each spin button refreshes only its own display.
      sb.addAdjustmentListener(new SpinAdjustmentAdapter(tf));
      p.add(sb);
    } else {
      p.add( new Label("  "));
    }

    switch (type)
    {
      case -1:
        nameTF = tf;
        nameTF.addTextListener(this);
        break;
      case 1:
        domSB = sb;
        domTF = tf;
        domLb = label;
        break;
      case 2:
        dowSB = sb;
        dowTF = tf;
        dowLb = label;
        break;
      case 3:
        monSB = sb;
        monTF = tf;
        monLb = label;
        break;
      case 4:
        hrSB = sb;
        hrTF = tf;
        hrLb = label;
        break;
      case 5:
        yrSB = sb;
        yrTF = tf;
        yrLb = label;
        break;
      case 6:
        minSB = sb;
        minTF = tf;
        minLb = label;
        break;
    }
    gbc2.gridx = cellx++;
    gbc2.gridy = celly;
    parentBox.add(p, gbc2);
  }

  private void displayWarning( String warning )
  {
    // The message box is owned by the frame that WorkGroupMgrApp.getFrame finds for this dialog
    // and is sized to a fixed 325 by 125.
    JctMsgBox msgBox = new JctMsgBox(WorkGroupMgrApp.getFrame( this), warning,
      NLSStrings.getString("clienttab.schedtab.label", "Scheduler"), WorkGroupMgrApp.getImage("gifs/Exclamation.gif"), 1, true);

    msgBox.resize(325, 125);
    msgBox.setResizable(false);
    msgBox.show();
  }

  public void itemStateChanged(ItemEvent e)
  {
    // Field numbers are 1 date, 2 weekday, 3 month, 4 hour, 5 year and 6 minute. Onetime enables
    // all but weekday, Hourly only minute, Daily hour and minute, Weekly adds weekday, Monthly
    // adds date, and Yearly uses date, month, hour and minute. These sets match the values
    // actionPerformed passes to SchedDB for each frequency.
    if (e.getSource() == freqCh)
    {
      int x = freqCh.getSelectedIndex();
      x++;
      switch (x) {
        case 1:
          enableInputField(1, true);
          enableInputField(2, false);
          enableInputField(3, true);
          enableInputField(4, true);
          enableInputField(5, true);
          enableInputField(6, true);
          break;
        case 2:
          enableInputField(1, false);
          enableInputField(2, false);
          enableInputField(3, false);
          enableInputField(4, false);
          enableInputField(5, false);
          enableInputField(6, true);
          break;
        case 3:
          enableInputField(1, false);
          enableInputField(2, false);
          enableInputField(3, false);
          enableInputField(4, true);
          enableInputField(5, false);
          enableInputField(6, true);
          break;
        case 4:
          enableInputField(1, false);
          enableInputField(2, true);
          enableInputField(3, false);
          enableInputField(4, true);
          enableInputField(5, false);
          enableInputField(6, true);
          break;
        case 5:
          enableInputField(1, true);
          enableInputField(2, false);
          enableInputField(3, false);
          enableInputField(4, true);
          enableInputField(5, false);
          enableInputField(6, true);
          break;
        case 6:
          enableInputField(1, true);
          enableInputField(2, false);
          enableInputField(3, true);
          enableInputField(4, true);
          enableInputField(5, false);
          enableInputField(6, true);
          break;
        }
    }
  }

  /**
   * Disabling greys the label, recolours the read-only text field and disables its spin button.
   * The stored value is kept, so re-enabling shows the same number.
   */
  private void enableInputField(int ref, boolean yesno)
  {
    Color bgColor;
    Color fgColor;
    if (yesno)
    {
      bgColor = Color.white;
      fgColor = Color.black;
    }
    else
    {
      bgColor = Color.lightGray;
      fgColor = Color.lightGray.brighter();
    }
    switch (ref)
    {
      case 1:
        domLb.setEnabled(yesno);
        domTF.setBackground(bgColor);
        domTF.setForeground(fgColor);
        enableSpinButton(domSB, yesno);
        break;
      case 2:
        dowLb.setEnabled(yesno);
        dowTF.setBackground(bgColor);
        dowTF.setForeground(fgColor);
        enableSpinButton(dowSB, yesno);
        break;
      case 3:
        monLb.setEnabled(yesno);
        monTF.setBackground(bgColor);
        monTF.setForeground(fgColor);
        enableSpinButton(monSB, yesno);
        break;
      case 4:
        hrLb.setEnabled(yesno);
        hrTF.setBackground(bgColor);
        hrTF.setForeground(fgColor);
        enableSpinButton(hrSB, yesno);
        break;
      case 5:
        yrLb.setEnabled(yesno);
        yrTF.setBackground(bgColor);
        yrTF.setForeground(fgColor);
        enableSpinButton(yrSB, yesno);
        break;
      case 6:
        minLb.setEnabled(yesno);
        minTF.setBackground(bgColor);
        minTF.setForeground(fgColor);
        enableSpinButton(minSB, yesno);
        break;
    }
  }

  private void enableSpinButton (JctSpinButton sb, boolean yesNo )
  {
    sb.setEnabled( yesNo );
  }

  public void textValueChanged(TextEvent e)
  {
    // Right now the only text field that's modifiable is the schedule name
    // field at the top. So that's the only one we check for.
    if (e.getSource() == nameTF) {
      // trim makes a whitespace-only name count as empty, matching the trimmed name that
      // actionPerformed saves.
      if (nameTF.getText().trim().length() == 0)
        schedB.setEnabled(false);
      else
        schedB.setEnabled(true);
    }
  }

  public void actionPerformed(ActionEvent e) {
    if (e.getSource() == helpB)
    {
      Help help = new Help();
      // The help page path is built from the executable's directory with a backslash separator and
      // an anchor into the page.
      help.gotoPage(CommandLine.EXEPath() + "help\\cxspec2.htm#sched_diag", true);
      return;
    }
    if (e.getSource() == schedB)
    {
      System.out.println("DBG: hit the schedule.");

      // Catches a name that differs from the one the dialog opened with but already exists. For a
      // new event schedName is "", so any existing name is rejected and the dialog stays open.
      if ((!schedName.equals(nameTF.getText().trim())) && (SchedDB.getSchedule(nameTF.getText().trim()) != null))
      {
        String errMsg = NLSStrings.getString("sched.exists.text", "\n\nSchedule already exists with this name.\n    Please enter a new Schedule name");
        displayWarning(errMsg);
        return;
      }

      // Modify mode removes the schedule stored under its original name and clears the tab's flag,
      // so the add below stores the edited version under the name now in the field.
      if ((clientSchedTab != null) && (clientSchedTab.isModifyEvent()))
      {
        SchedDB.delSchedule(schedName);
        clientSchedTab.isModifyEvent(false);
      }
      else
      {
        // Outside modify mode the existence check is repeated for the typed name itself.
        if (SchedDB.getSchedule(nameTF.getText().trim()) != null)
        {
          String errMsg = NLSStrings.getString("sched.exists.text", "\n\nSchedule already exists with this name.\n    Please enter a new Schedule name");
          displayWarning(errMsg);
          return;
        }
      }

      schedName = nameTF.getText().trim();
      // The task code is read back from the selected choice's label text through
      // Schedule.getEventType rather than from its index.
      schedTaskStr = taskCh.getSelectedItem().trim();
      schedTask = Schedule.getEventType(schedTaskStr);
      // Index plus one turns the choice into the 1-to-6 frequency code used by the switch below.
      schedFreq = freqCh.getSelectedIndex();
      schedFreq++;

      targetName = targetName.trim();
      // The localized default-group text is stored under the name "All".
      if (targetName.equals(NLSStrings.getString("default.group.text", "")))
        targetName = "All";

      // Each frequency passes only the fields it enables. targetType 11 goes to the machine
      // methods and any other value to the group methods.
      switch (schedFreq)
      {
        case 1:
          if (targetType == 11)
          {
            SchedDB.addMachineOnce(targetName, schedName, schedTask, userData, year, month, dayOfMonth, hour, minute);
          }
          else
          {
            System.out.println("DBG: adding the schedule.");
            SchedDB.addGroupOnce(targetName, schedName, schedTask, userData, year, month, dayOfMonth, hour, minute);
          }
          break;
        case 2:
          if (targetType == 11)
          {
            SchedDB.addMachineHourly(targetName, schedName, schedTask, userData, minute);
          }
          else
          {
            SchedDB.addGroupHourly(targetName, schedName, schedTask, userData, minute);
          }
          break;
        case 3:
          if (targetType == 11)
          {
            SchedDB.addMachineDaily(targetName, schedName, schedTask, userData, hour, minute);
          }
          else
          {
            SchedDB.addGroupDaily(targetName, schedName, schedTask, userData, hour, minute);
          }
          break;
        case 4:
          if (targetType == 11)
          {
            SchedDB.addMachineWeekly(targetName, schedName, schedTask, userData, dayOfWeek, hour, minute);
          }
          else
          {
            SchedDB.addGroupWeekly(targetName, schedName, schedTask, userData, dayOfWeek, hour, minute);
          }
          break;
        case 5:
          if (targetType == 11)
          {
            SchedDB.addMachineMonthly(targetName, schedName, schedTask, userData, dayOfMonth, hour, minute);
          }
          else
          {
            SchedDB.addGroupMonthly(targetName, schedName, schedTask, userData, dayOfMonth, hour, minute);
          }
          break;
        case 6:
          if (targetType == 11)
          {
            SchedDB.addMachineYearly(targetName, schedName, schedTask, userData, month, dayOfMonth, hour, minute);
          }
          else
          {
            SchedDB.addGroupYearly(targetName, schedName, schedTask, userData, month, dayOfMonth, hour, minute);
          }
          break;
      }
      // The tab's event list is refreshed after the dialog is disposed, so it reflects the entry
      // just added.
      this.setVisible( false);
      this.dispose();
      if ( clientSchedTab != null) clientSchedTab.refreshEventList();
    }
    else if (e.getSource() == cancelB)
    {
      // Cancel hides the dialog without disposing it and without touching SchedDB; the tab is only
      // revalidated and repainted.
      this.setVisible(false);
      if ( clientSchedTab != null)
      {
        clientSchedTab.validate();
        clientSchedTab.repaint();
      }
    }
  }

  // --------------------------------------------------------------------
  // Window Event Handling
  // --------------------------------------------------------------------
  public void windowClosing(WindowEvent e)
  {
    // Closing the window disposes the dialog without saving and without refreshing the tab.
    this.dispose();
  }
  public void windowOpened(WindowEvent e)      {}
  public void windowClosed(WindowEvent e)      {}
  public void windowIconified(WindowEvent e)  {}
  public void windowDeiconified(WindowEvent e)  {}
  public void windowActivated(WindowEvent e)  {}
  public void windowDeactivated(WindowEvent e)  {}

  public void keyTyped(KeyEvent e)
  {
  }
  public void keyPressed(KeyEvent e)
  {
    // Every button, text field and choice has this listener, so Escape on any of them disposes the
    // dialog without saving.
    if ( e.getKeyCode() == KeyEvent.VK_ESCAPE )
    {
      this.dispose();
    }
  }

  public void keyReleased(KeyEvent e)
  {
  }

}
