package com.renvivex.commonui

import androidx.fragment.app.Fragment

/**
 * A simple [Fragment] subclass.
 */
class BlankFragment : Fragment() {
}
