/*
 * Panel that models a printed page. Its preferred, minimum and maximum sizes are pinned to one
 * dimension, and it lays children out with FlowLayout. When shadowing is on and a target component
 * is set, paint draws dark-gray bands along the target's bottom and right edges.
 */
package ZenreBex.awt.print;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * Контейнер, моделирующий печатное поле.
 */
public class CanvasContainer extends JPanel
//-------------------------------------------
{ Dimension dim 		= new Dimension(0,0);
  boolean	shadow		= false;
  JComponent shadowTarget = null;


  public CanvasContainer(Dimension pDimension,boolean pShadow)
  {
	setDimension(pDimension);
	setLayout(new FlowLayout());
	
	shadow=pShadow;
  }
  



  public void setDimension(Dimension pDimension)
  { dim=pDimension;
	setPreferredSize(dim);
	setMinimumSize(dim);
	setMaximumSize(dim);
  }
  

  public void setShadow(JComponent pComp)
  { shadowTarget=pComp;
  }
 

  public void paint(Graphics pG)
  //-------------------------------------------
  {
	super.paint(pG);
	if (shadow && shadowTarget!=null)
	{ Rectangle rectangle=getBounds();
  	  Rectangle recttarge=shadowTarget.getBounds();
	  // Offsets that centre the target within the panel; a 600-wide panel with a 400-wide target
	  // gives x=100.
	  int x=(rectangle.width-recttarge.width)/2;
	  int y=(rectangle.height-recttarge.height)/2;
	  pG.setColor(Color.darkGray);
	  // The rectangles are as large as the whole panel, so drawing stops only at the component's
	  // edge.
	  pG.fillRect(recttarge.x+x,recttarge.y+recttarge.height,rectangle.width,rectangle.height);
	  pG.fillRect(recttarge.x+recttarge.width,recttarge.y+y,rectangle.width,rectangle.height);
	}
  }  

}
