/*
 * Builds a dice-rolling panel for a host plug-in system: a grid of toggle buttons picks a die
 * size, text fields set the count and modifier, and rollAction turns those settings into an
 * expression string that exprAction passes to WerksPlugIn.parseExpr, then shows and optionally
 * broadcasts the result. A second mode lets the user type a free expression instead; setDiceMode
 * enables one group of controls, disables the other, and swaps which list model the shared JList
 * shows. The panel opens either in its own JFrame from the toolbar button or as a host map panel
 * from the menu item, and the frame field decides which way it closes. Both lists are read from a
 * file at construction and written only by the save button, while the theme index is read from a
 * prefs file at construction and written in exitForm.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Date;
import java.util.Enumeration;
import java.util.Random;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.JToggleButton;
import javax.swing.ListSelectionModel;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.text.html.HTMLEditorKit;

public class DiceRoller extends MyPanel implements ListSelectionListener
{
private JFrame frame = null;
private Frame parent = null;
/**
 * Die sizes in the same order as diceButton and the dname pairs, so button i rolls sides[i]; the
 * nine entries fill the 3x3 grid.
 */
private final int[] sides = { 2, 3, 4, 6, 8, 10, 12, 20, 100 };
/**
 * A relative name, so it resolves against the process's current directory rather than workingDir.
 */
private static final String FileName = "mod_expr.dr";
/**
 * Set once in initComponents, where isMaster is always assigned the opposite of isClient.
 */
private boolean isMaster, isClient;
/**
 * Index into themes and themeNames; loadPrefsFile sets it before the combo box and setTheme read
 * it, and exitForm saves it.
 */
private int theme = 0;
/**
 * One editor kit shared by every instance so each result pane renders the HTML returned by the
 * parser.
 */
private static final HTMLEditorKit kit = new HTMLEditorKit();
/**
 * Directory names under dice/, matched by index with themeNames, so both arrays must keep the same
 * length and order.
 */
private static final String[] themes = { "bland/", "b_r_y/", "b_y_b/",
					"bubbles/", "chrome/", "copper/",
					"molecular/", "nebula/",
					"o_y_o/", "r_g/", "satin/",
					"tie_dye/", "wood/",
					"woven/", "wrinkles/" },
		themeNames = { "Basic", "Blue/Red/Yellow", "Blue/Yellow/Blue",
				"Bubbles", "Chrome", "Copper",
				"Molecular", "Nebula",
				"Orange/Yellow/Orange", "Red/Green", "Satin",
				"Tie Dye", "Wood",
				"Woven", "Wrinkles" };
/**
 * setTheme takes two entries per button, so entries 2i and 2i+1 belong to sides[i]; for example
 * button 3 (sides value 6) uses entries 6 and 7.
 */
private static String[] dname =
{  // Pairs of regular (u) and selected (s) images, one pair per die
   "d2u.gif", "d2s.gif",	"d3u.gif", "d3s.gif",
   "d4u.gif", "d4s.gif",	"d6u.gif", "d6s.gif",
   "d8u.gif", "d8s.gif",	"d10u.gif", "d10s.gif",
   "d12u.gif", "d12s.gif",	"d20u.gif", "d20s.gif",
   "d100u.gif", "d100s.gif"
};

Random rdm = new Random(new Date().getTime());
/**
 * Falls back to user.dir when the system property is not set.
 */
String workingDir = System.getProperty("kLoOge.workingDir",
				System.getProperty("user.dir"));
/**
 * Icons are looked up in this plug-in archive before the filesystem.
 */
private JarResources jr = new JarResources(
				workingDir + "/plug-ins/DiceRoller.jar");
private JTextPane resultText;
private JButton modPlusButton, modMinusButton, exprPlusButton,
		exprMinusButton;
private ButtonGroup diceGroup;
private ButtonGroup modGroup;
private ButtonGroup broadGroup;
private ButtonGroup useGroup;
private JTextField diceText, modText;
/**
 * Holds the modifier strings; modList shows this model in dice mode.
 */
private DefaultListModel modListModel = new DefaultListModel();
/**
 * Holds the expression strings; modList shows this model in expression mode.
 */
private DefaultListModel exprListModel = new DefaultListModel();
private JList modList;
private JRadioButton modToEach, modToTotal, broadNone;
private JCheckBox totalCheck, halfCheck;
private JComboBox themeCombo;
/**
 * One toggle button per entry of sides, created in initComponents in the same order.
 */
private JToggleButton[] diceButton = new JToggleButton[sides.length];
private JRadioButton diceRadio, exprRadio;
private JButton diceUpButton, diceDownButton, modUpButton, modDownButton;
private JTextField exprText;

/** No-arg constructor. */
public DiceRoller() {}

