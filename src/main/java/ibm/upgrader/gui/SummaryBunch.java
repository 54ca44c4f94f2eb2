/*
 * Collects, for one summary entry, a caption, an id, text fragments and four counters of how many
 * items can be and will be applied or removed. It turns those counters into a tri-state value.
 * Callers bump the counters and append fragments while items are gathered, then read the derived
 * state. applyState and removeState are recomputed on every getter call, so they match the
 * counters at that moment. Two class-wide tables are shared by all instances and are reset
 * together by cleanup.
 */
package ibm.upgrader.gui;

import java.util.Hashtable;

public class SummaryBunch {

      public void setText(String ns) { text = ns; }
      public String getText() { return text; }
      public int getState(){
          return state;
      }
      public void setID(String i) { id = i; }
      public String getID() { return id; }
      /**
       * The stored string starts empty, so the first call leaves a leading space: adding "a" then
       * "b" yields " a b".
       */
      public void addInfo(String as){ info = (new StringBuffer(String.valueOf(info))).append(" ").append(as).toString(); }
      public String getInfo() { return info; }
      public void addApplyInfo(String as){    applyInfo = (new StringBuffer(String.valueOf(applyInfo))).append(" ").append(as).toString(); }
      public String getApplyInfo() {return applyInfo;}
      public void addRemoveInfo(String as){ removeInfo = (new StringBuffer(String.valueOf(removeInfo))).append(" ").append(as).toString(); }
      public String getRemoveInfo() {return removeInfo;}
      /**
       * Fragments are joined with semicolons rather than spaces, again with a leading separator,
       * so "x" then "y" gives ";x;y".
       */
      public void addApplyText(String as) { applyText = (new StringBuffer(String.valueOf(applyText))).append(";").append(as).toString(); }
      public String getApplyText() { return applyText; }
      public void addRemoveText(String as) { removeText = (new StringBuffer(String.valueOf(removeText))).append(";").append(as).toString(); }
      public String getRemoveText() { return removeText; }
      public void addSelectText(String as) { selectText = (new StringBuffer(String.valueOf(selectText))).append(";").append(as).toString(); }
      public String getSelectText() { return selectText; }
      /**
       * Returns one of the STATE_ values below and caches it. With nothing applicable it gives
       * DISABLED (3). With can=4, will=2 gives MIXED (2), will=4 gives CHECKED (0), and will=0
       * gives UNCHECKED (1).
       */
      public int getApplyState(){
            if(canBeApplied == 0) return applyState = 3;
            if(willBeApplied != canBeApplied && willBeApplied != 0) applyState =  2;
            else if(willBeApplied != 0) applyState =  0;
            else applyState = 1;
            return applyState;
      }
      /**
       * Same derivation as getApplyState, applied to the remove counters.
       */
      public int getRemoveState(){
            if(canBeRemoved == 0) return removeState = 3;
            if(willBeRemoved != canBeRemoved && willBeRemoved != 0) removeState = 2;
            else if(willBeRemoved != 0) removeState = 0;
            else removeState = 1;
            return removeState;
      }
      public void incrementCanBeApplied() {canBeApplied++;}
      public void incrementCanBeRemoved() {canBeRemoved++;}
      public void incrementWillBeApplied() {willBeApplied++;}
      public void incrementWillBeRemoved() {willBeRemoved++;}
      public int getCanBeApplied() {return canBeApplied;}
      public int getCanBeRemoved() {return canBeRemoved;}
      public int getWillBeApplied() {return willBeApplied;}
      public int getWillBeRemoved() {return willBeRemoved;}
      /**
       * Replaces both tables with fresh empty ones rather than clearing them, so a reference taken
       * earlier still sees the old contents.
       */
      public static synchronized void cleanup(){ allUpdates = new Hashtable(); allClients = new Hashtable(); }
      public static int getBunchSize(){ return allUpdates.size(); }

      static Hashtable allUpdates = new Hashtable();
      static Hashtable allClients = new Hashtable();
      /**
       * These values match the summary button's STATE_ constants, which lets adjust copy the
       * derived apply or remove state straight into the button.
       */
      static final int STATE_CHECKED = 0;
      static final int STATE_UNCHECKED = 1;
      static final int STATE_MIXED = 2;
      static final int STATE_DISABLED = 3;
      private String id;
      private String text, info = "", applyInfo = "", removeInfo = "";
      private String applyText = "", removeText = "", selectText = "";
      private int state, applyState = 3, removeState = 3, canBeApplied, canBeRemoved;
      private int willBeApplied, willBeRemoved;
  }
