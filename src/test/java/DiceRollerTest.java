/*
 * Drives the dice roller plug-in through its own Swing controls, running every action on the event
 * dispatch thread and checking what it leaves in text, lists, icons, dialogs and standard output.
 * Each test opens a roller through the plug-in's toolbar button, then finds controls by walking
 * the component tree and matching exact class, button text or tooltip. Standard output is captured
 * because the host's chat, master chat and sound calls print there, so those printed lines are how
 * the tests see the host's reactions. The saved-list and prefs files are deleted around every
 * test, so no test sees another's saved state.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.JToggleButton;
import javax.swing.ListModel;
import javax.swing.SwingUtilities;
import javax.swing.text.Document;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The plug-in as the example host joins it; the tests run in target/, where its jar is. */
class DiceRollerTest
{
	/**
	 * Kept so teardown can put the console back after each test redirects System.out.
	 */
	private static final PrintStream stdout = System.out;
	/**
	 * line() and the sound checks search this buffer; out.reset() empties it between phases of one
	 * test.
	 */
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	/**
	 * Both paths are relative to where the tests run and to MyProps.getPrefsDir(); deleting them
	 * gives each roller no saved lists and default preferences.
	 */
	private final File modFile = new File("mod_expr.dr"), prefsFile = new File(MyProps.getPrefsDir(), "dr.prefs");
	private JFrame host;
	private DiceRoller plugIn;

	@BeforeEach
	void loadPlugIn() throws Exception
	{
		modFile.delete();
		prefsFile.delete();
		System.setOut(new PrintStream(out, true));
		// Swing components are built on the event thread, like every other Swing call in these
		// tests.
		edt(() -> {
			host = new JFrame("host");
			// These bounds (x 100, y 50, 1000 by 800) are the numbers the centring test works
			// from.
			host.setBounds(100, 50, 1000, 800);
			plugIn = new DiceRoller();
			// The parent frame is what roller windows are centred on and what error dialogs belong
			// to, as later tests check.
			plugIn.setParentFrame(host);
		});
	}

	@AfterEach
	void unload() throws Exception
	{
		System.setOut(stdout);
		// The client test sets this flag; clearing it makes the next test's roller start as
		// master.
		System.clearProperty("kLoOge.isClient");
		// Disposing every window, dialogs included, keeps window() and dialogAfter() from finding
		// windows left by an earlier test.
		edt(() -> Arrays.stream(Window.getWindows()).forEach(Window::dispose));
		modFile.delete();
		prefsFile.delete();
	}

	@Test
	void hostListsThePlugInAndTakesItsButtonAndMenuItem() throws Exception
	{
		// Static members, read without an instance, as ExampleHost does when it titles its window.
		assertEquals(3, DiceRoller.getType());
		assertEquals("DiceRoller", DiceRoller.getDescription());
		JButton button = plugIn.getToolbarButton();
		assertEquals("Open new dice roller", button.getToolTipText());
		assertEquals(24, button.getIcon().getIconWidth()); // read from plug-ins/DiceRoller.jar
		assertEquals("New Dice Roller Pane", plugIn.getMenuItem().getText());

		// Set only after the first plug-in was built, so only the one made in the try looks for
		// its jar under the missing directory; finally clears it even if the assertion fails.
		System.setProperty("kLoOge.workingDir", "no-such-dir");
		try
		{ // without its jar the plug-in still loads, with blank icons
			assertTrue(new DiceRoller().getToolbarButton().getIcon().getIconWidth() <= 0);
		}
		finally { System.clearProperty("kLoOge.workingDir"); }
	}

	@Test
	void toolbarButtonOpensARollerWindowCentredOnTheParent() throws Exception
	{
		JFrame frame = frameOf(openWindow());
		Rectangle r = settled(frame);
		// A window 400 wide on this host must sit at 100 + (1000 - 400) / 2 = 400; y follows the
		// same rule with 50 and 800.
		assertEquals(100 + (1000 - r.width) / 2, r.x);
		assertEquals(50 + (800 - r.height) / 2, r.y);
		assertEquals(16, frame.getIconImage().getWidth(null));

		// With no parent the window is centred on the screen instead, so only x is checked against
		// the screen width.
		plugIn.setParentFrame(null);
		r = settled(frameOf(openWindow()));
		assertEquals((Toolkit.getDefaultToolkit().getScreenSize().width - r.width) / 2, r.x);
	}

