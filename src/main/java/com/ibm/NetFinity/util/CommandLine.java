/*
 * Parses slash-style switches such as /N:, /S:, /EXEP: and /INIT into static fields, which the
 * rest of the program reads through static accessors. The String[] constructor walks the arguments
 * one by one. A /XCL switch fetches a whole parameter string through Tools.getGlobalAtom and hands
 * it to ProcessParmString, which runs the same switch set over that one string. Both paths split
 * text with a StringTokenizer on colon, space and double quote, keeping the delimiters as tokens.
 * They pass the value tokens to one of three helpers, each with its own quoting rules. Because all
 * state is static, one construction fills it for the whole process, and the accessors return null
 * or their defaults until then.
 */
package com.ibm.NetFinity.util;

import ibm.upgrader.tools.Tools;
import ibm.upgrader.workgroup.NLSStrings;

import java.util.StringTokenizer;

public class CommandLine {

  /**
   * Source of the text for every CommandLineException thrown here; each lookup passes "Unknown" as
   * the second argument.
   */
  public static NLSStrings  nlsstrings = new NLSStrings("CBX");


  /**
   * Set to true by ProcessNetworkName and never reset to false in this class.
   */
  private static boolean remote = false;
  private static boolean is_init = false;
  private static boolean valid_data_path = true;
  private static boolean do_cancel = false;
  private static boolean resp_error = false;
    
  /**
   * Public flags that redirect NetworkName() to the second or third name; nothing in this class
   * sets them.
   */
  public static boolean use_netname2 = false;
  public static boolean use_netname3 = false;


  private static String network_name 	= null;
  private static String network_name2 	= null;
  private static String network_name3 	= null;
  private static String local_name 		= null;
  private static String ret_path 		= null;
  private static String exe_path 		= "";	// no /EXEP given: the current folder
  private static String init_path 		= null;
  private static String name 			= null;
  private static String unique_id 		= null;
  private static String current_working_path 	= null;
  /**
   * Holds either the blank-stripped /XCL atom text or the normalized string rebuilt by the
   * constructor.
   */
  private static String raw_cmd_line		= null;
  private static String mgr_name		= null;
  private static String mgr_group		= null;
  private static String user_data_path 	= null;
  private static String rest_of_cmd_line 	= null;

  /**
   * Reads a network name from the tokens that follow "/N:". An unquoted name runs to the next
   * space token, and a quoted name runs to the closing quote. Returns null if no tokens remain.
   */
  private static String ProcessNetworkName(StringTokenizer stok) throws CommandLineException
  {
    String 		next_tok = null;
    boolean 	quoted = false;
    boolean 	loop_tok = true;
    String 		net_name = null;
    // Set before any parsing, so a switch with an empty or failing value still marks the run as
    // remote.
    remote = true;

    try {

      if (stok.hasMoreTokens()) {
        next_tok = stok.nextToken();
        if (next_tok.equals("\"")) {
          quoted = true;
        }
        if (quoted) {
          net_name = "";
          while (stok.hasMoreTokens() && loop_tok) {
            next_tok = stok.nextToken();
            if (next_tok.equals("\"")) {
              loop_tok = false;
            }
            else if (next_tok.equals(" ")) {
              // A space inside quotes also ends the loop, and the check below then throws, so a
              // quoted network name cannot hold a space: "/N:\"a b\"" fails, while "/N:\"ab\""
              // gives "ab".
              loop_tok = false;
            }
            else {
              net_name = net_name + next_tok;
            }
          }
          if (!next_tok.equals("\"")) {
            throw (new CommandLineException(nlsstrings.getString("NFRec.noquote.label", "Unknown")));
          }
        }
        else {
          // Colons are returned as tokens and appended, so "/N:host:80" yields "host:80". A space
          // straight after the colon throws missingtokens instead.
          if (!next_tok.equals(" ")) {
		    net_name = next_tok;
            while (stok.hasMoreTokens() && loop_tok) {
              next_tok = stok.nextToken();
              if (next_tok.equals(" ")) {
                loop_tok = false;
              } else {
                net_name = net_name + next_tok;
              }
            }
          } else {
            throw (new CommandLineException(nlsstrings.getString("NFRec.missingtokens.label", "Unknown")));
          }
        }
      }
    } finally {

    }
    return net_name;
  }

