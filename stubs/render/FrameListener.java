package render;

/**
 * Stand-in for the render library (not served; it renders and encodes nothing). A marker for the
 * source renders that signal each new frame.
 */
public interface FrameListener {
}
