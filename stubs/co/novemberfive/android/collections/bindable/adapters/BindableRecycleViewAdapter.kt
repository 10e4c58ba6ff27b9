// Stand-in for the bindable collections library (not served): inflates its layout for each item, binds the
// IBindableView row to the item and reports row clicks with the row view and its position.
package co.novemberfive.android.collections.bindable.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import co.novemberfive.android.collections.bindable.view.IBindableView
import co.novemberfive.android.collections.collections.observable.ArrayListObservable

open class BindableRecycleViewAdapter(private val context: Context, private val layoutRes: Int) :
    RecyclerView.Adapter<BindableRecycleViewAdapter.ViewHolder>() {

    private var collection: List<*> = emptyList<Any>()
    private var itemClickListener: ItemClickListener? = null

    fun setCollection(collection: ArrayListObservable<*>, notify: Boolean) {
        this.collection = collection
        if (notify) notifyDataSetChanged()
    }

    fun setItemClickListener(listener: ItemClickListener) {
        itemClickListener = listener
    }

    override fun getItemCount(): Int = collection.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val holder = ViewHolder(LayoutInflater.from(context).inflate(layoutRes, parent, false))
        holder.itemView.setOnClickListener { itemClickListener?.onItemClicked(it, holder.bindingAdapterPosition) }
        return holder
    }

    @Suppress("UNCHECKED_CAST")
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        (holder.itemView as IBindableView<Any?>).bind(collection[position])
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)

    interface ItemClickListener {
        fun onItemClicked(obj: Any, position: Int)
    }
}
