package l2;

/**
 * The side of a RibbonView that its tail is cut into.
 */
public enum RibbonGravity
{
    LEFT,
    RIGHT
}
