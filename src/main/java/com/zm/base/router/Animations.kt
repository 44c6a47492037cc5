package com.zm.base.router

/** How a pushed page enters. */
enum class Animations {
    /**
     * A fade in and fade out using the platform's animations.
     */
    DEFAULT,
    /**
     * The page appears with no animation.
     */
    NONE
}
