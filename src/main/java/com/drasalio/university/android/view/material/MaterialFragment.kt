/*
 * Shows a list of material links fetched for the "type" argument and opens a tapped link in one of
 * two paper viewer fragments. onCreate reads the arguments, and onViewCreated starts the request;
 * its success callback fills the adapter and stores data, navStr, titleStr and folderName, which
 * the row click and share handlers later read. Row taps and shares share one "totalHits" counter
 * in SharedPrefManager: each handler reads it, shows an interstitial when it is nonzero and even,
 * then stores the value plus one.
 */
package com.drasalio.university.android.view.material

import android.content.ActivityNotFoundException
import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.bumptech.glide.Glide
import com.drasalio.university.android.base.BaseFragment
import com.drasalio.university.android.interfaces.OnViewClickListener
import com.drasalio.university.android.model.material.LinkedPageItemModel
import com.drasalio.university.android.utils.NetworkUtil
import com.drasalio.university.android.utils.SharedPrefManager
import com.drasalio.university.android.view.webview.PaperAWSFragment
import com.drasalio.university.android.view.webview.PaperFragment
import com.drasalio.university.android.viewmodel.material.MaterialVM
import com.drasalio.university.android.viewmodel.material.MaterialVMFactory
import com.sellalin.exam.android.R
import com.sellalin.exam.android.databinding.FragmentMaterialListBinding
import io.reactivex.android.schedulers.AndroidSchedulers

class MaterialFragment : BaseFragment(), OnViewClickListener {

    private val viewModel: MaterialVM by activityViewModels() { MaterialVMFactory(this.requireContext()) }

    companion object {
        fun newInstance(): MaterialFragment = MaterialFragment()
    }

    override fun onClick(view: View) {
        super<OnViewClickListener>.onClick(view)
    }

    private var title = ""
    private var type = ""
    private var bookmarkId: String? = null
    private  lateinit var data: List<LinkedPageItemModel>
    private var folderName = ""
    private  lateinit var binding: FragmentMaterialListBinding
    private var titleStr = ""
    private var navStr  = ""

    override fun getToolbarMenu(): Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        isShowHamburgerMenu = true
        // The !! throws if "title" or "type" is missing, so callers must set both in the arguments
        // bundle after newInstance().
        title = arguments?.getString("title")!!
        type = arguments?.getString("type")!!
        bookmarkId = SharedPrefManager.getInstance()?.getString(type)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return DataBindingUtil.inflate<FragmentMaterialListBinding>(inflater, R.layout.fragment_material_list, container, false).apply {
            // Keeps the binding in a field so onViewCreated and the request callbacks can reach
            // the views after inflation.
            binding = this
        }.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // mAdView is assigned before super.onViewCreated runs, so any use of it there already
        // finds it set.
        mAdView = view.findViewById(R.id.adView)
        super.onViewCreated(view, savedInstanceState)
        binding.toolBar.findViewById<AppCompatTextView>(R.id.toolBarTitle).text = title

        binding.detailPaperList.setHasFixedSize(true)
        binding.detailPaperList.layoutManager = mainActivity?.let { LinearLayoutManager(it) }
        // Starts with an empty list, so no row can be tapped before the success callback sets
        // data; that keeps the lateinit read in onClick valid.
        binding.detailPaperList.adapter = MaterialAdapter(ArrayList(), this)
        // The loading animation stays visible until the request ends, and both the success and the
        // error path hide it.
        Glide.with(this).load(R.raw.loading_small).into(binding.finalreviseImage)
        val observable = NetworkUtil.getApiService(mainActivity!!).getMaterialList(type)

        // The request runs on NetworkUtil's scheduler and results are observed on the main thread,
        // so the callbacks may touch views; adding the subscription to disposables ties it to the
        // fragment's cleanup.
        disposables.add(observable.subscribeOn(NetworkUtil.getScheduler(mainActivity!!))
                .observeOn(AndroidSchedulers.mainThread())
                .map { it.result }
                .subscribe({
                    result ->
                    binding.finalreviseImage.visibility = View.GONE
                    binding.detailPaperList.visibility = View.VISIBLE
                    binding.shareLay.visibility = View.VISIBLE
                    val adapter = binding.detailPaperList.adapter as MaterialAdapter
                    adapter.setList(result.linkedPageItems)
                    data = result.linkedPageItems
                    navStr = result.pagePath
                    titleStr = result.pageTitle
                    // The first matching tag wins in the order written: a tag containing both
                    // "Books" and "Papers" gives "Papers", and one containing none of the three
                    // gives "Syllabus".
                    folderName = when {
                        result.tag.contains("Papers") -> "Papers"
                        result.tag.contains("Books") -> "Books"
                        result.tag.contains("Notes") -> "Notes"
                        else -> "Syllabus"
                    }
                }) {
                    // On failure only the loader is hidden; the list and the share bar keep their
                    // initial visibility, and navStr stays empty.
                    binding.finalreviseImage.visibility = View.GONE
                    NetworkUtil.showApiErrorToast(mainActivity!!, it)
                })

