/*
 * Declares a fragment type that adds nothing to BaseFragment.
 */
package com.peltera.modules.frangment;

import com.peltera.base.BaseFragment;

public class AnyserFrangments extends BaseFragment {

}
