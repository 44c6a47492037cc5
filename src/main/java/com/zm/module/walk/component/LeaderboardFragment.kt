package com.zm.module.walk.component

import com.zm.base.BaseFragment

/** The rank tab (/module_walk/index); issue 7 writes it, this holds its place in the route group until then. */
class LeaderboardFragment : BaseFragment()
