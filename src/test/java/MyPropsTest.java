/*
 * Checks how MyProps derives its working directory, prefs directory and file names from os.name
 * and the kLoOge system properties. Because MyProps works each value out once and keeps it, newRun
 * clears its fields before each scenario, and teardown restores os.name and clears the overriding
 * properties.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.lang.reflect.Field;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class MyPropsTest
{
	private static final String os = System.getProperty("os.name");

	/** MyProps works each value out once; this forgets them, as a new run would. */
	private static void newRun(String osName) throws Exception
	{
		System.setProperty("os.name", osName);
		for (String name : new String[] { "workingDir", "prefsDir", "prefsFile", "debugFile" })
		{
			Field field = MyProps.class.getDeclaredField(name);
			field.setAccessible(true);
			// With the static field null, the next getter works the value out again from the
			// current properties.
			field.set(null, null);
		}
	}

	@AfterEach
	void restore()
	{
		System.setProperty("os.name", os);
		for (String name : new String[] { "workingDir", "debugFile", "prefsFile" })
			System.clearProperty("kLoOge." + name);
	}

	@Test
	void prefsDirDependsOnTheSystem() throws Exception
	{
		String home = System.getProperty("user.home");
		newRun("Windows 11");
		// Windows and Mac use fixed folders under user.home; other systems use the working
		// directory, which follows kLoOge.workingDir when set.
		assertEquals(home + "/Application Data/kLoOge.inc", MyProps.getPrefsDir());
		newRun("Mac OS X");
		assertEquals(home + "/Library/kLoOge.inc", MyProps.getPrefsDir());
		newRun("Linux");
		assertEquals(System.getProperty("user.dir"), MyProps.getPrefsDir());
		System.setProperty("kLoOge.workingDir", "/srv/werks");
		newRun("Linux");
		assertEquals("/srv/werks", MyProps.getPrefsDir());
	}

	@Test
	void namesComeFromSystemPropertiesOrTheirDefaults() throws Exception
	{
		newRun(os);
		assertEquals(System.getProperty("user.dir"), MyProps.getWorkingDir());
		assertEquals("debug.txt", MyProps.getDebugFile());
		assertEquals("kw.prefs", MyProps.getPrefsFile());

		System.setProperty("kLoOge.workingDir", "/srv/werks");
		System.setProperty("kLoOge.debugFile", "werks.log");
		System.setProperty("kLoOge.prefsFile", "werks.prefs");
		newRun(os);
		assertEquals("/srv/werks", MyProps.getWorkingDir());
		assertEquals("werks.log", MyProps.getDebugFile());
		assertEquals("werks.prefs", MyProps.getPrefsFile());
	}
}
