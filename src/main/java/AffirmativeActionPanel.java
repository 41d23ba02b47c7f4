/*
 * Bottom control strip whose widgets write straight into the canvas's public flags and call its
 * methods. Move and Add form one radio group choosing move or add mode, and Move stays disabled
 * until the canvas enables it. Remove last is enabled and disabled both here and by the canvas as
 * links come and go.
 */
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

public class AffirmativeActionPanel extends Panel 
                                    implements ActionListener, ItemListener {
    AffirmativeAction m_Parent; 
    Button Reset;
    Button Pop;
    Button Clear;
    Checkbox Move;
    Checkbox Add;
    Checkbox ShowDegrees;

  public AffirmativeActionPanel(AffirmativeAction Parent){
    this.m_Parent = Parent;
    setBackground(Color.lightGray);
    setForeground(Color.black);
    setLayout(new FlowLayout(FlowLayout.RIGHT, 2, 2));
    setFont(new Font("Dialog", Font.PLAIN, 11));

    CheckboxGroup g = new CheckboxGroup();
    Move = new Checkbox("Move vertex", g, false);
    add(Move);
    Move.addItemListener(this);
    Move.setEnabled(false);

    Add = new Checkbox("Add element", g, true);
    add(Add);
    Add.addItemListener(this);

    ShowDegrees = new Checkbox("Show degrees", null, false);
    add(ShowDegrees);
    ShowDegrees.addItemListener(this);

    Pop = new Button("Remove last");
    add(Pop);
    Pop.addActionListener(this);
    Pop.setEnabled(false);

    Reset = new Button("Reset"); 
    add(Reset);
    Reset.addActionListener(this);

    Clear = new Button("Clear");
    add(Clear);
    Clear.addActionListener(this);
  }
  
  public void actionPerformed(ActionEvent e){ 
    Object source = e.getSource();
    // Clear empties the graph; Reset rebuilds the random grid, whose links make Remove last
    // usable.
    if (source == Clear) {
      m_Parent.m_canvas.Reset();
      Pop.setEnabled(false);
      m_Parent.m_canvas.repaint();
    }	
    else if (source == Reset) {
      m_Parent.m_canvas.InitReset();
      Pop.setEnabled(true);
      m_Parent.m_canvas.repaint();
    }
    else if (source == Pop) {
      m_Parent.m_canvas.Pop();
      m_Parent.m_canvas.repaint();
    }
  }

  public void itemStateChanged(ItemEvent e){
    Object source = e.getSource();
    // Any checkbox change copies both states to the canvas; only the degree toggle changes the
    // picture, so only it repaints.
    m_Parent.m_canvas.bMoving = Move.getState();
    m_Parent.m_canvas.ShowDegrees = ShowDegrees.getState();
    if (source == ShowDegrees){
      m_Parent.m_canvas.repaint();
    }
  }
}