/** Get the ImageIcon for the selected filename (or null). */
private ImageIcon getIcon(String filename)
{
	// Each fallback runs only when the previous attempt throws NullPointerException, such as when
	// jr.getResource yields null; the first attempt that completes without throwing ends the
	// search.
	ImageIcon icon = null;

	try
	{ // First, use the JarResources to find the icon.
		icon = new ImageIcon(jr.getResource("icons/" + filename));
	}
	catch (NullPointerException e)
	{
		try
		{ // Couldn't find the icon in the JAR file; try the filesystem.
			icon = new ImageIcon("icons/" + filename);
		}
		catch (NullPointerException e1)
		{
			try
			{ // Last resort. Try any absolute path.
				icon = new ImageIcon(filename);
			}
			catch (NullPointerException e2)
			{
				// Give up; the icon stays null.
			}
		}
	}

	// Null only when all three attempts threw.
	return icon;
}

/** This method returns the type of this plug-in. */
public static int getType() { return 3; }

public static String getDescription() { return "DiceRoller"; }

/** Keep a reference to the frame. */
public void setParentFrame(Frame f)
{
	// Kept so new windows can be centred over it and so message dialogs use it as owner.
	parent = f;
}

/** Create a JButton to be placed on the toolbar. */
public JButton getToolbarButton()
{
	// Normal, rollover and pressed images with no border, fill or margin, so the button draws as
	// the image alone.
	JButton button = new JButton(getIcon("roll_em_n.png"));
	button.setRolloverIcon(getIcon("roll_em_h.png"));
	button.setPressedIcon(getIcon("roll_em_p.png"));
	button.setFocusPainted(false);
	button.setBorderPainted(false);
	button.setContentAreaFilled(false);
	button.setMargin(new Insets(0, 0, 0, 0));

	button.addActionListener(
	new ActionListener()
	{
	    public void actionPerformed(ActionEvent event)
	    {
		Rectangle b;
		// Every click builds a fresh JFrame and a new DiceRoller; this instance's frame field only
		// holds the most recent window.
		frame = new JFrame("Roll Dem Bones!");
		// Passing the frame makes the new panel close by disposing that window instead of removing
		// a map panel.
		final DiceRoller panel = new DiceRoller(parent, frame);
		frame.getContentPane().add(panel, null);
		frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		// Routes the close box through exitForm so the theme preference is written before the
		// window goes.
		frame.addWindowListener(
		new WindowAdapter()
		{
		    public void windowClosing(WindowEvent e)
		    {
			panel.exitForm();
		    }
		});
		frame.setIconImage(getIcon("frame.gif").getImage());
		// Packing first gives the frame its preferred size, so the bounds read next are the real
		// ones used for centring.
		frame.pack();

		Rectangle r = frame.getBounds();
		if (parent != null)
			b = parent.getBounds();
		else
		{
			// Without a parent frame, the whole screen is used as the area to centre on.
			b = new Rectangle();
			b.y = 0;
			b.x = 0;
			b.width = Toolkit.getDefaultToolkit().getScreenSize().width;
			b.height = Toolkit.getDefaultToolkit().getScreenSize().height;
		}
		// Centres the frame in b; for a parent at x 100 with width 800 and a frame width of 400, x
		// becomes 100 + (800 - 400) / 2 = 300.
		frame.setLocation(b.x + (b.width-r.width)/2,
				b.y + (b.height-r.height)/2);
		frame.setVisible(true);
		}
	    }
	);
	button.setToolTipText("Open new dice roller");

	return button;
}

/** Create a JMenuItem to be placed on the plugins menu. */
public JMenuItem getMenuItem()
{
	JMenuItem item= new JMenuItem("New Dice Roller Pane");
	item.setMnemonic('P');
	item.addActionListener(
	new ActionListener()
	{
	    public void actionPerformed(ActionEvent event)
	    {
		// Built with a null frame, so its initComponents registers it with the host as a map
		// panel; no reference is kept here.
		new DiceRoller(parent, null);
	    }
	}
	);

	return item;
}

/** Creates new form DiceRoller as a JPanel. */
public DiceRoller(Frame f, JFrame frame)
{
	parent = f;
	this.frame = frame;
	// Both fields must be set first, because initComponents tests frame at its end to decide
	// whether to register a map panel.
	initComponents();
}

