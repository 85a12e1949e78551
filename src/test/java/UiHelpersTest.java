/*
 * Each flag is a system property, "kLoOge." plus its name, which the components read when they are
 * built, painted or given updateUI. Tests switch flags with set(), compare single pixels and icons
 * through DiceRollerTest.colour, and clear all four flags afterwards.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;

import javax.swing.UIManager;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** MyPanel, KCheckBox and KRadioButton under the render-mode and platform flags. */
class UiHelpersTest
{
	@AfterEach
	void clearFlags()
	{
		for (String flag : new String[] { "newRenderMode", "isMac", "isLinux", "j15" })
			System.clearProperty("kLoOge." + flag);
	}

	private static void set(String flag, boolean on)
	{
		System.setProperty("kLoOge." + flag, Boolean.toString(on));
	}

	private static int paint(MyPanel panel)
	{
		// Reads the centre of an 8 by 8 area whose clip covers it all, so a texture painted
		// anywhere shows there.
		BufferedImage image = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
		Graphics g = image.getGraphics();
		g.setClip(0, 0, 8, 8);
		panel.paint(g);
		return image.getRGB(4, 4);
	}

	@Test
	void panelPaintsItsTextureInNewRenderModeFollowingTheFlagAtPaintTime() throws Exception
	{
		MyPanel panel = new MyPanel();
		panel.useRenderMode(true);
		panel.setSize(8, 8);
		assertTrue(panel.isOpaque());
		// Render mode alone isn't enough: with the flag unset the panel stays opaque and paints no
		// tex5.
		assertNotEquals(DiceRollerTest.colour("/icons/tex5.gif"), paint(panel));

		set("newRenderMode", true);
		// The flag is read at paint time, so the same panel now paints the texture and turns
		// non-opaque; render mode off makes it opaque again.
		assertEquals(DiceRollerTest.colour("/icons/tex5.gif"), paint(panel));
		assertFalse(panel.isOpaque());
		panel.useRenderMode(false);
		assertTrue(panel.isOpaque());
		assertNotEquals(DiceRollerTest.colour("/icons/tex5.gif"), paint(panel));
		panel.useRenderMode(true);
		set("newRenderMode", false);
		// Painting with the flag off makes it opaque again.
		paint(panel);
		assertTrue(panel.isOpaque());
	}

	@Test
	void textureNameRecordsAnythingButTheDefault() throws Exception
	{
		set("newRenderMode", true);
		MyPanel panel = new MyPanel();
		panel.useRenderMode(true);
		panel.setSize(8, 8);
		assertNull(panel.getTexture());
		// The name is recorded; setTexture with key "NotThemed" and empty text leaves it, while
		// empty text alone resets it to null and the default tex5.
		panel.setTexture("tex7.gif");
		assertEquals("tex7.gif", panel.getTexture());
		assertEquals(DiceRollerTest.colour("/icons/tex7.gif"), paint(panel));
		panel.setTexture("NotThemed", "");
		assertEquals("tex7.gif", panel.getTexture());
		panel.setTexture("");
		assertNull(panel.getTexture());
		assertEquals(DiceRollerTest.colour("/icons/tex5.gif"), paint(panel));
	}

	@Test
	void checkBoxTakesThemedIconsOffMacAndLinuxInNewRenderMode() throws Exception
	{
		set("newRenderMode", true);
		// The third argument gives themed icons ts0n, ts2n and ts2s and a yellow foreground; a box
		// made from text alone keeps its default colour.
		KCheckBox box = new KCheckBox("option", false, true);
		assertEquals(DiceRollerTest.colour("/icons/ts0n.gif"), DiceRollerTest.colour(box.getIcon()));
		assertEquals(DiceRollerTest.colour("/icons/ts2n.gif"), DiceRollerTest.colour(box.getSelectedIcon()));
		assertEquals(DiceRollerTest.colour("/icons/ts2s.gif"), DiceRollerTest.colour(box.getPressedIcon()));
		assertEquals(Color.yellow, box.getForeground());
		assertNotEquals(Color.yellow, new KCheckBox("plain").getForeground());

		set("isLinux", true);
		// On Linux the icons are dropped but the yellow stays.
		box = new KCheckBox("option", false, true);
		assertNull(box.getIcon());
		assertEquals(Color.yellow, box.getForeground());

		set("isLinux", false);
		set("newRenderMode", false);
		box = new KCheckBox("option", false, true);
		assertNull(box.getIcon());
		set("newRenderMode", true);
		// updateUI reads the flags again: on gives themed icons, off gives no icon and the look
		// and feel's foreground.
		box.updateUI();
		assertEquals(DiceRollerTest.colour("/icons/ts0n.gif"), DiceRollerTest.colour(box.getIcon()));
		assertEquals(Color.yellow, box.getForeground());
		set("newRenderMode", false);
		box.updateUI();
		assertNull(box.getIcon());
		assertEquals(UIManager.getColor("CheckBox.foreground"), box.getForeground());
	}

	@Test
	void radioButtonTakesThemedIconsOnlyWithAllThreeFlags() throws Exception
	{
		set("isLinux", true);
		set("j15", true);
		// With isLinux and j15 set there is still no icon until newRenderMode is also on; clearing
		// j15 drops the icons from new buttons.
		KRadioButton radio = new KRadioButton("option", false);
		assertNull(radio.getIcon());
		set("newRenderMode", true);
		radio.updateUI();
		assertEquals(DiceRollerTest.colour("/icons/radio_n.png"), DiceRollerTest.colour(radio.getIcon()));
		assertEquals(DiceRollerTest.colour("/icons/radio_s.png"), DiceRollerTest.colour(radio.getSelectedIcon()));
		assertNotNull(new KRadioButton("option").getIcon());
		set("j15", false);
		assertNull(new KRadioButton("option").getIcon());
	}
}
