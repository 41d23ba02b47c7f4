/*
 * Draws and edits an undirected multigraph of white and black vertices, starting from a randomly
 * colored triangulated grid. Vertices are int[4] records (x, y, count of link ends, color) and
 * links are int[3] records (lower index, higher index, multiplicity). A stack of link indices
 * records each addition so Pop can undo it. Mouse handlers add, move or recolor vertices, and
 * after each change DrawFixed repaints the fixed layer into a back buffer that update composes
 * with overlays before copying it to the screen.
 */
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Enumeration;
import java.util.Stack;
import java.util.Vector;

/**
* Place where the drawing of the puzzle takes place
*/

class AffirmativeActionCanvas extends Canvas implements MouseMotionListener, MouseListener {
  AffirmativeAction m_Parent; 

  /**
   * m_Image is the composed frame copied to the screen; m_BImage holds only what DrawFixed draws.
   */
  Image m_Image; 
  Graphics m_Graph; 
  Image m_BImage;
  Graphics m_BGraph;

  private Vector m_Nodes; 
  private Vector m_Links; 
  private Stack Items;
  /**
   * m_r is the vertex radius and sets the 4*m_r pick distance; m_R is the radius of a loop's
   * circle.
   */
  private int m_r = 6; 
  private int m_R = 10; 
  Color[] Colors = new Color[] {Color.white, Color.black};

  Color DarkGreen = Color.green.darker().darker();

  static final String[] m_Results = 
    { "Please reset the board.", // 0
      "Loops not allowed."}; // 1

  /**
   * update draws it once and then sets it back to null.
   */
  String m_Announce;

  boolean bInitialized = false;
  boolean bDragging = false;
  boolean bMoving = false;
  boolean ShowDegrees = false;
  boolean AllowLoops = false;

  private Color ColorDragging = Color.magenta;
  private Color ColorText;
  private Point m_LU = new Point (0, 0);
  private Point m_RB = new Point (0, 0);
  private int m_Num = 0;
  private int m_LUN, m_RBN;
  private int m_bigspace;
  int extra = 1;

  public AffirmativeActionCanvas(AffirmativeAction Parent){
    this.m_Parent = Parent;
    try {
      setBackground(Color.white);
      setForeground(Color.black);
    } catch(Exception e) { 
      setBackground(Color.lightGray);
      setForeground(Color.black);
    }
    ColorText = getForeground();
    addMouseListener(this);
    addMouseMotionListener(this);
  } 

  public void init(){
    m_Nodes = new Vector();
    m_Links = new Vector();
    Items = new Stack();

    Dimension d = getSize();
    // Buffers take the canvas size at first paint; if the Graphics is not a Graphics2D, a fresh
    // buffer without antialiasing replaces it.
    m_Image = createImage(d.width, d.height);
    m_Graph = m_Image.getGraphics();
    // Antialiasing where Graphics2D is available
    Graphics2D g2 = null;
    try {
      g2 = (Graphics2D)m_Graph;
      g2.setRenderingHint (
        RenderingHints.KEY_ANTIALIASING,
        RenderingHints.VALUE_ANTIALIAS_ON);
    } catch (Exception e) {
      m_Graph.dispose(); 
      m_Image = createImage(d.width, d.height);
      m_Graph = m_Image.getGraphics();
    }
    m_BImage = createImage(d.width, d.height);
    m_BGraph = m_BImage.getGraphics();
    // Antialiasing where Graphics2D is available
    try {
      g2 = (Graphics2D)m_BGraph;
      g2.setRenderingHint (
        RenderingHints.KEY_ANTIALIASING,
        RenderingHints.VALUE_ANTIALIAS_ON);
    } catch (Exception e) {
      m_BGraph.dispose(); 
      m_BImage = createImage(d.width, d.height);
      m_BGraph = m_BImage.getGraphics();
    }
    Font f = new Font("Verdana,Arial", Font.BOLD, 15);
    m_Graph.setFont(f);
    m_BGraph.setFont(f);
    // Through AddLink, InitReset touches the parent's panel, so the panel must exist before the
    // first paint.
    InitReset();
    bInitialized = true;
  }

  public void paint(Graphics g){
    // Setup waits for the first paint, when the canvas has its laid-out size.
    if (!bInitialized) { init(); }
    update(g);
  }