  /**
   * Works like ProcessNetworkName, except that a space inside quotes is kept. For example,
   * "/EXEP:\"C:\\Program Files\"" yields "C:\\Program Files". It does not set remote.
   */
  private static String ProcessFilePath(StringTokenizer stok) throws CommandLineException
  {
    String 		next_tok = null;
    boolean 	quoted = false;
    boolean 	loop_tok = true;
    String 		file_path = null;

    try {

      if (stok.hasMoreTokens()) {
        next_tok = stok.nextToken();
        if (next_tok.equals("\"")) {
          quoted = true;
        }
        if (quoted) {
          file_path = "";
          while (stok.hasMoreTokens() && loop_tok) {
            next_tok = stok.nextToken();
            if (next_tok.equals("\"")) {
              loop_tok = false;
            } else {
              file_path = file_path + next_tok;
            }
          }
          // Reached when the tokens run out before a closing quote; the last token read is then
          // something other than a quote.
          if (!next_tok.equals("\"")) {
            throw (new CommandLineException(nlsstrings.getString("NFRec.noquote.label", "Unknown")));
          }
        }
        else {
          if (!next_tok.equals(" ")) {
            file_path = next_tok;
            while (stok.hasMoreTokens() && loop_tok) {
              next_tok = stok.nextToken();
              if (next_tok.equals(" ")) {
                loop_tok = false;
              } else {
                file_path = file_path + next_tok;
              }
            }
          } else {
            throw (new CommandLineException(nlsstrings.getString("NFRec.missingtokens.label", "Unknown")));
          }
        }
      }
    } finally {

    }

    return file_path;
  }

  /**
   * An unquoted value is exactly one token, so "/S:a:b" yields "a", and the caller must discard
   * ":b". Unlike the other two helpers, an empty tokenizer throws here instead of returning null.
   */
  private static String ProcessSimpleName(StringTokenizer stok) throws CommandLineException
  {
    String 		next_tok = null;
    boolean 	quoted = false;
    boolean 	loop_tok = true;
    String 		simple_name = null;

    try {
      if (stok.hasMoreTokens()) {
        next_tok = stok.nextToken();
        if (next_tok.equals("\"")) {
		  quoted = true;
	    }
        if (quoted) {
          simple_name = "";
          while (stok.hasMoreTokens() && loop_tok) {
            next_tok = stok.nextToken();
            if (next_tok.equals("\"")) {
              loop_tok = false;
            } else {
              simple_name = simple_name + next_tok;
            }
          }
          if (!next_tok.equals("\"")) {
            throw (new CommandLineException(nlsstrings.getString("NFRec.noquote.label", "Unknown")));
          }
        }
        else {
            simple_name = next_tok;
        }
      } else {
        throw (new CommandLineException(nlsstrings.getString("NFRec.missingtokens.label", "Unknown")));
      }
    } finally {

    }

    return simple_name;
  }


