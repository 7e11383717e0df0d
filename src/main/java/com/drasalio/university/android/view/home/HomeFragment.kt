/*
 * Builds the home screen: an image slider that advances on its own at the top, entries that open
 * exam-paper, book, notes or downloaded-material screens, and three social links. onCreateView
 * inflates the data-binding layout, and onViewCreated then calls initView. initView wires the
 * pager and its tab indicator, a Timer that posts page changes through a main-thread Handler, a
 * tap detector on the pager, and click listeners handled by onClick. onClick sends each entry
 * either to openEntityFragment, which passes a slug and title in a Bundle to a sub-category or
 * material fragment, or to an external intent. The timer created in initView runs until
 * onDestroyView cancels it.
 */
package com.drasalio.university.android.view.home

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast

import androidx.databinding.DataBindingUtil
import androidx.fragment.app.activityViewModels
import androidx.viewpager.widget.ViewPager

import com.drasalio.university.android.base.BaseFragment
import com.drasalio.university.android.view.downloaded.DownloadStaticFragment
import com.drasalio.university.android.view.material.MaterialFragment
import com.drasalio.university.android.view.subcat.SubCatFragment
import com.drasalio.university.android.viewmodel.home.HomeVM
import com.google.android.material.tabs.TabLayout
import com.sellalin.exam.android.R
import com.sellalin.exam.android.databinding.FragmentHomeBinding

import java.util.Timer
import java.util.TimerTask