  public void update(Graphics g){
    m_Graph.drawImage(m_BImage, 0, 0, null); 
    // Rubberband
    if (bDragging){
      m_Graph.setColor(ColorDragging);
      m_Graph.drawLine(m_LU.x, m_LU.y, m_RB.x, m_RB.y); 
    }

    Dimension d = getSize();

    if (m_Announce != null){
      FontMetrics fm = m_Graph.getFontMetrics();
      m_Graph.setColor(ColorText); 
      m_Graph.drawString(m_Announce, 
        (d.width - fm.stringWidth(m_Announce))/2, d.height - 6);
      m_Announce = null;
    }

    if(ShowDegrees) { ShowDegrees(m_Graph); }
    m_Graph.setColor(getForeground());
    m_Graph.drawRect(0, 0, d.width - 1, d.height - 1);
    g.drawImage(m_Image, 0, 0, null);
  }

  void ShowDegrees(Graphics g){
    int[][] Balance = CollectBalanceInfo();
    FontMetrics fm = g.getFontMetrics();
    int h = fm.getAscent() - fm.getDescent() + 2 * extra;
    for (int i = 0; i < m_Nodes.size(); i++){
      int[] node = (int[])m_Nodes.elementAt(i);
      int color = node[3];
      // left sums multiplicities of links to neighbours of the vertex's own color, right those of
      // the other color, so a white vertex joined to two white and one black shows "2 > 1".
      int left = Balance[i][color];
      int right = Balance[i][1 - color];
      String balance = left > right ? " > " : (left == right ? " = " : " < ");
      int w = fm.stringWidth("" + left + balance + right);
      int x0 = node[0] - w/2; 
      int y0 = node[1] - m_r - 1;
      g.setColor(DarkGreen);
      g.fillRect(x0 - extra, y0 - h, w + 2*extra, h);
      g.setColor(Colors[color]);
      String s = "" + left;
      g.drawString(s, x0, y0 - extra);
      x0 += fm.stringWidth(s);
      s = balance;
      g.setColor(Color.orange);
      g.drawString(s, x0, y0 - extra);
      x0 += fm.stringWidth(s);
      s = "" + right;
      g.setColor(Colors[1 - color]);
      g.drawString(s, x0, y0 - extra);
    }
  }

  /**
   * A link (a, b, m) adds m to a's column for b's color and to b's column for a's color, so a loop
   * adds 2m to its own-color column.
   */
  private int[][] CollectBalanceInfo(){
    int[][] Balance = new int[m_Nodes.size()][2];
    for (int i = 0; i < m_Links.size(); i++){
      int[] link = (int[])m_Links.elementAt(i);
      int[] n0 = (int[])m_Nodes.elementAt(link[0]);
      int[] n1 = (int[])m_Nodes.elementAt(link[1]);
      Balance[link[0]][n1[3]] += link[2];
      Balance[link[1]][n0[3]] += link[2];
   }
   return Balance;
 }