  /**
   * Applies the same switches as the constructor to a single string holding several
   * space-separated parameters. Unrecognized switches are dropped without error.
   */
  private static void ProcessParmString(String cmd_string) throws CommandLineException
  {
    String cur_tok = null;
    String next_tok = null;
    String del_chars = new String(": \"");
    // The delimiters come back as tokens, so the code can see the colon after a switch and the
    // space or quote that ends a value.
    StringTokenizer stok = new StringTokenizer(cmd_string, del_chars, true);

    try {

      while (stok.hasMoreTokens()) {
        cur_tok = stok.nextToken();
        // Spaces between parameters are skipped, so cur_tok is always a switch or other leading
        // text.
        if (cur_tok.equals(" ")) {
          continue;
        }
        next_tok = null;
        if (stok.hasMoreTokens()) {
          next_tok = stok.nextToken();
        } else {
          throw (new CommandLineException(nlsstrings.getString("NFRec.missingtokens.label", "Unknown")));
        }

        // /INIT is the one switch allowed without a colon, as in "/INIT /S:x". Every other switch
        // followed by anything else throws.
        if (!next_tok.equals(":") && !cur_tok.equals("/INIT")) {
          throw (new CommandLineException(nlsstrings.getString("NFRec.noquote.label", "Unknown")));
        }
        if (cur_tok.equals("/N")) { // name of remote computer
          try {
            network_name = ProcessNetworkName(stok);
            // The helper has already consumed the value through its ending space or quote. Setting
            // a space here keeps the skip loop below from swallowing the next parameter.
            next_tok = " ";
          } catch (CommandLineException cle) {
            cle.printStackTrace();
            throw (cle);
          }
		} else if (cur_tok.equals("/N2")) { // name of remote computer
          try {
            network_name2 = ProcessNetworkName(stok);
            next_tok = " ";
          } catch (CommandLineException cle) {
            cle.printStackTrace();
            throw (cle);
          }
		} else if (cur_tok.equals("/N3")) { // name of remote computer
          try {
            network_name3 = ProcessNetworkName(stok);
            next_tok = " ";
          } catch (CommandLineException cle) {
            cle.printStackTrace();
            throw (cle);
          }
        } else if (cur_tok.equals("/S")) { // system name
          try {
            // next_tok is still ":" here, so the skip loop after the chain discards any tokens
            // left in this parameter up to the next space, such as ":b" in "/S:a:b".
            name = ProcessSimpleName(stok);
          } catch (CommandLineException cle) {
            cle.printStackTrace();
            throw (cle);
          }
        } else if (cur_tok.equals("/EXEP")) { // exe path
          try {
            exe_path = ProcessFilePath(stok);
            next_tok = " ";
          } catch (CommandLineException cle) {
            cle.printStackTrace();
            throw (cle);
          }
        } else if (cur_tok.equals("/L")) { // local name
          if (stok.hasMoreTokens()) {
            try {
              local_name = ProcessSimpleName(stok);
            } catch (CommandLineException cle) {
              cle.printStackTrace();
              throw (cle);
            }
          }
        } else if (cur_tok.equals("/R")) { // return path
          if (stok.hasMoreTokens()) {
            try {
              ret_path = ProcessSimpleName(stok);
            } catch (CommandLineException cle) {
              cle.printStackTrace();
              throw (cle);
            }
          }
        } else if (cur_tok.equals("/UID")) { // unique id
          if (stok.hasMoreTokens()) {
            try {
              unique_id = ProcessSimpleName(stok);
            } catch (CommandLineException cle) {
              cle.printStackTrace();
              throw (cle);
            }
          }
        } else if (cur_tok.equals("/MN")) { // name of Netfinity Manager to associate this computer with
          if (stok.hasMoreTokens()) {
            try {
              mgr_name = ProcessSimpleName(stok);
            } catch (CommandLineException cle) {
              cle.printStackTrace();
              throw (cle);
            }
          }
        } else if (cur_tok.equals("/GN")) { // name of group to associate this computer with
          if (stok.hasMoreTokens()) {
            try {
              mgr_group = ProcessSimpleName(stok);
            } catch (CommandLineException cle) {
              cle.printStackTrace();
              throw (cle);
            }
          }
        } else if (cur_tok.equals("/NDP")) { // user data path
          if (stok.hasMoreTokens()) {
            // Takes exactly the next token with no quote handling. A colon ends the value, so
            // "/NDP:D:\\data" stores "D".
            user_data_path = stok.nextToken();
          }
        } else if (cur_tok.equals("/INIT")) { // init time
          is_init = true;
        }
        // skip the rest of this parameter
        while (stok.hasMoreTokens() && !next_tok.equals(" ")) {
          next_tok = stok.nextToken();
        }
      } // while (stok.hasMoreTokens())
    } finally {

    }
    return;
  }


  /**
   * Parses nothing; the accessors report whatever static state an earlier construction left.
   */
  public CommandLine() {
  }

