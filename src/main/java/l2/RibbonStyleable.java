package l2;

import com.draletro.shortcutswidget.R;

/**
 * RibbonView's XML attributes: section count, fill colour, gravity, stroke colour, stroke width.
 */
public final class RibbonStyleable
{
    public static final int[] ATTRS = R.styleable.RibbonView;
}
