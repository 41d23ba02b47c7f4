/*
 * Exercises the program end to end: each test builds AffirmativeAction, runs AppInit on the AWT
 * event thread, then sends mouse, action and item events straight to the canvas and panel through
 * EventQueue.invokeAndWait, so each step has finished before the next assertion. Results are read
 * back by reflection from the canvas's private m_Nodes and m_Links vectors and its
 * CollectBalanceInfo method, and by sampling pixels from its off-screen images. Node arrays hold
 * x, y and, at index 3, a colour of 0 or 1. Link arrays hold two vertex indices and a
 * multiplicity.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Checkbox;
import java.awt.Color;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Vector;
import java.util.function.BooleanSupplier;
import javax.swing.SwingUtilities;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * One test for each thing a user does, through the program as AppInit joins it (needs a display:
 * run under xvfb-run).
 */
public class AffirmativeActionTest {
  AffirmativeAction app;
  AffirmativeActionCanvas canvas;
  AffirmativeActionPanel panel;

  @Before
  public void start() throws Exception {
    app = new AffirmativeAction();
    EventQueue.invokeAndWait(() -> app.AppInit());
    canvas = app.m_canvas;
    panel = app.m_panel;
    // Polls for up to about five seconds until the canvas reports it is initialized, then fails if
    // it still is not.
    waitFor(() -> canvas.bInitialized);
  }

  @After
  public void close() throws Exception {
    // Disposes the window that holds the canvas, so each test's window is closed before the next
    // test builds a new one.
    EventQueue.invokeAndWait(() -> SwingUtilities.getWindowAncestor(canvas).dispose());
  }

  @Test
  public void startShowsControlsAndRandomGrid() {
    for (Component c : new Component[] {panel.Move, panel.Add, panel.ShowDegrees, panel.Pop,
                                        panel.Reset, panel.Clear}) {
      assertTrue(c.isShowing());
      assertInsidePanel(c);
    }
    assertEquals(20, nodes().size());
    // Counts links by the gap between their two vertex indices; a gap above 4 would throw
    // ArrayIndexOutOfBoundsException and fail the test.
    int[] kinds = new int[5];
    for (Object o : links()) {
      int[] link = (int[]) o;
      kinds[link[1] - link[0]]++;
      assertEquals(1, link[2]);
    }
    // The random grid is expected to have 43 single links: 15 with gap 1, 12 with gap 3 and 16
    // with gap 4.
    assertEquals(15, kinds[1]);
    assertEquals(12, kinds[3]);
    assertEquals(16, kinds[4]);
    assertTrue(panel.Add.getState());
    assertTrue(panel.Pop.isEnabled());
    assertTrue(panel.Move.isEnabled());
  }

  @Test
  public void addElementMakesLinksVerticesAndMultiplicity() throws Exception {
    int[] v0 = node(0);
    // Dragging from vertex 0 to an empty spot adds one vertex and one link (21 and 44).
    drag(v0[0], v0[1], 20, 300);
    assertEquals(21, nodes().size());
    assertEquals(44, links().size());
    // Dragging back onto vertex 0 adds nothing new, and the last link's multiplicity goes from 1
    // to 2.
    drag(20, 300, v0[0], v0[1]);
    assertEquals(21, nodes().size());
    assertEquals(44, links().size());
    assertEquals(2, ((int[]) links().lastElement())[2]);
    // two empty spots: a link and two new vertices
    drag(20, 20, 20, 150);
    assertEquals(23, nodes().size());
    assertEquals(45, links().size());
    // a plain click on an empty spot adds a loop that is undone with its vertex
    click(300, 20);
    assertEquals(23, nodes().size());
    assertEquals(45, links().size());
  }

