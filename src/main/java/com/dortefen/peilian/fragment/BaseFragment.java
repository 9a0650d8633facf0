package com.dortefen.peilian.fragment;

import android.support.v4.app.Fragment;

/**
 * Common superclass of the main tabs, hosted by MainActivity's FragmentTabHost.
 */
public class BaseFragment extends Fragment {
}
