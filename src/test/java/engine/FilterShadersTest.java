/*
 * Runs the engine's 30 fragment shaders through the external glslangValidator, which must be on
 * the path, and checks that all 30 are distinct. A second test sets a touch point once, then
 * checks that every filter built afterwards receives it normalised to the screen. The same test
 * checks that each getFilter call records its index as the selected filter.
 */
package engine;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.util.DisplayMetrics;

import java.io.File;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Checks each shader with glslangValidator, since no GL context runs under Robolectric.
 */
@RunWith(RobolectricTestRunner.class)
public class FilterShadersTest {
    @Test
    public void shadersCompileAndDiffer() throws Exception {
        FilterEngine engine = new FilterEngine(RuntimeEnvironment.getApplication(), true);
        Set<String> shaders = new HashSet<>();
        for (int i = 0; i < 30; i++) {
            String shader = engine.getFilter(i).getFragmentShader();
            shaders.add(shader);
            File file = File.createTempFile("filter_" + i + "_", ".frag");
            file.deleteOnExit();
            // The prefix gives the validator a GLSL ES 1.00 version line in front of the shader
            // text.
            Files.writeString(file.toPath(), "#version 100\n" + shader);
            Process process = new ProcessBuilder("glslangValidator", file.getPath()).redirectErrorStream(true).start();
            // Reading all output before waitFor drains the merged stream, so the process cannot
            // stall on a full pipe; the output becomes the failure message.
            String output = new String(process.getInputStream().readAllBytes());
            assertEquals("filter " + i + ":\n" + output, 0, process.waitFor());
        }
        assertEquals(30, shaders.size());
    }

    @Test
    public void touchReachesEveryFilterAndPickIsKept() {
        Context context = RuntimeEnvironment.getApplication();
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        FilterEngine engine = new FilterEngine(context, true);
        // A quarter of the width and half the height should arrive as 0.25 and 0.5.
        engine.setTouchPoint(metrics.widthPixels / 4, metrics.heightPixels / 2);
        for (int i = 0; i < 30; i++) {
            GlitchFilter filter = (GlitchFilter) engine.getFilter(i);
            assertEquals(i, FilterEngine.selectedFilter);
            assertEquals(0.25f, filter.touchX, 0.01f);
            assertEquals(0.5f, filter.touchY, 0.01f);
        }
    }
}
