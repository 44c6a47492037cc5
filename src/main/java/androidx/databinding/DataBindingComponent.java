package androidx.databinding;

/** Binding adapters' component; the app's bindings use none. */
public interface DataBindingComponent {
}
