package com.gallator.growit.fragments

import android.view.ViewGroup
import androidx.fragment.app.Fragment

// Inflates with the host activity's inflater; null while the fragment is detached.
fun Fragment.rootView(resourceID: Int, container: ViewGroup, attachToRoot: Boolean) =
    activity?.layoutInflater?.inflate(resourceID, container, attachToRoot)
