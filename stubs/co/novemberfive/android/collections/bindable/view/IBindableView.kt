// Stand-in for the bindable collections library (not served): a row view that binds one item.
package co.novemberfive.android.collections.bindable.view

interface IBindableView<T> {
    fun bind(model: T)
}
