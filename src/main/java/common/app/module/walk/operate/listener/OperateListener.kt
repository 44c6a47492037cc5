package common.app.module.walk.operate.listener

import androidx.fragment.app.Fragment

/** Where the operation bubbles of a tab page go: the page that set them up. */
class OperateListener(val fragment: Fragment)
