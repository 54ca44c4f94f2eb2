/*
 * Converts HTML text into a tree of glyph objects. tokenize splits the text at angle brackets into
 * HTMLToken objects, and parse(Vector) nests them into an HTMLParseNode tree. addGlyphs walks that
 * tree and passes a GraphicsState down each branch, so each subtree gets its own style. It
 * produces text, image, table and container glyphs. parse(String, URL), or parseFile(URL) which
 * reads a URL and then calls it, runs the whole pipeline. It stores the base URL, the root glyph
 * and the informational tokens in fields that the getters return. The base URL is stored before
 * any image is resolved against it.
 */
package com.welmeno.jct2;

import com.welmeno.jct.JctTrace;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Image;
import java.awt.Toolkit;
import java.io.DataInputStream;
import java.io.InputStream;
import java.io.Serializable;
import java.net.URL;
import java.util.StringTokenizer;
import java.util.Vector;

class JctHTMLParser implements Serializable
{
  public JctHTMLParser()
  {
  }

  private Vector tokenize(String str)
  {
    Vector tokens = null;
    String token = "";
    System.currentTimeMillis();
    // Delimiters are returned as tokens, so each '<' and '>' arrives separately from the text
    // between them. For example, "<b>hi</b>" yields tokens for "b", "hi" and "/b".
    StringTokenizer tok = new StringTokenizer(str, "<>", true);
    tokens = new Vector();
    boolean inToken = false;
    while ( tok.hasMoreElements() )
    {
      String st = tok.nextToken();
      if ( st.equals("<") )
      {
        token = "";
        // Tags may not nest: a second '<' before a '>' is rejected. A '>' with no open '<' is also
        // rejected below.
        if ( inToken )
          throw new IllegalArgumentException("Parser has found two < in a row.");
        inToken = true;
      }
      else if ( st.equals(">") )
      {
        if ( !inToken )
           throw new IllegalArgumentException("Parser has found > without a matching <");
        // Tag contents are trimmed before the token is made, so whitespace-only tags such as "< >"
        // produce no token.
        token = token.trim();
        if ( token.length() > 0 )
          tokens.addElement(HTMLToken.genToken(token));
        inToken  = false;
        token = "";
      }
      else if ( inToken )
      {
        token += st + " ";
      }
      else
      {
        // Text outside tags is trimmed, and text that is only whitespace between tags is dropped.
        token = st.trim();
        if ( token.length() > 0 )
          tokens.addElement(HTMLToken.genToken(token));
      }
    }
    return tokens;
  }

  /**
   * Recursive descent over the flat token list. It returns the index just past the tokens it
   * consumed, so the caller resumes there. A terminator closes the innermost open node whatever
   * that node's type. A compound token left open keeps taking children until the list ends.
   */
  private int parseNode(Vector tokens, int startPos, HTMLParseNode parent)
  {
    int pos = startPos;
    while ( pos < tokens.size() )
    {
      HTMLToken token = (HTMLToken) tokens.elementAt(pos);
      if ( !token.isCompound() )
      {
        parent.addNode(new HTMLParseNode(token));
        pos++;
      }
      else if ( token.isCompound() && !token.isTerminator() )
      {
        HTMLParseNode node = new HTMLParseNode(token);
        parent.addNode(node);
        // Children of the new node are parsed first. Parsing then resumes after the terminator
        // that closed them.
        pos = parseNode(tokens, pos+1, node);
      }
      else if ( token.isCompound() && token.isTerminator() )
      {
        return pos +1;
      }
    }
    return pos;
  }

  public HTMLParseNode parse(Vector tokens)
  {
    System.currentTimeMillis();
    // The root node carries a null token, which addGlyphs and getInfoTokens both skip.
    HTMLParseNode root = new HTMLParseNode(null);
    int pos = 0;
    pos = parseNode(tokens, pos, root);
    return root;
  }

  private void printParseTree(HTMLParseNode parent, String offset)
  {
    for ( int i = 0; i < parent.getNumNodes(); i++ )
    {
      HTMLParseNode child = parent.getNodeAt(i);
      printParseTree(child, offset + " ");
    }

  }

  private void printGlyphTree(JctGliph parent, String offset)
  {
    for ( int i = 0; i < parent.getGliphCount(); i++ )
    {
      JctGliph child = parent.getGliphAt(i);
      printGlyphTree(child, offset + " ");
    }

  }