// This function is called from within the constructor to initialize the form.
private void initComponents()
{
	// Load the background texture
	setTexture("tex7.gif");
	useRenderMode(true);

	// Both loads run before any widget is built, so the list models are filled before modList uses
	// them and theme is known before setTheme and the combo box read it.
	loadModFile(); // Load up the modifier/expression list, if necessary
	loadPrefsFile(); // Load the user's saved preferences

	try {
		// If the host call throws, the panel treats itself as a client, which also decides the
		// broadcast choices built below.
		isClient = WerksPlugIn.isClient();
	} catch (Exception e) { isClient = true; }
	isMaster = !isClient;

	// The results panel sits at the bottom, the dice grid, list and roll button on the left, and
	// the options on the right.
	MyPanel bottom = new MyPanel(new BorderLayout());
	bottom.setTexture("tex7.gif");
	bottom.useRenderMode(true);
{
		MyPanel resultPanel = new MyPanel(new BorderLayout());
		resultPanel.setTexture("tex7.gif");
		resultPanel.useRenderMode(true);
		resultPanel.setBorder(new TitledBorder("Results"));
		resultText = new JTextPane();
		resultText.setEditorKit(kit);
		resultText.setEditable(false);
		resultText.setBackground(Color.gray);
		resultText.setPreferredSize(new Dimension(100, 100));
		JScrollPane resultPane = new JScrollPane();
		resultPane.setViewportView(resultText);
		resultPanel.add(resultPane, BorderLayout.CENTER);
{
		MyPanel closePanel = new MyPanel(new FlowLayout(FlowLayout.RIGHT));
		closePanel.setTexture("tex7.gif");
		closePanel.useRenderMode(true);
		JButton closeButton = new JButton("Close");
		closeButton.addActionListener(
		new ActionListener()
		{
		    public void actionPerformed(ActionEvent e) { exitForm(); }
		});
		closePanel.add(closeButton);
		resultPanel.add(closePanel, BorderLayout.SOUTH);
}
		bottom.add(resultPanel, BorderLayout.SOUTH);
}
{
		MyPanel left = new MyPanel(new BorderLayout());
		left.setTexture("tex7.gif");
		left.useRenderMode(true);
{
			MyPanel grid = new MyPanel(new GridLayout(3, 3));
			grid.setTexture("tex7.gif");
			grid.useRenderMode(true);
			grid.setBorder(new TitledBorder("Dice"));

			// The button group allows one selected die at a time; rollAction and setTheme walk the
			// group in the order buttons were added, which matches sides.
			diceGroup = new ButtonGroup();
			JToggleButton button;
			for (int i = 0; i < diceButton.length; i++)
			{
				button = diceButton[i] = new JToggleButton();
				button.setFocusPainted(false);
				button.setContentAreaFilled(false);
				button.setBorderPainted(false);
				button.setMargin(new Insets(0, 0, 0, 0));
				diceGroup.add(button);
				grid.add(button);
			}
			// Icons are set only after every button is in the group, since setTheme walks the
			// group and pairs each button with dname entries.
			setTheme();
			// The first die size is preselected so a roll always has a die chosen at start.
			diceButton[0].setSelected(true);
			left.add(grid, BorderLayout.NORTH);

			MyPanel listPanel = new MyPanel();
			listPanel.setTexture("tex7.gif");
			listPanel.useRenderMode(true);
			listPanel.setLayout(new BoxLayout(listPanel, BoxLayout.Y_AXIS));
			listPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
			JLabel ll = new JLabel("Modifier/Expression List:",
							JLabel.LEFT);
			ll.setVerticalTextPosition(JLabel.TOP);
			listPanel.add(ll);
			// Starts on the modifier model because dice mode is the initial mode.
			modList = new JList(modListModel);
			modList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			modList.addListSelectionListener(this);
			modList.setToolTipText(
				"List of modifiers/expressions for easy access");
			JScrollPane mp = new JScrollPane();
			mp.setViewportView(modList);
			mp.setPreferredSize(new Dimension(50, 75));
			listPanel.add(mp);
			left.add(listPanel, BorderLayout.CENTER);

			MyPanel rollPanel = new MyPanel(new BorderLayout());
			rollPanel.setTexture("tex7.gif");
			rollPanel.useRenderMode(true);
			JButton rollButton = new JButton("Roll!");
			rollButton.addActionListener(
			new ActionListener() {
			    // The mode radio decides whether the dice settings are built into an expression or
			    // the typed expression is used as it stands.
			    public void actionPerformed(ActionEvent e)
			    { if (diceRadio.isSelected()) rollAction();
			      else exprAction(exprText.getText());
			    }
			});
			rollPanel.add(rollButton, BorderLayout.CENTER);

			// Saves both lists at once, whichever one the JList currently shows.
			JButton saveButton = new JButton(getIcon("save.gif"));
			saveButton.setBorderPainted(false);
			saveButton.setContentAreaFilled(false);
			saveButton.setMargin(new Insets(0, 0, 0, 0));
			saveButton.addActionListener(
			new ActionListener() {
			   public void actionPerformed(ActionEvent e)
			   { saveModFile(); } });
			saveButton.setToolTipText(
				"Save the list of modifiers/expressions");
			rollPanel.add(saveButton, BorderLayout.EAST);

			left.add(rollPanel, BorderLayout.SOUTH);
}
		bottom.add(left, BorderLayout.WEST);
}
{
		MyPanel right = new MyPanel();
		right.setTexture("tex7.gif");
		right.useRenderMode(true);
		right.setBorder(new TitledBorder("Options"));
		right.setLayout(new BoxLayout(right, BoxLayout.Y_AXIS));
{ // Dice Panel
			MyPanel dPanel = new MyPanel();
			dPanel.setTexture("tex7.gif");
			dPanel.useRenderMode(true);
			dPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
			dPanel.setLayout(new BoxLayout(dPanel, BoxLayout.Y_AXIS));
			dPanel.setBorder(new TitledBorder("Dice"));

			useGroup = new ButtonGroup();
			// Selected at start and grouped with exprRadio, so exactly one mode is active.
			diceRadio = new JRadioButton(getIcon("use_dice_n.gif"), true);
			diceRadio.setOpaque(false);
			diceRadio.setSelectedIcon(getIcon("use_dice_p.gif"));
			diceRadio.addActionListener(
			new ActionListener() {
			   public void actionPerformed(ActionEvent e) {setDiceMode();}});
			useGroup.add(diceRadio);
			dPanel.add(diceRadio);
{
				MyPanel p = new MyPanel();
				p.setTexture("tex7.gif");
				p.useRenderMode(true);
				p.setLayout(new BoxLayout(p, BoxLayout.X_AXIS));
				p.setAlignmentX(Component.LEFT_ALIGNMENT);
				p.add(new JLabel("Dice:"));
				// The dice count starts at 1 and the modifier at 0.
				diceText = new JTextField("1", 2);
				diceText.setMaximumSize(diceText.getPreferredSize());
				p.add(diceText);
				JButton b = diceUpButton = new JButton(getIcon("upArrow.gif"));
				b.setMargin(new Insets(2, 2, 2, 2));
				b.addActionListener(
				new ActionListener() {
				   public void actionPerformed(ActionEvent e)
				   {diceUpAction(e);} });
				p.add(b);
				b = diceDownButton = new JButton(getIcon("downArrow.gif"));
				b.setMargin(new Insets(2, 2, 2, 2));
				b.addActionListener(
				new ActionListener() {
				   public void actionPerformed(ActionEvent e)
				   {diceDownAction(e);} });
				p.add(b);
				p.add(new JLabel("Modifier:"));
				modText = new JTextField("0", 2);
				modText.setMaximumSize(diceText.getPreferredSize());
				p.add(modText);
				b = modUpButton = new JButton(getIcon("upArrow.gif"));
				b.setMargin(new Insets(2, 2, 2, 2));
				b.addActionListener(
				new ActionListener() {
				   public void actionPerformed(ActionEvent e)
				   {modUpAction(e);} });
				p.add(b);
				b = modDownButton = new JButton(getIcon("downArrow.gif"));
				b.setMargin(new Insets(2, 2, 2, 2));
				b.addActionListener(
				new ActionListener() {
				   public void actionPerformed(ActionEvent e)
				   {modDownAction(e);} });
				p.add(b);
				JButton b2 = modPlusButton =
					new JButton(getIcon("plus_n.gif"));
				b2.setPressedIcon(getIcon("plus_p.gif"));
				b2.setFocusPainted(false);
				b2.setBorderPainted(false);
				b2.setContentAreaFilled(false);
				b2.setMargin(new Insets(0, 0, 2, 2));
				b2.addActionListener(
				new ActionListener() {
				   public void actionPerformed(ActionEvent e)
				   { adjustModList(true);} });
				b2.setToolTipText(
					"Add the current modifier to the modifier list");
				p.add(b2);
				b2 = modMinusButton = new JButton(getIcon("minus_n.gif"));
				b2.setPressedIcon(getIcon("minus_p.gif"));
				b2.setFocusPainted(false);
				b2.setBorderPainted(false);
				b2.setContentAreaFilled(false);
				b2.setMargin(new Insets(0, 0, 2, 2));
				b2.addActionListener(
				new ActionListener() {
				   public void actionPerformed(ActionEvent e)
				   { adjustModList(false);} });
				b2.setToolTipText(
				  "Remove the current modifier from the modifier list");
				p.add(b2);
				dPanel.add(p);
}
{
				MyPanel p = new MyPanel();
				p.setTexture("tex7.gif");
				p.useRenderMode(true);
				p.setLayout(new BoxLayout(p, BoxLayout.X_AXIS));
				p.setAlignmentX(Component.LEFT_ALIGNMENT);
				p.add(new JLabel("Apply Modifier to:"));
				modGroup = new ButtonGroup();
				// Modifier applies to each die by default.
				JRadioButton rb = modToEach = new KRadioButton("each", true);
				rb.setOpaque(false);
				modGroup.add(rb);
				p.add(rb);
				rb = modToTotal = new KRadioButton("total", false);
				rb.setOpaque(false);
				// Picking total forces Total Rolls on, and the Total Rolls listener below forces
				// each back on when unchecked, so total never stays chosen while rolls are listed
				// separately.
				rb.addActionListener(
				new ActionListener() {
				   public void actionPerformed(ActionEvent e)
				   { if (((JRadioButton)e.getSource()).isSelected())
				       totalCheck.setSelected(true);}});
				modGroup.add(rb);
				p.add(rb);
				dPanel.add(p);
}
{
				MyPanel p = new MyPanel();
				p.setTexture("tex7.gif");
				p.useRenderMode(true);
				p.setLayout(new GridLayout(1, 2));
				p.setAlignmentX(Component.LEFT_ALIGNMENT);
				totalCheck = new KCheckBox("Total Rolls", false);
				totalCheck.setOpaque(false);
				totalCheck.addActionListener(
				new ActionListener() {
				   public void actionPerformed(ActionEvent e)
				   { if (!totalCheck.isSelected())
				       modToEach.setSelected(true); } });
				p.add(totalCheck);
				halfCheck = new KCheckBox("Halve Result", false);
				halfCheck.setOpaque(false);
				p.add(halfCheck);
				dPanel.add(p);
}
			right.add(dPanel);
}
{ // Expression panel
			MyPanel ep = new MyPanel(new BorderLayout());
			ep.setTexture("tex7.gif");
			ep.useRenderMode(true);
			ep.setAlignmentX(Component.LEFT_ALIGNMENT);
			ep.setBorder(new TitledBorder("Expression"));
			exprRadio = new JRadioButton(getIcon("use_expr_n.gif"), false);
			exprRadio.setSelectedIcon(getIcon("use_expr_p.gif"));
			exprRadio.setOpaque(false);
			exprRadio.addActionListener(
			new ActionListener() {
			   public void actionPerformed(ActionEvent e) {setDiceMode();}});
			useGroup.add(exprRadio);
			ep.add(exprRadio, BorderLayout.NORTH);

			MyPanel p = new MyPanel();
			p.setTexture("tex7.gif");
			p.useRenderMode(true);
			p.setLayout(new BoxLayout(p, BoxLayout.X_AXIS));
			p.add(new JLabel("Expression:"));
			p.setAlignmentX(Component.LEFT_ALIGNMENT);
			exprText = new JTextField(15);
			exprText.setMaximumSize(exprText.getPreferredSize());
			// Expression controls start disabled to match the initial dice mode; setDiceMode flips
			// them.
			exprText.setEnabled(false);
			p.add(exprText);
			JButton b2 = exprPlusButton = new JButton(getIcon("plus_n.gif"));
			b2.setPressedIcon(getIcon("plus_p.gif"));
			b2.setFocusPainted(false);
			b2.setBorderPainted(false);
			b2.setContentAreaFilled(false);
			b2.setMargin(new Insets(0, 0, 2, 2));
			b2.addActionListener(
			new ActionListener() {
			   public void actionPerformed(ActionEvent e)
			   { adjustExprList(true);} });
			b2.setEnabled(false);
			b2.setToolTipText(
				"Add the current expression to the expression list");
			p.add(b2);
			b2 = exprMinusButton = new JButton(getIcon("minus_n.gif"));
			b2.setPressedIcon(getIcon("minus_p.gif"));
			b2.setFocusPainted(false);
			b2.setBorderPainted(false);
			b2.setContentAreaFilled(false);
			b2.setMargin(new Insets(0, 0, 2, 2));
			b2.addActionListener(
			new ActionListener() {
			   public void actionPerformed(ActionEvent e)
			   { adjustExprList(false);} });
			b2.setEnabled(false);
			b2.setToolTipText(
			"Remove the current expression from the expression list");
			p.add(b2);
			ep.add(p, BorderLayout.CENTER);
			right.add(ep);
}
{ // Broadcast panel
			MyPanel bp = new MyPanel();
			bp.setTexture("tex7.gif");
			bp.useRenderMode(true);
			bp.setLayout(new BoxLayout(bp, BoxLayout.X_AXIS));
			bp.add(new JLabel("Broadcast:"));
			bp.setAlignmentX(Component.LEFT_ALIGNMENT);
			broadGroup = new ButtonGroup();
			// The order buttons are added to broadGroup sets the code exprAction computes: No is
			// 0, Once 1, Always 2, DM only 3. A master starts on No, a client on Always.
			JRadioButton rb = broadNone = new KRadioButton("No", isMaster);
			rb.setOpaque(false);
			broadGroup.add(rb);
			bp.add(rb);
			rb = new KRadioButton("Once", false);
			rb.setOpaque(false);
			broadGroup.add(rb);
			bp.add(rb);
			rb = new KRadioButton("Always", isClient);
			rb.setOpaque(false);
			broadGroup.add(rb);
			bp.add(rb);
			// The DM only choice exists only for clients, so a master's codes stop at 2.
			if (isClient)
			{
				rb = new KRadioButton("DM only", false);
				rb.setOpaque(false);
				broadGroup.add(rb);
				bp.add(rb);
			}
			right.add(bp);
}
{ // Theme panel
			MyPanel tp = new MyPanel();
			tp.setTexture("tex7.gif");
			tp.useRenderMode(true);
			tp.setLayout(new BoxLayout(tp, BoxLayout.X_AXIS));
			tp.setAlignmentX(Component.LEFT_ALIGNMENT);
			JLabel ll = new JLabel("Dice Theme:", JLabel.LEFT);
			ll.setVerticalTextPosition(JLabel.TOP);
			tp.add(ll);
			themeCombo = new JComboBox(themeNames);
			// Shows the theme loaded from prefs; the listener stores the new index and reloads
			// every die icon.
			themeCombo.setSelectedIndex(theme);
			themeCombo.addActionListener(
			new ActionListener() {
			   public void actionPerformed(ActionEvent e)
			   { theme = themeCombo.getSelectedIndex(); setTheme(); } });
			tp.add(themeCombo);
			right.add(tp);
}
		bottom.add(right, BorderLayout.CENTER);
}
	add(bottom, BorderLayout.CENTER);

	// Without its own window the panel is handed to the host; any exception from the host is
	// ignored.
	if (frame == null)
		try { WerksPlugIn.addMapPanel("Dice Roller", null, this, null); }
		catch (Exception e) {}
}