	@Test
	void menuItemHandsARollerToTheHostAsAMapPanel() throws Exception
	{
		// The menu item goes through addMapPanel, which opens a frame titled with the name passed,
		// here "Dice Roller", unlike the toolbar window's title.
		edt(plugIn.getMenuItem()::doClick);
		JFrame pane = window("Dice Roller");
		DiceRoller roller = (DiceRoller) pane.getContentPane().getComponent(0);
		click(named(roller, "Close"));
		assertFalse(pane.isDisplayable());
		assertTrue(prefsFile.exists());
	}

	@Test
	void diceModeRollsEachDieWithTheModifier() throws Exception
	{
		DiceRoller r = openWindow();
		// dice() follows tree order; index 0 starts selected, and index 3 is the six-sided die, as
		// the 1..6 range below confirms.
		assertTrue(dice(r).get(0).isSelected()); // d2 at start
		click(dice(r).get(3));
		// Three dice with modifier 1: in this mode each die is its own roll, so Results holds
		// three "total [die]" groups such as "4 [3]", each total being the die plus one.
		type(r, 0, "3");
		type(r, 1, "1");
		click(named(r, "Roll!"));
		assertTrue(results(r).startsWith("Roll #1: "), results(r));
		List<int[]> rolls = rolls(r);
		assertEquals(3, rolls.size());
		for (int[] roll : rolls)
		{
			assertEquals(roll[1] + 1, roll[0]);
			assertTrue(roll[1] >= 1 && roll[1] <= 6);
		}
		assertTrue(out.toString().contains("sound: sounds/dice.wav"));
		// No chat line, because a master roller starts with "No" selected.
		assertFalse(out.toString().contains("chat: "));

		// Halving happens after the modifier, with integer division: a 6 gives (6 + 1) / 2 = 3.
		click(named(r, "Halve Result"));
		click(named(r, "Roll!"));
		for (int[] roll : rolls(r))
			assertEquals((roll[1] + 1) / 2, roll[0]);
	}

	@Test
	void totalledRollPutsTheModifierOnEachDieOrOnTheTotal() throws Exception
	{
		DiceRoller r = openWindow();
		click(dice(r).get(3));
		type(r, 0, "3");
		type(r, 1, "2");
		click(named(r, "Total Rolls"));
		click(named(r, "Roll!"));
		assertTrue(results(r).startsWith("Roll: "), results(r));
		// A totalled roll is one group of four numbers, the total and three dice; with the
		// modifier on each die, dice 1, 4, 6 give 11 + 2 * 3 = 17.
		int[] roll = rolls(r).get(0);
		assertEquals(4, roll.length);
		assertTrue(IntStream.of(roll).skip(1).allMatch(v -> v >= 1 && v <= 6));
		assertEquals(sum(roll) + 2 * 3, roll[0]);

		// With "total" the modifier is added once: 11 + 2 = 13, and halved 13 / 2 = 6.
		click(named(r, "total"));
		click(named(r, "Roll!"));
		roll = rolls(r).get(0);
		assertEquals(sum(roll) + 2, roll[0]);

		click(named(r, "Halve Result"));
		click(named(r, "Roll!"));
		roll = rolls(r).get(0);
		assertEquals((sum(roll) + 2) / 2, roll[0]);
	}

	@Test
	void noDiceToRollForACountOfZeroOrText() throws Exception
	{
		DiceRoller r = openWindow();
		// A count of 0 and a non-number both end in the same warning and leave Results empty.
		type(r, 0, "0");
		assertEquals("No dice to roll!", dialogAfter(named(r, "Roll!")).message());
		type(r, 0, "some");
		assertEquals("No dice to roll!", dialogAfter(named(r, "Roll!")).message());
		assertEquals("", results(r));
	}

