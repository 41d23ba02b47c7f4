import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Panel;

/**
* Application implementing Affirmative Action puzzle
*/

public class AffirmativeAction {
  public AffirmativeActionCanvas m_canvas;
  public AffirmativeActionPanel m_panel; 
  private Frame m_Frame;

  /**
  * Entry point: starts the application
  *
  */
  public static void main(String[] args) {
    AffirmativeAction AA = new AffirmativeAction();
    AA.AppInit();
  }

  /**
  * Builds and shows the application window
  *
  */
  public void AppInit() {

    m_Frame = new Frame("Affirmative Action on Graphs (From CutTheKnotMath)");
    m_Frame.setSize(500, 400);
    m_Frame.setLocation(150, 150);
    MyWindowAdapter Adapter = new MyWindowAdapter(m_Frame);
    m_Frame.addWindowListener(Adapter);
    m_Frame.setBackground(Color.white);
    m_Frame.setForeground(Color.black);
	
    Container container = new Panel(new BorderLayout());
    m_Frame.add(container, "Center"); 
    
    // The panel must be assigned before the frame is shown, because the canvas builds its board on
    // first paint and enables the panel's buttons through m_panel.
    m_canvas = new AffirmativeActionCanvas(this);
    container.add(m_canvas, "Center");
    // The layout gives the canvas the frame's centre; the off-screen buffers are created from that
    // size on first paint and are not recreated afterwards.
    m_canvas.setSize(new Dimension(400, 360));

    m_panel = new AffirmativeActionPanel(this);
    container.add(m_panel, "South");

    container.validate();						
    m_Frame.validate();				    
	m_Frame.setVisible(true);	
  }
}