  /**
   * Parses each element of args as one switch. Recognized values go into the static fields and are
   * also rebuilt into cmd_line, which becomes raw_cmd_line when no /XCL was given.
   */
  public CommandLine(String args[]) throws CommandLineException {

    String cur_tok = null;
    String next_tok = null;
    String del_chars = new String(": \"");
    String cmd_line = new String(" Entering CommandLine constructor");
    StringTokenizer stok = null;

    try {

      cmd_line = "";
		
      for (int i = 0; i < args.length; i++ ) {

        // A fresh tokenizer for each element, so a switch and its value must sit in the same
        // element.
        stok = new StringTokenizer(args[i], del_chars, true);

        if (stok.hasMoreTokens()) {
          cur_tok = stok.nextToken();
          next_tok = null;
          if (stok.hasMoreTokens()) {
            next_tok = stok.nextToken();
          }
          // A null next_tok is allowed so that a bare "/INIT" element passes; any second token
          // other than a colon throws nocolon.
          if (next_tok != null && !next_tok.equals(":")) {
            throw (new CommandLineException(nlsstrings.getString("NFRec.nocolon.label", "Unknown")));
          }
          if (cur_tok.equals("/XCL")) { 
            if (stok.hasMoreTokens()) {
              // The token after "/XCL:" must be a decimal atom number. Integer.valueOf throws
              // NumberFormatException otherwise, and that exception is not caught here.
              String cmdline_atom_val = Tools.getGlobalAtom(Integer.valueOf(stok.nextToken()));
			  // strip leading blanks
			  while (cmdline_atom_val.substring(0,1).equals(" ")) {
				cmdline_atom_val = cmdline_atom_val.substring(1 ,(cmdline_atom_val.length()));
			  }
              raw_cmd_line = cmdline_atom_val;
              try {
                // Values parsed from the atom string go into the same static fields, so switches
                // in later elements of args overwrite them.
                ProcessParmString(raw_cmd_line);
              } catch (CommandLineException cle) {
                cle.printStackTrace();
                throw (cle);
              }
            }
          }

          // This chain starts with "if", not "else if", so it is checked even after /XCL. Each
          // recognized switch stores its value and appends "switch:value " to cmd_line.
          if (cur_tok.equals("/N")) { // name of remote computer
            try {
              network_name = ProcessNetworkName(stok);
              cmd_line += cur_tok + ":" + network_name + " ";
            } catch (CommandLineException cle) {
              cle.printStackTrace();
              throw (cle);
            }
          } else if (cur_tok.equals("/N2")) { // name of remote computer
            try {
              network_name2 = ProcessNetworkName(stok);
              cmd_line += cur_tok + ":" + network_name2 + " ";
            } catch (CommandLineException cle) {
              cle.printStackTrace();
              throw (cle);
            }
          } else if (cur_tok.equals("/N3")) { // name of remote computer
            try {
              network_name3 = ProcessNetworkName(stok);
              cmd_line += cur_tok + ":" + network_name3 + " ";
            } catch (CommandLineException cle) {
              cle.printStackTrace();
              throw (cle);
            }
          } else if (cur_tok.equals("/EXEP")) { // exe path
            try {
              exe_path = ProcessFilePath(stok);
              cmd_line += cur_tok + ":" + exe_path + " ";
            } catch (CommandLineException cle) {
              cle.printStackTrace();
              throw (cle);
            }
          } else if (cur_tok.equals("/S")) { // system name
            try {
              name = ProcessSimpleName(stok);
              cmd_line += cur_tok + ":" + name + " ";
            } catch (CommandLineException cle) {
              cle.printStackTrace();
              throw (cle);
            }
          } else if (cur_tok.equals("/L")) { // local name
            if (stok.hasMoreTokens()) {
              try {
                local_name = ProcessSimpleName(stok);
                cmd_line += cur_tok + ":" + local_name + " ";
              } catch (CommandLineException cle) {
                cle.printStackTrace();
                throw (cle);
              }
            }
          } else if (cur_tok.equals("/R")) { // return path
            if (stok.hasMoreTokens()) {
              try {
                ret_path = ProcessSimpleName(stok);
                cmd_line += cur_tok + ":" + ret_path + " ";
              } catch (CommandLineException cle) {
                cle.printStackTrace();
                throw (cle);
              }
            }
          } else if (cur_tok.equals("/UID")) { // unique id
            if (stok.hasMoreTokens()) {
              try {
                unique_id = ProcessSimpleName(stok);
                cmd_line += cur_tok + ":" + unique_id + " ";
              } catch (CommandLineException cle) {
                cle.printStackTrace();
                throw (cle);
              }
            }
          } else if (cur_tok.equals("/MN")) { // name of Netfinity Manager to associate this computer with
            if (stok.hasMoreTokens()) {
              try {
                mgr_name = ProcessSimpleName(stok);
                cmd_line += cur_tok + ":" + mgr_name + " ";
              } catch (CommandLineException cle) {
                cle.printStackTrace();
                throw (cle);
              }
            }
          } else if (cur_tok.equals("/GN")) { // name of group to associate this computer with
            if (stok.hasMoreTokens()) {
              try {
                mgr_group = ProcessSimpleName(stok);
                cmd_line += cur_tok + ":" + mgr_group + " ";
              } catch (CommandLineException cle) {
                cle.printStackTrace();
                throw (cle);
              }
            }
          } else if (cur_tok.equals("/NDP")) { // user data path
            if (stok.hasMoreTokens()) {
              user_data_path = stok.nextToken();
              cmd_line += cur_tok + ":" + user_data_path + " ";
            }
          } else if (cur_tok.equals("/INIT")) { // init time
            is_init = true;
			// Appended without a colon, matching how /INIT is accepted.
			cmd_line += cur_tok + " ";
          }
          else if (cur_tok.substring(0,1).equals("/")) {
            // For an unrecognized switch, each remaining token is appended after the switch name
            // and a space, so "/Q:ab" adds "/Q ab".
            while (stok.hasMoreTokens() && !next_tok.equals(" ")) {
              next_tok = stok.nextToken();
              cmd_line += cur_tok + " " + next_tok;
			}
          }
          // Tokens left after a single-token value are appended unchanged up to a space. For
          // example, "/S:a:b" rebuilds as "/S:a :b".
          while (stok.hasMoreTokens() && !next_tok.equals(" ")) {
            next_tok = stok.nextToken();
            cmd_line += next_tok;
          }
        }
      }
		
      // The fields are static, so a raw_cmd_line set by an earlier construction is kept and not
      // replaced.
      if (raw_cmd_line == null) { // no /XCL parameter string was given
        raw_cmd_line = cmd_line;
      }
    }
    finally {

    }
    return;
  } // CommandLine

