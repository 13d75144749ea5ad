// Stand-in for androidx.databinding.ViewDataBinding (the data-binding runtime AARs are not served by Maven Central).
// Only what the project's binding classes call: the root view, view lookup by id, inflation and a posted rebind.
package androidx.databinding;

import android.os.Build;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class ViewDataBinding {
    private static DataBinderMapper mapper;
    private final View root;
    private boolean rebindPosted;
    private final Runnable rebind = () -> {
        rebindPosted = false;
        if (hasPendingBindings()) {
            executeBindings();
        }
    };

    protected ViewDataBinding(View root, Object bindingComponent) {
        this.root = root;
    }

    public View getRoot() {
        return root;
    }

    protected abstract void executeBindings();

    public abstract boolean hasPendingBindings();

    /** Runs the pending bindings now. */
    public void executePendingBindings() {
        executeBindings();
    }

    public abstract void invalidateAll();

    protected void requestRebind() {
        if (!rebindPosted) {
            rebindPosted = true;
            root.post(rebind);
        }
    }

    protected static int getBuildSdkInt() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * Slot 0 is the root; a view tagged "binding_N" in the layout goes to slot N, and a view whose
     * id is in viewsWithIds goes to the slot the map gives.
     */
    protected static Object[] mapBindings(View root, int numBindings, SparseIntArray viewsWithIds) {
        Object[] bindings = new Object[numBindings];
        bindings[0] = root;
        mapViews(root, bindings, viewsWithIds);
        return bindings;
    }

    private static void mapViews(View view, Object[] bindings, SparseIntArray viewsWithIds) {
        Object tag = view.getTag();
        if (tag instanceof String && ((String) tag).startsWith("binding_")) {
            int tagIndex = Integer.parseInt(((String) tag).substring("binding_".length()));
            if (tagIndex < bindings.length && bindings[tagIndex] == null) {
                bindings[tagIndex] = view;
            }
        }
        int index = viewsWithIds == null ? -1 : viewsWithIds.get(view.getId(), -1);
        if (index >= 0 && bindings[index] == null) {
            bindings[index] = view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                mapViews(group.getChildAt(i), bindings, viewsWithIds);
            }
        }
    }

    protected static <T extends ViewDataBinding> T inflateInternal(LayoutInflater inflater, int layoutId, ViewGroup parent) {
        View view = inflater.inflate(layoutId, parent, false);
        @SuppressWarnings("unchecked")
        T binding = (T) mapper().getDataBinder(null, view, layoutId);
        return binding;
    }

    private static synchronized DataBinderMapper mapper() {
        if (mapper == null) {
            try {
                mapper = (DataBinderMapper) Class.forName("androidx.databinding.DataBinderMapperImpl").getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("no generated DataBinderMapperImpl", e);
            }
        }
        return mapper;
    }
}
