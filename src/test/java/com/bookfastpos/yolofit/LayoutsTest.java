/*
 * Inflates every file in the layout resource directory, using a context themed with the app theme,
 * and fails with the list of any layouts that throw. A second test walks each inflated view tree
 * and looks for empty controls: plain buttons, check boxes and text fields with no text or hint,
 * plus image views that are tapped but show no image. Before flagging a view, it scans the app's
 * Java sources with regular expressions to find ids the code labels or taps at run time, so a view
 * the code fills later is not counted as blank. inflateAll keeps its names list index-aligned with
 * the roots it returns, and the second test relies on that.
 */
package com.bookfastpos.yolofit;

import static org.junit.Assert.assertTrue;

import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

/** Every layout inflates with the app theme, and every control a user reads or taps shows its label. */
@RunWith(RobolectricTestRunner.class)
public class LayoutsTest {
    /**
     * Layouts that resolve theme attributes only inflate under the app theme, which is the
     * condition the first test checks.
     */
    private final ContextThemeWrapper context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);

    /** The root of each layout by name; the ones that fail to inflate go to failed. */
    private List<View> inflateAll(List<String> names, List<String> failed) throws Exception {
        LayoutInflater inflater = LayoutInflater.from(context);
        List<View> roots = new ArrayList<>();
        // The path is relative to the test's working directory, and File.list returns null when
        // the directory is missing.
        for (String file : new File("src/main/res/layout").list()) {
            String name = file.replace(".xml", "");
            try {
                // The layout id comes from the R.layout field named after the file. A missing
                // field throws a checked exception, which escapes the method and fails the test
                // rather than being listed. The throwaway FrameLayout only supplies layout params,
                // and attachToRoot false makes inflate return the layout's own root.
                roots.add(inflater.inflate(R.layout.class.getField(name).getInt(null), new FrameLayout(context), false));
                // A name is added only after its layout inflates, so names.get(i) always belongs
                // to roots.get(i).
                names.add(name);
            } catch (RuntimeException e) {
                // Inflation errors are RuntimeExceptions, so each one is recorded and the loop
                // moves on to the next file.
                failed.add(name + ": " + e);
            }
        }
        return roots;
    }

    @Test
    public void everyLayoutInflatesWithTheAppTheme() throws Exception {
        List<String> failed = new ArrayList<>();
        // Only the failures matter here, so the names list is thrown away.
        inflateAll(new ArrayList<>(), failed);
        assertTrue(String.join("\n", failed), failed.isEmpty());
    }

    /** The ids whose view the app's code calls one of these methods on (a variable bound by findViewById, or the call chained on it). */
    private static Set<String> idsTheCodeCalls(String methods) throws Exception {
        // Group 1 is the variable and group 2 is the id. Code such as "btn = (Button)
        // root.findViewById(R.id.ok)" yields btn and ok. The lazy middle part accepts receivers
        // like getView().findViewById.
        Pattern bound = Pattern.compile("(\\w+)\\s*=\\s*(?:\\(\\s*\\w+\\s*\\)\\s*)?[\\w.()\\s]*?findViewById\\(\\s*R\\.id\\.(\\w+)\\s*\\)");
        // The optional closing parenthesis covers a cast around the lookup, so "((TextView)
        // v.findViewById(R.id.title)).setText(" yields title.
        Pattern chained = Pattern.compile("findViewById\\(\\s*R\\.id\\.(\\w+)\\s*\\)\\)?\\s*\\.(?:" + methods + ")\\(");
        Set<String> ids = new HashSet<>();
        try (Stream<Path> files = Files.walk(Paths.get("src/main/java"))) {
            // The cast turns the stream's iterator into an Iterable, so an enhanced for loop can
            // walk it. The try-with-resources closes the walk.
            for (Path file : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".java"))::iterator) {
                String code = new String(Files.readAllBytes(file));
                for (Matcher m = chained.matcher(code); m.find(); ) ids.add(m.group(1));
                for (Matcher m = bound.matcher(code); m.find(); ) {
                    // Any call on a variable with that name anywhere in the same file counts. The
                    // name is only word characters, so it can be placed in a regex unescaped.
                    if (Pattern.compile("\\b" + m.group(1) + "\\s*\\.(?:" + methods + ")\\(").matcher(code).find()) ids.add(m.group(2));
                }
            }
        }
        return ids;
    }

    /**
     * Adds the view, then its descendants depth first, so a root with no children yields a
     * one-element list.
     */
    private static void collect(View view, List<View> out) {
        out.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
        }
    }

    @Test
    public void everyButtonCheckBoxFieldAndTappableIconShowsItsLabelWhereTheCodeSetsNone() throws Exception {
        // Ids for which the code supplies text or an image at run time and that therefore need
        // none in the layout.
        Set<String> labelled = idsTheCodeCalls("setText|setHint|setImageResource|setImageDrawable|setImageBitmap|setImageURI");
        Set<String> hinted = idsTheCodeCalls("setHint"); // what the code types into a field is no label
        // Only tapped image views must show something, which is why the second clause of the
        // condition below needs this set.
        Set<String> tapped = idsTheCodeCalls("setOnClickListener");
        List<String> names = new ArrayList<>();
        List<String> blank = new ArrayList<>();
        // Layouts that fail to inflate land in blank as well, so this test also fails on them.
        List<View> roots = inflateAll(names, blank);
        for (int i = 0; i < roots.size(); i++) {
            List<View> views = new ArrayList<>();
            collect(roots.get(i), views);
            for (View v : views) {
                // "(no id)" matches no id found in the sources, so a view without an id must be
                // labelled in its layout.
                String id = v.getId() == View.NO_ID ? "(no id)" : context.getResources().getResourceEntryName(v.getId());
                // CompoundButton subclasses are skipped apart from CheckBox, which is named
                // explicitly. An EditText is a TextView but not a Button.
                boolean control = v instanceof EditText || v instanceof CheckBox || (v instanceof Button && !(v instanceof CompoundButton));
                // && binds tighter than ||, so a view is flagged when either full clause holds.
                // For an EditText, only a setHint call excuses a missing hint, because text typed
                // in by the code is not a label.
                if (control && ((TextView) v).getText().length() == 0 && ((TextView) v).getHint() == null
                        && !(v instanceof EditText ? hinted : labelled).contains(id)
                        || v instanceof ImageView && ((ImageView) v).getDrawable() == null && tapped.contains(id) && !labelled.contains(id)) {
                    // The index i picks the layout name, which works because of the alignment kept
                    // in inflateAll.
                    blank.add(names.get(i) + ": " + v.getClass().getSimpleName() + " " + id);
                }
            }
        }
        assertTrue(String.join("\n", blank), blank.isEmpty());
    }
}
