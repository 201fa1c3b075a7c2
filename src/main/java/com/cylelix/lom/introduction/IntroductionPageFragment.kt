/*
 * Hosts one intro card. Its arguments hold the card's configuration map, and that map's type entry
 * picks a page view class from the cardTypes registry. onCreateView() builds that view by
 * reflection and returns it as the fragment's view. onViewCreated() then passes the configuration
 * to it, so page views are configured only after they have been created.
 */
package com.cylelix.lom.introduction

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.cylelix.framework.utils.ValuesUtils
import com.cylelix.lom.AbstractFragment
import com.cylelix.lom.data.AssetsManager
import java.lang.reflect.InvocationTargetException

class IntroductionPageFragment : AbstractFragment() {

    private lateinit var configurationData: Map<String, Any>
    private var view: IntroductionPageView? = null

    interface IntroductionPageView {
        fun configure(configurationData: Map<String, Any>, assetsManager: AssetsManager)
    }

    override fun getLayoutResource(): Int {
        // No layout resource; each page view inflates its own layout.
        return 0
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        arguments?.let {
            // Arguments are expected from newInstance(); without them configurationData is never
            // set, and the next line throws.
            configurationData = it.getSerializable(ARG_DATA) as Map<String, Any>
        }

        val type = ValuesUtils.stringFromObject(configurationData[CARD_TYPE_KEY])

        try {
            // An unknown type has no page view, so no view is created for this card.
            val objectClazz = cardTypes[type] ?: return null
            // Each registered class needs a constructor taking only a Context, which @JvmOverloads
            // on the page views provides.
            val constructor = objectClazz.getDeclaredConstructor(Context::class.java)
            // container must be non-null here, since its context builds the view.
            val pageView: IntroductionPageView = constructor.newInstance(container!!.context) as IntroductionPageView
            view = pageView
        } catch (e: InstantiationException) {
            e.printStackTrace()
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
        } catch (e: InvocationTargetException) {
            e.printStackTrace()
        } catch (e: NoSuchMethodException) {
            e.printStackTrace()
        }

        return view as View?
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Uses the stored page view rather than the parameter, because configure() belongs to the
        // page interface.
        this.view?.configure(configurationData, AssetsManager.sharedInstance())
    }

    override fun configureStyle() {

    }

    companion object {
        /**
         * Maps the configuration's type strings to page view classes; it is filled once when the
         * companion loads.
         */
        private var cardTypes: MutableMap<String, Class<*>> = HashMap()
        private const val ARG_DATA = "args_data"
        private const val CARD_TYPE_KEY = "type"

        init {
            cardTypes["centeredTitle"] = IntroductionPageCenteredTitleView::class.java
            cardTypes["final"] = IntroductionPageFinalView::class.java
        }

        /**
         * Takes a HashMap because the arguments Bundle stores the map as Serializable.
         */
        fun newInstance(configurationData: HashMap<String, Any>): IntroductionPageFragment {
            val fragment = IntroductionPageFragment()
            val args = Bundle()
            args.putSerializable(ARG_DATA, configurationData)
            fragment.arguments = args
            return fragment
        }
    }
}