private void loadModFile()
{
	// File layout is an int count followed by that many String objects for modifiers, then the
	// same for expressions, matching saveModFile. Any failure stops reading silently and keeps
	// whatever entries were already added.
	try (FileInputStream fis = new FileInputStream(FileName))
	{
		ObjectInputStream ois = new ObjectInputStream(fis);
		int size = ois.readInt();
		while (size-- > 0)
		{
			modListModel.addElement((String)ois.readObject());
		}

		size = ois.readInt();
		while (size-- > 0)
		{
			exprListModel.addElement((String)ois.readObject());
		}

		ois.close();
	}
	catch (FileNotFoundException fnfe) {}
	catch (IOException ioe) {}
	catch (Exception e) {}
}

private void saveModFile()
{
	// Rewrites the whole file with the current contents of both models; any failure is reported in
	// a dialog owned by parent.
	try (FileOutputStream fos = new FileOutputStream(FileName))
	{
	    ObjectOutputStream oos = new ObjectOutputStream(fos);
	    Enumeration e = modListModel.elements();
	    oos.writeInt(modListModel.size());
	    while (e.hasMoreElements())
		oos.writeObject(e.nextElement());
	    e = exprListModel.elements();
	    oos.writeInt(exprListModel.size());
	    while (e.hasMoreElements())
		oos.writeObject(e.nextElement());
	    oos.close();
	}
	catch (FileNotFoundException fnfe)
	{ JOptionPane.showMessageDialog(parent, "FileNotFound: " + fnfe); }
	catch (IOException ioe)
	{ JOptionPane.showMessageDialog(parent, "I/O: " + ioe); }
	catch (Exception e)
	{ JOptionPane.showMessageDialog(parent, "Unknown: " + e); }
}