 // MouseListener methods
 public void mousePressed(MouseEvent e){
  if (bMoving){
    // A press away from every vertex leaves m_LUN at -1, so drag and release then do nothing.
    m_LUN = FindNearest(e.getX(), e.getY());
    if (m_LUN == -1) return;
    repaint();
  }
  else {
    m_LUN = FindNearest(e.getX(), e.getY());
    if (m_LUN == -1){
      // A press on empty space creates a white vertex; its count is raised now for the link
      // release will add.
      m_LUN = m_Nodes.size();
      int[] node = new int[4];
      node[0] = e.getX();
      node[1] = e.getY();
      node[2] = 0; // no links initially
      node[3] = 0; // white initially
      m_Nodes.addElement(node);
    }
    m_LU.x = ((int[])m_Nodes.elementAt(m_LUN))[0];	
    m_LU.y = ((int[])m_Nodes.elementAt(m_LUN))[1];
    ((int[])m_Nodes.elementAt(m_LUN))[2]++;
    bDragging = true;
  }
}

public void mouseDragged(MouseEvent e){
  if (bMoving){
    if (m_LUN != -1){
      int[] node = ((int[])m_Nodes.elementAt(m_LUN));
      node[0] = e.getX();
      node[1] = e.getY();
      DrawFixed(m_BGraph);
      repaint();
    }
  }
  else if (bDragging){ 
    m_RB.x = e.getX();
    m_RB.y = e.getY();
    repaint();
  }
}

public void mouseReleased(MouseEvent e){
  if (bMoving){
    if (m_LUN != -1){
      int[] node = ((int[])m_Nodes.elementAt(m_LUN));
      node[0] = e.getX();
      node[1] = e.getY();
      DrawFixed(m_BGraph);
      repaint();
    }
  }
  else if (bDragging) { 
    // The end vertex is found or created as at press; AddLink then reuses the record if the pair
    // is already linked.
    m_RBN = FindNearest(e.getX(), e.getY());
    if (m_RBN == -1){
      m_RBN = m_Nodes.size();
      int[] node = new int[4];
      node[0] = e.getX();
      node[1] = e.getY();
      node[2] = 0; // no links initially
      node[3] = 0; // white initially
      m_Nodes.addElement(node);
    }
    ((int[])m_Nodes.elementAt(m_RBN))[2]++;
    AddLink();
    // A press and release on one vertex makes a loop; Pop lowers that vertex's count twice,
    // matching both increments, and removes it if it was just created.
    if (!AllowLoops && m_LUN == m_RBN) {
      Pop();	// undo the loop just added
    }
  }
  bDragging = false;
  DrawFixed(m_BGraph);
  repaint();
}

/**
* Unused listener methods
*
*/
public void mouseMoved(MouseEvent e){}
public void mouseEntered(MouseEvent e){}
public void mouseExited(MouseEvent e){}
/**
 * AWT sends a click after press and release, so in add mode their loop is already popped; the
 * catch covers an index Pop has just made invalid.
 */
public void mouseClicked(MouseEvent e){
  if (m_LUN == -1) return;
  int[] node;
  try {
    node = ((int[])m_Nodes.elementAt(m_LUN));
    node[3] = 1 - node[3];	// toggle color
    DrawFixed(m_BGraph);
    repaint();
  } catch(Exception ee) { }
}

private void AddLink(){
  AddLink(m_LUN, m_RBN);
}

/**
 * Orders the pair so (a, b) and (b, a) share one record, and pushes the record's index for Pop.
 * Callers raise the vertex counts.
 */
private void AddLink(int X, int Y){
  int[] link; 
  if (X > Y){
    int B = X; X = Y; Y = B;
  }
  for (int i = 0; i < m_Links.size(); i++){
    link = ((int[])m_Links.elementAt(i));
    if ((link[0] == X) && (link[1] == Y)){	// exist 
      link[2]++;
      Items.push(new Integer(i));
      return;
    }
  }
  link = new int[3]; 
  link[0] = X; 
  link[1] = Y;
  link[2] = 1;
  Items.push(new Integer(m_Links.size()));
  m_Links.addElement(link);
  m_Parent.m_panel.Pop.setEnabled(true);
  m_Parent.m_panel.Move.setEnabled(true);
}

/**
 * Manhattan distance; the closest vertex counts only under 4*m_r = 24, so a vertex at (100, 100)
 * and a press at (110, 108), distance 18, match.
 */
private int FindNearest(int x, int y){
  int near = -1;
  int i = 0;
  int curmin = 10000;
  for (Enumeration en = m_Nodes.elements(); en.hasMoreElements();){
    int[] node = ((int[])en.nextElement());
    int delta = Math.abs(node[0] - x) + Math.abs(node[1] - y);
    if (delta < curmin){
      curmin = delta;
      near = i;
    }
    i++;
  }
  return (curmin < 4*m_r) ? near : -1;
}

// Initializes the appearance of the canvas
public void InitReset(){
  m_Announce = null; 
  bDragging = false;
  m_Nodes.removeAllElements();
  m_Links.removeAllElements();
  Items.removeAllElements();
  Dimension d = getSize(); 
  // For a 400 by 360 canvas R is 60, x0 = (400 - 180) / 2 = 110 and y0 = (360 - 240) / 2 = 60.
  int R = Math.min(d.width, d.height) / 6;

  int l = 4; 
  int c = 5;
  // compute left upper corner
  int x0 = (d.width - R*(l - 1)) / 2;
  int y0 = (d.height - R*(c - 1)) / 2;
  int x, y;
  for (int i = 0; i < c; i++){
    for (int j = 0; j < l; j++){
      int[] node = new int[4];
      x = x0 + j * R;
      y = y0 + i * R;
      node[0] = x;
      node[1] = y;
      node[2] = 0;	// links
      node[3] = (Math.random() < 0.5) ? 0 : 1;	// random color
      m_Nodes.addElement(node);
    }
  }

  // Vertex (row i, column j) has index i*l + j; 15 horizontal, 16 vertical and 12 down-left
  // diagonal links give 43, all on the undo stack.
  for (int i = 0; i < c; i++){
    for (int j = 0; j < l-1; j++){
      AddFullLink(i*l+j, i*l+j+1);
    }
  }

  for (int i = 0; i < c-1; i++){
    for (int j = 0; j < l; j++){
      AddFullLink(i*l+j, (i+1)*l+j);
    }
  }

  for (int i = 0; i < c-1; i++){
    for (int j = 1; j < l; j++){
      AddFullLink(i*l+j, (i+1)*l+j-1);
    }
  }

  DrawFixed(m_BGraph);
}

private void AddFullLink(int i, int j){
  AddLink(i, j);
  ((int[])m_Nodes.elementAt(i))[2]++;
  ((int[])m_Nodes.elementAt(j))[2]++;
} 

public void Reset(){
  m_Announce = null; 
  bDragging = false;
  m_Nodes.removeAllElements();
  m_Links.removeAllElements();
  Items.removeAllElements();

  DrawFixed(m_BGraph);
}

// Draws fixed stuff on appropriate bitmap
private void DrawFixed(Graphics g){
  Dimension d = getSize();
  g.setColor(getBackground());
  g.fillRect(0, 0, d.width, d.height);	// blank screen
  int x, y;
  for (Enumeration e = m_Links.elements(); e.hasMoreElements();){
			  Color ColorInk = getForeground();
			  g.setColor(ColorInk);
    int[] link = ((int[])e.nextElement());
    // A loop is a circle of radius m_R whose left edge touches the vertex centre.
    if (link[0] == link[1]){
      g.drawOval(((int[])m_Nodes.elementAt(link[0]))[0], 
                 ((int[])m_Nodes.elementAt(link[0]))[1] - m_R, 2*m_R, 
                 2*m_R);
    }
    else {
      int[] t = (int[])m_Nodes.elementAt(link[0]);
      int[] f = (int[])m_Nodes.elementAt(link[1]);
      // Red joins equal colors, blue different ones.
      ColorInk = (t[3] == f[3]) ? Color.red : Color.blue;
			  g.setColor(ColorInk);
      g.drawLine(t[0], t[1], f[0], f[1]);
    }
    // Multiplicities above 1 go at the link midpoint on a background square; for a loop that
    // midpoint is the vertex, so it shifts m_R right to the circle's centre.
    if (link[2] > 1){
      x = (((int[])m_Nodes.elementAt(link[0]))[0] + ((int[])m_Nodes.
                                                     elementAt(link[1]))[0]) / 2;
      y = (((int[])m_Nodes.elementAt(link[0]))[1] + ((int[])m_Nodes.
                                                     elementAt(link[1]))[1]) / 2;
      if (link[0] == link[1]) { x += m_R; }
      g.setColor(getBackground());
      g.fillRect(x - 6, y - 6, 12, 12);
			  g.setColor(ColorInk);
      g.drawString("" + link[2], x - 2, y + 4);
    }
  }

  g.setColor(getForeground());
  // Vertices are drawn after links so discs cover the line ends.
  for (Enumeration ee = m_Nodes.elements(); ee.hasMoreElements();){
    int[] t = (int[]) ee.nextElement();
    g.setColor(Colors[t[3]]);
    g.fillOval(t[0] - m_r, t[1] - m_r, 2 * m_r, 2 * m_r);
    g.setColor(Color.gray);
    g.drawOval(t[0] - m_r, t[1] - m_r, 2 * m_r, 2 * m_r);
  }
}

/**
 * Undoes the last link end added: the multiplicity drops or the record goes, both end counts drop,
 * and a vertex reaching 0 is removed.
 */
public void Pop(){
  if (Items.isEmpty()) return;
  Integer I = (Integer) Items.pop();
  int[] link = (int[])m_Links.elementAt(I);
  if (link[2] == 1){
    m_Links.remove(link);
  }
  else {
    link[2]--;
  }
  int[] t = (int[])m_Nodes.elementAt(link[0]);
  int[] f = (int[])m_Nodes.elementAt(link[1]);
  t[2]--;
  f[2]--;
  if (t[2] == 0){
    m_Nodes.removeElement(t);
    }
  // For a loop t and f are one array, already handled above.
  if (f[2] == 0 && t != f){
    m_Nodes.removeElement(f);
  }
  DrawFixed(m_BGraph);
  m_Parent.m_panel.Pop.setEnabled(!Items.isEmpty());
  m_Parent.m_panel.Move.setEnabled(!m_Nodes.isEmpty());
}
}
