/*
 * Forwards each invocation's argument, cast to a vendor ID string, to the held fragment's
 * selectVendor with type "iab", then returns j0_2.a.
 */
package com.lansano.otpublishers.headless.UI.fragment;

import bj.j0_2;

import nj.l_2;

import oj.s_2;

public final class VendorSelectionLambda extends s_2 implements l_2 {
    public final VendorsFragment fragment;

    public VendorSelectionLambda(VendorsFragment vendorsFragment) {
        super(1);
        this.fragment = vendorsFragment;
    }

    @Override
    public final Object invoke(Object o) {
        String vendorId = (String) o;
        this.fragment.selectVendor(vendorId, "iab");
        return j0_2.a;
    }
}