private void loadPrefsFile()
{
	// The prefs file holds a single int, the theme index; a missing or unreadable file leaves
	// theme at 0.
	try (FileInputStream fis = new FileInputStream(new File(MyProps.getPrefsDir(),
							"dr.prefs")))
	{
		ObjectInputStream ois = new ObjectInputStream(fis);
		theme = ois.readInt(); 
		ois.close();
	}
	catch (FileNotFoundException fnfe) {}
	catch (IOException ioe) {}
	catch (Exception e) {}
}

private void savePrefsFile()
{
	// Write failures are ignored silently, since this runs while the panel is closing.
	try (FileOutputStream fos = new FileOutputStream(
				    new File(MyProps.getPrefsDir(), "dr.prefs")))
	{
	    ObjectOutputStream oos = new ObjectOutputStream(fos);
	    oos.writeInt(theme);
	    oos.close();
	}
	catch (FileNotFoundException fnfe) {}
	catch (IOException ioe) {}
	catch (Exception e) {}
}

/**
 * Empty text does nothing. Adding appends only when no equal entry exists, so the list holds no
 * duplicates; removing deletes the one match. For example, with list [+1, +2], removing +2 finds
 * it at index 1 and deletes it.
 */
private void adjustModList(boolean add)
{
	String mod = modText.getText();
	if (mod != null && !mod.equals(""))
	{
	    Enumeration e = modListModel.elements();
	    int index = 0;
	    while (e.hasMoreElements())
	    {
		// index is advanced in step with the enumeration, so it is the position of the match when
		// one is found.
		if (mod.equals(e.nextElement()))
		{
		    if (!add)
		    	modListModel.removeElementAt(index);
		    return;
		}
		index++;
	    }
	    if (add)
		modListModel.addElement(mod);
	}
}

