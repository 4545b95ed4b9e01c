package com.zenroro.photo.keyboard.theme.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.compose.ui.platform.AndroidUiDispatcher;
import androidx.compose.ui.platform.ViewRootForTest;
import androidx.compose.ui.semantics.AccessibilityAction;
import androidx.compose.ui.semantics.SemanticsActions;
import androidx.compose.ui.semantics.SemanticsNode;
import androidx.compose.ui.semantics.SemanticsProperties;
import androidx.compose.ui.text.AnnotatedString;

import com.zenroro.photo.keyboard.theme.managers.ErrorDialogManager;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import kotlin.coroutines.ContinuationInterceptor;
import kotlin.jvm.functions.Function0;

/**
 * Starts Home as the launcher does and drives its screens, including the Compose dialogs (through
 * their semantics, as a screen reader would).
 */
public final class HomeTestSupport {
    private HomeTestSupport() {
    }

    /**
     * Home after onCreate/onResume, with the screens it opened by itself (keyboard setup) taken.
     * The server-error dialog manager is process-wide: a dialog left by an earlier test's activity
     * would keep it "showing" for good, so it is cleared first.
     */
    public static HomeActivity startHome() {
        ErrorDialogManager.getInstance().clearPendingCallbacks();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        idle();
        while (shadowOf(home).getNextStartedActivity() != null) {
            // keyboard setup, opened on resume while this keyboard is not enabled
        }
        return home;
    }

    /** Clicks a view of Home (a Settings row) and returns the Intent it started. */
    public static Intent click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Starts the activity an Intent names, as Android would. */
    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    /**
     * Runs what is due on the main looper, Compose included. Compose's UI dispatcher is made once
     * per JVM; when Robolectric resets the main looper between tests it drops the dispatcher's
     * pending wake-up, and the dispatcher then waits for good. Its queued work and frames are run
     * here directly.
     */
    public static void idle() {
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Object dispatcher = AndroidUiDispatcher.Companion.getMain().get(ContinuationInterceptor.Key);
                Method tasks = AndroidUiDispatcher.class.getDeclaredMethod("performTrampolineDispatch");
                tasks.setAccessible(true);
                tasks.invoke(dispatcher);
                Method frame = AndroidUiDispatcher.class.getDeclaredMethod("performFrameDispatch", long.class);
                frame.setAccessible(true);
                frame.invoke(dispatcher, System.nanoTime());
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The showing dialog (Compose or not) that shows text, or null. */
    public static Dialog dialogWith(String text) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && composeTexts(dialog.getWindow().getDecorView()).contains(text)) return dialog;
        }
        return null;
    }

    /** Clicks the Compose control (button, star, close icon) that shows text, or the index-th clickable when text is null. */
    public static void clickCompose(Dialog dialog, String text, int index) {
        List<SemanticsNode> matching = new ArrayList<>();
        for (SemanticsNode node : clickables(dialog.getWindow().getDecorView())) {
            if (text == null || subtreeTexts(node).contains(text)) matching.add(node);
        }
        click(matching.get(text == null ? index : 0));
    }

    /** Texts shown by the Compose content under root. */
    public static List<String> composeTexts(View root) {
        List<String> texts = new ArrayList<>();
        for (SemanticsNode node : composeNodes(root)) texts.addAll(nodeTexts(node));
        return texts;
    }

    private static List<String> nodeTexts(SemanticsNode node) {
        List<String> texts = new ArrayList<>();
        List<AnnotatedString> text = node.getConfig().getOrElseNullable(SemanticsProperties.INSTANCE.getText(), () -> null);
        if (text != null) {
            for (AnnotatedString s : text) texts.add(s.getText());
        }
        return texts;
    }

    private static List<String> subtreeTexts(SemanticsNode node) {
        List<SemanticsNode> nodes = new ArrayList<>();
        walk(node, nodes);
        List<String> texts = new ArrayList<>();
        for (SemanticsNode n : nodes) texts.addAll(nodeTexts(n));
        return texts;
    }

    /** Clickable Compose nodes under root, in layout order. */
    public static List<SemanticsNode> clickables(View root) {
        List<SemanticsNode> out = new ArrayList<>();
        for (SemanticsNode node : composeNodes(root)) {
            if (node.getConfig().contains(SemanticsActions.INSTANCE.getOnClick())) out.add(node);
        }
        return out;
    }

    @SuppressWarnings("unchecked")
    public static void click(SemanticsNode node) {
        AccessibilityAction<Function0<Boolean>> action =
                (AccessibilityAction<Function0<Boolean>>) node.getConfig().get(SemanticsActions.INSTANCE.getOnClick());
        action.getAction().invoke();
        idle();
    }

    private static List<SemanticsNode> composeNodes(View root) {
        List<SemanticsNode> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View view, List<SemanticsNode> out) {
        if (view instanceof ViewRootForTest) {
            walk(((ViewRootForTest) view).getSemanticsOwner().getUnmergedRootSemanticsNode(), out);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), out);
        }
    }

    private static void walk(SemanticsNode node, List<SemanticsNode> out) {
        out.add(node);
        for (SemanticsNode child : node.getChildren()) walk(child, out);
    }
}
