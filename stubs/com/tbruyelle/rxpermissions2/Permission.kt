// Stand-in for RxPermissions' Permission (com.github.tbruyelle:rxpermissions, not served here).
package com.tbruyelle.rxpermissions2

/** One permission's answer: granted, or refused with or without "don't ask again". */
class Permission(val name: String, val granted: Boolean, val shouldShowRequestPermissionRationale: Boolean = false)
