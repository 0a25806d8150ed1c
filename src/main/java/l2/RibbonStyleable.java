package l2;

import com.draletro.shortcutswidget.R;

/**
 * RibbonView's XML attributes, in the index order that it reads.
 */
public final class RibbonStyleable
{
    public static final int[] ATTRS = R.styleable.RibbonView;
}
