/*
 * Copies the isHotStart route argument into a SplashFragment. MainActivity sets this argument to
 * true when it pushes the splash on a hot start. If the key is absent, the field keeps its current
 * value.
 */
package com.ys.peaswalk.component

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

/** Injects SplashFragment's hot-start route value (@Autowired), in the form ARouter generates. */
class `SplashFragment$$ARouter$$Autowired` : ISyringe {
  private var serializationService: SerializationService? = null

  override fun inject(target: Any) {
    serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
    val substitute = target as SplashFragment
    // Needs an arguments bundle. Without one, the !! throws.
    substitute.isHotStart = substitute.arguments!!.getBoolean("isHotStart", substitute.isHotStart)
  }
}