        // share data
        view.findViewById<View>(R.id.whatsapp_share).setOnClickListener {
           // The text is navStr followed by the app name and the store link for this package, with
           // the HTML part converted by Html.fromHtml; before the load ends navStr is empty.
           shareonWhatsApp(
                    "Go to -> $navStr ${Html.fromHtml("<br><p> -via ${mainActivity!!.getString(R.string.app_name)}</p> https://play.google.com/store/apps/details?id=${
                        context?.packageName}")}"
            )
        }

        view.findViewById<View>(R.id.share_options).setOnClickListener {
            shareExam("Go to -> $navStr ${Html.fromHtml("<br><p> -via ${mainActivity!!.getString(R.string.app_name)}</p> https://play.google.com/store/apps/details?id=${
                        context?.packageName}")}"
            )
        }
    }

    override fun onClick(v: View, position: Int) {
        var totalHits = SharedPrefManager.getInstance()!!.getInteger("totalHits")
        // The count is read before this tap is recorded: with stored values 0, 1, 2, 3, 4 the ad
        // shows only at 2 and 4.
        if(totalHits != 0 && totalHits % 2 == 0){
            showInterstitial()
        }
        val bundle = Bundle()
        val checkLinkUrl = data[position].pageDocLink
        val fragment: BaseFragment
        // links of the "open"/"view"/"folders" kind go to PaperFragment, all others to PaperAWSFragment
        fragment = if (checkLinkUrl.contains("open") || checkLinkUrl.contains("view") || checkLinkUrl.contains("olders")){
            PaperFragment.newInstance()

        } else{
            PaperAWSFragment.newInstance()
        }
        bundle.putString("paperName", data[position].pageItemName)
        bundle.putString("paperUrl", checkLinkUrl)
        bundle.putString("folderName", folderName)
        fragment.arguments = bundle
        // The viewer replaces the content of R.id.container and the change is added to the back
        // stack.
        BaseFragment.replaceToBackStack(mainActivity?.supportFragmentManager!!, R.id.container, fragment, false)
        // Stored only after navigation has been started, so the next tap sees the raised count.
        SharedPrefManager.getInstance()!!.putPreference("totalHits", totalHits+1)
    }

    override fun shareExam(shareBody: String) {
        val totalHits = SharedPrefManager.getInstance()!!.getInteger("totalHits")
        // Same rule as in onClick: with an odd count or zero there is no ad.
        if(totalHits != 0 && totalHits % 2 == 0){
            showInterstitial()
        }
        val sharingIntent = Intent(Intent.ACTION_SEND)
        sharingIntent.type = "text/plain"
        val shareSubText = resources.getString(R.string.app_name)
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, shareSubText)
        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody)
        // The chooser lets the user pick any app that accepts plain text, with the app name used
        // as both the subject and the chooser title.
        startActivity(Intent.createChooser(sharingIntent, resources.getString(R.string.app_name)))
        SharedPrefManager.getInstance()!!.putPreference("totalHits", totalHits+1)
    }

    private fun shareonWhatsApp(shareBody: String){
        val totalHits = SharedPrefManager.getInstance()!!.getInteger("totalHits")
        val sharingIntent = Intent(Intent.ACTION_SEND)
        sharingIntent.type = "text/plain"
        // Limiting the intent to this package makes startActivity throw ActivityNotFoundException
        // when that app is not installed.
        sharingIntent.setPackage("com.whatsapp")
        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody)
        try {
            mainActivity!!.startActivity(sharingIntent)
            // Without WhatsApp, shareExam below shows the interstitial, so it is shown here only
            // once WhatsApp has started.
            if(totalHits != 0 && totalHits % 2 == 0){
                showInterstitial()
            }
        } catch (ex: ActivityNotFoundException) {
            // Without WhatsApp, the generic chooser is used instead. shareExam stores the same
            // totalHits+1 that the line below writes again, so the count still rises by exactly one.
            shareExam(shareBody)
        }
        // Runs on both paths, after WhatsApp has started or after the shareExam fallback.
        SharedPrefManager.getInstance()!!.putPreference("totalHits", totalHits+1)
    }
}
