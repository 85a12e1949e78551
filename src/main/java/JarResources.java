import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/** Reads the entries of a jar file, such as a plug-in's own icons. */
public class JarResources
{
	private String jarFileName;

	public JarResources(String jarFileName)
	{
		this.jarFileName = jarFileName;
	}

	/** The bytes of the named entry, or null when the jar or the entry is not there. */
	public byte[] getResource(String name)
	{
		// The jar is opened again on every call and closed afterwards; a missing jar or entry
		// gives null instead of throwing.
		try (ZipFile jar = new ZipFile(jarFileName))
		{
			ZipEntry entry = jar.getEntry(name);
			return entry == null ? null : jar.getInputStream(entry).readAllBytes();
		}
		catch (IOException e) { return null; }
	}
}
