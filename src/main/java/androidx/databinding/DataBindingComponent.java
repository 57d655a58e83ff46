package androidx.databinding;

/**
 * The app's binding component (what the data-binding compiler generates); the app declares no
 * binding adapters of its own, so it has no members.
 */
public interface DataBindingComponent {
}
