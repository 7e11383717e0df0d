/*
 * Shows a two-column staggered grid of sub-category items fetched from the API for the "type"
 * argument, with the "title" argument on the toolbar. onCreate reads both arguments, onCreateView
 * binds the layout to a SubCatVM scoped to the host activity, and onViewCreated sets up an empty
 * grid before starting one or two requests. Each successful response flattens the lists of its
 * keyed map into the shared result list, hides the loading image and passes result to the adapter.
 * A tap looks up the item in result by position and opens either another SubCatFragment or a
 * MaterialFragment for it.
 */
package com.drasalio.university.android.view.subcat

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.bumptech.glide.Glide
import com.drasalio.university.android.base.BaseFragment
import com.drasalio.university.android.interfaces.OnViewClickListener
import com.drasalio.university.android.model.subcat.GroupedPageItemModel
import com.drasalio.university.android.utils.GridItemDecoration
import com.drasalio.university.android.utils.NetworkUtil
import com.drasalio.university.android.view.material.MaterialFragment
import com.drasalio.university.android.viewmodel.subcat.SubCatVM
import com.drasalio.university.android.viewmodel.subcat.SubCatVMFactory
import com.sellalin.exam.android.R
import com.sellalin.exam.android.databinding.FragmentSubcatBinding
import io.reactivex.android.schedulers.AndroidSchedulers

class SubCatFragment : BaseFragment(), OnViewClickListener {

    private lateinit var binding: FragmentSubcatBinding
    private var title = ""
    private var type = ""
    /**
     * Items in the order the responses arrived; onClick indexes this list directly, so it must
     * stay in step with what the adapter shows.
     */
    var result = ArrayList<GroupedPageItemModel>()
    /**
     * activityViewModels scopes the instance to the host activity, so every SubCatFragment in that
     * activity shares one SubCatVM.
     */
    private val viewModel: SubCatVM by activityViewModels { SubCatVMFactory(requireContext()) }

    companion object {
        fun newInstance() = SubCatFragment()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        isShowHamburgerMenu = true
        // Both arguments are required: a missing "type" or "title" makes the !! throw as soon as
        // the fragment is created.
        type = arguments?.getString("type")!!
        title = arguments?.getString("title")!!
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        binding = DataBindingUtil.inflate(
            inflater,
            R.layout.fragment_subcat, container, false
        )
        binding.viewModel = viewModel
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        mAdView = view.findViewById(R.id.adView)
        super.onViewCreated(view, savedInstanceState)
        binding.toolBar.findViewById<AppCompatTextView>(R.id.toolBarTitle).text = title

        binding.subcatList.setHasFixedSize(true)
        val mLayoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        binding.subcatList.addItemDecoration(GridItemDecoration(10, 2))
        binding.subcatList.layoutManager = mLayoutManager
        // The grid starts empty, and the subscriptions below fill it through setData once data
        // arrives.
        binding.subcatList.adapter = SubCatAdapter(emptyList(), this)

        // The loading animation stays visible until a response or an error hides it.
        Glide.with(this).load(R.raw.loading_small).into(binding.finalreviseImage)

        // A view made again fetches the lists again, so the items of the last view are dropped
        result.clear()
        // A comma-separated type loads both sub-category lists into one grid
        val typeList = type.split(",")
        // For example, "a,b" splits into two parts and starts two requests, while "a" gives one
        // part and takes the else branch. Parts after the second are never requested.
        if (typeList.size > 1) {
            val firstObservable = NetworkUtil.getApiService(mainActivity!!).getSubCatList(typeList[0])
            // An exception thrown by the !! inside map is routed by RxJava to the error callback,
            // so a response without the nested result shows an error toast.
            disposables.add(firstObservable.subscribeOn(NetworkUtil.getScheduler(mainActivity!!))
                .observeOn(AndroidSchedulers.mainThread())
                .map { t -> t.result!!.result!! }
                .subscribe({
                    binding.finalreviseImage.visibility = View.GONE
                    binding.subcatList.visibility = View.VISIBLE
                    // Every list in the map is appended to result, one after another, following
                    // the map's key order.
                    for (key in it.keys) {
                        it[key]?.let { it1 -> result.addAll(it1) }
                    }
                    (binding.subcatList.adapter as SubCatAdapter).setData(result)
                }, {
                    // On error the list is not made visible, so the screen stays empty unless the
                    // other request succeeded.
                    binding.finalreviseImage.visibility = View.GONE
                    NetworkUtil.showApiErrorToast(mainActivity!!, it)
                }))

            val secondObservable = NetworkUtil.getApiService(mainActivity!!).getSubCatList(typeList[1])
            disposables.add(secondObservable.subscribeOn(NetworkUtil.getScheduler(mainActivity!!))
                .observeOn(AndroidSchedulers.mainThread())
                .map { t -> t.result!!.result!! }
                .subscribe({
                    binding.finalreviseImage.visibility = View.GONE
                    binding.subcatList.visibility = View.VISIBLE
                    // Both requests append to the same result, so whichever finishes second hands
                    // the adapter the combined items of both types.
                    for (key in it.keys) {
                        it[key]?.let { it1 -> result.addAll(it1) }
                    }
                    (binding.subcatList.adapter as SubCatAdapter).setData(result)
                    (binding.subcatList.adapter as SubCatAdapter).notifyDataSetChanged()
                }, {
                    binding.finalreviseImage.visibility = View.GONE
                    NetworkUtil.showApiErrorToast(mainActivity!!, it)
                }))

        } else {
            val observable = NetworkUtil.getApiService(mainActivity!!).getSubCatList(type)
            disposables.add(observable.subscribeOn(NetworkUtil.getScheduler(mainActivity!!))
                .observeOn(AndroidSchedulers.mainThread())
                .map { t -> t.result!!.result!! }
                .subscribe({
                    binding.finalreviseImage.visibility = View.GONE
                    binding.subcatList.visibility = View.VISIBLE
                    for (key in it.keys) {
                        it[key]?.let { it1 -> result.addAll(it1) }
                    }
                    (binding.subcatList.adapter as SubCatAdapter).setData(result)
                }, {
                    binding.finalreviseImage.visibility = View.GONE
                    NetworkUtil.showApiErrorToast(mainActivity!!, it)
                }))
        }
    }

    override fun onClick(view: View) {
        super.onClick(view)
    }

    override fun onClick(v: View, position: Int) {
        // A tap at position 3 reads result[3], which is why result and the adapter's data must
        // match.
        val model = result[position]
        val bundle = Bundle()
        bundle.putString("type", model.metaTitle)
        bundle.putString("title", model.pageItemName)
        // The item's metaTitle becomes the next screen's "type", so a child item can itself name
        // two comma-separated types.
        if (model.isChild!!) {
            val fragment = newInstance()
            fragment.arguments = bundle
            // The new fragment replaces the one in R.id.container, and the !! throws if the
            // fragment is no longer attached to mainActivity.
            replaceToBackStack(mainActivity?.supportFragmentManager!!, R.id.container, fragment, false)
        } else {
            val fragment = MaterialFragment.newInstance()
            fragment.arguments = bundle
            replaceToBackStack(mainActivity?.supportFragmentManager!!, R.id.container, fragment, false)
        }
    }

    override fun getToolbarMenu(): Int {
        return 0
    }
}
