/*
 * Stands in for the host program that loads the plug-in: it lists the plug-in as a host does, and
 * puts its toolbar button and menu item in a main window, which is the plug-in's parent frame.
 */
import java.awt.BorderLayout;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

public class ExampleHost
{
	public static void main(String[] args)
	{
		SwingUtilities.invokeLater(new Runnable()
		{
		    public void run()
		    {
			JFrame window = new JFrame("Plug-in host: " + DiceRoller.getDescription()
						+ " (type " + DiceRoller.getType() + ")");
			DiceRoller plugIn = new DiceRoller();
			plugIn.setParentFrame(window);
			JToolBar toolbar = new JToolBar();
			toolbar.add(plugIn.getToolbarButton());
			JMenu menu = new JMenu("Plug-ins");
			menu.add(plugIn.getMenuItem());
			JMenuBar menuBar = new JMenuBar();
			menuBar.add(menu);
			window.setJMenuBar(menuBar);
			window.getContentPane().add(toolbar, BorderLayout.NORTH);
			window.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
			window.setSize(800, 600);
			window.setVisible(true);
		    }
		});
	}
}