/**
 * Same rules as adjustModList, applied to the expression field and model.
 */
private void adjustExprList(boolean add)
{
	String expr = exprText.getText();
	if (expr != null && !expr.equals(""))
	{
	    Enumeration e = exprListModel.elements();
	    int index = 0;
	    while (e.hasMoreElements())
	    {
		if (expr.equals(e.nextElement()))
		{
		    if (!add)
		    	exprListModel.removeElementAt(index);
		    return;
		}
		index++;
	    }
	    if (add)
		exprListModel.addElement(expr);
	}
}

/**
 * Text that is not an integer resets the field to 0 instead of stepping; clearing the list
 * selection lets a later click on the same entry fire valueChanged again.
 */
private void modDownAction(ActionEvent e)
{
	int mod = 0;
	try { mod = Integer.parseInt(modText.getText()) - 1; }
	catch (NumberFormatException nfe) { }
	modText.setText(Integer.toString(mod));
	modList.clearSelection();
}

/**
 * Same as modDownAction but steps up; non-numeric text becomes 0.
 */
private void modUpAction(ActionEvent e)
{
	int mod = 0;
	try { mod = Integer.parseInt(modText.getText()) + 1; }
	catch (NumberFormatException nfe) { }
	modText.setText(Integer.toString(mod));
	modList.clearSelection();
}

