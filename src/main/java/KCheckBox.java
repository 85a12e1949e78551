/*
 * Builds a check box whose box icons and text colour follow system properties read with
 * Boolean.getBoolean, which is true only for a property set to "true" in any case. Every shorter
 * constructor passes on to the three-argument one, with do_text false when not given. With the new
 * render mode on and neither the Mac nor the Linux flag set, three image icons replace the look
 * and feel's box. updateUI applies these choices again after each look and feel change, and reads
 * client_option to decide the colour.
 */
import java.awt.Color;

import javax.swing.JCheckBox;
import javax.swing.UIManager;

public class KCheckBox extends JCheckBox
{
    /**
     * Keeps do_text so updateUI can apply the theme colour again on later look and feel changes.
     */
    private boolean client_option;

    // ---------------------------------------------------------------

    public KCheckBox(String text, boolean selected)
    {
        this(text, selected, false);
    }

    // ---------------------------------------------------------------

    public KCheckBox(String text, boolean selected, boolean do_text)
    {
        super(text, selected);

        // The superclass constructor has already run updateUI before this assignment, while
        // client_option was still false, so the colour must be set here as well.
        client_option = do_text;

        if (!Boolean.getBoolean("kLoOge.isMac") && !Boolean.getBoolean("kLoOge.isLinux") && Boolean.getBoolean("kLoOge.newRenderMode"))
        {
            setIcon(ImageCache.getIcon("ts0n.gif"));
            setPressedIcon(ImageCache.getIcon("ts2s.gif"));
            setSelectedIcon(ImageCache.getIcon("ts2n.gif"));
        }

        // Unlike in updateUI, this step does not check the Mac and Linux flags.
        if (Boolean.getBoolean("kLoOge.newRenderMode") && do_text)
            setForeground(ImageCache.getThemeColour("PlayerOptionColor", Color.yellow));
    }

    // ---------------------------------------------------------------

    public KCheckBox(boolean selected)
    {
        this(null, selected);
    }

    // ---------------------------------------------------------------

    public KCheckBox(String text)
    {
        this(text, false);
    }

    // ---------------------------------------------------------------

    public KCheckBox()
    {
        this(null, false);
    }

    // ---------------------------------------------------------------

    public void updateUI()
    {
        // Runs first so the look and feel's defaults don't replace the icons and colour set below.
        super.updateUI();

        // On Mac or Linux nothing is changed after the look and feel has installed its own
        // defaults.
        if (!Boolean.getBoolean("kLoOge.isMac") && !Boolean.getBoolean("kLoOge.isLinux"))
        {
            if (Boolean.getBoolean("kLoOge.newRenderMode"))
            {
                setIcon(ImageCache.getIcon("ts0n.gif"));
                setPressedIcon(ImageCache.getIcon("ts2s.gif"));
                setSelectedIcon(ImageCache.getIcon("ts2n.gif"));

                if (client_option)
                    setForeground(ImageCache.getThemeColour("PlayerOptionColor", Color.yellow));
            } else
            {
                // Clearing the icons lets the look and feel draw its own box when the new render
                // mode is off.
                setIcon(null);
                setPressedIcon(null);
                setSelectedIcon(null);

                setForeground(UIManager.getColor("CheckBox.foreground"));
            }
        }
    }

    // ---------------------------------------------------------------
}
