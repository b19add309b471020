package androidx.databinding;

/**
 * The app's binding component, which the data binding compiler would generate. The app declares no
 * binding adapters that need instances, so it has no members; the bindings only pass it on.
 */
public interface DataBindingComponent {
}