  @Test
  public void clickTogglesColourAndLinkColourFollows() throws Exception {
    int[] v0 = node(0);
    int colour = v0[3];
    click(v0[0], v0[1]);
    // v0 is the array stored in m_Nodes, so the toggle is seen without reading it again; 1 -
    // colour maps 0 to 1 and 1 to 0.
    assertEquals(1 - colour, v0[3]);
    assertEquals(20, nodes().size());
    assertEquals(43, links().size());
    // Same-coloured ends should draw a red link and different colours a blue one.
    assertEquals(v0[3] == node(1)[3] ? Color.red : Color.blue, colourBetween(v0, node(1)));
  }

  @Test
  public void moveVertexDragsItsLinks() throws Exception {
    // Checkbox.setState fires no ItemEvent, so the handler is called by hand after it.
    select(panel.Move, true);
    assertTrue(canvas.bMoving);
    int[] v0 = node(0);
    int y = v0[1];
    drag(v0[0], y, 40, y);
    assertEquals(40, v0[0]);
    assertEquals(y, v0[1]);
    assertEquals(20, nodes().size());
    assertEquals(43, links().size());
    assertEquals(v0[3] == node(1)[3] ? Color.red : Color.blue, colourBetween(v0, node(1)));
    // a press away from every vertex moves nothing
    drag(450, 20, 450, 300);
    assertEquals(40, v0[0]);
    assertEquals(20, nodes().size());
    // a click toggles the colour in this mode too
    int colour = v0[3];
    click(40, y);
    assertEquals(1 - colour, v0[3]);
    select(panel.Add, true);
    assertFalse(canvas.bMoving);
  }

  @Test
  public void showDegreesCountsSameAndOtherColour() throws Exception {
    action(panel.Clear);
    // Builds vertices 0 and 1 with one link, doubles that link, adds vertex 2 linked to 0, then
    // clicks vertex 2 to toggle its colour.
    drag(100, 100, 200, 100);
    drag(200, 100, 100, 100);
    drag(100, 100, 100, 250);
    click(100, 250);
    // vertex 0 is white: a double link to white vertex 1, a link to black vertex 2
    int[][] balance = balance();
    // Each balance row belongs to one vertex: column 0 counts same-colour links and column 1
    // counts other-colour links, with a double link counted twice.
    assertEquals(2, balance[0][0]);
    assertEquals(1, balance[0][1]);
    assertEquals(2, balance[1][0]);
    assertEquals(0, balance[1][1]);
    assertEquals(1, balance[2][0]);
    select(panel.ShowDegrees, true);
    assertTrue(canvas.ShowDegrees);
    // The label is drawn later, so the test polls for dark green pixels above vertex 0.
    waitFor(() -> labelAbove(node(0)));
  }

  @Test
  public void removeLastUndoesCopiesLinksAndVertices() throws Exception {
    int[] v0 = node(0);
    drag(v0[0], v0[1], 20, 300);
    // The second identical drag lands on the vertex made by the first, so it raises that link's
    // multiplicity to 2 instead of adding a vertex.
    drag(v0[0], v0[1], 20, 300);
    // The first removal only drops the multiplicity back to 1; the second removes the link and its
    // vertex.
    action(panel.Pop);
    assertEquals(1, ((int[]) links().lastElement())[2]);
    assertEquals(21, nodes().size());
    action(panel.Pop);
    assertEquals(43, links().size());
    assertEquals(20, nodes().size());
    for (int i = 0; i < 42; i++) {
      action(panel.Pop);
    }
    assertEquals(1, links().size());
    assertEquals(2, nodes().size());
    assertTrue(panel.Pop.isEnabled());
    // Removing the last link also removes both of its vertices and disables Pop and Move.
    action(panel.Pop);
    assertEquals(0, links().size());
    assertEquals(0, nodes().size());
    assertFalse(panel.Pop.isEnabled());
    assertFalse(panel.Move.isEnabled());
  }

  @Test
  public void resetBuildsANewGrid() throws Exception {
    assertInsidePanel(panel.Reset);
    action(panel.Clear);
    action(panel.Reset);
    assertEquals(20, nodes().size());
    assertEquals(43, links().size());
    assertTrue(panel.Pop.isEnabled());
  }

