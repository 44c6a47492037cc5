package androidx.databinding;

import android.view.View;

/**
 * Base of the app's hand-written bindings: they only hold the layout's views, with no variables
 * or expressions to bind.
 */
public abstract class ViewOnlyBinding extends ViewDataBinding {

    protected ViewOnlyBinding(DataBindingComponent component, View root) {
        // 0 because there are no observable fields to track.
        super(component, root, 0);
        // Clears the root's layout tag before setRootTag stores this binding on the root view.
        root.setTag(null);
        setRootTag(root);
    }

    @Override
    protected void executeBindings() {
    }

    @Override
    public boolean hasPendingBindings() {
        return false;
    }

    @Override
    public void invalidateAll() {
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        return false;
    }
}
