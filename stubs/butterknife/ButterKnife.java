/*
 * Stand-in for the ButterKnife fork that the committed $$ViewBinder classes were generated for:
 * its ButterKnife carries a global click hook (GlobalListener) that the served 7.0.1 lacks.
 */
package butterknife;

import android.app.Activity;
import android.view.View;

import java.util.LinkedHashMap;
import java.util.Map;

import butterknife.internal.GlobalListener;

/**
 * The app's ButterKnife: binds an activity's views through the committed {@code $$ViewBinder}
 * classes, and carries the {@link GlobalListener} that those binders tell of each click.
 */
public final class ButterKnife {

    /** When set, the binders hand it each click before the target's own handler. */
    public static GlobalListener listener;

    private static final Map<Class<?>, ViewBinder<Object>> BINDERS = new LinkedHashMap<Class<?>, ViewBinder<Object>>();

    private ButterKnife() {
    }

    /** What a generated binder does for its target. */
    public interface ViewBinder<T> {
        void bind(Finder finder, T target, Object source);

        void unbind(T target);
    }

    /** Finds the views of an activity for a binder. */
    public enum Finder {
        ACTIVITY;

        public View findRequiredView(Object source, int id, String who) {
            View view = ((Activity) source).findViewById(id);
            if (view == null) {
                throw new IllegalStateException("Required view with id " + id + " for " + who + " was not found.");
            }
            return view;
        }

        /** The binder's field type does the cast where the view is assigned. */
        @SuppressWarnings("unchecked")
        public <T> T castView(View view, int id, String who) {
            return (T) view;
        }
    }

    /** Binds the views and clicks of an activity that has set its content view. */
    public static void bind(Activity target) {
        findViewBinderForClass(target.getClass()).bind(Finder.ACTIVITY, target, target);
    }

    @SuppressWarnings("unchecked")
    private static ViewBinder<Object> findViewBinderForClass(Class<?> cls) {
        ViewBinder<Object> viewBinder = BINDERS.get(cls);
        if (viewBinder != null) {
            return viewBinder;
        }
        String clsName = cls.getName();
        if (clsName.startsWith("android.") || clsName.startsWith("java.")) {
            throw new IllegalStateException("No view binder found for " + clsName);
        }
        try {
            viewBinder = (ViewBinder<Object>) Class.forName(clsName + "$$ViewBinder").newInstance();
        } catch (ClassNotFoundException e) {
            viewBinder = findViewBinderForClass(cls.getSuperclass());
        } catch (InstantiationException | IllegalAccessException e) {
            throw new IllegalStateException("Unable to create view binder for " + clsName, e);
        }
        BINDERS.put(cls, viewBinder);
        return viewBinder;
    }
}