/**
 * Keeps the count at 1 or more: from 1 the result 0 fails the check and the field is left as it
 * is.
 */
private void diceDownAction(ActionEvent e)
{
	int dice = 0;
	try { dice = Integer.parseInt(diceText.getText()) - 1; }
	catch (NumberFormatException nfe) { }
	if (dice >= 1)
	{
	    diceText.setText(Integer.toString(dice));
	}
}

/**
 * Caps the count at 50; non-numeric text leaves dice at 0, which passes the check, so the field
 * becomes 0.
 */
private void diceUpAction(ActionEvent e)
{
	int dice = 0;
	try { dice = Integer.parseInt(diceText.getText()) + 1; }
	catch (NumberFormatException nfe) { }
	if (dice <= 50)
	{
	    diceText.setText(Integer.toString(dice));
	}
}

/**
 * A count that is not a positive integer stops with a message; a non-numeric modifier counts as 0.
 * The result is passed to exprAction as one string.
 */
private void rollAction()
{
	int diceCount = 0, modifier = 0, sideCount = 2, sideIndex = 0;

	try { diceCount = Integer.parseInt(diceText.getText()); }
	catch (NumberFormatException nfe) { }
	try { modifier = Integer.parseInt(modText.getText()); }
	catch (NumberFormatException nfe) { }

	if (diceCount <= 0)
	{
	    JOptionPane.showMessageDialog(this, "No dice to roll!");
	    return;
	}

	// sideIndex counts buttons until the selected one, which indexes sides because group order
	// equals array order; sideCount keeps 2 if none is selected.
	Enumeration e = diceGroup.getElements();
	while (e.hasMoreElements())
	{
	    JToggleButton jtb = (JToggleButton)e.nextElement();
	    if (jtb.isSelected())
	    {
		sideCount = sides[sideIndex];
		break;
	    }
	    sideIndex++;
	}

	resultText.setText(null);
	String input = new String();
	// Total mode builds one term. With 3 dice, 6 sides and modifier 2: each gives (3d6+(2*3)),
	// total gives (3d6+2), and Halve Result wraps either as (...)/2.
	if (totalCheck.isSelected())
	{
		String ie = new String();
		if (modToEach.isSelected() && modifier != 0)
			ie = ie + "(" + diceCount + "d" + sideCount + "+" +
				"(" + modifier + "*" + diceCount + "))";
		else if (modifier != 0)
			ie = ie + "(" + diceCount + "d" + sideCount + "+" +
					modifier + ")";
		else
			ie = ie + diceCount + "d" + sideCount;
		if (halfCheck.isSelected())
			ie = "(" + ie + ")/2";
		input = "<U>Roll: </U>{" + ie + "}";
	}
	else
	{
	    // Separate mode builds one braced term per die joined by commas; 2 dice, 20 sides,
	    // modifier 1 give Roll #1 {d20+1}, Roll #2 {d20+1}, each with the modifier.
	    for (int i = 0; i < diceCount; i++)
	    {
		String ie;
		if (modifier != 0)
			ie = "d" + sideCount + "+" + modifier;
		else
			ie = "d" + sideCount;
		// prefix carries every term built so far, so each pass appends rather than replaces.
		String prefix = input + "<U>Roll #" + (i + 1) + ": ";
		if (halfCheck.isSelected())
			input = prefix + "</U>{(" + ie + ")/2}";
		else
			input = prefix + "</U>{" + ie + "}";
		if (i < diceCount - 1) input = input + ", ";
	    }
	}

	exprAction(input);
}

private String removeStyles(String text)
{
	int ls = 0, rs = 0;
	StringBuilder sb = new StringBuilder();

	while ((rs = text.indexOf('<', ls)) != -1)
	{
		sb.append(text.substring(ls, rs));
		if (text.charAt(rs+2) == '>') ls = rs + 3;
		else if (text.charAt(rs+3) == '>') ls = rs + 4;
		else if (text.charAt(rs+2) == '=') ls = rs + 10;
		else
		{
			sb.append(text.charAt(rs));
			ls = rs + 1;
		}
	}
	sb.append(text.substring(ls));

	return sb.toString();
}

