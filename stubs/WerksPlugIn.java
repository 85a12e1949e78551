/*
 * Stand-in for the host program's plug-in interface, which can't be had here: only the members
 * DiceRoller calls. Dice are rolled for real by com.bernardomg.tabletop:dice; chat and sound go to
 * standard output, and a map panel is shown in a window of its own.
 */
import java.awt.Component;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import com.bernardomg.tabletop.dice.parser.DefaultDiceParser;
import com.bernardomg.tabletop.dice.random.AbstractNumberGenerator;
import com.bernardomg.tabletop.dice.random.RandomNumberGenerator;

public class WerksPlugIn
{
	private static final DefaultDiceParser parser = new DefaultDiceParser();
	private static final RandomNumberGenerator random = new RandomNumberGenerator();

	/** The host runs as a client when the system property kLoOge.isClient is true, else as the master. */
	public static boolean isClient()
	{
		return Boolean.getBoolean("kLoOge.isClient");
	}

	/**
	 * Rolls each {...} of the text (the whole text when it has no brace). res[0] gets the text with
	 * each one turned into its total and the values its dice showed, res[1] with its total alone,
	 * res[2] whether any die was rolled. Text that can't be parsed throws.
	 */
	public static void parseExpr(boolean local, String text, Object[] res)
	{
		if (text.indexOf('{') == -1)
			text = "{" + text + "}";
		StringBuilder full = new StringBuilder(), alt = new StringBuilder();
		boolean rolled = false;
		int ls = 0, rs;
		while ((rs = text.indexOf('{', ls)) != -1)
		{
			int re = text.indexOf('}', rs);
			final List<Integer> shown = new ArrayList<Integer>();
			Integer total = parser.parse(text.substring(rs + 1, re),
				new com.bernardomg.tabletop.dice.interpreter.DiceRoller(
				new AbstractNumberGenerator()
				{
				    public Integer generate(Integer sides)
				    {
					Integer value = random.generate(sides);
					shown.add(value);
					return value;
				    }
				})).getTotalRoll();
			rolled |= !shown.isEmpty();
			full.append(text, ls, rs).append(total).append(shown.isEmpty() ? "" : " " + shown);
			alt.append(text, ls, rs).append(total);
			ls = re + 1;
		}
		res[0] = full.append(text.substring(ls)).toString();
		res[1] = alt.append(text.substring(ls)).toString();
		res[2] = Boolean.valueOf(rolled);
	}

	public static void sendChatMessage(boolean local, String sender, String message,
					boolean broadcast, boolean fromClient)
	{
		System.out.println("chat: " + message);
	}

	public static void masterChatMessage(boolean local, String sender, String message,
					boolean broadcast)
	{
		System.out.println("master chat: " + message);
	}

	/** There is no sound device to drive: the file is named on standard output. */
	public static void playSound(boolean local, boolean broadcast, String file)
	{
		System.out.println("sound: " + file);
	}

	/** The host's map pane: the panel is shown in a window titled with the name. */
	public static void addMapPanel(String name, Object icon, Component panel, Object data)
	{
		JFrame window = new JFrame(name);
		window.getContentPane().add(panel);
		window.pack();
		window.setVisible(true);
	}

	public static void removeMapPanel(Component panel)
	{
		Window window = SwingUtilities.getWindowAncestor(panel);
		if (window != null)
			window.dispose();
	}
}
