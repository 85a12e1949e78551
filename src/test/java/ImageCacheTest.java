/*
 * Checks how ImageCache loads images from file paths, URLs and the class path, scales them to a
 * limit or to fixed icon sizes, caches them, and resolves theme elements by key with a fallback
 * file. Test images are blank PNGs written to a temporary directory so their sizes are known.
 * ImageCache keeps its cache and theme at class level, so elements added in one test stay for
 * later tests in the same run.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;
import java.nio.file.Path;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ImageCacheTest
{
	@TempDir
	Path dir;

	private String image(String name, int width, int height) throws Exception
	{
		File file = dir.resolve(name).toFile();
		// Returns the path as a string, the form loadImage takes for files.
		ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", file);
		return file.getPath();
	}

	@Test
	void loadImageShrinksToTheLimitAndMakesFixedSizeIcons() throws Exception
	{
		String wide = image("wide.png", 68, 34), tall = image("tall.png", 50, 100);
		// A limit of 20 scales the longer side to 20 and keeps the ratio: 34 * 20 / 68 = 10.
		// Repeating the call returns the cached instance.
		ImageIcon shrunk = ImageCache.loadImage(wide, ImageCache.T_Image, 20);
		assertEquals(20, shrunk.getIconWidth());
		assertEquals(10, shrunk.getIconHeight());
		assertSame(shrunk, ImageCache.loadImage(wide, ImageCache.T_Image, 20));
		assertEquals(68, ImageCache.loadImage(wide, ImageCache.T_Image).getIconWidth()); // no limit
		// T_Icon and T_BigIcon fit the longer side to 17 and 25, so the wide image is that wide
		// and the tall 50 by 100 one that high; its limit 20 gives 50 * 20 / 100 = 10 wide.
		ImageIcon icon = ImageCache.loadImage(wide, ImageCache.T_Icon);
		assertEquals(17, icon.getIconWidth());
		assertSame(icon, ImageCache.loadImage(wide, ImageCache.T_Icon));
		assertEquals(25, ImageCache.loadImage(wide, ImageCache.T_BigIcon).getIconWidth());

		assertEquals(25, ImageCache.loadImage(tall, ImageCache.T_BigIcon).getIconHeight());
		assertEquals(17, ImageCache.loadImage(tall, ImageCache.T_Icon).getIconHeight());
		assertEquals(10, ImageCache.loadImage(tall, ImageCache.T_Image, 20).getIconWidth());
		// A missing file gives null, not an exception.
		assertNull(ImageCache.loadImage(dir.resolve("missing.png").toString(), ImageCache.T_Image));
	}

	@Test
	void loadTextureTilesTheWholeImage() throws Exception
	{
		// The texture anchors on the whole image, so the anchor height is the image's 34.
		assertEquals(34, ImageCache.loadTexture(image("tile.png", 68, 34)).getAnchorRect().getHeight());
		assertNull(ImageCache.loadTexture(dir.resolve("missing.png").toString()));
	}

	@Test
	void clearImageCacheKeepsOnlyTheEntriesLoadedFromUrls() throws Exception
	{
		String file = image("file.png", 30, 30);
		// One image is loaded by path, another by URL; clearing drops the path entry, so a new
		// icon is made, while the URL entry survives.
		URL url = new File(image("url.png", 30, 30)).toURI().toURL();
		ImageIcon fromFile = ImageCache.loadImage(file, ImageCache.T_Icon);
		ImageIcon fromUrl = ImageCache.loadImage(url, ImageCache.T_Icon);
		assertEquals(17, fromUrl.getIconWidth());
		assertSame(fromUrl, ImageCache.loadImage(url, ImageCache.T_Icon));
		ImageCache.clearImageCache();
		assertSame(fromUrl, ImageCache.loadImage(url, ImageCache.T_Icon));
		assertNotSame(fromFile, ImageCache.loadImage(file, ImageCache.T_Icon));
	}

	@Test
	void themedLookupsTakeThePropertyOrFallBackToTheDefaultFile() throws Exception
	{
		// With no element set, FrameIcon falls back to tex5.gif, 64 wide; once save.gif is added
		// every lookup uses it: 16 as is, 17 and 25 when scaled.
		assertEquals(64, ImageCache.getIcon(ImageCache.FrameIcon, "tex5.gif").getIconWidth());
		assertTrue(ImageCache.addThemeElement(ImageCache.FrameIcon, "/icons/save.gif"));
		// Adding the same value again returns false.
		assertFalse(ImageCache.addThemeElement(ImageCache.FrameIcon, "/icons/save.gif"));
		assertEquals(16, ImageCache.getIcon(ImageCache.FrameIcon, "tex5.gif").getIconWidth());
		assertEquals(17, ImageCache.getSmallIcon(ImageCache.FrameIcon, "tex5.gif").getIconWidth());
		assertEquals(25, ImageCache.getBigIcon(ImageCache.FrameIcon, "tex5.gif").getIconWidth());
		assertEquals(16, ImageCache.getBufferedImage(ImageCache.FrameIcon, "tex5.gif").getWidth());
		assertEquals(16, ImageCache.getTexture(ImageCache.FrameIcon, "tex5.gif").getImage().getWidth());

		// An element may be a file outside the class path; the 40 by 20 image keeps its width and
		// scales to 17 and 25.
		ImageCache.addThemeElement(ImageCache.MapIcon, image("map.png", 40, 20)); // a file off the class path
		assertEquals(40, ImageCache.getIcon(ImageCache.MapIcon, "tex5.gif").getIconWidth());
		assertEquals(17, ImageCache.getSmallIcon(ImageCache.MapIcon, "tex5.gif").getIconWidth());
		assertEquals(25, ImageCache.getBigIcon(ImageCache.MapIcon, "tex5.gif").getIconWidth());
		// A Color can't be loaded as an image, so textures and icons fall back to the named
		// default file.
		ImageCache.addThemeElement(ImageCache.ToolbarTexture, Color.red); // not a file: the default
		assertEquals(64, ImageCache.getTexture(ImageCache.ToolbarTexture, "tex5.gif").getImage().getWidth());
		assertEquals(17, ImageCache.getSmallIcon(ImageCache.ToolbarTexture, "save.gif").getIconWidth());
		assertEquals(25, ImageCache.getBigIcon(ImageCache.ToolbarTexture, "save.gif").getIconWidth());
	}

	@Test
	void filenameLookupsTryTheClassPathThenTheFile() throws Exception
	{
		String file = image("plain.png", 68, 34);
		// A bare name is found on the class path, a full path is read as a file, and an unknown
		// name gives null.
		assertEquals(16, ImageCache.getIcon("save.gif").getIconWidth());
		assertEquals(68, ImageCache.getIcon(file).getIconWidth());
		assertNull(ImageCache.getIcon("missing.gif"));
		assertEquals(68, ImageCache.getBufferedImage(file).getWidth());
		assertEquals(17, ImageCache.getSmallIcon(file).getIconWidth());
		assertEquals(25, ImageCache.getBigIcon(file).getIconWidth());
		assertEquals(16, ImageCache.getTexture("save.gif").getImage().getWidth());
		assertEquals(17, ImageCache.getSmallIcon("upArrow.gif").getIconWidth());
		assertEquals(25, ImageCache.getBigIcon("upArrow.gif").getIconWidth());
	}

	@Test
	void themeColourIsTheThemesColorOrTheDefault()
	{
		// A Color element is returned; a String element isn't a Color, so the default comes back;
		// three ints make the default Color.
		ImageCache.addThemeElement(ImageCache.PlayerOptionColor, Color.red);
		assertEquals(Color.red, ImageCache.getThemeColour(ImageCache.PlayerOptionColor, Color.yellow));
		ImageCache.addThemeElement(ImageCache.RollInitColor, "red");
		assertEquals(Color.yellow, ImageCache.getThemeColour(ImageCache.RollInitColor, Color.yellow));
		assertEquals(new Color(1, 2, 3), ImageCache.getThemeColour(ImageCache.MultiRollColor, 1, 2, 3));
	}

	@Test
	void validKeyFindsKeysFromTheUnsortedEndOfItsList()
	{
		assertTrue(ImageCache.validKey(ImageCache.DeadIcon));
		assertTrue(ImageCache.validKey(ImageCache.MultiRollColor));
		assertTrue(ImageCache.validKey(ImageCache.RollCheckButtonP));
		assertTrue(ImageCache.validKey(ImageCache.AdventureTreeIcon));
		// A string that is not one of the key constants is rejected.
		assertFalse(ImageCache.validKey("deadIcon"));
	}
}