  // Drops the entity names between '&' and ';', keeping the surrounding text.
  private String processSpecialChars(String text)
  {
    // Worked case: "a&amp;b" tokenizes to "a", "amp", "b". "a" is kept, "amp" is skipped as the
    // entity, and "b" is kept, giving "ab". A leading '&' starts in the skipping state, so the
    // first token is treated as an entity name.
    StringTokenizer tok = new StringTokenizer(text, ";&", false);
    boolean inBreak = false;
    if ( text.charAt(0) == '&' )
      inBreak = true;
    String newText = "";
    while ( tok.hasMoreElements() )
    {
      String token = tok.nextToken();
      if ( !inBreak )
      {
        newText += token;
        inBreak = true;
      }
      else
      {
        inBreak = false;
      }
    }
    return newText;
  }

  /**
   * Splits text into one glyph per word, each keeping at most one trailing space. For example, "ab
   * cd" yields the glyphs "ab " and "cd". Every glyph is built with its own gs.duplicate() result.
   */
  private void processAscii(String text, GraphicsState gs, JctGliph dest)
  {
    StringTokenizer tok = new StringTokenizer(text, " ", true);
    String curTok = "";
    boolean hadSpace = false;
    while (tok.hasMoreTokens())
    {
      String ts = tok.nextToken();
      if ( curTok.length() == 0 )
      {
        curTok += ts;
      }
      else if ( ts.equals(" ") && !hadSpace )
      {
        curTok += " ";
        hadSpace = true;
      }
      else
      {
        JctTextGliph gl = new JctTextGliph(curTok, gs.duplicate());
        dest.add(gl);
        curTok = ts;
        hadSpace = false;
      }
    }
    if ( curTok.length() > 0 )
    {
      JctTextGliph gl = new JctTextGliph(curTok, gs.duplicate());
      dest.add(gl);
    }
  }

  private Image getImage(String url)
  {
    try
    {
      URL urlO = null;
      if ( url.charAt(0) == '/' )
      {
        // A path starting with '/' keeps only the protocol, host and port of the base URL,
        // replacing its whole path. Other paths are resolved relative to the base URL.
        urlO = new URL( ivBaseURL.getProtocol(), ivBaseURL.getHost(), ivBaseURL.getPort(), url);
      }
      else
        urlO = new URL ( ivBaseURL, url );
      Image im = Toolkit.getDefaultToolkit().getImage(urlO);
      return im;
    }
    catch ( Exception e )
    {
      e.printStackTrace(System.out);
    }
    return null;
  }

  /**
   * Maps six type codes to levels 1 to 6, and any other code to -1. addGlyphs calls it only with
   * these six codes.
   */
  private int getHeaderSize(int type)
  {
    switch ( type )
    {
      case 25:
        return 2;
      case 28:
        return 1;
      case 29:
        return 3;
      case 30:
        return 4;
      case 31:
        return 5;
      case 32:
        return 6;
    }
    return -1;
  }

