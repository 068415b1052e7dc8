package render;

/**
 * Stand-in for the render library (not served; it renders and encodes nothing). A filter: a render
 * that a pipeline draws after its source, over the source's texture.
 */
public abstract class FilterItem extends FilterRenderer {
}