	@Test
	void expressionModeSendsTheTextAsTyped() throws Exception
	{
		DiceRoller r = openWindow();
		// Index 1 is the expression mode; "2d4+10" yields the total and two dice values, e.g. "15
		// [2, 3]".
		click(modeRadios(r).get(1));
		type(r, 2, "2d4+10");
		click(named(r, "Roll!"));
		int[] roll = rolls(r).get(0);
		assertEquals(3, roll.length);
		assertTrue(roll[1] >= 1 && roll[1] <= 4 && roll[2] >= 1 && roll[2] <= 4);
		assertEquals(sum(roll) + 10, roll[0]);

		// An expression that can't be parsed leaves Results empty; only empty text brings up a
		// dialog.
		type(r, 2, "2d");
		click(named(r, "Roll!"));
		assertEquals("", results(r));

		type(r, 2, "");
		assertEquals("No expression to parse!", dialogAfter(named(r, "Roll!")).message());
	}

	@Test
	void arrowsKeepTheCountWithinOneToFiftyAndMoveTheModifierByOne() throws Exception
	{
		DiceRoller r = openWindow();
		// The four arrows are the only JButtons with empty text and no tooltip; in tree order they
		// raise the count, lower it, raise the modifier and lower it.
		List<JButton> arrows = all(r, JButton.class).stream()
			.filter(b -> b.getText().isEmpty() && b.getToolTipText() == null).collect(Collectors.toList());
		// The count stops at 50 going up and at 1 going down; a non-number count turns into 0
		// going up but stays as typed going down, while a non-number modifier becomes 0 either
		// way.
		assertArrow(r, arrows.get(0), 0, "49", "50");
		assertArrow(r, arrows.get(0), 0, "50", "50");
		assertArrow(r, arrows.get(0), 0, "many", "0");
		assertArrow(r, arrows.get(1), 0, "2", "1");
		assertArrow(r, arrows.get(1), 0, "1", "1");
		assertArrow(r, arrows.get(1), 0, "many", "many");
		assertArrow(r, arrows.get(2), 1, "-1", "0");
		assertArrow(r, arrows.get(2), 1, "x", "0");
		assertArrow(r, arrows.get(3), 1, "0", "-1");
		assertArrow(r, arrows.get(3), 1, "x", "0");
	}

	@Test
	void modifierListAddsOnceRemovesAndFillsTheField() throws Exception
	{
		// Field 1 is the modifier.
		assertListRules(openWindow(), 1, "modifier");
	}

	@Test
	void expressionListAddsOnceRemovesAndFillsTheField() throws Exception
	{
		DiceRoller r = openWindow();
		click(modeRadios(r).get(1));
		assertListRules(r, 2, "expression");
	}

	@Test
	void saveWritesBothListsAndANewRollerLoadsThem() throws Exception
	{
		// Each value goes into its own mode's list; one Save writes both to mod_expr.dr, which the
		// next roller reads when it opens.
		DiceRoller r = openWindow();
		type(r, 1, "2");
		click(named(r, "Add the current modifier to the modifier list"));
		click(modeRadios(r).get(1));
		type(r, 2, "1d8");
		click(named(r, "Add the current expression to the expression list"));
		click(named(r, "Save the list of modifiers/expressions"));
		assertTrue(modFile.exists());

		DiceRoller next = openWindow();
		assertEquals(List.of("2"), entries(next));
		click(modeRadios(next).get(1));
		assertEquals(List.of("1d8"), entries(next));
	}

	@Test
	void saveFailureIsReportedOverTheHostWindow() throws Exception
	{
		DiceRoller r = openWindow();
		// A directory with the file's name makes opening it for writing fail; the message starts
		// "FileNotFound: " and the dialog belongs to the host frame, not the roller's window.
		assertTrue(modFile.mkdir()); // a folder where the file should go
		Shown dialog = dialogAfter(named(r, "Save the list of modifiers/expressions"));
		assertTrue(dialog.message().toString().startsWith("FileNotFound: "), dialog.message().toString());
		assertSame(host, dialog.owner());
	}

	@Test
	void modeRadiosEnableOneSetOfControlsAndSwapTheList() throws Exception
	{
		DiceRoller r = openWindow();
		// Adding "4" makes the swap visible: expression mode shows its own empty list and dice
		// mode brings "4" back.
		type(r, 1, "4");
		click(named(r, "Add the current modifier to the modifier list"));
		assertControls(r, true);
		click(modeRadios(r).get(1));
		assertControls(r, false);
		assertEquals(List.of(), entries(r));
		click(modeRadios(r).get(0));
		assertControls(r, true);
		assertEquals(List.of("4"), entries(r));
	}

