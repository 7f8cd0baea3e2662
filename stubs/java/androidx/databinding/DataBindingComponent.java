// Stand-in for androidx.databinding's DataBindingComponent (the runtime isn't served): the holder of
// instance binding adapters. This app's adapters are all static, so it declares no getters.
package androidx.databinding;

public interface DataBindingComponent {
}
