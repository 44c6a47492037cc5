package probability

import kotlin.random.Random

/** A roll against a percentage: 100 always hits, 0 or less never does. */
object ProbabilityUtils {
    /**
     * nextInt(100) gives 0 to 99, so a percent of 30 hits about 30 rolls in 100.
     */
    @JvmStatic
    fun isHit(percent: Int): Boolean = Random.nextInt(100) < percent

    @JvmStatic
    fun check(percent: Int) = isHit(percent)
}