	@Test
	void totalTicksTotalRollsAndUntickingMovesTheModifierBackToEach() throws Exception
	{
		DiceRoller r = openWindow();
		click(named(r, "total"));
		assertTrue(named(r, "Total Rolls").isSelected());
		click(named(r, "Total Rolls"));
		assertTrue(named(r, "each").isSelected());
	}

	@Test
	void themeSwapsTheDiceIconsAndIsRestoredAfterClose() throws Exception
	{
		DiceRoller r = openWindow();
		// The theme box is the first JComboBox; index 12 gives the wood icons. Icons are compared
		// by their top-left pixel against the class-path image files.
		JComboBox<?> themes = all(r, JComboBox.class).get(0);
		assertEquals(15, themes.getItemCount());
		int basic = colour(dice(r).get(0).getIcon());
		assertEquals(colour("/icons/dice/bland/d2u.gif"), basic);
		edt(() -> themes.setSelectedIndex(12));
		assertEquals(colour("/icons/dice/wood/d2u.gif"), colour(dice(r).get(0).getIcon()));
		assertNotEquals(basic, colour(dice(r).get(0).getIcon()));
		JFrame frame = frameOf(r);
		// WINDOW_CLOSING, as the title bar's close sends, disposes the frame and keeps the chosen
		// theme, which the next roller restores along with its icons.
		edt(() -> frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING)));
		assertFalse(frame.isDisplayable());

		DiceRoller next = openWindow();
		assertEquals(12, all(next, JComboBox.class).get(0).getSelectedIndex());
		assertEquals(colour("/icons/dice/wood/d6s.gif"), colour(dice(next).get(3).getSelectedIcon()));
	}

	@Test
	void masterSendsTheAlternateResultToChatAndFallsBackToNo() throws Exception
	{
		DiceRoller r = openWindow();
		assertTrue(named(r, "No").isSelected());
		// Only the exact KRadioButton class is counted; a master gets five, and a client gets "DM
		// only" as well.
		assertEquals(5, all(r, KRadioButton.class).size()); // each, total, No, Once, Always: no "DM only"
		// "Once" sends one roll: chat gets the result without dice, and master chat gets the same
		// text followed by the dice list, e.g. "7" and "7 [3]". "No" is then selected again, so
		// the next roll sends nothing.
		click(named(r, "Once"));
		click(named(r, "Roll!"));
		String chat = line("chat: "), master = line("master chat: ");
		assertTrue(chat.matches("chat: <U>Roll #1: </U>-?\\d+"), chat);
		assertTrue(master.startsWith("master " + chat + " ["), master);
		assertTrue(named(r, "No").isSelected());
		out.reset();
		click(named(r, "Roll!"));
		assertNull(line("chat: "));

		// "Always" stays selected and sends each roll.
		click(named(r, "Always"));
		click(named(r, "Roll!"));
		assertNotNull(line("master chat: "));
		assertTrue(named(r, "Always").isSelected());
	}

	@Test
	void clientSendsTheResultToChatAndKeepsItsChoice() throws Exception
	{
		// Set before opening, so the roller is built in client mode: it starts on "Always", and
		// under "DM only" its chat carries the dice list with no master chat line.
		System.setProperty("kLoOge.isClient", "true");
		DiceRoller r = openWindow();
		assertTrue(named(r, "Always").isSelected());
		click(named(r, "DM only"));
		click(named(r, "Roll!"));
		assertTrue(line("chat: ").matches("chat: <U>Roll #1: </U>\\d+ \\[\\d+\\]"), line("chat: "));
		assertNull(line("master chat: "));
		assertTrue(named(r, "DM only").isSelected());

		// "2+3" rolls no dice: Results and chat get a bare 5, with no roll heading and no sound.
		out.reset(); // a roll without dice plays no sound
		click(modeRadios(r).get(1));
		type(r, 2, "2+3");
		click(named(r, "Roll!"));
		assertEquals("5", results(r));
		assertEquals("chat: 5", line("chat: "));
		assertFalse(out.toString().contains("sound: "));
	}

	@Test
	void closeButtonSavesThePrefsAndDisposesTheWindow() throws Exception
	{
		DiceRoller r = openWindow();
		click(named(r, "Close"));
		assertFalse(frameOf(r).isDisplayable());
		assertTrue(prefsFile.exists());
	}

	// -----------------------------------------------------------------------------------------

	private DiceRoller openWindow() throws Exception
	{
		// Each click opens a new roller window; window() finds it by title.
		edt(plugIn.getToolbarButton()::doClick);
		return (DiceRoller) window("Roll Dem Bones!").getContentPane().getComponent(0);
	}

	private static JFrame window(String title)
	{
		// The loop keeps the last match, so with two rollers open the later one in
		// Frame.getFrames() order is returned, or null when none is showing.
		JFrame found = null;
		for (Frame f : Frame.getFrames())
			if (f.isShowing() && title.equals(f.getTitle()))
				found = (JFrame) f;
		return found;
	}

	/** The bounds once the window system has answered the moves made before showing. */
	private static Rectangle settled(Window w) throws Exception
	{
		// sync flushes requests to the window system, the sleep gives it time to answer, and the
		// empty task waits for the resulting events, so getBounds gives the final position.
		Toolkit.getDefaultToolkit().sync();
		Thread.sleep(300);
		edt(() -> {});
		return w.getBounds();
	}

	private static JFrame frameOf(Component c)
	{
		return (JFrame) SwingUtilities.getWindowAncestor(c);
	}

	private static void edt(Runnable r) throws Exception
	{
		// invokeAndWait blocks until the task ends and rethrows its exceptions wrapped in
		// InvocationTargetException, so assertion failures inside it still fail the test.
		SwingUtilities.invokeAndWait(r);
	}

	private static void click(AbstractButton b) throws Exception
	{
		// doClick runs the listeners at once, so the roller has handled the click when this
		// returns.
		edt(b::doClick);
	}

	/** Types into the dice count (0), modifier (1) or expression (2) field. */
	private static void type(Container c, int field, String text) throws Exception
	{
		edt(() -> fields(c).get(field).setText(text));
	}

	private record Shown(Object message, Window owner) {}

	/** Clicks and returns what the dialog that shows says and who owns it, after closing it. */
	private static Shown dialogAfter(AbstractButton b) throws Exception
	{
		// invokeLater, because a modal dialog blocks the click until it closes and invokeAndWait
		// would never return. The loop polls every 25 ms, 200 times (about 5 s), and returns null
		// if no dialog appears.
		SwingUtilities.invokeLater(b::doClick);
		for (int i = 0; i < 200; i++, Thread.sleep(25))
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w.isShowing())
				{
					// The JOptionPane is the dialog's first content component; its message and
					// owner are read before disposing.
					Shown shown = new Shown(((JOptionPane) ((JDialog) w).getContentPane().getComponent(0)).getMessage(), w.getOwner());
					edt(w::dispose);
					// Lets the event thread finish handling the dispose before the test goes on.
					edt(() -> {});
					return shown;
				}
		return null;
	}

	private static List<Component> tree(Container c)
	{
		List<Component> found = new ArrayList<>();
		// Depth first, each child before its descendants, so lists follow layout order.
		for (Component child : c.getComponents())
		{
			found.add(child);
			if (child instanceof Container)
				found.addAll(tree((Container) child));
		}
		return found;
	}

	private static <T> List<T> all(Container c, Class<T> type)
	{
		// Exact class, not instanceof: dice() gets plain JToggleButtons without JRadioButtons, and
		// modeRadios() leaves out other radio classes such as KRadioButton.
		return tree(c).stream().filter(k -> k.getClass() == type).map(type::cast).collect(Collectors.toList());
	}

	private static AbstractButton named(Container c, String name)
	{
		// The first button whose text or tooltip equals the name; get() throws when none does,
		// failing the test.
		return tree(c).stream().filter(k -> k instanceof AbstractButton).map(AbstractButton.class::cast)
			.filter(b -> name.equals(b.getText()) || name.equals(b.getToolTipText())).findFirst().get();
	}

	private static List<JTextField> fields(Container c)
	{
		return all(c, JTextField.class);
	}

	private static List<JToggleButton> dice(Container c)
	{
		return all(c, JToggleButton.class);
	}

	private static List<JRadioButton> modeRadios(Container c)
	{
		return all(c, JRadioButton.class);
	}

	private static List<Object> entries(Container c)
	{
		// The first JList, which shows the list of the current mode.
		ListModel<?> model = all(c, JList.class).get(0).getModel();
		return IntStream.range(0, model.getSize()).mapToObj(model::getElementAt).collect(Collectors.toList());
	}

	private static String results(Container c) throws Exception
	{
		Document d = all(c, JTextPane.class).get(0).getDocument();
		// Trimmed, so empty Results compares equal to "".
		return d.getText(0, d.getLength()).trim();
	}

	/** Each roll in Results as its total followed by the values its dice showed. */
	private static List<int[]> rolls(Container c) throws Exception
	{
		List<int[]> rolls = new ArrayList<>();
		// Each "total [dice]" match is joined and split: "7 [2, 5]" becomes "7, 2, 5" and then {7,
		// 2, 5}. Negative numbers are allowed.
		Matcher m = Pattern.compile("(-?\\d+) \\[([-\\d, ]+)\\]").matcher(results(c));
		while (m.find())
			rolls.add(Arrays.stream((m.group(1) + ", " + m.group(2)).split(", ")).mapToInt(Integer::parseInt).toArray());
		return rolls;
	}

	private static int sum(int[] roll)
	{
		// Skips index 0, the total: {7, 2, 5} gives 7.
		return IntStream.of(roll).skip(1).sum();
	}

	/** The first line of standard output that starts with the prefix, or null. */
	private String line(String prefix)
	{
		// "master chat: " lines don't start with "chat: ", so line("chat: ") finds only plain
		// chat.
		return out.toString().lines().filter(l -> l.startsWith(prefix)).findFirst().orElse(null);
	}

	/** "-" on text not in the list, "+" twice and on empty text, then picking and removing an entry. */
	private static void assertListRules(Container c, int field, String kind) throws Exception
	{
		AbstractButton plus = named(c, "Add the current " + kind + " to the " + kind + " list");
		AbstractButton minus = named(c, "Remove the current " + kind + " from the " + kind + " list");
		type(c, field, "3");
		click(minus);
		assertEquals(List.of(), entries(c));
		// Two adds of "3" leave one entry and adding empty text adds nothing, so the list ends as
		// exactly "3", "1d4".
		click(plus);
		click(plus);
		type(c, field, "");
		click(plus);
		type(c, field, "1d4");
		click(plus);
		assertEquals(List.of("3", "1d4"), entries(c));
		// Selecting an entry copies it into the field; the last "-" then removes that text from
		// the list.
		edt(() -> all(c, JList.class).get(0).setSelectedIndex(0));
		assertEquals("3", fields(c).get(field).getText());
		click(minus);
		assertEquals(List.of("1d4"), entries(c));
	}

	private static void assertArrow(Container c, JButton arrow, int field, String before, String after) throws Exception
	{
		type(c, field, before);
		click(arrow);
		assertEquals(after, fields(c).get(field).getText());
	}

	private static void assertControls(Container c, boolean dice)
	{
		// Dice mode enables the dice, count and modifier fields, Total Rolls and "each";
		// expression mode enables the expression field and its add button instead.
		assertTrue(dice(c).stream().allMatch(b -> b.isEnabled() == dice));
		assertEquals(dice, fields(c).get(0).isEnabled());
		assertEquals(dice, fields(c).get(1).isEnabled());
		assertEquals(dice, named(c, "Total Rolls").isEnabled());
		assertEquals(dice, named(c, "each").isEnabled());
		assertEquals(!dice, fields(c).get(2).isEnabled());
		assertEquals(!dice, named(c, "Add the current expression to the expression list").isEnabled());
	}

	static int colour(Icon icon)
	{
		// Paints the icon at the origin of a 1 by 1 image and returns its only pixel, the icon's
		// top-left colour.
		BufferedImage image = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB);
		icon.paintIcon(null, image.getGraphics(), 0, 0);
		return image.getRGB(0, 0);
	}

	static int colour(String resource) throws Exception
	{
		// The same pixel read straight from a class-path image, to compare with what an icon
		// paints.
		return ImageIO.read(DiceRollerTest.class.getResource(resource)).getRGB(0, 0);
	}
}
