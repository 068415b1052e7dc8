/*
 * Public integer constants identify a card view's styleable attributes: background colour, corner
 * radius, elevation, corner-overlap and compat-padding flags, content padding and the default
 * style. Only cardViewStyle is assigned in the static block rather than inline.
 */
package app.attrs;

public final class CardViewAttrs {
    public static final int cardBackgroundColor = 2130903140;
    public static final int cardCornerRadius = 2130903141;
    public static final int cardElevation = 2130903142;
    public static final int cardMaxElevation = 2130903143;
    public static final int cardPreventCornerOverlap = 2130903144;
    public static final int cardUseCompatPadding = 2130903145;
    /**
     * Blank final: the static block below assigns it exactly once, during class initialization.
     */
    public static final int cardViewStyle;
    public static final int contentPadding = 2130903213;
    public static final int contentPaddingBottom = 2130903214;
    public static final int contentPaddingLeft = 2130903215;
    public static final int contentPaddingRight = 2130903216;
    public static final int contentPaddingTop = 2130903217;

    static {
        cardViewStyle = 2130903146;
    }
}
