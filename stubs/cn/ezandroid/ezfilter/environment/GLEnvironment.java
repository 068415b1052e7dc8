/*
 * FitView implements this through its helper.
 */
package cn.ezandroid.ezfilter.environment;

/**
 * Stand-in for the render library (not served; it renders and encodes nothing). Something that can
 * be asked to render a frame now.
 */
public interface GLEnvironment {
    void requestRender();
}
