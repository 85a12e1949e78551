/*
 * Panel that can tile a texture behind its children. The constructor loads the themed default
 * texture, and setTexture swaps in a named texture. The texture is drawn only after
 * useRenderMode(true) and while the newRenderMode property is true. paintComponent checks that
 * property on every paint and switches the panel's opacity to match, then fills the clip area
 * before the normal panel painting. While drawing the texture the panel is made non-opaque, so the
 * superclass does not paint its plain background over the fill.
 */
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.awt.TexturePaint;

import javax.swing.JPanel;

public class MyPanel extends JPanel
{
    protected String textureName;

    private static final String defaultTexture = "tex5.gif";
    private TexturePaint texture;
    private boolean newRenderMode;
    private boolean useRenderMode;

    // -----------------------------------------------------------------------------------------

    protected void finalize() throws Throwable
    {
        textureName = null;
        texture = null;
    }

    // -----------------------------------------------------------------------------------------

    public MyPanel()
    {
        this(new FlowLayout());
    }

    // -----------------------------------------------------------------------------------------

    public MyPanel(LayoutManager layout)
    {
        super(layout);

        textureName = null;
        texture = null;
        newRenderMode = false;
        useRenderMode = false;

        // This overwrites the false set just above with the property's value at construction time.
        newRenderMode = Boolean.getBoolean("kLoOge.newRenderMode");

        // Because tex5.gif is the default, textureName stays null after this call.
        setTexture("PanelTexture", defaultTexture);
    }

    // -----------------------------------------------------------------------------------------

    public void useRenderMode(boolean value)
    {
        useRenderMode = value;

        // Opacity is false only when both flags are on, which is the one state in which
        // paintComponent fills the texture.
        if (useRenderMode)
            setOpaque(!newRenderMode);
        else
            setOpaque(true);
    }

    // -----------------------------------------------------------------------------------------

    public String getTexture()
    {
        return textureName;
    }

    // -----------------------------------------------------------------------------------------

    public void setTexture(String tname)
    {
        // A null or empty name goes back to the themed default, and any other name is loaded under
        // "NotThemed".
        if (tname == null || tname.length() == 0)
            setTexture("PanelTexture", defaultTexture);
        else
            setTexture("NotThemed", tname);
    }

    // -----------------------------------------------------------------------------------------

    public void setTexture(String cname, String tname)
    {
        // A null or empty name leaves the current texture and name unchanged.
        if (tname == null || tname.equals(""))
            return;

        // If loading throws, the exception is dropped and the previous texture and name stay in
        // use.
        try
        {
            texture = ImageCache.getTexture(cname, tname);

            // The default texture is recorded as no name, so getTexture returns null while it is
            // shown.
            textureName = tname.equals(defaultTexture) ? null : tname;
        } catch (Exception e)
        {
        }
    }

    // -----------------------------------------------------------------------------------------

    public void paintComponent(Graphics g)
    {
        // check to see if we need to change operation modes
        boolean checkRenderMode = Boolean.getBoolean("kLoOge.newRenderMode");
        // The property can change while the program runs, so opacity is updated here when it
        // differs from the last value seen.
        if (newRenderMode != checkRenderMode)
        {
            newRenderMode = checkRenderMode;

            if (useRenderMode)
                setOpaque(!newRenderMode);
        }

        // if texture available and using render mode, paint background
        if (useRenderMode && newRenderMode && texture != null)
        {
            Graphics2D g2d = (Graphics2D) g;

            // Only the area being repainted is filled, not the whole panel.
            Rectangle rc = g2d.getClipBounds();

            g2d.setPaint(texture);
            g2d.fillRect(rc.x, rc.y, rc.width, rc.height);
        }

        // This runs after the fill, so children and the look and feel's painting go on top of the
        // texture.
        super.paintComponent(g);
    }

    // -----------------------------------------------------------------------------------------
}
