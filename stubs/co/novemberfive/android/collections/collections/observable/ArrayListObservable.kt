// Stand-in for the bindable collections library (not served): the list the adapters are given.
package co.novemberfive.android.collections.collections.observable

class ArrayListObservable<T>(items: Collection<T>) : ArrayList<T>(items)