class HomeFragment : BaseFragment(), View.OnClickListener {
    /**
     * Null until initView runs; each new view gets a new Timer, and onDestroyView cancels the
     * current one.
     */
    var timer: Timer? = null
    private lateinit var binding: FragmentHomeBinding
    internal var sliderImages =
            intArrayOf(R.drawable.du)
    private var dotsCount: Int = 0
    private var adapter: InformationSliderAdapter? = null
    private var viewPager: ViewPager? = null
    private var dots: Array<TextView>? = null
    /**
     * Upper bound for the slider's page counter, kept apart from sliderImages; both count one page
     * here.
     */
    private var NUM_PAGES = 1
    /**
     * Index the next timer tick will show; the update runnable advances it after each move.
     */
    private var currentPage = 0
    /**
     * Scoped to the host activity rather than this fragment, so the instance outlives this
     * fragment's view and can be shared with other fragments of that activity.
     */
    private val viewModel: HomeVM by activityViewModels()
    val DELAY_MS: Long = 500 //delay in milliseconds before task is to be executed
    val PERIOD_MS: Long = 3000 // time in milliseconds between successive task executions.

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        isShowHamburgerMenu = true
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {

        // attachToRoot is false because the fragment framework adds the returned root to the
        // container itself.
        binding = DataBindingUtil.inflate<FragmentHomeBinding>(
                inflater, R.layout.fragment_home, container, false
        )
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Assigned before the superclass call so mAdView is already set when
        // BaseFragment.onViewCreated runs.
        mAdView = view.findViewById(R.id.adView)
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    override fun getToolbarMenu(): Int {
        return 0
    }

    private fun initView() {
        viewPager = binding.upperLayout.findViewById(R.id.pager)
        adapter = InformationSliderAdapter(mContext, sliderImages)
        viewPager?.adapter = adapter
        val tabLayout = binding.upperLayout.findViewById<TabLayout>(R.id.tab_layout)
        // The second argument makes the tabs rebuild when the adapter's data changes, so the dot
        // indicator follows the image count.
        tabLayout.setupWithViewPager(viewPager, true)
        // Created on the main thread during onViewCreated, so runnables posted to it run on that
        // thread.
        val handler = Handler()
        /** After a period of time, automatically slide to the next  */

        val update = Runnable {
            // Once the counter reaches the last page index it restarts at 0; the post-increment
            // below shows the current value and only then advances it.
            if (currentPage == NUM_PAGES - 1) {
                currentPage = 0
            }
            viewPager?.setCurrentItem(currentPage++, true)
        }

        // Timer runs its task on a background thread, so the task only posts update to the
        // handler. The pager must be changed on the thread that created the handler.
        timer = Timer() // This will create a new Thread
        // First slide after DELAY_MS (500 ms), then every PERIOD_MS (3000 ms) until the timer is
        // cancelled in onDestroyView.
        timer!!.schedule(object : TimerTask() {
            override fun run() {
                handler.post(update)
            }
        }, DELAY_MS, PERIOD_MS);

        binding.layAnthe.setOnClickListener(this)
        binding.layNtse.setOnClickListener(this)
        binding.layIeo.setOnClickListener(this)
        binding.layImo.setOnClickListener(this)
        binding.layFtre.setOnClickListener(this)
        binding.layNso.setOnClickListener(this)
        binding.layRMO.setOnClickListener(this)
        binding.layTallentex.setOnClickListener(this)
        binding.layIsmo.setOnClickListener(this)
        binding.layBooks.setOnClickListener(this)
        binding.layNotes.setOnClickListener(this)
        binding.downloadedMaterial.setOnClickListener(this)
        binding.facebookFinalrevise.setOnClickListener(this)
        binding.instagramFinalrevise.setOnClickListener(this)
        binding.youtubeFinalrevise.setOnClickListener(this)
        viewPager?.setOnTouchListener(object : View.OnTouchListener {
            // Largest horizontal travel in pixels between down and up that still counts as a tap
            // rather than a swipe.
            var sens = 5.0f
            var oldX = 0f
            var newX = 0f

            override fun onTouch(v: View, event: MotionEvent): Boolean {

                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        oldX = event.x
                        // Returning false lets the pager still receive the gesture, so swiping
                        // keeps working.
                        return false
                    }

                    MotionEvent.ACTION_UP -> {
                        newX = event.x
                        // Example: down at x=100 and up at x=103 gives 3 < 5, a tap that calls
                        // openDetailFragment and consumes the event; up at x=140 is a swipe and
                        // falls through to return false.
                        if (Math.abs(oldX - newX) < sens) {
                            openDetailFragment()
                            return true
                        }
                        // Both positions are cleared after a swipe; the next ACTION_DOWN records
                        // oldX again.
                        newX = 0f
                        oldX = newX
                    }
                }
                return false
            }
        })
    }


    /**
     * A null view matches no branch and does nothing. For the entries, isChild true (ISMO, books,
     * notes) opens a sub-category list and false opens a material list.
     */
    override fun onClick(item: View?) {
        when (item?.id) {
            R.id.lay_anthe -> {
                openEntityFragment("aakash---anthe-national-talent-hunt-exam-previous-year-papers", "ANTHE Previous papers", false)
            }
            R.id.lay_ntse -> {
                openEntityFragment("ntse-national-talent-search-examination-previous-year-papers", "NTSE Previous papers", false)
            }
            R.id.lay_RMO -> {
                openEntityFragment("rmo-regional-mathematical-olympiad-previous-year-papers", "RMO Previous papers", false)
            }
            R.id.lay_ieo -> {
                openEntityFragment("ieo-international-english-olympiad-previous-year-papers", "IEO Previous papers", false)
            }
            R.id.lay_imo -> {
                openEntityFragment("imo-international-mathematical-olympiad-:-previous-year-question-papers", "IMO Previous papers", false)
            }
            R.id.lay_ftre -> {
                openEntityFragment("fiitjee---ftre-previous-year-papers", "FTRE Previous papers", false)
            }
            R.id.lay_nso -> {
                openEntityFragment("nso-national-science-olympiad-previous-year-papers", "NSO Previous papers", false)
            }
            R.id.lay_tallentex -> {
                openEntityFragment("tallentex-talent-encouragement-exam-previous-year-papers", "Tallentex Previous papers", false)
            }
            R.id.lay_ismo -> {
                openEntityFragment("ismo-inter-school-math-olympiad-previous-year-papers", "ISMO Previous papers", true)
            }
            R.id.lay_books -> {
                openEntityFragment("ncert-national-council-of-educational-research-and-training-books", "NCERT TextBooks", true)
            }
            R.id.lay_notes -> {
                openEntityFragment("school-board-notes-cbse-notes", "Free Notes", true)
            }


            R.id.facebook_finalrevise -> {
                // The intent comes from newFacebookIntent using the activity's package manager, so
                // it targets the Facebook app when that app is installed and enabled, and the web
                // page otherwise.
                mainActivity!!.startActivity(mainActivity?.packageManager?.let {
                    newFacebookIntent(it, "https://www.facebook.com/exampleprep")
                })

            }
            R.id.instagram_finalrevise -> {
                context?.let { openExternalLink(it, "https://www.instagram.com/exampleprep") }

            }

            R.id.youtube_finalrevise -> {
                context?.let { openExternalLink(it, "https://www.youtube.com/channel/EXAMPLE_CHANNEL_ID") }

            }
            R.id.downloaded_material -> {
                // Replaces the container's content just as openEntityFragment does, but without
                // any arguments.
                val fragment = DownloadStaticFragment.newInstance()
                replaceToBackStack(mainActivity!!.supportFragmentManager, R.id.container, fragment, false)
            }
        }
    }

    fun openExternalLink(context: Context, link: String) {
        try {
            // ACTION_VIEW lets the system pick any installed app that handles the link's scheme.
            val urlIntent = Intent(Intent.ACTION_VIEW, Uri.parse(link))
            context.startActivity(urlIntent)
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(
                    context,
                    "No application can handle this request. Please install a webbrowser",
                    Toast.LENGTH_LONG
            ).show()
            e.printStackTrace()
        }
    }

    fun newFacebookIntent(pm: PackageManager, url: String): Intent {
        var uri = Uri.parse(url)
        try {
            // Throws NameNotFoundException when the Facebook app is not installed; the empty catch
            // then keeps the plain web URI.
            val applicationInfo = pm.getApplicationInfo("com.facebook.katana", 0)
            if (applicationInfo.enabled) {
                uri = Uri.parse("fb://facewebmodal/f?href=$url")
            }
        } catch (ignored: PackageManager.NameNotFoundException) {
        }

        return Intent(Intent.ACTION_VIEW, uri)
    }

    /*Open the Entity Fragment*/
    private fun openEntityFragment(type: String, title: String, isChild: Boolean) {
        // Both targets receive the same two strings under the keys type and title; isChild only
        // picks which fragment class gets them.
        val args = Bundle()
        args.putString("type", type)
        args.putString("title", title)

        if (isChild) {
            val fragment = SubCatFragment.newInstance()
            fragment.setArguments(args)
            // The manager is taken from mainActivity and forced non-null, so this needs the
            // fragment to be attached to its activity.
            replaceToBackStack(mainActivity?.supportFragmentManager!!, R.id.container, fragment, false)
        } else {
            val fragment = MaterialFragment.newInstance()
            fragment.setArguments(args)
            replaceToBackStack(mainActivity?.supportFragmentManager!!, R.id.container, fragment, false)
        }
    }

    override fun onDestroyView() {
        // The slider's timer stops with the pager it moves; a new view starts a new one.
        timer?.cancel()
        super.onDestroyView()
    }

    companion object {
        /**
         * Returns a new fragment with no arguments set; onCreate then turns on the hamburger menu.
         */
        fun newInstance() = HomeFragment()
    }
}
