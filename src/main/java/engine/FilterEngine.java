/*
 * Holds the glitch effects as fragment shader bodies and their thumbnails, both indexed the same
 * way, so a filter strip position selects the matching effect. The constructor builds one
 * GlitchFilter per body up front. getFilter records the index in the static selectedFilter and
 * returns that prebuilt instance, so switching back keeps its state. setTouchPoint normalises a
 * touch to 0..1 against the display size and writes it into every filter, so whichever filter is
 * shown next already follows the finger.
 */
package engine;

import android.content.Context;
import android.util.DisplayMetrics;

import render.FilterItem;

import wda.videoeffects.effectvideo.glitchvideoeffect.R;

/**
 * The 30 glitch filters and their thumbnails, by index. Each filter is built once, so picking it
 * again hands back the same render with its touch point.
 */
public class FilterEngine {
    /** The bodies of main(), by filter index; time moves a filter, touch makes it follow a finger. */
    private static final String[] SHADERS = {
            // Plain image
            "gl_FragColor = colorAt(textureCoordinate);",
            // RGB split
            "gl_FragColor = splitAt(vec2(0.012, 0.0));",
            // Scan lines
            "gl_FragColor = vec4(colorAt(textureCoordinate).rgb * (0.75 + 0.25 * sin(textureCoordinate.y * 800.0)), 1.0);",
            // Noise
            "gl_FragColor = vec4(mix(colorAt(textureCoordinate).rgb, vec3(random(textureCoordinate + time)), 0.25), 1.0);",
            // Block shift
            "float shift = step(0.8, random(floor(textureCoordinate * 8.0) + floor(time * 4.0))) * 0.05;\ngl_FragColor = colorAt(textureCoordinate + vec2(shift, 0.0));",
            // Wave
            "gl_FragColor = colorAt(textureCoordinate + vec2(sin(textureCoordinate.y * 30.0 + time * 4.0) * 0.01, 0.0));",
            // Mirror
            "gl_FragColor = colorAt(vec2(0.5 - abs(textureCoordinate.x - 0.5), textureCoordinate.y));",
            // Pixelate
            "gl_FragColor = colorAt((floor(textureCoordinate * 64.0) + 0.5) / 64.0);",
            // Colour invert
            "vec4 color = colorAt(textureCoordinate);\ngl_FragColor = vec4(1.0 - color.rgb, color.a);",
            // VHS bleed: colours smeared to the right, under a rolling tracking line
            "vec3 color = (colorAt(textureCoordinate).rgb + colorAt(textureCoordinate - vec2(0.006, 0.0)).rgb + colorAt(textureCoordinate - vec2(0.012, 0.0)).rgb) / 3.0;\ngl_FragColor = vec4(color + step(0.99, fract(textureCoordinate.y - time * 0.2)) * 0.3, 1.0);",
            // Jitter
            "float line = floor(textureCoordinate.y * 120.0);\ngl_FragColor = colorAt(textureCoordinate + vec2((random(vec2(line, floor(time * 20.0))) - 0.5) * 0.02, 0.0));",
            // Posterize
            "gl_FragColor = floor(colorAt(textureCoordinate) * 4.0) / 4.0;",
            // Ghosting
            "gl_FragColor = mix(colorAt(textureCoordinate), colorAt(textureCoordinate + vec2(0.04, 0.02)), 0.4);",
            // Slice displacement
            "float slice = floor(textureCoordinate.y * 12.0);\ngl_FragColor = colorAt(vec2(fract(textureCoordinate.x + sin(slice * 7.0 + floor(time * 3.0)) * 0.06), textureCoordinate.y));",
            // Chromatic aberration, growing towards the edges
            "gl_FragColor = splitAt((textureCoordinate - 0.5) * 0.03);",
            // Interlace
            "gl_FragColor = colorAt(textureCoordinate + vec2(mod(floor(textureCoordinate.y * 400.0), 2.0) * sin(time * 5.0) * 0.01, 0.0));",
            // Bad TV: a wobbling, rolling, noisy picture
            "vec2 point = vec2(textureCoordinate.x + sin(textureCoordinate.y * 12.0 + time * 9.0) * 0.004, fract(textureCoordinate.y + time * 0.05));\ngl_FragColor = vec4(colorAt(point).rgb * 0.8 + random(point * time) * 0.2, 1.0);",
            // Block smear: some blocks take one colour, as a datamosh drags stale blocks
            "vec2 block = floor(textureCoordinate * vec2(10.0, 16.0)) / vec2(10.0, 16.0);\ngl_FragColor = colorAt(mix(textureCoordinate, block, step(0.7, random(block + floor(time * 2.0)))));",
            // Edge glow
            "vec4 color = colorAt(textureCoordinate);\nvec3 edge = abs(color.rgb - colorAt(textureCoordinate + 0.003).rgb) * 6.0;\ngl_FragColor = vec4(color.rgb + edge * vec3(0.2, 1.0, 0.8), 1.0);",
            // Threshold
            "gl_FragColor = vec4(vec3(step(0.5, dot(colorAt(textureCoordinate).rgb, vec3(0.299, 0.587, 0.114)))), 1.0);",
            // Mosaic: each tile shows another, shuffled tile
            "vec2 tile = floor(textureCoordinate * 6.0);\nvec2 other = floor(vec2(random(tile), random(tile + 1.0)) * 6.0);\ngl_FragColor = colorAt((other + fract(textureCoordinate * 6.0)) / 6.0);",
            // Zoom blur
            "vec2 stride = (textureCoordinate - 0.5) * 0.02;\ngl_FragColor = (colorAt(textureCoordinate) + colorAt(textureCoordinate - stride) + colorAt(textureCoordinate - stride * 2.0) + colorAt(textureCoordinate - stride * 3.0)) / 4.0;",
            // Shake
            "float frame = floor(time * 15.0);\ngl_FragColor = colorAt(textureCoordinate + (vec2(random(vec2(frame)), random(vec2(frame + 0.5))) - 0.5) * 0.03);",
            // RGB swap
            "gl_FragColor = colorAt(textureCoordinate).brga;",
            // CRT: a bulging screen, darker towards its corners
            "vec2 offset = textureCoordinate - 0.5;\nfloat bulge = dot(offset, offset);\ngl_FragColor = vec4(colorAt(0.5 + offset * (1.0 + bulge * 0.3)).rgb * (1.0 - bulge * 1.5), 1.0);",
            // Touch ripple
            "vec2 offset = textureCoordinate - touch;\nfloat radius = length(offset);\ngl_FragColor = colorAt(textureCoordinate + offset / (radius + 0.001) * sin(radius * 60.0 - time * 8.0) * 0.01 * step(radius, 0.3));",
            // Touch-following RGB split
            "gl_FragColor = splitAt((touch - 0.5) * 0.05);",
            // Touch lens
            "vec2 offset = textureCoordinate - touch;\ngl_FragColor = colorAt(touch + offset * mix(0.5, 1.0, smoothstep(0.0, 0.25, length(offset))));",
            // Colour cycle
            "gl_FragColor = vec4(colorAt(textureCoordinate).rgb * (0.6 + 0.4 * sin(time * 3.0 + vec3(0.0, 2.1, 4.2))), 1.0);",
            // Touch tear: the band at the finger's height shakes sideways
            "float band = step(abs(textureCoordinate.y - touch.y), 0.06);\ngl_FragColor = colorAt(textureCoordinate + vec2(band * sin(time * 20.0) * 0.05, 0.0));",
    };

