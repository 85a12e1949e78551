/**
 * Works out, once per run, the preferences folder, working folder and the names of the debug and
 * preferences files. It reads system properties and the OS name for these. Each getter fills its
 * static field on first call and then returns the cached string, so later property changes are not
 * seen.
 */
public class MyProps
{
    private static String workingDir = null;
    private static String prefsDir = null;
    private static String prefsFile = null;
    private static String debugFile = null;

    public static String getPrefsDir()
    {
        if (prefsDir == null)
        {
            // The match is a lower-case substring test on os.name and Windows is checked first, so
            // "Mac OS X" gives isMac.
            boolean isWin = System.getProperty("os.name").toLowerCase().indexOf("windows") != -1;
            boolean isMac = System.getProperty("os.name").toLowerCase().indexOf("mac") != -1;

            if (isWin)
                prefsDir = System.getProperty("user.home") + "/Application Data/kLoOge.inc";
            else if (isMac)
                prefsDir = System.getProperty("user.home") + "/Library/kLoOge.inc";
            else
                prefsDir = System.getProperty("kLoOge.workingDir", System.getProperty("user.dir"));
        }
        return prefsDir;
    }

    public static String getWorkingDir()
    {
        if (workingDir == null)
            workingDir = System.getProperty("kLoOge.workingDir", System.getProperty("user.dir"));

        return workingDir;
    }

    public static String getDebugFile()
    {
        if (debugFile == null)
            debugFile = System.getProperty("kLoOge.debugFile", "debug.txt");

        return debugFile;
    }

    public static String getPrefsFile()
    {
        if (prefsFile == null)
            prefsFile = System.getProperty("kLoOge.prefsFile", "kw.prefs");

        return prefsFile;
    }
}
