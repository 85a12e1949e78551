/*
 * Builds a radio button that shows its own unselected and selected images only when the Linux, j15
 * and new render mode properties are all true. Otherwise it clears both icons so the look and feel
 * draws the button. Each constructor and updateUI run the same check, so the choice follows later
 * changes to these properties.
 */
import javax.swing.Icon;
import javax.swing.JRadioButton;

public class KRadioButton extends JRadioButton
{
    public KRadioButton()
    {
        super();

        checkLinux();
    }

    // ---------------------------------------------------------------

    public KRadioButton(Icon icon)
    {
        super(icon);

        checkLinux();
    }

    // ---------------------------------------------------------------

    public KRadioButton(String text)
    {
        // Passing false gives the same unselected start as the one-argument superclass
        // constructor.
        super(text, false);

        checkLinux();
    }

    // ---------------------------------------------------------------

    public KRadioButton(String text, boolean selected)
    {
        super(text, selected);

        checkLinux();
    }

    // ---------------------------------------------------------------

    private void checkLinux()
    {
        if (Boolean.getBoolean("kLoOge.isLinux") && Boolean.getBoolean("kLoOge.j15") && Boolean.getBoolean("kLoOge.newRenderMode"))
        {
            setIcon(ImageCache.getIcon("RadioButtonN", "radio_n.png"));
            setSelectedIcon(ImageCache.getIcon("RadioButtonS", "radio_s.png"));
        } else
        {
            setIcon(null);
            setSelectedIcon(null);
        }
    }

    // ---------------------------------------------------------------

    public void updateUI()
    {
        // Unlike KCheckBox, the icons are set before the superclass updates its delegate.
        checkLinux();
        super.updateUI();
    }

    // ---------------------------------------------------------------
}
