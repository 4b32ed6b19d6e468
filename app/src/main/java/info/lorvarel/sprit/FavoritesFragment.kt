/*
 * Inflates the favorites list through data binding and hands the binding a FavoritesPresenter for
 * this fragment. The recycler view gets a vertical divider decoration, which uses the
 * favorites_divider drawable when that drawable resolves and keeps the decoration's default
 * divider otherwise.
 */
package info.lorvarel.sprit

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import com.trello.rxlifecycle3.components.RxFragment
import app.report.binding.RecyclerBindingBase
import de.lorvarel.sprit.R

class FavoritesFragment : RxFragment() {

    @Deprecated("Deprecated in Java")
    override fun onCreateView(li: LayoutInflater, vg: ViewGroup?, instance: Bundle?): View? {
        super.onCreateView(li, vg, instance)

        val binding = DataBindingUtil.inflate<RecyclerBindingBase>(li, R.layout.favorites_fragment, vg, false)
        binding.setFavoritesPresenter(FavoritesPresenter(this))

        val list = binding.recyclerView
        val dividerItemDecoration = DividerItemDecoration(activity, LinearLayoutManager.VERTICAL)
        // activity is used without a null check, so the fragment must be attached when its view is
        // created.
        val dividerDrawable = activity.getDrawable(R.drawable.favorites_divider)

        dividerDrawable?.let {
            dividerItemDecoration.setDrawable(it)
        }

        list.addItemDecoration(dividerItemDecoration)

        return binding.root
    }
}