private void exprAction(String expr)
{
	if (expr == null || expr.length() == 0)
	{
		JOptionPane.showMessageDialog(this, "No expression to parse!");
		return;
	}

	resultText.setText(null);
	// broadcast becomes the position of the selected radio in broadGroup: 0 No, 1 Once, 2 Always,
	// 3 DM only.
	int broadcast = 0;

	Enumeration e = broadGroup.getElements();
	while (e.hasMoreElements())
	{
	    JRadioButton rb = (JRadioButton)e.nextElement();
	    if (rb.isSelected()) break;
	    broadcast++;
	}

	// The parser fills three slots read below: result HTML, an alternate result and a Boolean
	// sound flag. If it throws, the trace is printed and the cleared result pane stays empty.
	Object[] res = new Object[3];
	try
	{
		WerksPlugIn.parseExpr(false, expr, res);
	} catch (Exception ex) { ex.printStackTrace(); return; }
	String result = (String)res[0];
	String altResult = (String)res[1];
	boolean sound = ((Boolean)res[2]).booleanValue();

	// Wrapped in HTML tags so the shared HTML editor kit renders the markup.
	resultText.setText("<HTML>" + result + "</HTML>");
	if (sound)
	{
		try {
			WerksPlugIn.playSound(broadcast > 0, broadcast > 0, "sounds/dice.wav");
		} catch (Exception ex) { ex.printStackTrace(); }
	}
	if (broadcast > 0)
	{
		try {
			// A client sends the result once. A master sends altResult to the chat and the full
			// result through masterChatMessage.
			if (isClient) WerksPlugIn.sendChatMessage(
				true, null,
				result, broadcast > 0, true);
			else
			{
				WerksPlugIn.sendChatMessage(
					true, null,
					altResult, broadcast > 0, false);
				WerksPlugIn.masterChatMessage(
					true, null,
					result, broadcast > 0);
			}
		} catch (Exception ex) { ex.printStackTrace(); }
	}

	// If applicable, reset broadcast state to "No"
	if (isMaster && broadcast != 2) broadNone.setSelected(true);
}

/**
 * Writes prefs first, then either hides and disposes its own window or asks the host to remove the
 * map panel.
 */
private void exitForm()
{
	savePrefsFile(); // Save the user's preferences
	if (frame != null)
	{
		frame.setVisible(false);
		frame.dispose();
	}
	else 
		try { WerksPlugIn.removeMapPanel(this); } catch (Exception e) {}
}

/**
 * Waits for the final selection event, then copies the chosen entry into the modifier field in
 * dice mode or the expression field otherwise; the list shown always matches the mode because
 * setDiceMode swaps the model.
 */
public void valueChanged(ListSelectionEvent e)
{
	if (e.getValueIsAdjusting()) return;

	JList list = (JList)e.getSource();
	if (!list.isSelectionEmpty())
	{
	    if (diceRadio.isSelected())
		modText.setText((String)list.getSelectedValue());
	    else
		exprText.setText((String)list.getSelectedValue());
	}
}

/**
 * Builds each path from the theme directory; theme 4 gives dice/chrome/, so button 0 gets
 * dice/chrome/d2u.gif and, when selected, dice/chrome/d2s.gif.
 */
private void setTheme()
{
	int index = 0;
	Enumeration e = diceGroup.getElements();
	String dir = "dice/" + themes[theme];
	while (e.hasMoreElements())
	{
	    JToggleButton jtb = (JToggleButton)e.nextElement();
	    jtb.setIcon(getIcon(dir + dname[index++]));
	    jtb.setSelectedIcon(getIcon(dir + dname[index++]));
	}
}

/**
 * Swaps the list model to match the mode and enables the dice controls or the expression controls,
 * never both.
 */
private void setDiceMode()
{
	boolean dice, expr;
	if (diceRadio.isSelected())
	{ dice = true; expr = false; modList.setModel(modListModel); }
	else
	{ dice = false; expr = true; modList.setModel(exprListModel); }

	for (int i = 0; i < diceButton.length; i++)
		diceButton[i].setEnabled(dice);
	diceText.setEnabled(dice);
	modText.setEnabled(dice);
	modToEach.setEnabled(dice);
	modToTotal.setEnabled(dice);
	totalCheck.setEnabled(dice);
	halfCheck.setEnabled(dice);
	diceUpButton.setEnabled(dice);
	diceDownButton.setEnabled(dice);
	modUpButton.setEnabled(dice);
	modDownButton.setEnabled(dice);
	modPlusButton.setEnabled(dice);
	modMinusButton.setEnabled(dice);

	exprText.setEnabled(expr);
	exprPlusButton.setEnabled(expr);
	exprMinusButton.setEnabled(expr);
}
}