    /**
     * Static, so it is shared by every FilterEngine in the process; it holds the last index passed
     * to getFilter and starts at 0.
     */
    public static int selectedFilter;
    /** Thumbnail drawables, by filter index. */
    public int[] filters = {
            R.drawable.filter_0, R.drawable.filter_1, R.drawable.filter_2, R.drawable.filter_3, R.drawable.filter_4,
            R.drawable.filter_5, R.drawable.filter_6, R.drawable.filter_7, R.drawable.filter_8, R.drawable.filter_9,
            R.drawable.filter_10, R.drawable.filter_11, R.drawable.filter_12, R.drawable.filter_13, R.drawable.filter_14,
            R.drawable.filter_15, R.drawable.filter_16, R.drawable.filter_17, R.drawable.filter_18, R.drawable.filter_19,
            R.drawable.filter_20, R.drawable.filter_21, R.drawable.filter_22, R.drawable.filter_23, R.drawable.filter_24,
            R.drawable.filter_25, R.drawable.filter_26, R.drawable.filter_27, R.drawable.filter_28, R.drawable.filter_29};
    /**
     * Used only for the display metrics in setTouchPoint.
     */
    private final Context context;
    private final boolean flag;
    /**
     * Lines up by index with SHADERS and the thumbnails, 30 each; an index outside 0..29 throws
     * from getFilter.
     */
    private final GlitchFilter[] glitchFilters = new GlitchFilter[SHADERS.length];

    public FilterEngine(Context context, boolean flag) {
        this.context = context;
        this.flag = flag;
        // All filters are built eagerly; each constructor only prepends the shared header and
        // stores the source through setFragmentShader.
        for (int i = 0; i < SHADERS.length; i++) {
            glitchFilters[i] = new GlitchFilter(SHADERS[i]);
        }
    }

    public FilterItem getFilter(int index) {
        selectedFilter = index;
        // The same instance every time for an index, so its touch point carries over.
        return glitchFilters[index];
    }

    /** Takes view pixels; the render view fills the screen, so the display size normalises them. */
    public void setTouchPoint(int x, int y) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Every filter gets the point, not only the selected one, so a newly picked filter starts
        // at the last touch.
        for (GlitchFilter filter : glitchFilters) {
            // E.g. a touch at (540, 960) on a 1080x1920 display gives 0.5, 0.5, the centre; the
            // float cast keeps the fraction that int division would drop.
            filter.touchX = (float) x / metrics.widthPixels;
            filter.touchY = (float) y / metrics.heightPixels;
        }
    }
}
