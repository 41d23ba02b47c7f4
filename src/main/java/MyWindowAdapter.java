import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
* Closes the frame and exits the application
*/
class MyWindowAdapter extends WindowAdapter {
public Frame frame;

public MyWindowAdapter(Frame Frame) {
  frame = Frame;
 }

 public void windowClosing(WindowEvent e) {
    frame.dispose();
    System.gc();
    // Ends the process, so closing the window quits the application.
    System.exit(0);	
  }
}