  @Test
  public void clearEmptiesTheBoard() throws Exception {
    assertInsidePanel(panel.Clear);
    action(panel.Clear);
    assertEquals(0, nodes().size());
    assertEquals(0, links().size());
    assertFalse(panel.Pop.isEnabled());
  }

  void assertInsidePanel(Component c) {
    // Bounds are in the panel's coordinates, so this fails if any part of the component is clipped
    // by the panel edge.
    assertTrue(new Rectangle(panel.getSize()).contains(c.getBounds()));
  }

  void mouse(int id, int x, int y) throws Exception {
    // Uses no modifiers, a click count of 1 and no popup trigger; dispatchEvent delivers the event
    // to the canvas listeners on the event thread.
    EventQueue.invokeAndWait(() -> canvas.dispatchEvent(
        new MouseEvent(canvas, id, System.currentTimeMillis(), 0, x, y, 1, false)));
  }

  void drag(int x0, int y0, int x1, int y1) throws Exception {
    mouse(MouseEvent.MOUSE_PRESSED, x0, y0);
    // Sends one dragged event straight at the target, with no intermediate points.
    mouse(MouseEvent.MOUSE_DRAGGED, x1, y1);
    mouse(MouseEvent.MOUSE_RELEASED, x1, y1);
  }

  void click(int x, int y) throws Exception {
    mouse(MouseEvent.MOUSE_PRESSED, x, y);
    mouse(MouseEvent.MOUSE_RELEASED, x, y);
    // Follows the pressed, released, clicked order that AWT produces for a real click.
    mouse(MouseEvent.MOUSE_CLICKED, x, y);
  }

  void action(Component button) throws Exception {
    EventQueue.invokeAndWait(() -> panel.actionPerformed(
        new ActionEvent(button, ActionEvent.ACTION_PERFORMED, "")));
  }

  void select(Checkbox box, boolean state) throws Exception {
    EventQueue.invokeAndWait(() -> {
      box.setState(state);
      panel.itemStateChanged(new ItemEvent(box, ItemEvent.ITEM_STATE_CHANGED, box.getLabel(),
                                           state ? ItemEvent.SELECTED : ItemEvent.DESELECTED));
    });
  }

  Color colourBetween(int[] a, int[] b) {
    // Samples the pixel at the integer midpoint of the two vertices, e.g. (10,20) and (31,40) give
    // (20,30).
    return new Color(((BufferedImage) canvas.m_BImage).getRGB((a[0] + b[0]) / 2, (a[1] + b[1]) / 2));
  }

  boolean labelAbove(int[] node) {
    BufferedImage image = (BufferedImage) canvas.m_Image;
    // Scans 22 rows in the column 2 pixels left of the node, e.g. y from 92 up to 71 for a node at
    // y 100.
    for (int y = node[1] - 8; y > node[1] - 30; y--) {
      if (image.getRGB(node[0] - 2, y) == canvas.DarkGreen.getRGB()) return true;
    }
    return false;
  }

  static void waitFor(BooleanSupplier condition) throws Exception {
    for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) Thread.sleep(50);
    assertTrue(condition.getAsBoolean());
  }

  int[] node(int i) {
    return (int[]) nodes().elementAt(i);
  }

  Vector nodes() {
    return (Vector) field("m_Nodes");
  }

  Vector links() {
    return (Vector) field("m_Links");
  }

  Object field(String name) {
    try {
      Field f = AffirmativeActionCanvas.class.getDeclaredField(name);
      f.setAccessible(true);
      return f.get(canvas);
    } catch (ReflectiveOperationException e) {
      // Rethrows reflection failures as AssertionError, so a renamed or missing member fails the
      // test.
      throw new AssertionError(e);
    }
  }

  int[][] balance() throws Exception {
    Method m = AffirmativeActionCanvas.class.getDeclaredMethod("CollectBalanceInfo");
    m.setAccessible(true);
    return (int[][]) m.invoke(canvas);
  }
}