  public static boolean Remote() {
    return remote;
  }

  /**
   * use_netname2 is tested first and wins when both flags are set; with neither set, the /N value
   * is returned.
   */
  public static String NetworkName() {
    if( use_netname2 ) {
      return network_name2;
    } else if( use_netname3 ) {
      return network_name3;
    } else {
      return network_name;
    }
  }

  public static String NetworkName2() {
    return network_name2;
  }

  public static String NetworkName3() {
    return network_name3;
  }

  public static String LocalName() {
    return local_name;
  }

  public static String ReturnPathName() {
    return ret_path;
  }

  public static String SystemName() {
    return name;
  }

  public static String UniqueID() {
    return unique_id;
  }

  public static String EXEPath() {
    return exe_path;
  }

  /**
   * Nothing in this class assigns init_path, so this returns whatever other code has stored there.
   */
  public static String InitPath() {
    return init_path;
  }

  public static boolean IsInitTime() {
    return is_init;
  }

  public static String UserDataPath() {
    return user_data_path;
  }

  /**
   * Returns the field's value, which starts true; no method here changes it.
   */
  public static boolean IsValidDataPath() {
    return valid_data_path;
  }

  /**
   * Returns null in all cases; current_working_path is not consulted.
   */
  public static String CurrentWorkingPath() {
    return null;
  }

  public static String ManagerName() {
    return mgr_name;
  }

  public static String GroupName() {
    return mgr_group;
  }

  /**
   * Returns false without changing anything.
   */
  public static boolean ChangeToUserDataPath() {
    boolean status = false;
    return status;
  }

  /**
   * Returns at once without changing any state.
   */
  public static void ChangeToEXEPath() {
    return;
  }

  /**
   * Returns at once without changing any state.
   */
  public static void ChangeToInitPath() {
    return;
  }

  public static String RawCommandLine() {
    return raw_cmd_line;
  }
	
  /**
   * Returns resp_error, which starts false and is not set anywhere in this class.
   */
  public static boolean ResponseFileError() {
    return resp_error;
  }

  /**
   * Returns -1 for any path, including null.
   */
  public static int ChangeCurrentWorkingPath( String path ) {
    return(-1);
  }
}