  /**
   * Appends glyphs for each child of node to dest. Style changes are made on a gs.duplicate()
   * result passed into the recursive call, never on gs itself, so they reach only that child's
   * subtree.
   */
  private void addGlyphs(HTMLParseNode node, GraphicsState gs, JctGliph dest)
  {
    for ( int i = 0; i < node.getNumNodes(); i++ )
    {
      HTMLParseNode cur = node.getNodeAt(i);
      HTMLToken curToken = cur.getToken();
      if ( curToken != null )
      {
        switch(curToken.getType())
        {
          // These token types produce no glyph, and their children are not visited.
          case 4:
          case 11:
          case 23:
          {
          } break;
          case 1:
          {
            GraphicsState gg = gs.duplicate();
            HTMLFontToken ft = (HTMLFontToken) curToken;
            if ( ft.getSubType() == 1 )
              gg.setColor( new Color( ft.getColor() ));
            else if ( ft.getSubType() == 2 )
              gg.setFontName( ft.getFontName() );
            else if ( ft.getSubType() == 3 )
              gg.setFontSize( ft.getFontSize() + 12 );
            addGlyphs(cur, gg, dest);
          } break;
          case 2:
          case 8:
          {
            GraphicsState gg = gs.duplicate();
            gg.setFontFlags( gg.getFontFlags() | Font.BOLD );
            addGlyphs(cur, gg, dest);
          }break;
          case 16:
          {
            String src = curToken.getParam("src");
            String width = curToken.getParam("width");
            String height = curToken.getParam("height");
            Integer iWidth = null;
            Integer iHeight = null;
            try
            {
              if ( width != null )
                iWidth = new Integer(width.trim());
            }
            catch ( NumberFormatException e )
            {
              iWidth = null;
            }
            try
            {
              if ( height != null )
                iHeight = new Integer(height.trim());
            }
            catch ( NumberFormatException e )
            {
              iHeight = null;
            }
            JctImageGliph gil = new JctImageGliph(getImage(curToken.getParam("src")), iWidth, iHeight, gs.duplicate());
            dest.add(gil);
          }break;
          case 6:
          {
            JctTextGliph gl = new JctTextGliph("", gs.duplicate() );
            gl.setNewLine(true);
            dest.add(gl);
          }break;
          case 5:
          {
            processAscii( processSpecialChars(curToken.getText()), gs, dest);
          } break;
          case 3:
          {
            GraphicsState gg = gs.duplicate();
            gg.setHref(true);
            String loc = ((HTMLAnchorToken) curToken).getHRefTag();
            gg.setHRefTag(loc);
            gg.setColor(Color.blue);
            addGlyphs(cur, gg, dest);
          } break;
          case 7:
          {
            GraphicsState gg = gs.duplicate();
            gg.setFontFlags( gg.getFontFlags() | Font.ITALIC );
            addGlyphs(cur, gg, dest);
          } break;
          case 9:
          {
            GraphicsState gg = gs.duplicate();
            // Flags 4 and 8 are bits above Font.BOLD (1) and Font.ITALIC (2), so they combine with
            // those by OR without clashing.
            gg.setFontFlags( gg.getFontFlags() | 4 );
            addGlyphs(cur, gg, dest);
          } break;
          case 10:
          {
            GraphicsState gg = gs.duplicate();
            gg.setFontFlags( gg.getFontFlags() | 8 );
            addGlyphs(cur, gg, dest);
          } break;
          case 15:
          {
            GraphicsState gg = gs.duplicate();
            String align = curToken.getParam("align");
            JctGliph gla = new JctGliph(gg);
            if ( align != null )
            {
              // This cast assumes the layout of a new JctGliph is a JctHTMLLayout. Alignment
              // values are matched exactly and case-sensitively; any other value keeps the
              // layout's default.
              JctHTMLLayout lay = (JctHTMLLayout) gla.getLayout();
              if ( align.equals("left") )
                lay.setAlignment(FlowLayout.LEFT);
              else if ( align.equals("right") )
                lay.setAlignment(FlowLayout.RIGHT);
              else if ( align.equals("center") )
                lay.setAlignment(FlowLayout.CENTER);
            }
            // Empty newline glyphs placed before and after the aligned container put it on its own
            // line. The container is added to dest only after its children are filled.
            JctTextGliph gl = new JctTextGliph("", gg );
            gl.setNewLine(true);
            dest.add(gl);
            addGlyphs(cur, gg, gla);
            dest.add(gla);
            gl = new JctTextGliph("", gg );
            gl.setNewLine(true);
            dest.add(gl);
          } break;
          case 25:
          case 28:
          case 29:
          case 30:
          case 31:
          case 32:
          {
            GraphicsState gg = gs.duplicate();
            gg.setFontFlags( gg.getFontFlags() | Font.BOLD );
            // Size is 36 minus 4 per level: type 28 (level 1) gives 32, type 25 (level 2) gives
            // 28, and type 32 (level 6) gives 12.
            gg.setFontSize(36 - getHeaderSize(curToken.getType()) * 4);
            JctTextGliph gl = new JctTextGliph("", gg );
            gl.setNewLine(true);
            dest.add(gl);
            addGlyphs( cur, gg, dest);
            gl = new JctTextGliph("", gg );
            gl.setNewLine(true);
            dest.add(gl);
          } break;
          case 42:
          {
            GraphicsState gg = gs.duplicate();
            JctGliph gla = new JctGliph(gg);
            JctHTMLLayout lay = (JctHTMLLayout) gla.getLayout();
            lay.setAlignment(FlowLayout.CENTER);
            addGlyphs(cur, gg, gla);
            dest.add(gla);
            JctTextGliph gl = new JctTextGliph("", gs.duplicate() );
            gl.setNewLine(true);
            dest.add(gl);
          } break;
          case 17:
          {
            GraphicsState gg = gs.duplicate();
            JctTableGliph table = new JctTableGliph(gg);
            // The table is added before its children are built, so row and cell tokens below see
            // it as dest.
            dest.add(table);
            addGlyphs(cur, gg, table);
          } break;
          case 19:
          case 20:
          {
            if ( dest instanceof JctTableGliph )
            {
              GraphicsState gg = gs.duplicate();
              JctTableGliph table = (JctTableGliph) dest;
              // The column is incremented before the cell is created. Because a row token resets
              // the column to -1, the first cell in each row gets column 0.
              table.setCurrentColumn(table.getCurrentColumn() + 1);
              JctGliph cell = new JctTableCellGliph(gg, table.getCurrentRow(), table.getCurrentColumn());
              table.add(cell);
              addGlyphs(cur, gg, cell);
            }
            else
            {
              System.out.println("JctHTMLPanel: Warning: Column token found and parent is not table.");
              GraphicsState gs1 = gs.duplicate();
              JctGliph cell = new JctGliph(gs1);
              addGlyphs(cur, gs1, cell);
              dest.add(cell);
            }
          } break;
          case 18:
          {
            if ( dest instanceof JctTableGliph )
            {
              JctTableGliph table = (JctTableGliph) dest;
              table.setCurrentRow(table.getCurrentRow() + 1);
              table.setCurrentColumn(-1);
              // The row token changes no style, so gs is passed on as is and the row's cells go
              // straight into the table.
              addGlyphs(cur, gs, dest);
            }
            else
            {
              System.out.println("JctHTMLPanel: Warning: Row token found and parent is not table.");
              GraphicsState gs1 = gs.duplicate();
              JctGliph cell = new JctGliph(gs1);
              addGlyphs(cur, gs1, cell);
              dest.add(cell);
            }
          } break;
          default:
          {
            // Unlisted compound tokens are transparent: their children are rendered in a
            // duplicated state. Unlisted leaf tokens are dropped.
            if ( curToken.isCompound() )
            {
              GraphicsState gg = gs.duplicate();
              addGlyphs(cur, gg, dest);
            }
          }break;
        }
      }
    }
  }

  public URL getBaseURL()
  {
    return ivBaseURL;
  }

  public void parseFile(URL url)
  {

    // The base URL is stored before reading, so images in the page resolve against the file's own
    // location.
    ivBaseURL = url;
    String urlS = url.toString();
    int index = urlS.lastIndexOf('/');
    urlS = urlS.substring(0, index+1);
    String raw = "";
    if ( url == null )
    {
      throw new IllegalArgumentException("URL may not be null");
    }
    else
    {
      try
      {
        InputStream inFile = url.openStream();
        DataInputStream data = new DataInputStream(inFile);
        String str = data.readLine();
        while ( str != null )
        {
          // Lines are joined with a space, so line breaks in the source act as whitespace between
          // words.
          raw += str + " ";
          str = data.readLine();
        }
        data.close();
        inFile.close();
      }
      catch ( Exception e )
      {
          e.printStackTrace(System.out);
      }
    }
    parse( raw, url );

  }

  public Vector getInformationalTokens()
  {
    return ivInfoTokens;
  }

  public JctGliph getGlyphs()
  {
    return ivGliphs;
  }

  /**
   * Pre-order walk of the whole tree that appends tokens of types 12, 11, 4 and 14 at any depth.
   * It returns the same vector it was given.
   */
  private Vector getInfoTokens(HTMLParseNode node, Vector vect)
  {
    HTMLToken tok = node.getToken();
    if ( tok != null && (
        tok.getType() == 12 ||
        tok.getType() == 11 ||
        tok.getType() == 4 ||
        tok.getType() == 14 ) )
    {
      vect.addElement(tok);
    }
    for ( int i = 0; i < node.getNumNodes(); i++ )
    {
      HTMLParseNode child = node.getNodeAt(i);
      getInfoTokens( child, vect );
    }


    return vect;
  }

  public void parse(String text, URL base)
  {
    ivBaseURL = base;
    Vector tokens = tokenize( text );
    HTMLParseNode parse = parse( tokens );
    printParseTree(parse, "");
    String background = null;
    ivInfoTokens = getInfoTokens(parse, new Vector() );
    // If several type-14 tokens exist, the value from the last one wins.
    for ( int i = 0; i < ivInfoTokens.size(); i++ )
    {
      HTMLToken curTok = (HTMLToken) ivInfoTokens.elementAt(i);
      if ( curTok.getType() == 14 )
        background = curTok.getParam("background");
    }
    // Default style for the page: black, plain Courier at size 12.
    GraphicsState gs = new GraphicsState(Color.black, new Font("Courier", Font.PLAIN, 12), 0, "Courier", 12);
    if ( background == null )
      ivGliphs = new JctGliph(gs);
    else
    {
      Image im = null;
      try
      {
        im = Toolkit.getDefaultToolkit().getImage( new java.net.URL(ivBaseURL, background));
      }
      catch (Exception e)
      {
        e.printStackTrace(System.out);
      }
      // With a background, the root glyph is a tiled image glyph. If the URL failed, it holds a
      // null image.
      JctImageGliph gliph = new JctImageGliph(im, null, null, gs);
      gliph.setTileMode(true);
      ivGliphs = gliph;
    }
    System.currentTimeMillis();
    addGlyphs(parse, gs, ivGliphs);
  }

  /**
   * Created per parser instance with this parser as its first argument.
   */
  JctTrace ivTrace = new JctTrace(this, true);
  /**
   * Set by parse and parseFile; getImage and the background lookup resolve relative URLs against
   * it.
   */
  private URL ivBaseURL;
  /**
   * Root glyph of the last parse, returned by getGlyphs.
   */
  private JctGliph ivGliphs;
  private Vector ivInfoTokens;
}
